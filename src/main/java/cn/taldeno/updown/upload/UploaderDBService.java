/*
 * Stores upload records in a single SQLite table, ufile, through DataBaseService, with one
 * instance per process from getDBService. The type column holds Uploader's queue state, and the
 * move methods change it and related columns for the row with a given identity. referId ties a row
 * to HttpUploaderManager's upload id, and outerid ties it to the caller's own key. Single-row
 * lookups return the first row of the cursor, or null if there is none.
 */
package cn.taldeno.updown.upload;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.taldeno.core.util.TextUtil;
import cn.taldeno.core.util.db.DataBaseOpenHelper;
import cn.taldeno.core.util.db.DataBaseService;

import java.util.LinkedList;

public class UploaderDBService {

	/**
	 * Created on the first getDBService call; the context passed then is the one the database is
	 * built with.
	 */
	private static UploaderDBService instance;

	private DataBaseService dbService;

	public UploaderDBService(Context context) {
		// Database "uploader" at version 1; the upgrade hook does nothing.
		dbService = new DataBaseService(context, "uploader", 1, new DataBaseOpenHelper.DataBaseOpenListener() {

			@Override
			public void onVersionUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}

			@Override
			public String[] getIndexSql() {
				// Indexes the two columns that single-row lookups search by, outerid and referId.
				String[] indexsqlArray = {"CREATE INDEX [IDX_DFILE_OUTERID] ON [ufile]([outerid]  ASC)","CREATE INDEX [IDX_DFILE_REFERID] ON [ufile]([referId]  ASC)"};
				return indexsqlArray;
			}
			 
			@Override
			public String[] getCreateSql() {
				// The autoincrement identity gives insertion order, which the queue queries sort
				// by.
				return new String[] { "CREATE TABLE IF NOT EXISTS ufile (" 
						+ "identity integer primary key autoincrement,"
						+ "outerid varchar(100),"
						+ "referId long, "
						+ "remoteFileUri varchar(100)," 
						+ "totalSize long, " 
						+ "uploadSize long," 
						+ "status int,"
						+ "reason int," 
						+ "localFileUri varchar(100)," 
						+ "type int," 
						+ "fileParam varchar(100)," 
						+ "extralParam varchar(1000)" 
						+ ")"
						};
			}
		});
	}

	public static UploaderDBService getDBService(Context context) {
		if (instance == null) {
			instance = new UploaderDBService(context);
		}
		return instance;
	}

	public LinkedList<UFile> getUFiles(int type) {
		// type is an int, so building the SQL by concatenation yields a plain number; the list is
		// empty when no row matches.
		return (LinkedList<UFile>) dbService.query("select * from ufile where type = " + type, null, new DataBaseService.DBQuery() {
			@Override
			public Object onQueryResult(Cursor cursor) {
				LinkedList<UFile> ufiles = new LinkedList<UFile>();
				while (cursor.moveToNext()) {
					UFile ufile = new UFile();
					ufile.readFromCursor(cursor);
					ufiles.add(ufile);
				}
				return ufiles;
			}
		});
	}

	/**
	 * All inserts run in one transaction: on SQLException the transaction ends without being
	 * marked successful, so none of the rows are kept, and the exception is rethrown.
	 */
	public void saveUFiles(int type, LinkedList<UFile> datas) {
		DataBaseOpenHelper dbo = dbService.getDbOpenHelper();
		SQLiteDatabase db = dbo.getWritableDatabase();
		db.beginTransaction();
		try {
			for (UFile ufile : datas) {
				db
						.execSQL(
								"insert into ufile(outerid,referId, remoteFileUri,totalSize,status,reason,localFileUri,type,fileParam,extralParam)values(?,?,?,?,?,?,?,?,?,?)",
								new Object[] { TextUtil.getUTF8(ufile.getOuterid()), ufile.getReferId(), TextUtil.getUTF8(ufile.getRemoteFileUri()), ufile.getTotalSize(), ufile.getStatus(), ufile.getReason(),
										TextUtil.getUTF8(ufile.getLocalFileUri()), type, TextUtil.getUTF8(ufile.getFileParam()), TextUtil.getUTF8(ufile.getExtralParam()) });
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The type argument, not any value on ufile, decides the stored state; uploadSize is not in
	 * the column list and is left to the column default.
	 */
	public void saveUFile(UFile ufile, int type) {
		dbService
				.execute(
						"insert into ufile(outerid,referId, remoteFileUri,totalSize,status,reason,localFileUri,type,fileParam,extralParam)values(?,?,?,?,?,?,?,?,?,?)",
						new Object[] { TextUtil.getUTF8(ufile.getOuterid()), ufile.getReferId(), TextUtil.getUTF8(ufile.getRemoteFileUri()), ufile.getTotalSize(), ufile.getStatus(), ufile.getReason(),
								TextUtil.getUTF8(ufile.getLocalFileUri()), type, TextUtil.getUTF8(ufile.getFileParam()), TextUtil.getUTF8(ufile.getExtralParam()) });

	}

	public void removeUFileByReferId(long referid) {
		dbService.execute("delete from  ufile where referId  =  " + referid, new Object[] {});
	}

	public void removeUFileOuterId(String outerid) {
		dbService.execute("delete from  ufile where outerid  =  ?", new Object[] { outerid });
	}

	public UFile getUFileByReferId(long referid) {
		// The long id is bound as text; only the first matching row is read.
		return (UFile) dbService.query("select * from ufile where referId = ?", new String[] { referid + "" }, new DataBaseService.DBQuery() {

			@Override
			public Object onQueryResult(Cursor cursor) {
				UFile ufile = null;
				if (cursor.moveToNext()) {
					ufile = new UFile();
					ufile.readFromCursor(cursor);
				}
				return ufile;
			}
		});
	}

	public UFile getUFileByOuterId(String outerId) {
		return (UFile) dbService.query("select * from ufile where outerid = ?", new String[] { outerId }, new DataBaseService.DBQuery() {

			@Override
			public Object onQueryResult(Cursor cursor) {
				UFile ufile = null;
				if (cursor.moveToNext()) {
					ufile = new UFile();
					ufile.readFromCursor(cursor);
				}
				return ufile;
			}
		});
	}

	public UFile getFirstQueueUFile() {
		// Oldest queued row first, because identity grows with each insert.
		return (UFile) dbService.query("select * from ufile where type = ? order by identity ", new String[] { "" + Uploader.UPLOAD_STAUTS_QUEUE }, new DataBaseService.DBQuery() {

			@Override
			public Object onQueryResult(Cursor cursor) {
				UFile ufile = null;
				if (cursor.moveToNext()) {
					ufile = new UFile();
					ufile.readFromCursor(cursor);
				}
				return ufile;
			}
		});
	}

	public UFile getUploadingUFile() {
		return (UFile) dbService.query("select * from ufile where type = ? order by identity ", new String[] { "" + Uploader.UPLOAD_STAUTS_UPLOADING }, new DataBaseService.DBQuery() {

			@Override
			public Object onQueryResult(Cursor cursor) {
				UFile ufile = null;
				if (cursor.moveToNext()) {
					ufile = new UFile();
					ufile.readFromCursor(cursor);
				}
				return ufile;
			}
		});
	}

	public void moveUploadingToQueue(UFile ufile) {
		// Progress columns return to 0, so a requeued upload shows progress from zero; referId is
		// kept until moveQueueToUploading writes the new one.
		dbService.execute("update  ufile set type = ?,totalSize =0,uploadSize=0 where identity = ?", new Object[] { Uploader.UPLOAD_STAUTS_QUEUE, ufile.getIdentity() });
	}

	public void moveQueueToUploading(UFile ufile) {
		// Records the manager id for the new attempt at the same time as the state change.
		dbService.execute("update  ufile set type = ?,referId=? where identity = ?", new Object[] { Uploader.UPLOAD_STAUTS_UPLOADING, ufile.getReferId(), ufile.getIdentity() });
	}

	public void moveUploadingToUploaded(UFile ufile) {
		// Also stores the final sizes, status and reason that Uploader copied from the finished
		// upload.
		dbService.execute("update  ufile set type = ?,totalSize =?,uploadSize=?,status = ?,reason = ?,localFileUri = ? where identity = ?",
				new Object[] { Uploader.UPLOAD_STAUTS_UPLOADED, ufile.getTotalSize(), ufile.getUploadSize(), ufile.getStatus(), ufile.getReason(), TextUtil.getUTF8(ufile.getLocalFileUri()),
						ufile.getIdentity() });
	}

	public void updateUploadingInfo(UFile ufile) {
		dbService.execute("update  ufile set totalSize =?,uploadSize=?,status = ?,reason = ? where identity = ?",
				new Object[] { ufile.getTotalSize(), ufile.getUploadSize(), ufile.getStatus(), ufile.getReason(), ufile.getIdentity() });
	}

	public void clearUndone() {
		// Keeps only uploaded rows; queued and uploading rows are deleted.
		dbService.execute("delete from ufile where type != ?", new Object[] { Uploader.UPLOAD_STAUTS_UPLOADED });
	}

	public void clear() {
		dbService.execute("delete from ufile", new Object[] {});
	}

}
