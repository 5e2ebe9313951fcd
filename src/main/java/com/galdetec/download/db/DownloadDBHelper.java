/*
 * Creates and versions the SQLite database that holds download records, building the one table
 * from the column names in DownloadRecord. SQLiteOpenHelper calls onCreate the first time the
 * database is opened and onUpgrade when DB_VERSION rises.
 */
package com.galdetec.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galdetec.download.bean.DownloadRecord;
import com.galdetec.download.utils.L;

public class DownloadDBHelper extends SQLiteOpenHelper {

    private static final String TAG = DownloadDBHelper.class.getSimpleName();
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "_downloads.db";

    public DownloadDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createRecordTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        L.d(TAG, "Upgrading alarms database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // Any version change drops the table and recreates it empty, so every saved record and its
        // progress is lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + DownloadRecord.TABLE_NAME);
        onCreate(db);
    }

    private String createRecordTableSql() {
        String sql = "";
        sql += "CREATE TABLE " + DownloadRecord.TABLE_NAME;
        sql += " (";
        // INTEGER PRIMARY KEY makes _id an alias of SQLite's rowid, so inserts that omit it get an
        // id assigned.
        sql += DownloadRecord.Column._ID + " INTEGER PRIMARY KEY ,";
        // UNIQUE on url makes a second insert of the same URL conflict; the DAO inserts with
        // CONFLICT_IGNORE, so the first row is kept.
        sql += DownloadRecord.Column.URL + " TEXT  UNIQUE ,";
        sql += DownloadRecord.Column.PATH + " TEXT ,";
        sql += DownloadRecord.Column.DOWNLOADED_SIZE + " INTEGER ,";
        sql += DownloadRecord.Column.TOTAL_SIZE + " INTEGER ";
        sql += " );";
        return sql;
    }
}
