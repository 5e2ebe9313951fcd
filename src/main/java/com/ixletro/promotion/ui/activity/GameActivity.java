/*
 * Shows a splash page, swaps in a video page after three seconds, and decides whether to prompt
 * the user about downloading the game resources based on network state. A broadcast receiver is
 * registered in onCreate and removed in onDestroy. It reacts to connectivity changes and to a
 * finish action, while onResume runs the same checks through checkEnvironment. The no-connection
 * dialog appears only when resources are not being unzipped, the game cannot start yet, the
 * isResumed flag is set and no dialog with that tag is already attached. On mobile data without
 * download permission the network dialog is shown, and on Wi-Fi checkEnvironment starts or resumes
 * the download.
 */
package com.ixletro.promotion.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import com.ixletro.promotion.R;
import com.ixletro.promotion.constant.DownloadConst;
import com.ixletro.promotion.ui.fragment.BaseFragment;
import com.ixletro.promotion.ui.fragment.NetworkDialogFragment;
import com.ixletro.promotion.ui.fragment.NoConnectionDialogFragment;
import com.ixletro.promotion.ui.fragment.SplashFragment;
import com.ixletro.promotion.ui.fragment.VideoFragment;
import com.ixletro.promotion.util.DownloadUtils;
import com.ixletro.promotion.util.Log;
import com.ixletro.promotion.util.Utils;
import com.ixletro.promotion.util.ZipUtils;

public class GameActivity extends BaseActivity {

    /**
     * Key of a boolean in the default shared preferences; onCreate writes it as true every time
     * and hasEnterGamePage reads it.
     */
    private static final String PREF_HAS_ENTER_GAME_PAGE = "PREF_HAS_ENTER_GAME_PAGE";

    /**
     * Custom action that makes the receiver finish this activity when it is broadcast.
     */
    private static final String ACTION_FINISH_ACTIVITY = "com.ixletro.promotion.constant.FINISH_ACTIVITY";

    /**
     * Milliseconds the splash fragment stays before the delayed runnable tries to replace it.
     */
    private static final long SPLASH_DELAY = 3000;
    private Handler mHandler = new Handler();

    /**
     * True from onStart/onResume until onPause/onStop; gates both dialogs and the delayed fragment
     * swap so they only happen while the screen is in the foreground.
     */
    private boolean isResumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregisterReceiver in onDestroy, so the receiver lives for the whole
        // activity instance.
        registerReceiver();
        setHasEnterGamePage(this, true);
        final BaseFragment splashFragment = new SplashFragment();
        // commitAllowingStateLoss does not throw if the state was already saved; the transaction
        // may then be lost on restore.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, splashFragment, splashFragment.getLogTag())
                .commitAllowingStateLoss();
        // Runs once after 3000 ms; if isResumed is false at that moment the splash stays and
        // nothing in this class retries the swap.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isResumed) {
                    BaseFragment videoFragment = new VideoFragment();
                    getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.page_in, R.anim.page_out)
                            .replace(android.R.id.content, videoFragment, videoFragment.getLogTag())
                            .commitAllowingStateLoss();
                }
            }
        }, SPLASH_DELAY);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Setting the flag here means it is already true before onResume runs checkEnvironment.
        isResumed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // Re-runs the storage and network checks every time the activity comes to the foreground.
        checkEnvironment();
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
        // The activity finishes whenever it is no longer visible, so coming back goes through
        // onCreate again and shows the splash again.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(ACTION_FINISH_ACTIVITY);
        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Handles both registered actions; an intent with a null or empty action is ignored.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(getLogTag(), "action -> " + action);
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when there is no active network, which the
                // next check treats as disconnected.
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                // 未连接网络
                if (activeNetInfo == null || !activeNetInfo.isConnected()) {
                    if (!ZipUtils.isUnzipping(DownloadConst.PATH_GAME_RES_ZIP)
                            && !DownloadUtils.isGameCanStart()
                            && isResumed
                            && getSupportFragmentManager().findFragmentByTag(NoConnectionDialogFragment.TAG) == null) {
                        Log.d(getLogTag(), "Show no network connection dialog");
                        // show can throw, for example after the state was saved; the exception is
                        // only printed so the receiver keeps running.
                        try {
                            NoConnectionDialogFragment noConnectionDialogFragment = new NoConnectionDialogFragment();
                            noConnectionDialogFragment.show(getSupportFragmentManager(), NoConnectionDialogFragment.TAG);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // 网络连接可用
                if (activeNetInfo != null && activeNetInfo.isConnected()) {
                    int type = activeNetInfo.getType();

                    // Only TYPE_MOBILE is handled here; a Wi-Fi change does nothing in the
                    // receiver, and the Wi-Fi download start happens only in checkEnvironment.
                    switch (type) {
                        // 移动网络
                        case ConnectivityManager.TYPE_MOBILE:
                            if (!ZipUtils.isUnzipping(DownloadConst.PATH_GAME_RES_ZIP)
                                    && !DownloadUtils.isGameCanStart()) {
                                Log.d(getLogTag(), "网络变化时检测到移动网络连接上了，可否在移动网络下下载：" + DownloadUtils.canDownloadInMobileNet(getApplicationContext()));
                                // When mobile downloads are not allowed, the user is asked through
                                // NetworkDialogFragment instead of downloading.
                                if (!DownloadUtils.canDownloadInMobileNet(getApplicationContext())) {
                                    Log.d(getLogTag(), "invoke showDownloadInMobileNetDialog()");
                                    showDownloadInMobileNetDialog();
                                }
                            }
                            break;
                    }
                }
            } else if (action.equals(ACTION_FINISH_ACTIVITY)) {
                GameActivity.this.finish();
            }
        }
    };

    private void showDownloadInMobileNetDialog() {
        // The tag lookup prevents stacking a second copy of the dialog when several broadcasts or
        // resumes arrive.
        if (isResumed && getSupportFragmentManager().findFragmentByTag(NetworkDialogFragment.TAG) == null) {
            Log.d(getLogTag(), "");
            NetworkDialogFragment networkDialogFragment = new NetworkDialogFragment();
            networkDialogFragment.show(getSupportFragmentManager(), NetworkDialogFragment.TAG);
        }
    }

    /**
     * Storage is checked first: without external storage only a toast is shown and no network
     * dialog is touched.
     */
    private void checkEnvironment() {
        if (!Utils.isExternalStorageAvaliable()) {
            Utils.showText(this, getString(R.string.toast_no_sdcard));
        } else if (Utils.isNetworkConnected(this)) {
            // Once a network is back, any no-connection dialog still showing is dismissed before
            // the type-specific handling.
            DialogFragment noConnectionDialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(NoConnectionDialogFragment.TAG);
            if (noConnectionDialog != null) {
                noConnectionDialog.dismiss();
            }

            int connectionType = Utils.getConnectionType(this);
            switch (connectionType) {
                case ConnectivityManager.TYPE_MOBILE:
                    if (!ZipUtils.isUnzipping(DownloadConst.PATH_GAME_RES_ZIP) && !DownloadUtils.isGameCanStart()) {
                        Log.d(getLogTag(), "OnResume检查到移动网络正在连接，可否在移动网络下下载：" + DownloadUtils.canDownloadInMobileNet(getApplicationContext()));
                        if (!DownloadUtils.canDownloadInMobileNet(this)) {
                            Log.d(getLogTag(), "invoke showDownloadInMobileNetDialog()");
                            showDownloadInMobileNetDialog();
                        }
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    // On Wi-Fi the download is started or resumed without checking the unzip or
                    // game-ready state, and any pending mobile-data prompt is dismissed.
                    DownloadUtils.startOrResumeDownload(getApplicationContext());
                    DialogFragment dialogFragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag(NetworkDialogFragment.TAG);
                    if (dialogFragment != null) {
                        dialogFragment.dismiss();
                    }
                    break;
            }
        } else if (!ZipUtils.isUnzipping(DownloadConst.PATH_GAME_RES_ZIP)
                && !DownloadUtils.isGameCanStart()
                && isResumed
                && getSupportFragmentManager().findFragmentByTag(NoConnectionDialogFragment.TAG) == null) {
            Log.d(getLogTag(), "Show no network connection dialog");
            try {
                NoConnectionDialogFragment noConnectionDialogFragment = new NoConnectionDialogFragment();
                noConnectionDialogFragment.show(getSupportFragmentManager(), NoConnectionDialogFragment.TAG);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * commit writes synchronously; its boolean result is ignored.
     */
    public static void setHasEnterGamePage(Context context, boolean hasEnterGamePage) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_HAS_ENTER_GAME_PAGE, hasEnterGamePage).commit();
    }

    /**
     * Returns false when the key was never written.
     */
    public static boolean hasEnterGamePage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_HAS_ENTER_GAME_PAGE, false);
    }
}
