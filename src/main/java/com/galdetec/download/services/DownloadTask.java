package com.galdetec.download.services;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.galdetec.download.bean.DownloadRecord;
import com.galdetec.download.db.DownloadRecordDao;
import com.galdetec.download.utils.L;
import com.galdetec.download.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一个文件：先写入 path + ".download"，下载完成后改名为 path。临时文件存在时用 Range 请求断点续传。
 * 每个事件以 DOWNLOAD_EVENT 广播发出。
 */
public class DownloadTask implements Runnable {

    private static final String TAG = DownloadTask.class.getSimpleName();

    public static final String ACTION_DOWNLOAD_EVENT = "com.galdetec.download.DOWNLOAD_EVENT";

    // 广播的事件类型
    private static final int TYPE_PROCESS = 0;
    private static final int TYPE_COMPLETE = 1;
    private static final int TYPE_START = 2;
    private static final int TYPE_PAUSE = 3;
    private static final int TYPE_ERROR = 9;

    // 错误码
    private static final int ERROR_NETWORK = 1;
    private static final int ERROR_NO_MEMORY = 2;
    private static final int ERROR_BROKEN_FILE = 4;
    private static final int ERROR_NO_SDCARD = 8;

    private Context context;
    private DownloadRecordDao dao;
    private String url;
    private String path;
    private long totalSize;
    private long downloadSize;
    private volatile boolean paused;
    /** 已发出最后一个事件（完成、暂停或错误），不再下载 */
    private volatile boolean ended;

    public DownloadTask(Context context, DownloadRecordDao dao, String url, String path) {
        this.context = context;
        this.dao = dao;
        this.url = url;
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isEnded() {
        return ended;
    }

    public void pause() {
        paused = true;
    }

    @Override
    public void run() {
        if (paused) {
            sendBroadcast(newEvent(TYPE_PAUSE));
            return;
        }
        sendBroadcast(newEvent(TYPE_START));
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            sendError(ERROR_NO_SDCARD, "External storage is not mounted");
            return;
        }
        File tempFile = new File(path + ".download");
        tempFile.getParentFile().mkdirs();
        DownloadRecord record = dao.queryRecord(url);
        if (record == null || record.totalSize <= 0 || !tempFile.exists()) {
            // 从头下载
            tempFile.delete();
            dao.deleteRecord(url);
            dao.insertRecord(this);
        } else if (tempFile.length() > record.totalSize) {
            brokenFile(tempFile, "Temp file is larger than the file");
            return;
        } else {
            // 断点续传
            totalSize = record.totalSize;
            downloadSize = tempFile.length();
        }

        HttpURLConnection conn = null;
        RandomAccessFile out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (downloadSize > 0) {
                conn.setRequestProperty("Range", "bytes=" + downloadSize + "-");
            }
            int code = conn.getResponseCode();
            L.d(TAG, String.format("Response %1$d for %2$s , from %3$d", code, url, downloadSize));
            if (code == HttpURLConnection.HTTP_OK) {
                // 服务器不支持断点续传，从头下载
                downloadSize = 0;
                totalSize = conn.getContentLength();
            } else if (code == HttpURLConnection.HTTP_PARTIAL) {
                if (downloadSize + conn.getContentLength() != totalSize) {
                    brokenFile(tempFile, "File size on the server has changed");
                    return;
                }
            } else if (code == 416) {
                brokenFile(tempFile, "Requested range not satisfiable");
                return;
            } else {
                throw new IOException("HTTP response code " + code);
            }
            if (StorageUtils.getAvailableStorage() < totalSize - downloadSize) {
                sendError(ERROR_NO_MEMORY, "No enough storage to download");
                return;
            }
            dao.updateRecord(this);

            out = new RandomAccessFile(tempFile, "rw");
            out.setLength(downloadSize);
            out.seek(downloadSize);
            InputStream in = conn.getInputStream();
            byte[] buffer = new byte[8 * 1024];
            long lastPercent = -1;
            long lastTime = System.currentTimeMillis();
            long lastSize = downloadSize;
            int len;
            while (!paused && (len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                downloadSize += len;
                long percent = totalSize > 0 ? downloadSize * 100 / totalSize : 0;
                if (percent != lastPercent) {
                    long now = System.currentTimeMillis();
                    long speed = (downloadSize - lastSize) * 1000 / Math.max(1, now - lastTime) / 1024;
                    lastPercent = percent;
                    lastTime = now;
                    lastSize = downloadSize;
                    dao.updateRecord(this);
                    Intent intent = newEvent(TYPE_PROCESS);
                    intent.putExtra("process_progress", percent);
                    intent.putExtra("process_speed", speed + "KB/s");
                    sendBroadcast(intent);
                }
            }
            in.close();
            out.close();
            dao.updateRecord(this);
            if (paused) {
                sendBroadcast(newEvent(TYPE_PAUSE));
            } else if (downloadSize < totalSize) {
                throw new IOException("Connection closed after " + downloadSize + " of " + totalSize + " bytes");
            } else {
                File file = new File(path);
                file.delete();
                tempFile.renameTo(file);
                sendBroadcast(newEvent(TYPE_COMPLETE));
            }
        } catch (IOException e) {
            dao.updateRecord(this);
            sendError(ERROR_NETWORK, e.toString());
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 临时文件已损坏：删除它和下载记录，下次从头下载
     */
    private void brokenFile(File tempFile, String info) {
        tempFile.delete();
        dao.deleteRecord(url);
        sendError(ERROR_BROKEN_FILE, info);
    }

    private void sendError(int errorCode, String errorInfo) {
        Intent intent = newEvent(TYPE_ERROR);
        intent.putExtra("error_code", errorCode);
        intent.putExtra("error_info", errorInfo);
        sendBroadcast(intent);
    }

    private Intent newEvent(int type) {
        Intent intent = new Intent(ACTION_DOWNLOAD_EVENT);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        intent.putExtra("path", path);
        return intent;
    }

    private void sendBroadcast(Intent intent) {
        int type = intent.getIntExtra("type", -1);
        if (type != TYPE_START && type != TYPE_PROCESS) {
            ended = true; // 先标记，收到此事件后发来的开始命令重新下载
        }
        L.d(TAG, "type -> " + type + " , url -> " + url);
        context.sendBroadcast(intent);
    }
}
