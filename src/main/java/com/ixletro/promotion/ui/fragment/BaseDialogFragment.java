/*
 * onAttach keeps the host as request queue provider only when it implements that interface.
 * onCreate sets the style and then sends the screen-view hit under getScreenName, which defaults
 * to the class's simple name. Page-view events go to both analytics services.
 */
package com.ixletro.promotion.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.ixletro.promotion.ui.activity.BaseActivity;
import com.ixletro.promotion.util.AnalyticUtils;

/**
 * Base dialog, shown without a title, that records a screen view when created and shares the
 * host activity's Volley request queue.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    private BaseActivity.RequestQueueProvider mRequestQueueProvider;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof BaseActivity.RequestQueueProvider) {
            mRequestQueueProvider = (BaseActivity.RequestQueueProvider) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is built, for it to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        AnalyticUtils.sendGaScreenViewHit(getActivity(), getScreenName());
    }

    public String getLogTag() {
        return getClass().getSimpleName();
    }

    public RequestQueue getRequestQueue() {
        // Null before onAttach, or when the host activity is not a RequestQueueProvider.
        return mRequestQueueProvider != null ? mRequestQueueProvider.getRequestQueue() : null;
    }

    /**
     * 获得屏幕名字，用于analytic的screen view统计
     *
     * @return 屏幕名字
     */
    protected String getScreenName() {
        return getLogTag();
    }

    /**
     * 发送页面PageView事件统计
     *
     * @param pageName 页面名字
     * @param fromPage 从哪个开始
     */
    protected void sendPageViewEvent(String pageName, String fromPage) {
        // Google统计
        AnalyticUtils.sendGaEvent(getActivity(), "PageView", pageName, fromPage, null);
        // 友盟统计
        String eventParam = pageName;
        // Example: pageName "Detail" with fromPage "Home" sends "Detail->Home"; a null or empty
        // fromPage sends just "Detail".
        if (!TextUtils.isEmpty(fromPage)) {
            eventParam += "->" + fromPage;
        }
        AnalyticUtils.sendUmengEvent(getActivity(), "PageView", eventParam);
    }
}
