/*
 * Fetches download URLs and server settings at startup and sends one-off analytics events, all as
 * Volley requests to a single endpoint. Each start command's action selects one handler. The URL
 * action fetches only when DownloadUtils reports the URLs are not yet fetched. Its JSON reply is
 * stored by urlListener, which then starts or resumes the download. Every analytics action sends a
 * request whose reqType parameter names the event. All requests are tagged with the service so
 * onDestroy can cancel them before stopping the queue.
 */
package com.ixletro.promotion.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.ixletro.promotion.net.volley.JsonObjectRequest;
import com.ixletro.promotion.net.volley.MyVolley;
import com.ixletro.promotion.net.volley.StringRequest;
import com.ixletro.promotion.util.DownloadUtils;
import com.ixletro.promotion.util.Log;
import com.ixletro.promotion.util.NotifyUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 对接统计数据，获取资源的最新下载地址
 *
 */
public class InitService extends Service {
    /**
     * 获取最新的游戏资源下载地址
     */
    public static final String ACTION_REQUEST_LATEST_URLS = "com.ixletro.promotion.service.ACTION_REQUEST_LATEST_URLS";
    /**
     * 发送统计，开始下载游戏
     */
    public static final String ACTION_SEND_ANALYTIC_BEGIN_DOWNLOAD = "com.ixletro.promotion.service.ACTION_SEND_ANALYTIC_BEGIN_DOWNLOAD";
    /**
     * 发送统计，游戏下载完成，准备解压
     */
    public static final String ACTION_SEND_ANALYTIC_END_DOWNLOAD = "com.ixletro.promotion.service.ACTION_SEND_ANALYTIC_END_DOWNLOAD";
    /**
     * 发送统计，游戏资源解压完成
     */
    public static final String ACTION_SEND_ANALYTIC_UNZIPPED = "com.ixletro.promotion.service.ACTION_SEND_ANALYTIC_UNZIPPED";
    /**
     * 发送统计，用户点了一次按钮
     */
    public static final String ACTION_SEND_ANALYTIC_CLICK = "com.ixletro.promotion.service.ACTION_SEND_ANALYTIC_CLICK";
    /**
     * 发送统计，界面弹出一次
     */
    public static final String ACTION_SEND_ANALYTIC_SHOW = "com.ixletro.promotion.service.ACTION_SEND_ANALYTIC_SHOW";
    /**
     * 发送统计，游戏启动了一次
     */
    public static final String ACTION_SEND_ANALYTIC_LAUNCH = "com.ixletro.promotion.service.ACTION_SEND_ANALYTIC_LAUNCH";

    /**
     * Created in onCreate and used by every request method, so start commands rely on onCreate
     * having run first.
     */
    private RequestQueue mRequestQueue;

    // 获取URL成功回调
    private Response.Listener<JSONObject> urlListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                // optString returns an empty string for a missing key, so absent URLs are saved as
                // empty strings rather than throwing.
                String soUrl = response.optString("so");
                String resUrl = response.optString("res");
                DownloadUtils.saveSoDownloadUrl(getApplicationContext(), soUrl);
                DownloadUtils.saveResDownloadUrl(getApplicationContext(), resUrl);
                Log.d(getLogTag(), "游戏资源最新的下载地址获取成功");
                // The download starts only after both URLs are saved, so it uses the new
                // addresses.
                DownloadUtils.startOrResumeDownload(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Each section has its own try block, so a failure in one does not skip the
                // others; optInt yields 0 for a missing or non-numeric value.
                int notifyIntervalMinutes = response.optInt("time");
                int notifyTime = response.optInt("count");
                NotifyUtils.setMaxNotifyTime(getApplicationContext(), notifyTime);
                NotifyUtils.setNotifyIntervalMinutes(getApplicationContext(), notifyIntervalMinutes);

            } catch (Exception e) {
                e.printStackTrace();
            }

            SharedPreferences sharePrefs = getSharedPreferences("MAIN", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharePrefs.edit();
            try {
                // 下载提示
                String tip1 = response.optString("tip1");
                // Empty values are skipped, so a key missing from the reply leaves the earlier
                // stored preference in place.
                if (!tip1.isEmpty()) {
                    editor.putString("key_download", tip1);
                }
                // 解压提示
                String tip2 = response.optString("tip2");
                if (!tip2.isEmpty()) {
                    editor.putString("key_unzip", tip2);
                }
                // 按钮图片链接
                String imgurl = response.optString("imgurl");
                if (!imgurl.isEmpty()) {
                    editor.putString("key_button_url", imgurl);
                }
                // 通知时间设置
                String time = response.optString("time");
                if (!time.isEmpty()) {
                    editor.putString("key_time", time);
                }
                // 最大通知次数设置
                String count = response.optString("count");
                if (!count.isEmpty()) {
                    editor.putString("key_count", count);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Committed in finally so values put before an exception are still saved, and the
                // tips broadcast fires even on failure.
                editor.commit();
                // 更新界面上提示
                Intent intent = new Intent("com.ixletro.promotion.constant.ACTION_TIPS");
                sendBroadcast(intent);
            }

            try {
                // A missing launch_type is stored as 0.
                int launchType = response.optInt("launch_type");
                NotifyUtils.setLaunchType(getApplicationContext(), launchType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 获取URL失败回调
    private Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Logs and prints only; nothing is retried, so a failed URL fetch waits for the next
            // ACTION_REQUEST_LATEST_URLS command.
            Log.e(getLogTag(), error);
            if (error != null) {
                error.printStackTrace();
            }
        }

    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(getLogTag(), "");
        mRequestQueue = MyVolley.newRequestQueue(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY restarts can deliver a null intent, which is ignored here.
        if (intent != null) {
            String action = intent.getAction();
            Log.d(getLogTag(), "action -> " + action);
            if (!TextUtils.isEmpty(action)) {
                // 请求最新的游戏资源下载地址
                if (action.equals(ACTION_REQUEST_LATEST_URLS)) {
                    doActionRequestLatestUrls();
                } else if (action.equals(ACTION_SEND_ANALYTIC_BEGIN_DOWNLOAD)) {
                    doActionSendAnalyticBeginDownload();
                } else if (action.equals(ACTION_SEND_ANALYTIC_END_DOWNLOAD)) {
                    doActionSendAnalyticEndDownload();
                } else if (action.equals(ACTION_SEND_ANALYTIC_UNZIPPED)) {
                    doActionSendAnalyticUnzipped();
                } else if (action.equals(ACTION_SEND_ANALYTIC_CLICK)) {
                    doActionSendAnalyticClick();
                } else if (action.equals(ACTION_SEND_ANALYTIC_SHOW)) {
                    doActionSendAnalyticShow();
                } else if (action.equals(ACTION_SEND_ANALYTIC_LAUNCH)) {
                    doActionSendAnalyticLaunch();
                }
            }
        }
        // Sticky so the service is recreated after being killed; a restart with a null intent only
        // rebuilds the queue in onCreate.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(getLogTag(), "");
        // Both request builders tag with this service, so this cancels every pending request and
        // no callback runs after destroy.
        mRequestQueue.cancelAll(this);
        mRequestQueue.stop();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 获取用于Logcat输出的Tag
     */
    private String getLogTag() {
        return getClass().getSimpleName();
    }

    /**
     * 发送游戏下载完成的统计
     */
    private void doActionSendAnalyticEndDownload() {
        Log.d(getLogTag(), "");
        sendAnalyticEvent("downend");
    }

    /**
     * 发送开始下载游戏的统计
     */
    private void doActionSendAnalyticBeginDownload() {
        Log.d(getLogTag(), "");
        sendAnalyticEvent("downbegin");
    }

    /**
     * 发送点击按钮的统计
     */
    private void doActionSendAnalyticClick() {
        Log.d(getLogTag(), "");
        sendAnalyticEvent("click");
    }

    /**
     * 解压资源结束
     */
    private void doActionSendAnalyticUnzipped() {
        Log.d(getLogTag(), "");
        sendAnalyticEvent("unzipend");
    }

    /**
     * 界面上提示弹出的统计
     */
    private void doActionSendAnalyticShow() {
        Log.d(getLogTag(), "");
        sendAnalyticEvent("show");
    }

    /**
     * 游戏启动的统计
     */
    private void doActionSendAnalyticLaunch() {
        Log.d(getLogTag(), "");
        sendAnalyticEvent("launch");
    }

    /**
     * 请求游戏资源的地址
     */
    private void doActionRequestLatestUrls() {
        // Skips the network call once the URLs have been fetched, so repeated start commands do
        // not refetch them.
        if (!DownloadUtils.isDownloadUrlsFetched(this)) {
            Log.d(getLogTag(), "请求获取游戏资源最新的下载地址");
            JsonObjectRequest request = newUrlRequest();
            mRequestQueue.add(request);

        } else {
            // 下载地址已经获取过，就不用再重新获取
            Log.d(getLogTag(), "游戏资源下载地址已经获取过了，不用再重新获取了");
        }
    }

    /**
     * 发送统计事件
     * 
     * @param reqType 请求的类型
     */
    private void sendAnalyticEvent(String reqType) {
        // Any exception while building or queueing the request is printed and dropped, so a failed
        // event is lost.
        try {
            // 当前先使用GET方法
            int method = Request.Method.GET;
            String url = "http://netcheck.example/xiyoumini/apk.php";

            // Each event gets its own listener so a success log can name the event type; the
            // response body is not read.
            StringRequest request = new StringRequest(method, url, errorListener, new AnalyticListener(reqType));
            request.setTag(this);

            Map<String, String> paramsMap = new HashMap<String, String>();
            // The reqType parameter is the only field telling the server which event occurred.
            paramsMap.put("reqType", reqType);
            request.setParams(paramsMap);

            mRequestQueue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成用于获取游戏下载地址的请求
     */
    protected JsonObjectRequest newUrlRequest() {
        // 当前先使用GET方法
        int method = Request.Method.GET;
        String url = "http://netcheck.example/xiyoumini/apk.php";

        // Same endpoint as the analytics events; the "getserver" reqType below selects the URL and
        // settings reply that urlListener parses.
        JsonObjectRequest request = new JsonObjectRequest(method, url, errorListener, urlListener);
        request.setTag(this);

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("reqType", "getserver");
        request.setParams(paramsMap);

        return request;
    }

    /**
     * 统计的回调监听
     * 
     */
    private class AnalyticListener implements Response.Listener<String> {

        /**
         * Kept per request because one shared listener could not tell which event a response
         * belongs to.
         */
        private String reqType;

        /**
         * 构造方法
         * 
         * @param reqType 请求的类型
         */
        public AnalyticListener(String reqType) {
            this.reqType = reqType;
        }

        @Override
        public void onResponse(String response) {
            Log.d(getLogTag(), "统计数据发送成功，统计类型:" + reqType);
        }

    }

}
