/*
 * Callback receiving one int code as a message send's result.
 */
package cn.taldeno.im.client;

/**
 * 消息发送结果回调,code为IMManager.SEND_*(0为未发送)
 */
public interface IMBigDataTransListener {

	public void onResult(int code);
}
