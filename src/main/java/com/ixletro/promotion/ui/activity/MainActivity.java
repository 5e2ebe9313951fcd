/*
 * Hosts the main screen: a tab strip bound to a view pager, a text view showing overall download
 * and unzip progress for the game files, and a back button that finishes the activity. On creation
 * it builds a Volley request queue, which getRequestQueue returns. It also restores the last
 * progress from the download record table, selects the page named by the intent, registers one
 * broadcast receiver and asks InitService for the latest URLs. The receiver turns download, unzip,
 * connectivity, ready-to-start and finish broadcasts into progress text, dialogs or finishing. The
 * isResumed flag, set by the lifecycle callbacks, gates every dialog shown here, and each dialog
 * is first looked up by its tag so only one of each kind is on screen.
 */
package com.ixletro.promotion.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.ixletro.promotion.R;
import com.ixletro.promotion.constant.DownloadConst;
import com.ixletro.promotion.constant.ZipConst;
import com.ixletro.promotion.net.volley.MyVolley;
import com.ixletro.promotion.service.InitService;
import com.ixletro.promotion.ui.adapter.MainFragmentPageAdapter;
import com.ixletro.promotion.ui.fragment.CompleteDialogFragment;
import com.ixletro.promotion.ui.fragment.NetworkDialogFragment;
import com.ixletro.promotion.ui.fragment.NoConnectionDialogFragment;
import com.ixletro.promotion.ui.widget.PagerSlidingTabStrip;
import com.ixletro.promotion.util.DownloadUtils;
import com.ixletro.promotion.util.Log;
import com.ixletro.promotion.util.Utils;
import com.ixletro.promotion.util.ZipUtils;
import com.galdetec.download.bean.DownloadRecord;
import com.galdetec.download.db.DownloadRecordDao;

import java.io.File;

public class MainActivity extends BaseActivity implements BaseActivity.RequestQueueProvider {

    /**
     * Pager positions for the EXTRA_INDEX extra: handleIntent passes the value straight to
     * setCurrentItem, so for example 2 selects the third page; INDEX_GAME_RED_PACKAGE and
     * INDEX_RED_LOGO share the value 1.
     */
    public static final int INDEX_GAME_GIFT = 0;

    public static final int INDEX_GAME_RED_PACKAGE = 1;

    public static final int INDEX_RED_LOGO = 1;

    public static final int INDEX_GAME_ACTION = 2;

    public static final int INDEX_GAME_GUIDE = 3;

    public static final int INDEX_GAME_RECOMMEND = 4;

    public static final String ACTION_MAIN = "com.ixletro.gift.promotion.ui.activity.MainActivity";

    /**
     * Read by handleIntent; when the extra is absent the default 0 selects the first page.
     */
    public static final String EXTRA_INDEX = "EXTRA_INDEX";

    /**
     * Created in onCreate, stopped in onDestroy, and returned by getRequestQueue for the lifetime
     * of the activity.
     */
    private RequestQueue mRequestQueue;

    /**
     * True from onStart/onResume until onPause, onStop or onSaveInstanceState; showing a
     * DialogFragment after state has been saved throws IllegalStateException, so every dialog path
     * checks this first.
     */
    private boolean isResumed = false;

    private PagerSlidingTabStrip tabs;

    private ViewPager pager;

    /**
     * Shows one overall percentage; the DownloadUtils calc methods map each phase's own 0-100
     * value onto this shared scale.
     */
    private TextView tvProgress;

    /**
     * Views are found before initProgress, handleIntent and the receiver run, because all three
     * write to tvProgress or pager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mRequestQueue = MyVolley.newRequestQueue(getApplicationContext(), 10);
        findViews();
        initViewPager();
        initProgress();
        handleIntent(getIntent());
        registerReceiver();
        // Asks InitService to fetch the latest URLs; the download URLs compared in the receiver
        // come from DownloadUtils.
        Intent intent = new Intent(MainActivity.this, InitService.class);
        intent.setAction("com.ixletro.promotion.service.ACTION_REQUEST_LATEST_URLS");
        startService(intent);
    }

    /**
     * Re-checks storage, network and readiness on every return to the foreground, because dialogs
     * can't be shown from broadcasts that arrive while the activity is hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        checkEnvironment();
        checkIfCanEnterGame();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isResumed = false;
    }

    /**
     * The receiver registered in onCreate is unregistered here so its lifetime matches the
     * activity's.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRequestQueue.stop();
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存状态后认为Activity是不可见状态
        isResumed = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /**
     * Visibility is set already at onStart, so dialogs may appear before onResume runs.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isResumed = true;
    }

    private void findViews() {
        tabs = (PagerSlidingTabStrip)findViewById(R.id.psts_tabs_main);
        pager = (ViewPager)findViewById(R.id.viewpager_main);
        tvProgress = (TextView)findViewById(R.id.game_progress);
        findViewById(R.id.title_bar_main_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Setting the offscreen limit to the page count keeps every page's fragment alive, so
     * switching tabs never rebuilds a page.
     */
    private void initViewPager() {
        MainFragmentPageAdapter adapter = new MainFragmentPageAdapter(MainActivity.this);
        pager.setAdapter(adapter);
        pager.setOffscreenPageLimit(adapter.getCount());
        tabs.setViewPager(pager);
    }

    /**
     * Each action added here has its own branch in mReceiver; any other action reaching it is
     * ignored.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galdetec.download.DOWNLOAD_EVENT");
        filter.addAction("com.ixletro.promotion.constant.ACTION_GAME_CAN_START");
        filter.addAction("com.ixletro.promotion.constant.ACTION_UNZIP");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.ixletro.promotion.constant.FINISH_ACTIVITY");
        registerReceiver(mReceiver, filter);
    }

    /**
     * Called from onCreate and onNewIntent, so a new intent for a running activity can switch the
     * page too.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            int index = intent.getIntExtra(EXTRA_INDEX, 0);
            pager.setCurrentItem(index);
        }
    }

    /**
     * Dispatches on the action string; an empty or missing action does nothing.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(getLogTag(), "action -> " + action);
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("com.galdetec.download.DOWNLOAD_EVENT")) {
                    // Only event type 0 updates the text; the -1 default and every other type are
                    // ignored.
                    int type = intent.getIntExtra("type", -1);
                    String url = intent.getStringExtra("url");
                    // The long progress extra is cast to int, then mapped by the resource or so
                    // calculator depending on which download URL sent it; events for any other URL
                    // leave the text unchanged.
                    int progress = (int)intent.getLongExtra("process_progress", 0);
                    switch (type) {
                        case 0:
                            if (url.equals(DownloadUtils.getResDownloadUrl(context))) {
                                progress = DownloadUtils.calResFileDownloadProgress(progress);
                                tvProgress.setText(progress + "%");
                            } else if (url.equals(DownloadUtils.getSoDownloadUrl(context))) {
                                progress = DownloadUtils.calSoFileDownloadProgress(progress);
                                tvProgress.setText(progress + "%");
                            }
                            break;
                        default:
                            break;
                    }
                } else if (action.equals("com.ixletro.promotion.constant.ACTION_GAME_CAN_START")) {
                    checkIfCanEnterGame();
                } else if (action.equals("com.ixletro.promotion.constant.ACTION_UNZIP")) {
                    // Unzip events are ignored once the game can start, and only events for the
                    // resource zip unpacking into the resource directory count.
                    if (!DownloadUtils.isGameCanStart()) {
                        String srcPath = intent.getStringExtra("EXTRA_INPUT_PATH");
                        String destPath = intent.getStringExtra("EXTRA_OUTPUT_PATH");
                        if (DownloadConst.PATH_GAME_RES_ZIP.equals(srcPath)
                                && DownloadConst.PATH_GAME_RES_DIR.equals(destPath)) {
                            int eventType = intent.getIntExtra("EXTRA_EVENT_TYPE", -1);
                            switch (eventType) {
                                // PROCESS maps the unzip percentage onto the shared scale, while
                                // START and FINISH pin the text to 80% and 100%.
                                case ZipConst.EventType.PROCESS:
                                    int progress = intent.getIntExtra("EXTRA_PROGRESS", 0);
                                    progress = DownloadUtils.calResFileUnzipProgress(progress);
                                    tvProgress.setText(progress + "%");
                                    break;
                                case ZipConst.EventType.START:
                                    tvProgress.setText("80%");
                                    break;
                                case ZipConst.EventType.FINISH:
                                    tvProgress.setText("100%");
                                    break;
                            }
                        }
                    }
                } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = manager.getActiveNetworkInfo();
                    // With no connection a NoConnectionDialogFragment is shown, unless unzipping
                    // is under way (no network needed), the game is already ready, the activity is
                    // hidden, or the dialog is already showing; a failing show only prints its
                    // stack trace.
                    if (!(info != null && info.isConnected())) {
                        // 如果没有网络，那么没有解压缩资源，没有可用的游戏资源，检查到Activity是可见状态
                        // 并且没有显示网络状态提示框
                        if (!ZipUtils.isUnzipping(DownloadConst.PATH_GAME_RES_ZIP)
                                && !DownloadUtils.isGameCanStart()
                                && MainActivity.this.isResumed
                                && getSupportFragmentManager().findFragmentByTag(NoConnectionDialogFragment.TAG) == null
                                ) {
                            try {
                                NoConnectionDialogFragment fragment = new  NoConnectionDialogFragment();
                                fragment.show(getSupportFragmentManager(), NoConnectionDialogFragment.TAG);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // On a mobile connection, while files are still missing and nothing is
                    // unzipping, the user is asked through NetworkDialogFragment unless mobile
                    // downloads are allowed; a Wi-Fi connection starts nothing here, only
                    // checkEnvironment starts downloads.
                    if (info != null && info.isConnected()) {
                        switch (info.getType()) {
                            case ConnectivityManager.TYPE_MOBILE:
                                if (!ZipUtils.isUnzipping(DownloadConst.PATH_GAME_RES_ZIP)
                                        && !DownloadUtils.isGameCanStart()) {
                                    Log.d(getLogTag(), "网络变化时检查到移动网络连接上了，可否在移动网络下下载："
                                            + String.valueOf(DownloadUtils.canDownloadInMobileNet(MainActivity.this.getApplicationContext())));
                                    if (!DownloadUtils.canDownloadInMobileNet(MainActivity.this.getApplicationContext())) {
                                        Log.d(getLogTag(), "invoke showDownloadInMobileNetDialog()");
                                        showDownloadInMobileNetDialog();
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } else if (action.equals("com.ixletro.promotion.constant.FINISH_ACTIVITY")) {
                    finish();
                }
            }
        }
    };

    /**
     * Runs from onResume and on ACTION_GAME_CAN_START; shows CompleteDialogFragment once and
     * forces the text to 100% when the game files are ready and the activity is visible.
     */
    private void checkIfCanEnterGame() {
        if (isResumed && DownloadUtils.isGameCanStart()) {
            FragmentManager fm = getSupportFragmentManager();
            Fragment completeDialogFrag = fm.findFragmentByTag(CompleteDialogFragment.TAG);
            if (completeDialogFrag == null) {
                // 游戏资源准备齐全
                CompleteDialogFragment fragment = new CompleteDialogFragment();
                fragment.show(fm, CompleteDialogFragment.TAG);
                tvProgress.setText("100%");
            }
        }
    }

    /**
     * 检查环境，以便进行下一步动作
     */
    private void checkEnvironment() {
        // Without external storage only a toast appears and no network or download check follows.
        if (!Utils.isExternalStorageAvaliable()) {
            Utils.showText(MainActivity.this, getString(R.string.toast_no_sdcard));
        } else {
            if (Utils.isNetworkConnected(MainActivity.this)) {
                FragmentManager fm = getSupportFragmentManager();
                // 检查到了网络，将网络提示框给去掉
                DialogFragment fragment = (DialogFragment) fm.findFragmentByTag(NoConnectionDialogFragment.TAG);
                if (fragment != null) {
                    fragment.dismiss();
                }
                // 检查网络状态
                int type = Utils.getConnectionType(MainActivity.this);
                // Mobile networks may prompt through showDownloadInMobileNetDialog; Wi-Fi starts
                // or resumes the download and closes any mobile-network prompt still showing,
                // since its question no longer applies.
                switch (type) {
                    case ConnectivityManager.TYPE_MOBILE:
                        if (!ZipUtils.isUnzipping(DownloadConst.PATH_GAME_RES_ZIP)
                                && !DownloadUtils.isGameCanStart()) {
                            Log.d(getLogTag(), "OnResume检查到移动网络正在连接，可否在移动网络下下载：" + String.valueOf(DownloadUtils.canDownloadInMobileNet(getApplicationContext())));
                            if (!DownloadUtils.canDownloadInMobileNet(MainActivity.this)) {
                                Log.d(getLogTag(), "invoke showDownloadInMobileNetDialog()");
                                showDownloadInMobileNetDialog();
                            }
                        }
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        // 当是wifi时，直接开始下载
                        DownloadUtils.startOrResumeDownload(getApplicationContext());
                        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag(NetworkDialogFragment.TAG);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }

            } else {
                // 解压缩时，准备工作已就绪，不需要提示网络对话框
                if (!ZipUtils.isUnzipping(DownloadConst.PATH_GAME_RES_ZIP)
                        && !DownloadUtils.isGameCanStart() && isResumed
                        && getSupportFragmentManager().findFragmentByTag(NoConnectionDialogFragment.TAG) == null) {
                    try {
                        NoConnectionDialogFragment fragment = new  NoConnectionDialogFragment();
                        fragment.show(getSupportFragmentManager(), NoConnectionDialogFragment.TAG);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Callers have already checked the download state; this adds the visibility check and shows at
     * most one NetworkDialogFragment.
     */
    private void showDownloadInMobileNetDialog() {
        if (isResumed) {
            if (getSupportFragmentManager().findFragmentByTag(NetworkDialogFragment.TAG) == null) {
                Log.d(getLogTag(), "");
                try {
                    NetworkDialogFragment dialog = new NetworkDialogFragment();
                    dialog.show(getSupportFragmentManager(), NetworkDialogFragment.TAG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 初始化游戏下载进度状态
     */
    private void initProgress() {
        Log.d(getLogTag(), "");
        // Restores the progress text from stored records: the resource zip record wins while the
        // config file is missing, otherwise the so file record is used. A record whose partial
        // file is gone is reset to 0 of 0 so later progress starts over.
        DownloadRecordDao dao = new DownloadRecordDao(getApplicationContext());

        DownloadRecord resDownloadRecord = dao.queryRecord(DownloadUtils.getResDownloadUrl(getApplicationContext()));
        // 有资源下载记录并且配置文件不存在时，恢复资源文件的下载进度
        if ((resDownloadRecord != null) && !DownloadUtils.isConfigFileExisted()) {
            File file = new File(DownloadConst.PATH_GAME_RES_ZIP);
            // The partial file sits beside the target with ".download" appended, e.g. the zip path
            // plus ".download" in the same directory.
            File tempFile = new File(file.getParentFile(), file.getName() + ".download");
            // 如果临时下载文件不存在，那么需要更新下载记录项为初始状态
            if (!tempFile.exists()) {
                resDownloadRecord.downloadedSize = 0;
                resDownloadRecord.totalSize = 0;
                dao.updateRecord(resDownloadRecord);
            } else {
                // 根据下载记录计算上次的下载进度
                int resDownloadProgress = (int)(resDownloadRecord.downloadedSize * 100 * 1.0 / resDownloadRecord.totalSize);
                // Worked example: downloadedSize 512 and totalSize 2048 give 512*100*1.0/2048 =
                // 25.0, cast to 25, then mapped onto the shared scale.
                int result = DownloadUtils.calResFileDownloadProgress(resDownloadProgress);
                tvProgress.setText(result + "%");
                Log.d(getLogTag(), "get last res zip file progress");
            }
        } else {
            // 否则检查so文件的下载记录
            DownloadRecord soDownloadRecord = dao.queryRecord(DownloadUtils.getSoDownloadUrl(getApplicationContext()));
            // Reached only when no resource record exists or the config file already exists.
            if (soDownloadRecord != null) {
                File file = new File(DownloadConst.PATH_GAME_SO);
                File tempFile = new File(file.getParentFile(), file.getName() + ".download");
                // 如果so临时下载文件不存在，那么需要更新下载记录项为初始状态
                if (!tempFile.exists()) {
                    soDownloadRecord.downloadedSize = 0;
                    soDownloadRecord.totalSize = 0;
                    dao.updateRecord(soDownloadRecord);
                } else {
                    // Same percentage formula as for the resource zip, mapped through the so file
                    // calculator.
                    int soDownloadProgress = (int)(soDownloadRecord.downloadedSize * 100 * 1.0 / soDownloadRecord.totalSize);
                    int result = DownloadUtils.calSoFileDownloadProgress(soDownloadProgress);
                    tvProgress.setText(result + "%");
                    Log.d(getLogTag(), "get last so file progress");
                }
            }
        }
    }
}
