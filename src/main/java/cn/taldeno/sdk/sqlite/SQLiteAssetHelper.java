/*
 * SQLiteOpenHelper that builds and migrates its database by running SQL script files read from a
 * URL base. onCreate runs the create script for the current version. onUpgrade runs one upgrade
 * script per version step, in order. Both load text through runScript, which uses splitStatements
 * to strip comment lines and cut the text at semicolons.
 */
package cn.taldeno.sdk.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.util.store.IOUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 由 SQL 脚本建库的 SQLiteOpenHelper. 脚本放在 baseLocation 目录下(如类路径中的资源目录):
 * 建库时执行 &lt;库名&gt;_create_&lt;版本&gt;.sql, 升级时依次执行 &lt;库名&gt;_upgrade_&lt;旧版本&gt;-&lt;旧版本+1&gt;.sql;
 * 库名为数据库文件名去掉扩展名, 如 analytics.db 对应 analytics_create_1.sql.
 * 脚本中的语句以 ; 分隔, 以 -- 开头的行为注释.
 */
public class SQLiteAssetHelper extends SQLiteOpenHelper {

	private final URL baseLocation;

	private final String scriptPrefix;

	private final int version;

	/**
	 * @param baseLocation 脚本所在目录
	 * @param name 数据库文件名
	 * @param storageDirectory 数据库文件所在目录, 为 null 时用应用的默认数据库目录
	 */
	public SQLiteAssetHelper(Context context, URL baseLocation, String name, String storageDirectory,
			CursorFactory factory, int version) {
		// A null directory passes the bare name, so SQLiteOpenHelper uses the app's default
		// database folder; otherwise the absolute path of directory plus name is passed.
		super(context, storageDirectory == null ? name : new File(storageDirectory, name).getAbsolutePath(), factory, version);
		this.baseLocation = baseLocation;
		int dot = name.lastIndexOf('.');
		// Strips only the last extension: "analytics.db" gives "analytics" and "a.b.db" gives
		// "a.b". A name with no dot, or with a dot only at index 0 such as ".db", is kept whole.
		this.scriptPrefix = dot > 0 ? name.substring(0, dot) : name;
		this.version = version;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Example: prefix "analytics" and version 3 give "analytics_create_3.sql".
		String script = scriptPrefix + "_create_" + version + ".sql";
		try {
			runScript(db, script);
		} catch (IOException e) {
			// Any read failure, including a missing file or a null base location, becomes a
			// SQLiteException, so database creation fails instead of leaving an empty schema.
			throw new SQLiteException("cannot read " + script + " from " + baseLocation + ": " + e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// One script per step. Going from 1 to 3 runs "_upgrade_1-2.sql" and then
		// "_upgrade_2-3.sql"; equal versions run nothing.
		for (int v = oldVersion; v < newVersion; v++) {
			String script = scriptPrefix + "_upgrade_" + v + "-" + (v + 1) + ".sql";
			try {
				runScript(db, script);
			} catch (FileNotFoundException e) {
				// A missing step script is only logged and the loop moves on to the next step. A
				// null base location also reaches this branch.
				CorePreferences.ERROR("no upgrade script " + script);
			} catch (IOException e) {
				throw new SQLiteException("cannot read " + script + " from " + baseLocation + ": " + e);
			}
		}
	}

	private void runScript(SQLiteDatabase db, String script) throws IOException {
		if (baseLocation == null) {
			throw new FileNotFoundException("no script location");
		}
		// Joined by plain string concatenation with "/", so a base that already ends in a slash
		// yields a double slash.
		URL url = new URL(baseLocation.toString() + "/" + script);
		// Reads the whole stream into memory and decodes it as UTF-8.
		String text = new String(IOUtil.toByteArray(url.openStream()), "UTF-8");
		// Each statement is passed to execSQL on its own, in file order, because execSQL runs a
		// single statement per call.
		for (String statement : splitStatements(text)) {
			db.execSQL(statement);
		}
	}

	private static List<String> splitStatements(String script) {
		StringBuilder sb = new StringBuilder();
		// A line is dropped only if, after trimming, it starts with "--". Text after "--" on a
		// line that begins with SQL is kept.
		for (String line : script.split("\r?\n")) {
			if (!line.trim().startsWith("--")) {
				sb.append(line).append('\n');
			}
		}
		List<String> statements = new ArrayList<String>();
		// Cuts at every ";" in the remaining text, including one inside quotes. Blank pieces, such
		// as the one after the last ";", are skipped.
		for (String statement : sb.toString().split(";")) {
			if (statement.trim().length() > 0) {
				statements.add(statement.trim());
			}
		}
		return statements;
	}
}
