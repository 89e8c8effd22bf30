/*
 * Progress and result of one upload: a per-instance id, status, byte counts, the HttpPost in use
 * and the response text.
 */
package cn.taldeno.updown.upload;

import java.util.concurrent.atomic.AtomicLong;

import org.apache.http.client.methods.HttpPost;

/**
 * 一次上传的状态:status -1上传中 0成功 1失败
 */
public class UploaderInfo {

	/** 以时间为起点,重启后编号不与库中记录重复 **/
	private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

	/**
	 * Each new instance takes the next value from the shared counter, so ids rise in creation
	 * order.
	 */
	private final long id = ids.incrementAndGet();
	/**
	 * -1 while uploading, 0 after success, 1 after failure.
	 */
	private volatile int status = -1;
	private volatile long nowSize;
	private volatile long maxSize;
	/**
	 * Not volatile, unlike the progress fields, so a change is only guaranteed to be seen by
	 * another thread through other synchronization.
	 */
	private HttpPost httpPost;
	private String httpReponse;

	public long getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getNowSize() {
		return nowSize;
	}

	public void setNowSize(long nowSize) {
		this.nowSize = nowSize;
	}

	public long getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(long maxSize) {
		this.maxSize = maxSize;
	}

	public HttpPost getHttpPost() {
		return httpPost;
	}

	public void setHttpPost(HttpPost httpPost) {
		this.httpPost = httpPost;
	}

	public String getHttpReponse() {
		return httpReponse;
	}

	public void setHttpReponse(String httpReponse) {
		this.httpReponse = httpReponse;
	}
}
