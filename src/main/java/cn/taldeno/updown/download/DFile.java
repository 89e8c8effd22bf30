/*
 * Row of the download table, tracking one file's remote and local uri, its total and downloaded
 * byte counts, status, reason and type. Most fields have setters, but identity, reason and type
 * can only be read here.
 */
package cn.taldeno.updown.download;

import cn.taldeno.core.bean.BaseBean;

/**
 * 下载记录,对应表dfile
 */
public class DFile extends BaseBean {

	private static final long serialVersionUID = 6048611745734536893L;
	/**
	 * Read-only here: there is no setter, so it keeps its default of 0 unless filled by means
	 * outside this class.
	 */
	private int identity;
	private String outerid;
	private long referId;
	private String remoteFileUri;
	private long totalSize;
	/**
	 * Progress counter meant to be compared with totalSize; the two are set independently and
	 * nothing here keeps one below the other.
	 */
	private long downSize;
	private int status;
	private int reason;
	private String localFileUri;
	private int type;

	public int getIdentity() {
		return identity;
	}

	public String getOuterid() {
		return outerid;
	}

	public void setOuterid(String outerid) {
		this.outerid = outerid;
	}

	public long getReferId() {
		return referId;
	}

	public void setReferId(long referId) {
		this.referId = referId;
	}

	public String getRemoteFileUri() {
		return remoteFileUri;
	}

	public void setRemoteFileUri(String remoteFileUri) {
		this.remoteFileUri = remoteFileUri;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getDownSize() {
		return downSize;
	}

	public void setDownSize(long downSize) {
		this.downSize = downSize;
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

	public String getLocalFileUri() {
		return localFileUri;
	}

	public void setLocalFileUri(String localFileUri) {
		this.localFileUri = localFileUri;
	}

	public int getType() {
		return type;
	}
}
