/*
 * Holds one file record as a mutable bean: the local and remote file URIs, byte counts, integer
 * status, reason and type codes, and two free-form strings, all read and written through plain
 * accessors that store values unchecked.
 */
package cn.taldeno.updown.upload;

import cn.taldeno.core.bean.BaseBean;

public class UFile extends BaseBean {
	private String remoteFileUri;
	private String localFileUri;
	private long referId;
	private long totalSize;
	/**
	 * uploadSize and totalSize are set independently, and both start at zero, so a progress ratio
	 * such as uploadSize / totalSize divides by zero until totalSize is set.
	 */
	private long uploadSize;
	private int status;
	private int reason;
	/**
	 * Priority starts at 5 while every other numeric field starts at zero, so a record never given
	 * a priority still reports 5.
	 */
	private int priority = 5;
	private int identity;
	private String outerid;
	private int type;
	
	/**
	 * Both parameter strings stay null until set and are never parsed here.
	 */
	private String fileParam; 
	private String extralParam;
	
	public String getRemoteFileUri() {
		return remoteFileUri;
	}

	public void setRemoteFileUri(String remoteFileUri) {
		this.remoteFileUri = remoteFileUri;
	}

	public String getLocalFileUri() {
		return localFileUri;
	}

	public void setLocalFileUri(String localFileUri) {
		this.localFileUri = localFileUri;
	}


	public long getReferId() {
		return referId;
	}

	public void setReferId(long referId) {
		this.referId = referId;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getReason() {
		return reason;
	}

	public void setReason(int reson) {
		this.reason = reson;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getIdentity() {
		return identity;
	}

	public void setIdentity(int identity) {
		this.identity = identity;
	}

	public String getOuterid() {
		return outerid;
	}

	public void setOuterid(String outerid) {
		this.outerid = outerid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getUploadSize() {
		return uploadSize;
	}

	/**
	 * Any value is kept as given, including a negative count or one above totalSize.
	 */
	public void setUploadSize(long uploadSize) {
		this.uploadSize = uploadSize;
	}

	public String getFileParam() {
		return fileParam;
	}

	public void setFileParam(String fileParam) {
		this.fileParam = fileParam;
	}

	public String getExtralParam() {
		return extralParam;
	}

	public void setExtralParam(String extralParam) {
		this.extralParam = extralParam;
	}

}
