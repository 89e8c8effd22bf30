/*
 * Holds a url, display metrics, an app name, a buffer size and a channel, all set by one
 * constructor and each replaceable by its setter. No value is checked, so null strings or a zero
 * buffer size are stored unchanged.
 */
package cn.taldeno.app.analyse;

import android.util.DisplayMetrics;

public class AnalyseConfig {
	private String url;
	/**
	 * Only the reference is kept, so later changes the caller makes to this DisplayMetrics object
	 * are seen here.
	 */
	private DisplayMetrics dispalyMetrics;
	private String app;
	/**
	 * Stored as given; zero or negative sizes are not rejected.
	 */
	private int bufferSize;
	private String channel;
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public DisplayMetrics getDispalyMetrics() {
		return dispalyMetrics;
	}
	public void setDispalyMetrics(DisplayMetrics dispalyMetrics) {
		this.dispalyMetrics = dispalyMetrics;
	}
	public String getApp() {
		return app;
	}
	public void setApp(String app) {
		this.app = app;
	}
	
	public AnalyseConfig(String url, DisplayMetrics dispalyMetrics, String app,
			int bufferSize,String channel) {
		super();
		this.url = url;
		this.dispalyMetrics = dispalyMetrics;
		this.app = app;
		this.bufferSize = bufferSize;
		this.channel = channel;
	}
	public int getBufferSize() {
		return bufferSize;
	}
	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	 
	
	
}
