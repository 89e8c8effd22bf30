/*
 * Reads and writes rows of the analytics table as AnalyseMetaData beans through the db handle
 * inherited from AnalyticsDB. select maps each row to a bean by column position, conut returns the
 * row count, insert binds twenty bean fields as parameters, delete removes rows by uuid and clear
 * empties the table. The two query methods close their Cursor in a finally block through
 * closeQuietly, and update is not supported.
 */
package cn.taldeno.app.analyse.dao;

import android.content.Context;
import android.database.Cursor;

import cn.taldeno.app.analyse.data.AnalyseMetaData;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsDao extends AnalyticsDB {
	public AnalyticsDao(Context context) {
		super(context);
	}

	/**
	 * Builds one bean per returned row, and an empty table gives an empty list rather than null.
	 * The getString and getInt indexes must stay in step with the SELECT column order: platform,
	 * event, optime, starttime and endtime are read as int, and the rest are read as strings.
	 */
	public List<AnalyseMetaData> select() {
		List<AnalyseMetaData> beans = new ArrayList<AnalyseMetaData>();
		Cursor cur = null;
		try {
			cur = db.rawQuery("SELECT analytics.uuid, analytics.app, analytics.version, analytics.platform, analytics.deviceid, analytics.event, analytics.eventobj, analytics.ip, analytics.location, analytics.optime, analytics.page, analytics.provider, analytics.screen, analytics.model, analytics.starttime, analytics.endtime, analytics.channel, analytics.network, analytics.city, analytics.os_version FROM \"analytics\"", null);
			while (cur.moveToNext()) {
				AnalyseMetaData bean = new AnalyseMetaData();
				bean.setUuid(cur.getString(0));
				bean.setApp(cur.getString(1));
				bean.setVersion(cur.getString(2));
				bean.setPlatform(cur.getInt(3));
				bean.setDeviceid(cur.getString(4));
				bean.setEvent(cur.getInt(5));
				bean.setEventobj(cur.getString(6));
				bean.setIp(cur.getString(7));
				bean.setLocation(cur.getString(8));
				bean.setOptime(cur.getInt(9));
				bean.setPage(cur.getString(10));
				bean.setProvider(cur.getString(11));
				bean.setScreen(cur.getString(12));
				bean.setModel(cur.getString(13));
				bean.setStarttime(cur.getInt(14));
				bean.setEndtime(cur.getInt(15));
				bean.setChannel(cur.getString(16));
				bean.setNetwork(cur.getString(17));
				bean.setCity(cur.getString(18));
				bean.setOs_version(cur.getString(19));
				beans.add(bean);
			}
			// Returning inside the try still runs the finally, so the cursor is closed once the
			// list is complete.
			return beans;
		} finally {
			closeQuietly(cur);
		}
	}

	/**
	 * count(*) always yields exactly one row, so moveToFirst lands on it and column 0 holds the
	 * total, which is 0 for an empty table.
	 */
	public int conut() {
		Cursor cur = null;
		try {
			cur = db.rawQuery("SELECT count(*) FROM \"main\".\"analytics\"", null);
			cur.moveToFirst();
			return cur.getInt(0);
		} finally {
			closeQuietly(cur);
		}
	}

	public void insert(AnalyseMetaData bean) {
		String sql = "INSERT INTO \"main\".\"analytics\" (\"uuid\", \"app\", \"version\", \"platform\", \"deviceid\", \"event\", \"eventobj\", \"ip\", \"location\", \"optime\", \"page\", \"provider\", \"screen\", \"model\",  \"starttime\", \"endtime\",  \"channel\",  \"network\", \"city\", \"os_version\")  VALUES  (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		// The argument array must match the quoted column list one for one, because binding is
		// purely positional.
		db.execSQL(sql, new Object[] { bean.getUuid(), bean.getApp(), bean.getVersion(), bean.getPlatform(), bean.getDeviceid(), bean.getEvent(), bean.getEventobj(), bean.getIp(), bean.getLocation(), bean.getOptime(), bean.getPage(), bean.getProvider(), bean.getScreen(), bean.getModel(), bean.getStarttime(), bean.getEndtime(), bean.getChannel(), bean.getNetwork(), bean.getCity(), bean.getOs_version() });
	}

	public void update(AnalyseMetaData bean) {
		throw new UnsupportedOperationException();
	}

	public void delete(AnalyseMetaData bean) {
		// Every row whose uuid equals the bean's uuid is removed, so duplicate uuids disappear
		// together, and the bean's other fields are ignored.
		String sql = "DELETE  FROM analytics WHERE analytics.uuid = ?";
		db.execSQL(sql, new Object[] { bean.getUuid() });
	}

	public void clear() {
		String sql = "DELETE FROM \"analytics\"";
		db.execSQL(sql);
	}

	/**
	 * Any exception from close is swallowed, so a failure while closing cannot replace the result
	 * or exception of the query that used the cursor.
	 */
	public void closeQuietly(Cursor cur) {
		if (cur != null) {
			try {
				cur.close();
			} catch (Exception e) {}
		}
	}
}
