/*
 * Plain data holder for one saved download (URL, local file path and byte counts), plus the table
 * name and column names that the database helper and DAO build their SQL from.
 */
package com.galdetec.download.bean;

public class DownloadRecord {

    public long   id;
    public String url;
    public String path;
    public long   downloadedSize;
    public long   totalSize;

    public static final String TABLE_NAME    = "download_records";
    /**
     * ColumnIndex gives each column's position in this array, so the query code only reads the
     * right fields while both keep the same order.
     */
    public static final String[] QUERY_COLUMNS = { Column._ID, Column.URL, Column.PATH, Column.DOWNLOADED_SIZE, Column.TOTAL_SIZE };

    @Override
    public String toString() {
        return "DownloadRecord{" + "id=" + id + ", url='" + url + '\'' + ", path='" + path + '\'' + ", downloadedSize=" + downloadedSize + ", totalSize=" + totalSize + '}';
    }

    public static class Column {
        public static final String _ID             = "_id";
        public static final String URL             = "url";
        public static final String PATH            = "path";
        public static final String DOWNLOADED_SIZE = "downloaded_size";
        public static final String TOTAL_SIZE      = "total_size";
    }

    public static class ColumnIndex {
        public static final int _ID             = 0;
        public static final int URL             = 1;
        public static final int PATH            = 2;
        public static final int DOWNLOADED_SIZE = 3;
        public static final int TOTAL_SIZE      = 4;
    }

}
