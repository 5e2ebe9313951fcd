/*
 * "开服指南" list page inside a ViewPager: it loads its own URL and reports page views each time it
 * becomes visible.
 */
package com.ixletro.promotion.ui.fragment;

import com.ixletro.promotion.util.Log;

/**
 * “开服指南”页Fragment
 */
public class GuideFragment extends BaseListFragment {

    @Override
    protected boolean isFragmentInViewPager() {
        return true;
    }

    @Override
    protected String getRequestUrl() {
        return "http://promo.example/Apps_Spread?nav=3";
    }

    /**
     * No screen hit at activity creation; it is sent from handlePageViewEvent, which the base
     * class calls when the page turns visible.
     */
    @Override
    protected boolean isSendGaScreenViewHitOnActivityCreated() {
        return false;
    }

    @Override
    protected void handlePageViewEvent() {
        Log.d(getLogTag(), "发送“专题”页面统计");
        // 发送Ga页面统计事件
        sendGaScreenViewHit();
        // 发送页面浏览统计事件
        sendPageViewEvent(getScreenName(), null);
    }

    @Override
    protected String getScreenName() {
        return "SubjectList";
    }
}
