/*
 * Holds the data for one share in a single shared instance: callers fill it through setters, read
 * it back through getters, and call clearData to reset it between shares. clearData keeps
 * shareType, width, height, app and activityResultListener, so these carry into the next share
 * unless set again.
 */
package cn.taldeno.core.sop.bean;

import android.preference.PreferenceManager;

import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

public class Share {
	public static final int RESULT_ID = 10;
	private String title;
	private String description;
	/**
	 * Raw bytes kept apart from mediaObject below; clearData nulls both.
	 */
	private byte[] mediaObjects;
	private WXMediaMessage.IMediaObject mediaObject;
	private String urlContent;
	/**
	 * Starts false and clearData sets it back to false.
	 */
	private boolean isFriendCircle;
	private ShareType shareType;
	private String extInfo;
	private String systemMsg;
	/**
	 * Width and height start at 0 and are not reset by clearData, so a later share sees the last
	 * values set.
	 */
	private int width;
	private int height;
	private String app;
	private String webpageUrl;
	private String thumbUrl;
	private String filePath;
	private String filePath_thumb;
	/**
	 * Not cleared by clearData, so a listener stays registered across shares until replaced.
	 */
	private PreferenceManager.OnActivityResultListener activityResultListener;
	
	/**
	 * Created on the first getInstance call; every later call returns this same object.
	 */
	private static Share share;
	
	public static Share getInstance(){
		if(share == null){
			share = new Share();
		}
		return share;
	}
	
	/**
	 * Resets content fields to null or false, leaving shareType, width, height, app and
	 * activityResultListener as they were.
	 */
	public void clearData(){
		title = null;
		description = null;
		mediaObjects = null;
		urlContent = null;
		isFriendCircle = false;
		extInfo = null;
		mediaObject = null;
		systemMsg = null;
		thumbUrl = null;
		webpageUrl = null;
		filePath= null;
		filePath_thumb = null;
	}

	/**
	 * 名称
	 * 
	 * @return
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 名称
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 描述
	 * 
	 * @return
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 描述
	 * 
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public byte[] getMediaObjects() {
		return mediaObjects;
	}

	public void setMediaObjects(byte[] mediaObjects) {
		this.mediaObjects = mediaObjects;
	}

	/**
	 * 网址
	 * 
	 * @return
	 */
	public String getUrlContent() {
		return urlContent;
	}

	/**
	 * 网址
	 * 
	 * @param urlContent
	 */
	public void setUrlContent(String urlContent) {
		this.urlContent = urlContent;
	}

	public boolean isFriendCircle() {
		return isFriendCircle;
	}

	public void setFriendCircle(boolean isFriendCircle) {
		this.isFriendCircle = isFriendCircle;
	}

	public ShareType getShareType() {
		return shareType;
	}

	public void setShareType(ShareType shareType) {
		this.shareType = shareType;
	}

	public String getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}

	/**
	 * Ready-made media object, as opposed to the raw bytes in mediaObjects.
	 */
	public WXMediaMessage.IMediaObject getMediaObject() {
		return mediaObject;
	}

	/**
	 * 微信多媒体
	 * @param mediaObject
	 */
	public void setMediaObject(WXMediaMessage.IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public PreferenceManager.OnActivityResultListener getActivityResultListener() {
		return activityResultListener;
	}

	public void setActivityResultListener(PreferenceManager.OnActivityResultListener activityResultListener) {
		this.activityResultListener = activityResultListener;
	}

	public String getSystemMsg() {
		return systemMsg;
	}

	public void setSystemMsg(String systemMsg) {
		this.systemMsg = systemMsg;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getWebpageUrl() {
		return webpageUrl;
	}

	public void setWebpageUrl(String webpageUrl) {
		this.webpageUrl = webpageUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath_thumb() {
		return filePath_thumb;
	}

	public void setFilePath_thumb(String filePath_thumb) {
		this.filePath_thumb = filePath_thumb;
	}
	
}
