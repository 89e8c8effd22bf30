/*
 * Defines the local SQLite database "fangya" at version 1 by handing the base service a listener
 * that supplies the statements for its single alarm table and that table's indexes.
 */
package com.priviza.client.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.taldeno.core.util.db.DataBaseOpenHelper;
import cn.taldeno.core.util.db.DataBaseService;

public class FangyaDBService  extends DataBaseService{

    public FangyaDBService(Context context) {
        super(context, "fangya", 1, new DataBaseOpenHelper.DataBaseOpenListener() {
            @Override
            public void onVersionUpgrade(SQLiteDatabase db, int oldVersion,
                                         int newVersion) {

            }

            @Override
            public String[] getIndexSql() {
                // Both indexes refer to the alarm table and its addtime and customer_id columns,
                // so the create statement must have run before these.
                String[] indexsqlArray = {
                        "CREATE INDEX [IDX_ALARM_ADDTIME] ON [alarm]([addtime]  ASC)",
                        "CREATE INDEX [IDX_ALARM_C_ID] ON [alarm]([customer_id]  ASC)"};
                return indexsqlArray;
            }

            @Override
            public String[] getCreateSql() {
                // IF NOT EXISTS leaves an existing alarm table untouched. Under SQLite's type
                // rules, the declared type "long" gives addtime NUMERIC affinity.
                String[] createSql = {
                        "CREATE TABLE IF NOT EXISTS alarm (id integer primary key autoincrement,addtime long,message text,customer_id text,customer_name text,status int,uid text)"
                };
                return createSql;
            }
        });

    }
}
