/*
 * Opens a SQLite database by name and version and leaves the schema to a listener. On first
 * creation it runs the listener's table statements and then its index statements, in order. When
 * the version increases, it passes the database and both versions to the listener.
 */
package cn.taldeno.core.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库的创建与升级, 建表语句、索引语句与升级处理由 DataBaseOpenListener 提供
 */
public class DataBaseOpenHelper extends SQLiteOpenHelper {

	public interface DataBaseOpenListener {

		/** 建表语句, 创建数据库时依次执行 */
		String[] getCreateSql();

		/** 索引语句, 建表后依次执行 */
		String[] getIndexSql();

		void onVersionUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	private final DataBaseOpenListener listener;

	public DataBaseOpenHelper(Context context, String dbName, int version, DataBaseOpenListener listener) {
		super(context, dbName, null, version);
		this.listener = listener;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		execAll(db, listener.getCreateSql());
		// Indexes run after the tables they refer to exist.
		execAll(db, listener.getIndexSql());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrades are left entirely to the listener; nothing is dropped or recreated here.
		listener.onVersionUpgrade(db, oldVersion, newVersion);
	}

	private static void execAll(SQLiteDatabase db, String[] sqls) {
		// Skips a null array, so a listener may supply no indexes.
		if (sqls != null) {
			for (String sql : sqls) {
				db.execSQL(sql);
			}
		}
	}
}
