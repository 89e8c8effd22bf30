/*
 * Runs a one-at-a-time download queue whose state lives in the dfile table, where each row's type
 * column marks it as queued, downloading or downloaded. addDFile stores a row as queued, and
 * startNewDownFile promotes the oldest queued row once no row is downloading, passing its URIs to
 * HttpDownloaderManager and saving the returned id as referId. The manager's completion and error
 * callbacks find the row by that referId, move it to downloaded or back to the queue, start the
 * next one, and notify and drop the listener registered for its outerId. The constructor and
 * destory both put an interrupted download back in the queue.
 */
package cn.taldeno.updown.download;

import android.content.Context;

import cn.taldeno.core.constant.CorePreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载器
 * 
 */
public class Downloader {

	private Context context;
	private DownloaderDBService dbService;

	/**
	 * These constants are written to and compared with the type column, not the status column,
	 * which holds whatever DownloaderInfo.getStatus reports; DOWN_STAUTS_UNKONW is only returned
	 * by getStatusByOuterId.
	 */
	public static final int DOWN_STAUTS_QUEUE = 1;// 排队

	public static final int DOWN_STAUTS_DOWNING = 2;// 下载中

	public static final int DOWN_STAUTS_DOWNED = 3;// 已下载

	public static final int DOWN_STAUTS_UNKONW = -1;// 未下载

	/**
	 * Every id this manager returns is stored as a row's referId, and later status, cancel and
	 * callback lookups go through that id.
	 */
	HttpDownloaderManager httpDownloaderManager;

	public Downloader(Context context) {
		this.context = context;
		dbService = DownloaderDBService.getDBService(context);
		httpDownloaderManager = new HttpDownloaderManager(context);
		httpDownloaderManager
				.setDownloadListener(new HttpDownloaderManager.DownloadListener() {
					@Override
					public void onError(long referId) {
						CorePreferences.DEBUG("httpDownloaderManager.onError..");
						// A referId with no matching row is ignored, so no listener is called.
						DFile dFile = dbService.getDFileByReferId(referId);
						if (dFile != null) {
							erroredFile(dFile);
							if (onDownloadCompleteListeners!=null) {
								DownloadCompleteListener onDownloadCompleteListener = onDownloadCompleteListeners.get(dFile.getOuterid());
								if (onDownloadCompleteListener!=null) {
									onDownloadCompleteListener.onError(dFile);
									// The listener is removed after one call, so each registration
									// fires at most once.
									onDownloadCompleteListeners.remove(dFile.getOuterid());
								}
							}
						}
					}

					@Override
					public void onComplete(long referId) {
						CorePreferences.DEBUG("httpDownloaderManager.onComplete..");
						DFile dFile = dbService.getDFileByReferId(referId);
						if (dFile != null) {
							// Copies current size and status from the manager into dFile so
							// completedFile writes them into the downloaded row.
							getDownloadingStatus(dFile);
							completedFile(dFile);
							if (onDownloadCompleteListeners!=null) {
								DownloadCompleteListener onDownloadCompleteListener = onDownloadCompleteListeners.get(dFile.getOuterid());
								if (onDownloadCompleteListener!=null) {
									onDownloadCompleteListener.onComplete(dFile);
									onDownloadCompleteListeners.remove(dFile.getOuterid());
								}
							}
						}
					}
				});
		// A row still marked downloading when this object is built is reset to queued with sizes
		// zeroed, so startNewDownFile can restart it with a fresh referId.
		DFile dfile = dbService.getDownloadingDFile();
		if (dfile != null) {// 暂停
			dbService.moveDonwloadingToQueue(dfile);
		}
		startNewDownFile();
	}
	
	public void destory(){
		DFile dfile = dbService.getDownloadingDFile();
		if (dfile != null) {// 暂停
			dbService.moveDonwloadingToQueue(dfile);
		}
	}

	public void addDFile(DFile dFile) {
		CorePreferences.DEBUG("addDFile..");
		dbService.saveDFile(dFile, DOWN_STAUTS_QUEUE);
		startNewDownFile();
	}

	public void startNewDownFile() {
		// The check for a downloading row and the promotion run under one lock; the lock is
		// reentrant, so completedFile and erroredFile can call this while holding it.
		synchronized (this) {
			CorePreferences.DEBUG("startNewDownFile..");
			DFile dFile = dbService.getDownloadingDFile();
			if (dFile == null) {
				DFile toDownDFile = dbService.getFirstQueueDFile();
				if (toDownDFile != null) {
					// The id is obtained before the row is marked downloading so the row already
					// carries the referId the callbacks will search for.
					long id = downFile(toDownDFile);
					toDownDFile.setReferId(id);
					dbService.moveQueueToDonwloading(toDownDFile);
				}
			}
		}
	}

	private long downFile(DFile dFile) {
		synchronized (this) {
			CorePreferences.DEBUG("downFile..");
			return httpDownloaderManager.downLoadFile(
					dFile.getRemoteFileUri(), dFile.getLocalFileUri());
		}

	}

	/**
	 * Sizes reach the database only while the total is unknown: with totalSize 0 and maxSize 5000
	 * the row is updated to 5000, but once totalSize is 5000 only the in-memory dFile changes.
	 */
	public void getDownloadingStatus(DFile dFile) {
		synchronized (this) {
			DownloaderInfo downloaderInfo = httpDownloaderManager
					.getDownloaderInfo(dFile.getReferId());
			if (downloaderInfo != null) {
				dFile.setDownSize(downloaderInfo.getNowSize());
				dFile.setStatus(downloaderInfo.getStatus());
				if (dFile.getTotalSize() <= 0) {
					long maxSize = downloaderInfo.getMaxSize();
					if (maxSize > 0) {
						dFile.setTotalSize(maxSize);
					}
					dbService.updateDownloadingInfo(dFile);
				}
			}
		}
	}

	public void removeFileByOuterId(String outerId) {
		synchronized (this) {
			DFile dFile = dbService.getDFileByOuterId(outerId);
			if (dFile != null) {
				// Rows already downloaded are left alone. For the downloading row, deleting it
				// first lets startNewDownFile find no downloading row and promote the next queued
				// one.
				if (dFile.getType() == DOWN_STAUTS_DOWNING) {
					dbService.removeDFileOuterId(dFile.getOuterid());
					httpDownloaderManager.cancelDownload(dFile.getReferId());
					startNewDownFile();
				} else if (dFile.getType() == DOWN_STAUTS_QUEUE) {
					dbService.removeDFileOuterId(dFile.getOuterid());
				}
			}
		}
	}

	/**
	 * 获取正在下载的任务
	 * 
	 * @return dfile
	 */
	public DFile getDownloadingDFile() {
		return dbService.getDownloadingDFile();
	}

	public void completedFile(DFile dFile) {
		synchronized (this) {
			dbService.moveDonwloadingToDownloaded(dFile);
			startNewDownFile();
		}
	}

	public void erroredFile(DFile dFile) {
		synchronized (this) {
			dbService.moveDonwloadingToQueue(dFile);
			startNewDownFile();
		}
	}

	public int getStatusByOuterId(String outerId) {
		DFile dFile = dbService.getDFileByOuterId(outerId);
		if (dFile != null) {
			return dFile.getType();
		}
		return DOWN_STAUTS_UNKONW;
	}

	public DFile getDFileByOuterId(String outerId) {
		return dbService.getDFileByOuterId(outerId);
	}
	
	
	/**
	 * 判断是否有文件正在下载
	 * @return
	 */
	public boolean isDowning(){
		return getDownloadingDFile()!=null;
	}
	
	
	
	/**
	 * Created on first registration and keyed by outerId, so registering again for the same id
	 * replaces the earlier listener.
	 */
	private Map<String,DownloadCompleteListener> onDownloadCompleteListeners;
	
	public void addDownloadCompleteListener(String outerId,DownloadCompleteListener onDownloadCompleteListener){
		if (onDownloadCompleteListeners==null) {
			onDownloadCompleteListeners = new HashMap<String, DownloadCompleteListener>();
		}
		onDownloadCompleteListeners.put(outerId, onDownloadCompleteListener);
	}
	
	public static interface DownloadCompleteListener{
		public void onComplete(DFile dFile);
		public void onError(DFile dFile);
	}
}
