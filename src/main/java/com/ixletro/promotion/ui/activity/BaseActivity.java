/*
 * Base activity that logs each lifecycle callback under the runtime class's simple name and tracks
 * a resumed flag for subclasses and callers.
 */
package com.ixletro.promotion.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.android.volley.RequestQueue;
import com.ixletro.promotion.util.Log;

public class BaseActivity extends FragmentActivity {

    /**
     * True from onCreate onward, including the window before onResume. Only onPause clears it, and
     * onStop leaves it false until onRestart, onStart or onResume sets it again.
     */
    private boolean isOnResumed = false;

    /**
     * 供子类获取RequestQueue用
     */
    @SuppressWarnings("unused")
    public interface RequestQueueProvider {
        public RequestQueue getRequestQueue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 写个log，查看生命周期
        Log.d(getLogTag(), "");
        isOnResumed = true;
    }

    protected void onStart() {
        super.onStart();

        Log.d(this.getLogTag(), "");

        isOnResumed = true;
    }

    protected void onRestart() {
        super.onRestart();

        Log.d(this.getLogTag(), "");

        isOnResumed = true;
    }

    protected void onResume() {
        super.onResume();

        Log.d(this.getLogTag(), "");

        isOnResumed = true;
    }

    protected void onPause() {
        super.onPause();

        Log.d(this.getLogTag(), "");

        isOnResumed = false;
    }

    protected void onStop() {
        super.onStop();

        Log.d(this.getLogTag(), "");
    }

    protected void onDestroy() {
        super.onDestroy();

        Log.d(this.getLogTag(), "");
    }

    public boolean isOnResumed() {
        return isOnResumed;
    }

    public String getLogTag() {
        return getClass().getSimpleName();
    }

}
