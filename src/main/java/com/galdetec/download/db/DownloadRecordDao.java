/*
 * Stores and reads download progress rows, turning DownloadTask or DownloadRecord objects into
 * ContentValues for insert and update, and cursor rows back into DownloadRecord objects. Each call
 * asks the helper for a database rather than holding one between calls. Rows are addressed by URL,
 * which the table keeps unique, or by _id when an update supplies a positive one.
 */
package com.galdetec.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.galdetec.download.bean.DownloadRecord;
import com.galdetec.download.services.DownloadTask;
import com.galdetec.download.utils.L;

import java.util.ArrayList;
import java.util.List;

public class DownloadRecordDao {

    private static final String TAG = DownloadRecordDao.class.getSimpleName();
    private DownloadDBHelper dbHelper;

    public DownloadRecordDao(Context context) {
        dbHelper = new DownloadDBHelper(context);
    }

    /**
     * Copies the task's URL, path and sizes into a fresh record; id stays 0 so SQLite assigns one.
     */
    public void insertRecord(DownloadTask task) {
        DownloadRecord record = new DownloadRecord();
        record.url = task.getUrl();
        record.path = task.getPath();
        record.totalSize = task.getTotalSize();
        record.downloadedSize = task.getDownloadSize();
        insertRecord(record);
    }

    public void insertRecord(DownloadRecord record) {
        ContentValues values = new ContentValues();
        values.put(DownloadRecord.Column.URL, record.url);
        values.put(DownloadRecord.Column.PATH, record.path);
        values.put(DownloadRecord.Column.DOWNLOADED_SIZE, record.downloadedSize);
        values.put(DownloadRecord.Column.TOTAL_SIZE, record.totalSize);
        // With CONFLICT_IGNORE an existing row with the same URL stays untouched and rowId comes
        // back as -1, so refreshing progress for a known URL needs updateRecord. PATH is only used
        // as the null-column hack if values were empty.
        long rowId = dbHelper.getWritableDatabase().insertWithOnConflict(DownloadRecord.TABLE_NAME, DownloadRecord.Column.PATH, values, SQLiteDatabase.CONFLICT_IGNORE);
        L.d(TAG, String.format("Insert new download record, row id is %1$d. Record -> %2$s", rowId, record.toString()));
    }

    public void deleteRecord(String url) {
        // A null or empty URL returns before the database is opened.
        if (TextUtils.isEmpty(url)) {
            L.d(TAG, "Nothing to delete");
            return;
        }
        final String tableName = DownloadRecord.TABLE_NAME;
        String where = DownloadRecord.Column.URL + " = ?";
        String[] selectionArgs = new String[] { url };
        int count = dbHelper.getWritableDatabase().delete(tableName, where, selectionArgs);
        L.d(TAG, String.format("Delete download records : %d items", count));
    }

    public void updateRecord(DownloadTask task) {
        DownloadRecord record = new DownloadRecord();
        record.url = task.getUrl();
        record.path = task.getPath();
        record.totalSize = task.getTotalSize();
        record.downloadedSize = task.getDownloadSize();
        updateRecord(record);
    }

    public void updateRecord(DownloadRecord record) {
        // A row is picked by a positive id or, failing that, by URL; with neither there is no row
        // to target.
        if (record.id <= 0 && TextUtils.isEmpty(record.url)) {
            L.d(TAG, "Nothing to update");
            return;
        }
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(record.url))
            values.put(DownloadRecord.Column.URL, record.url);
        if (!TextUtils.isEmpty(record.path))
            values.put(DownloadRecord.Column.PATH, record.path);
        // Only fields that carry a value are written: an empty path or a size of 0 or less is left
        // out, so the stored value stays as it was.
        if (record.downloadedSize > 0)
            values.put(DownloadRecord.Column.DOWNLOADED_SIZE, record.downloadedSize);
        if (record.totalSize > 0)
            values.put(DownloadRecord.Column.TOTAL_SIZE, record.totalSize);

        final String tableName = DownloadRecord.TABLE_NAME;
        // id takes precedence over URL: a record with id 5 updates the row with _id 5 whatever its
        // url, and a non-empty url in values then rewrites that row's url.
        String where = (record.id > 0) ? DownloadRecord.Column._ID + " = ?" : DownloadRecord.Column.URL + " = ?";
        String[] whereArgs = (record.id > 0) ? new String[] { String.valueOf(record.id) } : new String[] { String.valueOf(record.url) };

        int count = dbHelper.getWritableDatabase().update(tableName, values, where, whereArgs);
        L.d(TAG, String.format("Affected count:%1$d. Update download record. %2$s .", count, record.toString()));
    }

    /**
     * Returns the first match, or null when the URL is empty or no row matches; since url is
     * unique at most one row can match.
     */
    public DownloadRecord queryRecord(String url) {
        DownloadRecord record = null;
        if (!TextUtils.isEmpty(url)) {
            String selection = DownloadRecord.Column.URL + " = ? ";
            String[] selectionArgs = new String[] { url };
            String sortOrder = null;
            List<DownloadRecord> records = queryRecord(selection, selectionArgs, sortOrder);
            if (records != null && !records.isEmpty())
                record = records.get(0);
        }
        return record;
    }

    /**
     * selection uses ? placeholders filled from selectionArgs in order; a null selection returns
     * every row.
     */
    public List<DownloadRecord> queryRecord(String selection, String[] selectionArgs, String sortOrder) {
        final String tableName = DownloadRecord.TABLE_NAME;
        final String[] columns = DownloadRecord.QUERY_COLUMNS;
        String groupBy = null;
        String having = null;
        Cursor cursor = dbHelper.getReadableDatabase().query(tableName, columns, selection, selectionArgs, groupBy, having, sortOrder);
        if (cursor == null && cursor.getCount() <= 0) {
            L.d(TAG, "Query download records : 0 items");
            return null;
        }

        List<DownloadRecord> list = new ArrayList<DownloadRecord>();
        DownloadRecord record;
        // With no matching rows the loop never runs and an empty list is returned.
        while (cursor.moveToNext()) {
            record = new DownloadRecord();
            // These indexes rely on QUERY_COLUMNS listing the columns in ColumnIndex order.
            record.id = cursor.getLong(DownloadRecord.ColumnIndex._ID);
            record.url = cursor.getString(DownloadRecord.ColumnIndex.URL);
            record.path = cursor.getString(DownloadRecord.ColumnIndex.PATH);
            record.downloadedSize = cursor.getLong(DownloadRecord.ColumnIndex.DOWNLOADED_SIZE);
            record.totalSize = cursor.getLong(DownloadRecord.ColumnIndex.TOTAL_SIZE);
            list.add(record);
        }
        cursor.close();
        L.d(TAG, String.format("Query download records : %d items", list.size()));
        return list;
    }

}
