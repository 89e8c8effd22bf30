/*
 * Owns one DataBaseOpenHelper bound to the application context and runs statements and queries on
 * it. query hands the cursor to a DBQuery callback and closes it afterwards, so callers must copy
 * what they need inside the callback.
 */
package cn.taldeno.core.util.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 一个 SQLite 数据库的读写: 执行语句, 查询并由 DBQuery 把游标转成结果
 */
public class DataBaseService {

	public interface DBQuery {

		/**
		 * @return 由游标得到的结果, 作为 query(..) 的返回值; 游标随后由 DataBaseService 关闭
		 */
		Object onQueryResult(Cursor cursor);
	}

	private final DataBaseOpenHelper dbOpenHelper;

	public DataBaseService(Context context, String dbName, int version, DataBaseOpenHelper.DataBaseOpenListener listener) {
		Context app = context.getApplicationContext();
		// Uses the application context so no Activity is held; the given context is used only when
		// there is none.
		dbOpenHelper = new DataBaseOpenHelper(app != null ? app : context, dbName, version, listener);
	}

	public DataBaseOpenHelper getDbOpenHelper() {
		return dbOpenHelper;
	}

	/**
	 * 执行一条非查询语句, args 为 ? 占位符的值
	 */
	public void execute(String sql, Object[] args) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Uses the args overload only when there are arguments; null or empty args run the
		// statement as is.
		if (args == null || args.length == 0) {
			db.execSQL(sql);
		} else {
			db.execSQL(sql, args);
		}
	}

	/**
	 * 查询并返回 dbQuery 由游标得到的结果
	 */
	public Object query(String sql, String[] args, DBQuery dbQuery) {
		Cursor cursor = dbOpenHelper.getReadableDatabase().rawQuery(sql, args);
		try {
			// Closes the cursor in finally even if the callback throws, so the result must not be
			// the cursor itself.
			return dbQuery.onQueryResult(cursor);
		} finally {
			cursor.close();
		}
	}
}
