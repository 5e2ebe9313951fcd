/*
 * Base for the app's fragments that logs every lifecycle callback under the class's simple name.
 * onAttach keeps the host as request queue provider when it implements that interface.
 * onViewCreated applies the font helper, then calls the subclass's findViews and initViews in that
 * order. onActivityCreated sends a screen-view hit unless the subclass opts out, then sets
 * isActivityCreated. Page-view events are reported to both analytics services in one call.
 */
package com.ixletro.promotion.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.ixletro.promotion.ui.activity.BaseActivity;
import com.ixletro.promotion.util.AnalyticUtils;
import com.ixletro.promotion.util.FontHelper;
import com.ixletro.promotion.util.Log;

public abstract class BaseFragment extends Fragment {
    /**
     * Set to true in onActivityCreated and never reset in this class.
     */
    protected boolean isActivityCreated = false;
    private BaseActivity.RequestQueueProvider mRequestQueueProvider;
    /**
     * The parent passed to onCreateView, which may be null.
     */
    private ViewGroup container = null;

    @Override
    public void onAttach(Activity activity) {
        Log.i(getLogTag(), "");
        super.onAttach(activity);

        if (activity instanceof BaseActivity.RequestQueueProvider) {
            mRequestQueueProvider = (BaseActivity.RequestQueueProvider) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(getLogTag(), "");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Log.i(getLogTag(), "");
        this.container = container;

        // Fragment's own onCreateView returns no view, so subclasses override it to supply their
        // layout.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(getLogTag(), "");
        super.onViewCreated(view, savedInstanceState);
        // The typeface is changed first, so findViews and initViews work with views that already
        // use the font.
        FontHelper.changeTypeface(view);

        // 查找控件和控件初始化
        findViews(view);
        // Runs after findViews so that anything found there is ready to initialize.
        initViews(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.i(getLogTag(), "");
        super.onActivityCreated(savedInstanceState);

        // Subclasses such as ActionFragment return false and send the hit themselves later.
        if (isSendGaScreenViewHitOnActivityCreated()) {
            // 发送Screen View统计
            sendGaScreenViewHit();
        }
        // Set only after any screen-view hit has been sent.
        isActivityCreated = true;
    }

    @Override
    public void onStart() {
        Log.i(getLogTag(), "");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.i(getLogTag(), "");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i(getLogTag(), "");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.i(getLogTag(), "");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Log.i(getLogTag(), "");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.i(getLogTag(), "");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Log.i(getLogTag(), "");
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.i(getLogTag(), "hidden:" + hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.i(getLogTag(), "isVisibleToUser:" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }

    public String getLogTag() {
        return getClass().getSimpleName();
    }

    public RequestQueue getRequestQueue() {
        // Null before onAttach, or when the host activity is not a RequestQueueProvider.
        return mRequestQueueProvider != null ? mRequestQueueProvider.getRequestQueue() : null;
    }

    /**
     * 实现查找控件代码
     *
     * @param container 容器View
     */
    protected abstract void findViews(View container);

    /**
     * 实现初始化控件代码
     *
     * @param container 容器View
     */
    protected abstract void initViews(View container);

    /**
     * 获取Screen View ，用于GA统计
     *
     * @return Screen View名字
     */
    protected abstract String getScreenName();

    /**
     * 是否在onActivityCreated后发送Screen View ，用于GA统计
     *
     * @return 是否
     */
    protected boolean isSendGaScreenViewHitOnActivityCreated() {
        return true;
    }

    /**
     * 页面页面PageView事件统计
     *
     * @param pageName            页面名字
     * @param fromPage            从哪个开始
     */
    protected void sendPageViewEvent(String pageName, String fromPage) {
        // Google统计
        AnalyticUtils.sendGaEvent(getActivity(), "PageView", pageName, fromPage, null);
        // 友盟统计
        String eventParam = pageName;
        // Same format as the dialog base: "Detail" from "Home" is sent as "Detail->Home".
        if (!TextUtils.isEmpty(fromPage)) {
            eventParam += "->" + fromPage;
        }
        AnalyticUtils.sendUmengEvent(getActivity(), "PageView", eventParam);
    }

    /**
     * 发送Screen View，用于Google统计页面
     */
    protected void sendGaScreenViewHit() {
        // The name comes from getScreenName, which every subclass has to supply.
        AnalyticUtils.sendGaScreenViewHit(getActivity(), getScreenName());
    }
}
