/*
 * Keeps download records in a single SQLite table, dfile, through DataBaseService and gives
 * Downloader its lookups and state changes. A row's type column holds one of Downloader's
 * constants and is its place in the queue, while the autoincrement identity gives queue order and
 * is the key for every update. referId holds the id from the download manager and outerid the
 * caller's own key; both are indexed for lookups. getDBService hands out one shared instance,
 * though the constructor is also public.
 */
package cn.taldeno.updown.download;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.taldeno.core.util.TextUtil;
import cn.taldeno.core.util.db.DataBaseOpenHelper;
import cn.taldeno.core.util.db.DataBaseService;

import java.util.LinkedList;

/**
 * 下载文件
 * 
 */
public class DownloaderDBService {
	/**
	 * Built on the first getDBService call; the Context given then is the one the instance keeps,
	 * and later Contexts are ignored.
	 */
	private static DownloaderDBService instance;

	/**
	 * 取得数据库操作服务类
	 * 
	 * @return
	 */
	public static DownloaderDBService getDBService(Context context) {
		if (instance == null) {
			instance = new DownloaderDBService(context);
		}
		return instance;
	}

	private DataBaseService dbService;

	public DownloaderDBService(Context context) {
		dbService = new DataBaseService(context, "downloader", 1,
				new DataBaseOpenHelper.DataBaseOpenListener() {

					@Override
					public String[] getCreateSql() {
						String[] sqls = new String[1];
						// Declared types such as long contain none of SQLite's affinity keywords,
						// so they get NUMERIC affinity, which still stores these whole numbers as
						// integers.
						sqls[0] = "CREATE TABLE IF NOT EXISTS dfile "
								+ "(identity integer primary key autoincrement,"
								+ "" + "outerid varchar(100),"
								+ "referId long, " + "remoteFileUri varchar(100),"
								+ "totalSize long, " + "downSize long,"
								+ "status int," + "reason int,"
								+ "localFileUri varchar(100)," + "type int)";
						return sqls;
					}

					@Override
					public String[] getIndexSql() {
						String[] sqls = new String[2];
						sqls[0] = "CREATE INDEX [IDX_DFILE_OUTERID] ON [dfile]([outerid]  ASC)";
						sqls[1] = "CREATE INDEX [IDX_DFILE_REFERID] ON [dfile]([referId]  ASC)";
						return sqls;
					}

					@Override
					public void onVersionUpgrade(SQLiteDatabase db,
							int oldVersion, int newVersion) {
					}

				});
	}

	/**
	 * 取得数据
	 * 
	 * @param type
	 * @return
	 */
	public LinkedList<DFile> getDFiles(int type) {
		// type is an int, so concatenating it yields a plain number in the SQL.
		return (LinkedList<DFile>) dbService.query(
				"select * from dfile where type = " + type, null,
				new DataBaseService.DBQuery() {
					@Override
					public Object onQueryResult(Cursor cursor) {
						LinkedList<DFile> result = new LinkedList<DFile>();
						// Collects every matching row; with no match the result is an empty list
						// rather than null.
						while (cursor.moveToNext()) {
							DFile dFile = new DFile();
							dFile.readFromCursor(cursor);
							result.add(dFile);
						}
						return result;
					}
				});
	}

	/**
	 * 保存一组数据
	 * 
	 * @param dFiles
	 */
	public void saveDFiles(final int type, final LinkedList<DFile> dFiles) {
		DataBaseOpenHelper dbo = dbService.getDbOpenHelper();
		SQLiteDatabase db = dbo.getWritableDatabase();
		// All inserts land together or none do: an SQLException is printed and rethrown, and
		// endTransaction without setTransactionSuccessful rolls the batch back.
		db.beginTransaction();
		try {
			for (DFile dFile : dFiles) {
				// downSize is not among the inserted columns, so new rows start with it NULL.
				Object[] bindArgs = new Object[] { TextUtil.getUTF8(dFile.getOuterid()),
						dFile.getReferId(),
						TextUtil.getUTF8(dFile.getRemoteFileUri()),
						dFile.getTotalSize(), dFile.getStatus(),
						dFile.getReason(),
						TextUtil.getUTF8(dFile.getLocalFileUri()), type };
				db.execSQL(
						"insert into dfile(outerid,referId, remoteFileUri,totalSize,status,reason,localFileUri,type)"
								+ "values(?,?,?,?,?,?,?,?)", bindArgs);
			}
			db.setTransactionSuccessful();
		} catch (SQLException sql) {
			sql.printStackTrace();
			throw sql;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 保存文件
	 * 
	 * @param dFile
	 * @param type
	 */
	public void saveDFile(final DFile dFile, final int type) {
		Object[] bindArgs = new Object[] { TextUtil.getUTF8(dFile.getOuterid()),
				dFile.getReferId(), TextUtil.getUTF8(dFile.getRemoteFileUri()),
				dFile.getTotalSize(), dFile.getStatus(), dFile.getReason(),
				TextUtil.getUTF8(dFile.getLocalFileUri()), type };
		// Same column list as saveDFiles but for one row, run through DataBaseService without an
		// explicit transaction.
		dbService
				.execute(
						"insert into dfile(outerid,referId, remoteFileUri,totalSize,status,reason,localFileUri,type)"
								+ "values(?,?,?,?,?,?,?,?)", bindArgs);
	}

	public void removeDFileByReferId(final long referId) {
		// referId is a long, so concatenating it puts only digits into the SQL.
		dbService.execute("delete from  dfile where referId  =  " + referId, new Object[0]);
	}
	public void removeDFileOuterId(String outerId) {
		dbService.execute("delete from  dfile where outerid  =  ?", new Object[] { outerId });
	}

	public DFile getDFileByReferId(long referId) {
		// Returns only the first matching row, or null when none match.
		return (DFile) dbService.query(
				"select * from dfile where referId = ?",
				new String[] { referId + "" }, new DataBaseService.DBQuery() {
					@Override
					public Object onQueryResult(Cursor cursor) {
						DFile result = null;
						if (cursor.moveToNext()) {
							result = new DFile();
							result.readFromCursor(cursor);
						}
						return result;
					}
				});
	}

	public DFile getDFileByOuterId(String outerId) {
		return (DFile) dbService.query(
				"select * from dfile where outerid = ?",
				new String[] { outerId }, new DataBaseService.DBQuery() {
					@Override
					public Object onQueryResult(Cursor cursor) {
						DFile result = null;
						if (cursor.moveToNext()) {
							result = new DFile();
							result.readFromCursor(cursor);
						}
						return result;
					}
				});
	}

	/**
	 * Ordering by identity yields the oldest queued row: with queued rows at identity 3 and 7, row
	 * 3 is returned.
	 */
	public DFile getFirstQueueDFile() {
		return (DFile) dbService.query(
				"select * from dfile where type = ? order by identity ",
				new String[] { Downloader.DOWN_STAUTS_QUEUE + "" },
				new DataBaseService.DBQuery() {
					@Override
					public Object onQueryResult(Cursor cursor) {
						DFile result = null;
						if (cursor.moveToNext()) {
							result = new DFile();
							result.readFromCursor(cursor);
						}
						return result;
					}
				});
	}

	/**
	 * Downloader keeps at most one row in this state; if several existed, the lowest identity
	 * would be returned.
	 */
	public DFile getDownloadingDFile() {
		return (DFile) dbService.query(
				"select * from dfile where type = ? order by identity ",
				new String[] { Downloader.DOWN_STAUTS_DOWNING + "" },
				new DataBaseService.DBQuery() {
					@Override
					public Object onQueryResult(Cursor cursor) {
						DFile result = null;
						if (cursor.moveToNext()) {
							result = new DFile();
							result.readFromCursor(cursor);
						}
						return result;
					}
				});
	}

	/**
	 * Sizes are zeroed because the download restarts from scratch; the old referId stays until
	 * moveQueueToDonwloading overwrites it.
	 */
	public void moveDonwloadingToQueue(DFile downloadingFile) {
		dbService
				.execute("update  dfile set type = ?,totalSize =0,downSize=0 where identity = ?",
						new Object[] { Downloader.DOWN_STAUTS_QUEUE,
								downloadingFile.getIdentity() });
	}

	/**
	 * Stores the new manager id together with the state change so callbacks can find the row by
	 * referId.
	 */
	public void moveQueueToDonwloading(DFile downloadingFile) {
		dbService.execute(
				"update  dfile set type = ?,referId=? where identity = ?",
				new Object[] { Downloader.DOWN_STAUTS_DOWNING,
						downloadingFile.getReferId(),
						downloadingFile.getIdentity() });
	}

	/**
	 * Writes the sizes and status that getDownloadingStatus just copied into the object, plus the
	 * final local path.
	 */
	public void moveDonwloadingToDownloaded(DFile downloadingFile) {
		dbService
				.execute("update  dfile set type = ?,totalSize =?,downSize=?,status = ?,reason = ?,localFileUri = ? where identity = ?",
						new Object[] { Downloader.DOWN_STAUTS_DOWNED,
								downloadingFile.getTotalSize(),
								downloadingFile.getDownSize(),
								downloadingFile.getStatus(),
								downloadingFile.getReason(),
								TextUtil.getUTF8(downloadingFile.getLocalFileUri()),
								downloadingFile.getIdentity() });
	}

	/**
	 * Changes only size, status and reason; type stays as it is.
	 */
	public void updateDownloadingInfo(DFile downloadingFile) {
		dbService
				.execute("update  dfile set totalSize =?,downSize=?,status = ?,reason = ? where identity = ?",
						new Object[] { downloadingFile.getTotalSize(),
								downloadingFile.getDownSize(),
								downloadingFile.getStatus(),
								downloadingFile.getReason(),
								downloadingFile.getIdentity() });
	}

	public void clear() {
		// Deletes rows of every type, including a row marked downloading.
		dbService.execute("delete from dfile", new Object[0]);
	}

}
