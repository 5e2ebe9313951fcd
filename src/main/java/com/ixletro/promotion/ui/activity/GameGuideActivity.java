/*
 * Plays a video in a GameVideoView that fills the whole content view, and runs network and
 * download checks on resume and on connectivity broadcasts. The receiver is registered in onCreate
 * and removed in onDestroy. Both the receiver and checkEnvironment may show a no-connection dialog
 * or a mobile-data dialog, guarded by the isResumed flag and by a lookup of each dialog's tag. On
 * Wi-Fi, checkEnvironment starts or resumes the download and closes the mobile-data prompt. Unlike
 * the splash screen, this activity is not finished on stop and does not listen for a finish
 * action.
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
import android.text.TextUtils;

import com.ixletro.promotion.R;
import com.ixletro.promotion.constant.DownloadConst;
import com.ixletro.promotion.ui.fragment.NetworkDialogFragment;
import com.ixletro.promotion.ui.fragment.NoConnectionDialogFragment;
import com.ixletro.promotion.ui.widget.GameVideoView;
import com.ixletro.promotion.util.DownloadUtils;
import com.ixletro.promotion.util.Log;
import com.ixletro.promotion.util.Utils;
import com.ixletro.promotion.util.ZipUtils;

public class GameGuideActivity extends BaseActivity {

    /**
     * Starts as true, so a connectivity broadcast received between onCreate and onStart can
     * already show a dialog.
     */
    private boolean isResumed = true;

    ///////////// for video display ////////////////
    GameVideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver();

        videoView = new GameVideoView(this);

        // The video view is the whole content; no layout resource is inflated.
        setContentView(videoView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isResumed = true;

        // Called on every onStart, so returning from the background calls startVideo again; this
        // class makes no pause or stop call on the view.
        videoView.startVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // Re-runs the storage and network checks each time the activity returns to the foreground.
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
        // Only clears the flag; the activity stays alive and its receiver stays registered until
        // onDestroy.
        isResumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        unregisterReceiver(mReceiver);
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Only connectivity changes are received here; there is no finish action for this
        // activity.
        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * An intent with a null or empty action is ignored.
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
                // A null result means no active network and is treated as disconnected.
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                // 未连接网络
                if (activeNetInfo == null || !activeNetInfo.isConnected()) {
                    // The dialog is shown only if resources are not being unzipped, the game
                    // cannot start, the activity is flagged resumed and no dialog with that tag
                    // exists.
                    if (!ZipUtils.isUnzipping(DownloadConst.PATH_GAME_RES_ZIP)
                            && !DownloadUtils.isGameCanStart()
                            && isResumed
                            && getSupportFragmentManager().findFragmentByTag(NoConnectionDialogFragment.TAG) == null) {
                        Log.d(getLogTag(), "Show no network connection dialog");
                        // If show throws, for example after the state was saved, the exception is
                        // printed and swallowed.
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

                    // Only mobile connections are handled; Wi-Fi changes are acted on only in
                    // checkEnvironment.
                    switch (type) {
                        // 移动网络
                        case ConnectivityManager.TYPE_MOBILE:
                            if (!ZipUtils.isUnzipping(DownloadConst.PATH_GAME_RES_ZIP)
                                    && !DownloadUtils.isGameCanStart()) {
                                Log.d(getLogTag(), "网络变化时检测到移动网络连接上了，可否在移动网络下下载：" + DownloadUtils.canDownloadInMobileNet(getApplicationContext()));
                                if (!DownloadUtils.canDownloadInMobileNet(getApplicationContext())) {
                                    Log.d(getLogTag(), "invoke showDownloadInMobileNetDialog()");
                                    showDownloadInMobileNetDialog();
                                }
                            }
                            break;
                    }
                }
            }
        }
    };

    private void showDownloadInMobileNetDialog() {
        // The tag lookup keeps repeated broadcasts or resumes from stacking duplicate prompts.
        if (isResumed && getSupportFragmentManager().findFragmentByTag(NetworkDialogFragment.TAG) == null) {
            Log.d(getLogTag(), "");
            NetworkDialogFragment networkDialogFragment = new NetworkDialogFragment();
            networkDialogFragment.show(getSupportFragmentManager(), NetworkDialogFragment.TAG);
        }
    }

    private void checkEnvironment() {
        // Without external storage only a toast is shown and the network checks are skipped.
        if (!Utils.isExternalStorageAvaliable()) {
            Utils.showText(this, getString(R.string.toast_no_sdcard));
        } else if (Utils.isNetworkConnected(this)) {
            // A reconnection closes any no-connection dialog left from an earlier disconnect.
            DialogFragment noConnectionDialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(NoConnectionDialogFragment.TAG);
            if (noConnectionDialog != null) {
                noConnectionDialog.dismiss();
            }

            int connectionType = Utils.getConnectionType(this);
            switch (connectionType) {
                case ConnectivityManager.TYPE_MOBILE:
                    if (!ZipUtils.isUnzipping(DownloadConst.PATH_GAME_RES_ZIP)
                            && !DownloadUtils.isGameCanStart()) {
                        Log.d(getLogTag(), "OnResume检查到移动网络正在连接，可否在移动网络下下载：" + DownloadUtils.canDownloadInMobileNet(getApplicationContext()));
                        if (!DownloadUtils.canDownloadInMobileNet(this)) {
                            Log.d(getLogTag(), "invoke showDownloadInMobileNetDialog()");
                            showDownloadInMobileNetDialog();
                        }
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    // On Wi-Fi the download starts or resumes regardless of unzip or game-ready
                    // state.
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
}
