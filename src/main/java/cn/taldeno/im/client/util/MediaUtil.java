/*
 * Lazily created singleton around one shared MediaPlayer. playVoice and stopPlay both fire the
 * previous listener's onCompletion before stopping, so callers learn that playback ended.
 * getDuration estimates length by stepping through the file frame by frame.
 */
package cn.taldeno.im.client.util;

import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.File;
import java.io.RandomAccessFile;

public class MediaUtil {
	private static MediaUtil instance = null;
	private MediaPlayer.OnCompletionListener old;
	private MediaPlayer mp;
	private MediaUtil(){
		mp = new MediaPlayer();
	}
	public static MediaUtil getInstance(){
		if (instance == null) {
			instance = new MediaUtil();
		}
		return instance;
	}
	/**
	 * 
	 * @param path 路径
	 * @return 返回毫秒
	 */
	public long getDuration(String path){
		File file = new File(path);

		long duration = -1;
		int[] packedSize = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0,
				0, 0 };
		RandomAccessFile randomAccessFile = null;
		try {
			randomAccessFile = new RandomAccessFile(file, "r");
			long length = file.length();// 文件的长度
			int pos = 6;// 设置初始位置
			int frameCount = 0;// 初始帧数
			byte[] datas = new byte[1];// 初始数据值
			// Starts at byte 6; each step skips packedSize[(b >> 3) & 0x0F] + 1 bytes, e.g. a
			// first byte of 0x3C gives index 7, so 32 bytes.
			while (pos <= length) {
				randomAccessFile.seek(pos);
				if (randomAccessFile.read(datas, 0, 1) != 1) {
					// Reached when pos lands exactly on the file end, so read returns -1.
					duration = length > 0 ? ((length - 6) / 650) : 0;
					break;
				}
				// 如果下一帧存在则读取帧，直到结束
				pos += (packedSize[(datas[0] >> 3) & 0x0F] + 1);
				frameCount++;
			}
			// 帧数*20
			duration += frameCount * 20;
			if (randomAccessFile != null) {
				randomAccessFile.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return duration;
	}
	
	private String mPath;
	public void playVoice(String path,MediaPlayer.OnCompletionListener listener){
		try {
			if (mp.isPlaying()) {
				if (old != null) {
					old.onCompletion(mp);
				}
				mp.stop();
				// Repeating the current path stops it without restarting, acting as a toggle.
				if (!TextUtils.isEmpty(mPath)&&mPath.equals(path)) {
					//同一个
					return;
				}
			} 
			mPath = path;
			mp.reset();
			mp.setDataSource(path);
			mp.prepare();
			mp.start();
			old = listener;
			mp.setOnCompletionListener(listener);
		} catch (Exception e) {
			e.printStackTrace();
			// The listener is told playback ended even on failure.
			if (listener != null) {
				listener.onCompletion(mp);
			}
		}
	}
	public void  stopPlay(){
		if (mp.isPlaying()) {
			if (old != null) {
				old.onCompletion(mp);
			}
			mp.stop();
		}
	}

}
