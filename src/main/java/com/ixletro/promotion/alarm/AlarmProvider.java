package com.ixletro.promotion.alarm;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.ixletro.promotion.bean.Alarm;

/**
 * Holds the rows of AlarmHelper: content://com.ixletro.promotion.xiyou.alarm/alarm and
 * .../alarm/&lt;id&gt; for one row.
 */
public class AlarmProvider extends ContentProvider {

    private static final String DB_NAME = "alarms.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_NAME = "alarms";

    private static final int ALARMS = 1;
    private static final int ALARMS_ID = 2;

    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sURIMatcher.addURI("com.ixletro.promotion.xiyou.alarm", "alarm", ALARMS);
        sURIMatcher.addURI("com.ixletro.promotion.xiyou.alarm", "alarm/#", ALARMS_ID);
    }

    private SQLiteOpenHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        if (match(uri) == ALARMS_ID) {
            return db.query(TABLE_NAME, projection, rowSelection(selection), rowArgs(uri, selectionArgs), null, null,
                    sortOrder);
        }
        return db.query(TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowId = mOpenHelper.getWritableDatabase().insert(TABLE_NAME, null, values);
        return ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, rowId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        if (match(uri) == ALARMS_ID) {
            return db.delete(TABLE_NAME, rowSelection(selection), rowArgs(uri, selectionArgs));
        }
        return db.delete(TABLE_NAME, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        if (match(uri) == ALARMS_ID) {
            return db.update(TABLE_NAME, values, rowSelection(selection), rowArgs(uri, selectionArgs));
        }
        return db.update(TABLE_NAME, values, selection, selectionArgs);
    }

    private int match(Uri uri) {
        int match = sURIMatcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URL " + uri);
        }
        return match;
    }

    /**
     * The row's id goes first as a parameter, then the caller's selection (AlarmHelper passes "").
     */
    private String rowSelection(String selection) {
        String where = Alarm.Columns._ID + " = ?";
        if (!TextUtils.isEmpty(selection)) {
            where += " AND (" + selection + ")";
        }
        return where;
    }

    private String[] rowArgs(Uri uri, String[] selectionArgs) {
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = uri.getLastPathSegment();
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                    + Alarm.Columns._ID + " INTEGER PRIMARY KEY, "
                    + Alarm.Columns.ALARM_TIME + " INTEGER, "
                    + Alarm.Columns.ENABLED + " INTEGER, "
                    + Alarm.Columns.START_TIME + " INTEGER, "
                    + Alarm.Columns.TRIGGER_DELAY + " INTEGER, "
                    + Alarm.Columns.REPEAT + " INTEGER, "
                    + Alarm.Columns.ACTION_TYPE + " INTEGER, "
                    + Alarm.Columns.GIFT_ID + " INTEGER);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only version 1 exists.
        }
    }
}
