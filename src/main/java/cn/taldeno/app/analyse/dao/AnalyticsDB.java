/*
 * Opens the analytics SQLite database on construction: it finds the bundled SQL scripts beside
 * this class, hands that location to a SQLiteAssetHelper, and keeps the writable database in a
 * protected field for subclasses.
 */
package cn.taldeno.app.analyse.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.taldeno.sdk.sqlite.SQLiteAssetHelper;

import java.net.MalformedURLException;
import java.net.URL;

@SuppressLint("NewApi")
public class AnalyticsDB {

	public static final int VERSION = 1;

	private final static String DB_NAME = "analytics.db";

	private SQLiteAssetHelper mSQLiteHelper;
	protected SQLiteDatabase db;

	public AnalyticsDB(Context context) {
		String path = context.getFilesDir().getAbsolutePath();
		// the directory holding the bundled SQL scripts
		String baseurl = AnalyticsDB.class.getResource("analytics_create_1.sql").toString();
		baseurl = baseurl.substring(0, baseurl.lastIndexOf("/"));

		URL baselocation = null;
		try {
			baselocation = new URL(baseurl);
		} catch (MalformedURLException e) {
			// The constructor goes on, passing a null base location to the helper.
			e.printStackTrace();
		}

		mSQLiteHelper = new SQLiteAssetHelper(context, baselocation, DB_NAME, path, null, VERSION);
		db = mSQLiteHelper.getWritableDatabase();
	}

}
