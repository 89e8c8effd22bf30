/*
 * Keeps a database queue of uploads and runs them one at a time through HttpUploaderManager.
 * addUFile saves a queued row; startNewUploadFile starts the oldest queued row only when no row is
 * uploading, and stores the manager's id on it as referId. When the manager reports back, the row
 * is found by that referId and moved to uploaded or back to the queue, and the next queued row is
 * started. The UploadCompleteListener registered for the row's outerid is then called once and
 * dropped. The constructor wipes every row that is not uploaded before any new work is added.
 */
package cn.taldeno.updown.upload;

import android.content.Context;

import cn.taldeno.core.constant.CorePreferences;

import java.util.HashMap;
import java.util.Map;

public class Uploader {

	/**
	 * Values of the type column of a ufile row; UNKONW is only returned by getStatusByOuterId when
	 * no row exists.
	 */
	public static final int UPLOAD_STAUTS_UNKONW = -1;
	public static final int UPLOAD_STAUTS_QUEUE = 1;
	public static final int UPLOAD_STAUTS_UPLOADING = 2;
	public static final int UPLOAD_STAUTS_UPLOADED = 3;
	HttpUploaderManager httpUploaderManager;
	private UploaderDBService dbService;
	private Context context;

	public Uploader(Context context, HttpUploaderManager.OnServerResponse onServerResponse) {
		dbService = UploaderDBService.getDBService(context);
		httpUploaderManager = new HttpUploaderManager(context, onServerResponse);
		httpUploaderManager.setUploadListener(new HttpUploaderManager.UploadListener() {
		
			@Override
			public void onError(long id, String httpReponse) {
				CorePreferences.DEBUG("httpUploaderManager.onError..");
				// The lookup finds nothing when removeFileByOuterId deleted the row before
				// cancelling, so a cancelled upload triggers no requeue and no listener.
				UFile uFile = dbService.getUFileByReferId(id);
				if (uFile != null) {
					// The failed row goes back to the queue with its old identity. Example: row 3
					// fails while row 4 waits; the queue is ordered by identity, so row 3 is
					// started again first.
					erroreuFile(uFile);
					if(onUploadCompleteListeners!=null)
					{
					  final UploadCompleteListener uploadCompleteListener = onUploadCompleteListeners.get(uFile.getOuterid());
					  if(uploadCompleteListener!=null)
					  {
						  uploadCompleteListener.onError(uFile, httpReponse);
						  // Removing the entry makes each listener fire at most once per outerid.
						  onUploadCompleteListeners.remove(uFile.getOuterid());
					  }
					}
				}
			}
			
			@Override
			public void onComplete(long id, String httpReponse) {
				CorePreferences.DEBUG("httpUploaderManager.onComplete..");
				UFile uFile = dbService.getUFileByReferId(id);
				if (uFile != null) {
					// Copies the final progress and status from the UploaderInfo into uFile so
					// that moveUploadingToUploaded writes them to the row.
					getUploadingStatus(uFile);
					completeuFile(uFile);
					if(onUploadCompleteListeners!=null)
					{
					  final UploadCompleteListener uploadCompleteListener = onUploadCompleteListeners.get(uFile.getOuterid());
					  if(uploadCompleteListener!=null)
					  {
						  uploadCompleteListener.onComplete(uFile,httpReponse);
						  onUploadCompleteListeners.remove(uFile.getOuterid());
					  }
					}
				}
			}
		});
		// drop every record that was not fully uploaded
		dbService.clearUndone();
	}

	/**
	 * Puts the uploading row back in the queue without aborting its HTTP request.
	 */
	public void destory() {
		UFile uFile = dbService.getUploadingUFile();
		if (uFile != null) {
			dbService.moveUploadingToQueue(uFile);
		}
	}
	   /**
	    * Created on first use; one listener per outerid, and adding another for the same outerid
	    * replaces the first.
	    */
	   private Map<String,UploadCompleteListener> onUploadCompleteListeners;
		public static interface UploadCompleteListener {
			public void onError(UFile uFile, String response);
			public void onComplete(UFile uFile , String response);
		}
		public void addUploadCompleteListener(String outerid , UploadCompleteListener listener)
		{
			if(onUploadCompleteListeners==null)
			{
				onUploadCompleteListeners = new HashMap<String, UploadCompleteListener>();
			}
			onUploadCompleteListeners.put(outerid, listener);
		}
	public void addUFile(UFile uFile) {
		CorePreferences.DEBUG("addUFile..");
		dbService.saveUFile(uFile, UPLOAD_STAUTS_QUEUE);
		startNewUploadFile();
	}

	/**
	 * Keeps at most one row in the uploading state: a queued row starts only when no uploading row
	 * exists.
	 */
	private void startNewUploadFile() {
		synchronized (this) {
			CorePreferences.DEBUG("startNewUploadFile..");
			UFile uFile = dbService.getUploadingUFile();
			if (uFile == null) {
				UFile toUploadUFile = dbService.getFirstQueueUFile();
				if (toUploadUFile != null) {
					long id = uploadFile(toUploadUFile);
					// The id is saved on the row as referId, which is how the manager's callbacks
					// find the row again.
					toUploadUFile.setReferId(id);
					dbService.moveQueueToUploading(toUploadUFile);
				}
			}
		}
	}

	private long uploadFile(UFile uFile) {
		synchronized (this) {
			CorePreferences.DEBUG("uploadFile..");
			return httpUploaderManager.uploadFile(uFile);
		}
	}

	/**
	 * Always copies nowSize and status into uFile, but writes the row only while uFile's totalSize
	 * is not positive. Example: totalSize 0 and maxSize 2048 sets 2048 and updates the row; with
	 * totalSize already 2048 the change stays in memory.
	 */
	public void getUploadingStatus(UFile uFile) {
		synchronized (this) {
			UploaderInfo uploaderInfo = httpUploaderManager.getUploaderInfo(uFile.getReferId());
			if (uploaderInfo != null) {
				uFile.setUploadSize(uploaderInfo.getNowSize());
				uFile.setStatus(uploaderInfo.getStatus());
				if (uFile.getTotalSize() <= 0) {
					long totalSize = uploaderInfo.getMaxSize();
					if (totalSize > 0) {
						uFile.setTotalSize(totalSize);
					}
					dbService.updateUploadingInfo(uFile);
				}
			}
		}
	}

	/**
	 * Only queued or uploading rows are removed; uploaded rows stay. For an uploading row, the row
	 * is deleted before the abort, and the freed slot lets startNewUploadFile begin the next
	 * queued row.
	 */
	public void removeFileByOuterId(String outerId) {
		synchronized (this) {
			UFile uFile = dbService.getUFileByOuterId(outerId);
			if (uFile != null) {
				if (uFile.getType() == UPLOAD_STAUTS_UPLOADING) {
					dbService.removeUFileOuterId(uFile.getOuterid());
					httpUploaderManager.cancelUpload(uFile.getReferId());
					startNewUploadFile();
				} else if (uFile.getType() == UPLOAD_STAUTS_QUEUE) {
					dbService.removeUFileOuterId(uFile.getOuterid());
				}
			}
		}
	}

	public UFile getUploadingUFile() {
		return dbService.getUploadingUFile();
	}

	public void completeuFile(UFile uFile) {
		synchronized (this) {
			dbService.moveUploadingToUploaded(uFile);
			startNewUploadFile();
		}
	}

	/**
	 * Called for a failed upload: requeue it, then start whatever is now first in the queue.
	 */
	public void erroreuFile(UFile uFile) {
		synchronized (this) {
			dbService.moveUploadingToQueue(uFile);
			startNewUploadFile();
		}
	}

	public int getStatusByOuterId(String outerId) {
		UFile uFile = dbService.getUFileByOuterId(outerId);
		return uFile != null ? uFile.getType() : UPLOAD_STAUTS_UNKONW;
	}

	public UFile getUFileByOuterId(String outerId) {
		return dbService.getUFileByOuterId(outerId);
	}

	public boolean isUploading() {
		return getUploadingUFile() != null;
	}

}
