package com.galdetec.download.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galdetec.download.db.DownloadRecordDao;
import com.galdetec.download.utils.L;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载服务。intent 的 int 型 extra "type"：10 下载或继续下载 url 到 path，3 暂停 url 的下载，2 只启动服务。
 * 下载在一个后台线程上依次进行。
 */
public class DownloadService extends Service {

    private static final String TAG = DownloadService.class.getSimpleName();

    private Map<String, DownloadTask> tasks = new ConcurrentHashMap<String, DownloadTask>();
    private ExecutorService executor;
    private DownloadRecordDao dao;

    @Override
    public void onCreate() {
        super.onCreate();
        dao = new DownloadRecordDao(this);
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int type = intent.getIntExtra("type", -1);
            String url = intent.getStringExtra("url");
            L.d(TAG, "type -> " + type + " , url -> " + url);
            switch (type) {
            case 10:
                startOrResume(url, intent.getStringExtra("path"));
                break;
            case 3:
                DownloadTask task = tasks.get(url);
                if (task != null) {
                    task.pause();
                }
                break;
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (DownloadTask task : tasks.values()) {
            task.pause();
        }
        executor.shutdown();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startOrResume(final String url, String path) {
        DownloadTask running = tasks.get(url);
        if (running != null && !running.isPaused() && !running.isEnded()) {
            L.d(TAG, "Already downloading " + url);
            return;
        }
        final DownloadTask task = new DownloadTask(this, dao, url, path);
        tasks.put(url, task);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    tasks.remove(url, task);
                }
            }
        });
    }
}
