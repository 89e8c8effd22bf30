package cn.taldeno.im.client.dto;

/** 语音消息 */
public class AudioData {

	// 消息类型
	/** 多媒体消息 */
	public static final int AUDIO_MESSAGE2 = 2;
}
