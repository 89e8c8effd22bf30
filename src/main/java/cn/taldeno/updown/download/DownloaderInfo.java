/*
 * Live progress of one download, shared between the thread doing the transfer and any thread
 * polling it. Every field is volatile, so each single read sees the latest write.
 */
package cn.taldeno.updown.download;

/**
 * 一次下载的状态:status -1下载中 0成功 1失败
 */
public class DownloaderInfo {

	/**
	 * Starts at -1 (downloading) and is set once the transfer thread finishes.
	 */
	private volatile int status = -1;
	private volatile long nowSize;
	private volatile long maxSize;
	/**
	 * Set by another thread to ask the transfer loop to stop; the loop checks it before each read.
	 */
	private volatile boolean canceled;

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

	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}
}
