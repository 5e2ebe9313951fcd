/*
 * Shows the game's download and unzip progress on a loading screen, warns about missing storage or
 * network, and offers a launch dialog once the game can start. Setup in onCreate reads saved
 * progress from the download record database, starts the download service and registers one
 * broadcast receiver. That receiver then drives the progress bar from download, unzip,
 * connectivity and tip broadcasts until onDestroy unregisters it. Every resume rechecks storage
 * and network, and then checks whether the game is ready. The isResumed flag is shared by the
 * lifecycle callbacks and the receiver, and it decides whether a dialog may be shown or whether
 * the activity just finishes.
 */
package com.ixletro.promotion.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.ixletro.promotion.R;
import com.ixletro.promotion.constant.Const;
import com.ixletro.promotion.constant.DownloadConst;
import com.ixletro.promotion.constant.ZipConst;
import com.ixletro.promotion.service.InitService;
import com.ixletro.promotion.ui.fragment.CompleteDialogFragment;
import com.ixletro.promotion.ui.fragment.NetworkDialogFragment;
import com.ixletro.promotion.ui.fragment.NoConnectionDialogFragment;
import com.ixletro.promotion.util.DownloadUtils;
import com.ixletro.promotion.util.Log;
import com.ixletro.promotion.util.Utils;
import com.ixletro.promotion.util.ZipUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galdetec.download.bean.DownloadRecord;
import com.galdetec.download.db.DownloadRecordDao;
import com.galdetec.download.services.DownloadService;

import java.io.File;

/**
 * Loading screen; it also has a shaking button that leaves for MainActivity without waiting for
 * the download.
 */
public class LogoActivity extends BaseActivity
{
    /**
     * Created in initView, so onCreate must call initView before initProgress or anything else
     * that touches the views.
     */
    private ViewHolder holder;
    /**
     * True only between onStart/onResume and onPause/onStop/onSaveInstanceState; dialogs are shown
     * only while it is true, because the receiver stays registered while the activity is in the
     * background.
     */
    private boolean isResumed = false;
    /**
     * Cached text for the download and unzip phases, read from the "MAIN" preferences and
     * refreshed when an ACTION_TIPS broadcast arrives.
     */
    private String tipDownload;
    private String tipUnzip;
    /**
     * May be null if the layout lacks the view; its tag holds the URL of the image last loaded
     * into it.
     */
    private ImageView giftView;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        initView();
        initProgress();
        // The receiver is registered last, so the bar first shows the saved progress and live
        // events then overwrite it.
        startDownloadService();
        registerReceiver();
    }

    /**
     * Sizes the placeholder view so that anything laid out below it starts at 69.375% of the
     * container height. A 1600-pixel container gives a placeholder of roughly 1110 pixels, and the
     * int cast drops any fraction. It must run after layout, or the measured height is 0 and the
     * placeholder collapses.
     */
    private void resetPlaylistPosition()
    {
        double heightRatio = 0.69375f;
        int screenHeight = holder.rootContainer.getMeasuredHeight();
        int topY = (int) (screenHeight * heightRatio);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.height = topY;
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        View emptyView = findViewById(R.id.logo_empty_placeholder);
        emptyView.setLayoutParams(lp);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Set here as well as in onResume, so broadcasts that arrive between start and resume may
        // already show dialogs.
        isResumed = true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        isResumed = true;
        // Runs on every resume, so returning from the system settings re-evaluates the network and
        // may dismiss or show dialogs.
        checkEnvironment();
        checkIfCanEnterGame();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Cleared on pause, stop and state save, so that a dialog fragment is never committed
        // after the instance state is saved, which the fragment manager rejects.
        isResumed = false;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        isResumed = false;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Matches the single registration in onCreate; the receiver lives for the whole activity,
        // not just while it is visible.
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        isResumed = false;
    }

    /**
     * One receiver handles all six actions; onReceive tells them apart by action string.
     */
    private void registerReceiver()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galdetec.download.DOWNLOAD_EVENT");
        intentFilter.addAction("com.ixletro.promotion.constant.ACTION_GAME_CAN_START");
        intentFilter.addAction("com.ixletro.promotion.constant.ACTION_UNZIP");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("com.ixletro.promotion.constant.FINISH_ACTIVITY");
        intentFilter.addAction("com.ixletro.promotion.constant.ACTION_TIPS");
        registerReceiver(mReceiver, intentFilter);
    }

    private void initView()
    {
        tipDownload = getDownloadTip();
        tipUnzip = getUnzipTip();
        giftView = (ImageView) findViewById(R.id.game_enter_gift);
        // Loads the gift button image only when a URL is stored; the tag records it so the tips
        // broadcast can skip reloading the same URL.
        String url = getSharedPreferences("MAIN", Context.MODE_PRIVATE).getString("key_button_url",null);
        if(giftView!=null && !TextUtils.isEmpty(url)){
            giftView.setTag(url);
            ImageLoader.getInstance().displayImage(url, giftView, Const.DISPLAY_GIFT_BUTTON);
        }
        // Built after setContentView, because the holder looks up its views once from the inflated
        // layout.
        holder = new ViewHolder(this);
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.ap_shake);
        holder.btnJumpToMain.startAnimation(shake);
        holder.btnJumpToMain.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                jumpToMain();
                // report the click to the analytics service
                Context context = v.getContext();
                Intent intent = new Intent(context, InitService.class);
                intent.setAction("com.ixletro.promotion.service.ACTION_SEND_ANALYTIC_CLICK");
                context.startService(intent);
            }
        });
        // Posted to the container's message queue so it runs after the first layout pass, when
        // getMeasuredHeight returns a real value.
        holder.rootContainer.post(new Runnable()
        {
            @Override
            public void run()
            {
                resetPlaylistPosition();
            }
        });
    }

    /**
     * Hides the bar and offers the launch dialog as soon as the game is ready. Because this runs
     * after checkEnvironment on resume, a ready game still gets the dialog even if network dialogs
     * were just handled.
     */
    private void checkIfCanEnterGame()
    {
        if (DownloadUtils.isGameCanStart()) {
            holder.loadingProgress.setVisibility(View.GONE);
            showLaunchGameDialog();
        }
    }

    /**
     * Order of checks: storage first (a toast only, no further work), then connectivity. On a
     * connection, a stale no-connection dialog is dismissed. Mobile data prompts only when nothing
     * is unzipping, the game is not ready and mobile downloads are not allowed. Wi-Fi starts or
     * resumes the download and closes any mobile-network prompt.
     */
    private void checkEnvironment()
    {
        if (!Utils.isExternalStorageAvaliable()) {
            Utils.showText(this, getString(R.string.toast_no_sdcard));
        } else { // sdcard OK
            if (Utils.isNetworkConnected(this)) {
                DialogFragment noConnectionDialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(NoConnectionDialogFragment.TAG);
                if (noConnectionDialog != null) {
                    noConnectionDialog.dismiss();
                }
                int type = Utils.getConnectionType(this);
                switch (type) {
                    case ConnectivityManager.TYPE_MOBILE:
                        if (!ZipUtils.isUnzipping(DownloadConst.PATH_GAME_RES_ZIP)
                                && !DownloadUtils.isGameCanStart()) {
                            Log.d(getLogTag(),
                                    "OnResume检查到移动网络正在连接，可否在移动网络下下载：" + DownloadUtils.canDownloadInMobileNet(getApplicationContext()));
                            if (!DownloadUtils.canDownloadInMobileNet(this)) {
                                // show dialog to notify user
                                Log.d(getLogTag(), "invoke showDownloadInMobileNetDialog()");
                                showDownloadInMobileNetDialog();
                            }
                        }
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        DownloadUtils.startOrResumeDownload(getApplicationContext());
                        // dismiss dialog if it's shown
                        DialogFragment networkDialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(NetworkDialogFragment.TAG);
                        if (networkDialog != null) {
                            networkDialog.dismiss();
                        }
                        break;
                }
            } else {
                // Without a connection, the dialog is shown only while work remains, the screen is
                // resumed and no copy is already on screen; the tag lookup prevents stacking
                // duplicate dialogs over repeated resumes.
                if (!ZipUtils.isUnzipping(DownloadConst.PATH_GAME_RES_ZIP)
                        && !DownloadUtils.isGameCanStart() && isResumed
                        && getSupportFragmentManager().findFragmentByTag(NoConnectionDialogFragment.TAG) == null) {
                    Log.d(getLogTag(), "Show no network connection dialog");
                    // Any exception from showing the dialog is printed and swallowed, so a failed
                    // dialog does not end the activity.
                    try {
                        // show dialog to notify user connect network
                        NoConnectionDialogFragment dialog = new NoConnectionDialogFragment();
                        dialog.show(getSupportFragmentManager(), NoConnectionDialogFragment.TAG);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void startDownloadService()
    {
        Intent intent = new Intent(this, DownloadService.class);
        // The service reads this "type" extra; its meaning is defined by DownloadService.
        intent.putExtra("type", 2);
        startService(intent);
    }

    private void jumpToMain()
    {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Shows the launch dialog at most once at a time, and only while resumed; the bar jumps to 100
     * only when the dialog is actually shown.
     */
    private void showLaunchGameDialog()
    {
        if (isResumed
                && getSupportFragmentManager().findFragmentByTag(
                CompleteDialogFragment.TAG) == null) {
            CompleteDialogFragment complete = new CompleteDialogFragment();
            complete.show(getSupportFragmentManager(),
                    CompleteDialogFragment.TAG);
            holder.loadingProgress.setProgress(100);
        }

    }

    /**
     * Same guards as showLaunchGameDialog: resumed, and no NetworkDialogFragment already attached
     * under its tag.
     */
    private void showDownloadInMobileNetDialog()
    {
        if (isResumed
                && getSupportFragmentManager().findFragmentByTag(
                NetworkDialogFragment.TAG) == null) {
            Log.d(getLogTag(), "");
            // show dialog to notify user
            NetworkDialogFragment networkDialog = new NetworkDialogFragment();
            networkDialog.show(getSupportFragmentManager(),
                    NetworkDialogFragment.TAG);

        }
    }

    /**
     * Restores the bar from the download records before any broadcast arrives. The resource zip's
     * record is used while it exists and the config file does not; otherwise the native library
     * record is used. A record whose ".download" file is missing is reset to zero sizes and saved,
     * so stale sizes are not shown.
     */
    private void initProgress()
    {
        Log.d(getLogTag(), "");
        DownloadRecordDao dao = new DownloadRecordDao(getApplicationContext());
        DownloadRecord record = dao.queryRecord(DownloadUtils.getResDownloadUrl(getApplicationContext()));
        // When the config file already exists, the resource zip is skipped in favour of the
        // library record.
        if (null == record || DownloadUtils.isConfigFileExisted()) {
            DownloadRecord soRecord = dao.queryRecord(DownloadUtils.getSoDownloadUrl(getApplicationContext()));
            if (null != soRecord) {
                File soFile = new File(DownloadConst.PATH_GAME_SO);
                File downloadingFile = new File(soFile.getParentFile(),
                        soFile.getName() + ".download");
                if (!downloadingFile.exists()) {
                    soRecord.downloadedSize = 0;
                    soRecord.totalSize = 0;
                    dao.updateRecord(soRecord);
                } else {
                    // The multiply by 1.0 forces floating division before the cast: 30 of 120
                    // downloaded gives 25. calSoFileDownloadProgress then maps that file's own
                    // percentage onto the shared bar.
                    int currentProgress = (int) (soRecord.downloadedSize * 100
                            * 1.0 / soRecord.totalSize);
                    currentProgress = DownloadUtils.calSoFileDownloadProgress(currentProgress);
                    holder.loadingProgress.setProgress(currentProgress);
                    Log.d(getLogTag(), "get last so file progress");
                }
            }
        } else {
            File zipFile = new File(DownloadConst.PATH_GAME_RES_ZIP);
            File downloadingFile = new File(zipFile.getParentFile(),
                    zipFile.getName() + ".download");
            if (!downloadingFile.exists()) {
                record.downloadedSize = 0;
                record.totalSize = 0;
                dao.updateRecord(record);
            } else {
                // Same calculation for the resource zip, mapped through
                // calResFileDownloadProgress, so both files share one 0 to 100 bar.
                int currentProgress = (int) (record.downloadedSize * 100 * 1.0 / record.totalSize);
                currentProgress = DownloadUtils.calResFileDownloadProgress(currentProgress);
                holder.loadingProgress.setProgress(currentProgress);
                Log.d(getLogTag(), "get last res zip file progress");
            }
        }
    }

    /**
     * Runs on the main thread for every registered action. Several branches call isResumed or the
     * fragment manager, because broadcasts keep arriving while the activity is paused or stopped.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            Log.d(getLogTag(), "action -> " + action);
            if (!TextUtils.isEmpty(action)) {
                // Refreshes both cached tips, and reloads the gift image only when the stored URL
                // is non-empty and differs from the view's tag.
                if (action.equals("com.ixletro.promotion.constant.ACTION_TIPS")) {
                    Log.e("test",action);
                    tipDownload = getDownloadTip();
                    tipUnzip = getUnzipTip();
                    final  String url = getSharedPreferences("MAIN",Context.MODE_PRIVATE).getString("key_button_url",null);
                    if(giftView!=null){
                        if(!TextUtils.isEmpty(url)&& !url.equals(giftView.getTag())){
                            ImageLoader.getInstance().displayImage(url,giftView,Const.DISPLAY_GIFT_BUTTON);
                        }
                    }
                } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager
                            .getActiveNetworkInfo();
                    // Disconnected: same guarded no-connection dialog as checkEnvironment, so a
                    // drop while resumed prompts the user at once.
                    if (networkInfo == null || !networkInfo.isConnected()) {
                        if (!ZipUtils.isUnzipping(DownloadConst.PATH_GAME_RES_ZIP)
                                && !DownloadUtils.isGameCanStart() && isResumed
                                && getSupportFragmentManager()
                                .findFragmentByTag(
                                        NoConnectionDialogFragment.TAG) == null) {
                            Log.d(getLogTag(), "Show no network connection dialog");
                            try {
                                // show dialog to notify user connect network
                                NoConnectionDialogFragment dialog = new NoConnectionDialogFragment();
                                dialog.show(getSupportFragmentManager(),
                                        NoConnectionDialogFragment.TAG);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Connected: only mobile data is acted on here. Wi-Fi does nothing in this
                    // branch; starting the download on Wi-Fi happens in checkEnvironment on the
                    // next resume.
                    if (networkInfo != null && networkInfo.isConnected()) {
                        int type = networkInfo.getType();
                        switch (type) {
                            case ConnectivityManager.TYPE_MOBILE:
                                if (!ZipUtils.isUnzipping(DownloadConst.PATH_GAME_RES_ZIP)
                                        && !DownloadUtils.isGameCanStart()) {
                                    Log.d(getLogTag(), "网络变化时检测到移动网络连接上了，可否在移动网络下下载："
                                                    + DownloadUtils.canDownloadInMobileNet(getApplicationContext()));
                                    if (!DownloadUtils.canDownloadInMobileNet(getApplicationContext())) {
                                        // show dialog to notify user
                                        Log.d(getLogTag(), "invoke showDownloadInMobileNetDialog()");
                                        showDownloadInMobileNetDialog();
                                    }
                                }
                                break;
                            case ConnectivityManager.TYPE_WIFI:
                                break;
                        }
                    }
                } else if (action.equals("com.galdetec.download.DOWNLOAD_EVENT")) {
                    // The type defaults to -1 when missing, and only type 0 is handled. The long
                    // progress extra is cast to int before it is mapped onto the bar.
                    int type = intent.getIntExtra("type", -1);
                    String requestUrl = intent.getStringExtra("url");
                    int currentProgress = (int) intent.getLongExtra("process_progress", 0);
                    switch (type) {
                        case 0:
                            // The text is set before the URL check, so events for an unknown URL
                            // still switch the label but leave the bar unchanged.
                            holder.downloadText.setText(tipDownload);
                            if (requestUrl.equals(DownloadUtils.getResDownloadUrl(context))) {
                                currentProgress = DownloadUtils.calResFileDownloadProgress(currentProgress);
                            } else if (requestUrl
                                    .equals(DownloadUtils.getSoDownloadUrl(context))) {
                                currentProgress = DownloadUtils.calSoFileDownloadProgress(currentProgress);
                            } else {
                                // This break leaves the switch, skipping setProgress for URLs that
                                // are neither the resource nor the library download.
                                break;
                            }
                            holder.loadingProgress.setProgress(currentProgress);
                            break;
                    }
                } else if (action.equals("com.ixletro.promotion.constant.ACTION_GAME_CAN_START")) {
                    // If the screen is not in the foreground when the game becomes ready, the
                    // activity finishes instead of queueing a dialog it cannot show.
                    if (isResumed) {
                        showLaunchGameDialog();
                    } else {
                        LogoActivity.this.finish();
                    }
                } else if (action.equals("com.ixletro.promotion.constant.ACTION_UNZIP")) {
                    holder.downloadText.setText(tipUnzip);
                    // Unzip events are ignored once the game can start, and events for any zip
                    // other than the game resources are filtered out by the path checks.
                    if (!DownloadUtils.isGameCanStart()) {
                        String inputFile = intent
                                .getStringExtra("EXTRA_INPUT_PATH");
                        String outputPath = intent
                                .getStringExtra("EXTRA_OUTPUT_PATH");
                        if (DownloadConst.PATH_GAME_RES_ZIP.equals(inputFile)
                                && DownloadConst.PATH_GAME_RES_DIR
                                .equals(outputPath)) {
                            int eventType = intent.getIntExtra("EXTRA_EVENT_TYPE", -1);
                            switch (eventType) {
                                // PROCESS carries the unzip's own percentage, which
                                // calResFileUnzipProgress maps onto the part of the bar after
                                // downloading.
                                case ZipConst.EventType.PROCESS:
                                    int currentProgress = intent
                                            .getIntExtra("EXTRA_PROGRESS",
                                                    0);
                                    currentProgress = DownloadUtils
                                            .calResFileUnzipProgress(currentProgress);
                                    holder.loadingProgress
                                            .setProgress(currentProgress);
                                    break;
                                case ZipConst.EventType.START:
                                    // At the start of an unzip, the bar is set to the percentage
                                    // at which the resource download counts as finished, where the
                                    // unzip phase begins.
                                    holder.loadingProgress.setProgress(DownloadConst.DOWNLOAD_RES_FILE_FINISH_PERCENT);
                                    break;
                                case ZipConst.EventType.FINISH:
                                    holder.loadingProgress.setProgress(100);
                                    // The bar is hidden only if every download is also finished;
                                    // otherwise it stays at 100 and visible.
                                    if (DownloadUtils.isDownloadFinished()) {
                                        holder.loadingProgress
                                                .setVisibility(View.GONE);
                                    }
                                    break;
                            }
                        }
                    }
                } else if (action.equals("com.ixletro.promotion.constant.FINISH_ACTIVITY")) {
                    LogoActivity.this.finish();
                }
            }
        }
    };

    /**
     * Caches the views looked up once after setContentView. Any field whose id is absent from the
     * layout stays null.
     */
    private class ViewHolder {
        public TextView downloadText;
        public NumberProgressBar loadingProgress;
        public View playList;
        public View rootContainer;
        public View btnJumpToMain;
        public ViewHolder(Activity activity) {
            // This uses the enclosing activity's findViewById, while the other fields use the
            // passed activity; both are the same object because initView passes this.
            downloadText = (TextView) findViewById(R.id.download_text);
            playList = activity.findViewById(R.id.game_player_list);
            rootContainer = activity.findViewById(R.id.logo_container);
            loadingProgress = (NumberProgressBar) activity.findViewById(R.id.game_loading_progress);
            btnJumpToMain = activity.findViewById(R.id.btn_jump_to_main);
        }
    }
    /**
     * Returns the stored download tip, falling back to the btn_jump_to_main string when the
     * preference is null or empty.
     */
    private String getDownloadTip(){
        String downloadTip = getSharedPreferences(
                "MAIN",
                Context.MODE_PRIVATE).getString(
                "key_download", null);
        if(TextUtils.isEmpty(downloadTip)){
            downloadTip = getString(R.string.btn_jump_to_main);
        }
        return downloadTip;
    }
    /**
     * Same fallback pattern for the unzip tip, using game_download_unzip_text when "key_unzip" is
     * unset or empty.
     */
    private String getUnzipTip(){
        String unzipTip = getSharedPreferences("MAIN",
                Context.MODE_PRIVATE).getString("key_unzip",
                null);
        if(TextUtils.isEmpty(unzipTip)){
            unzipTip = getString(R.string.game_download_unzip_text);
        }
        return unzipTip;
    }

}
