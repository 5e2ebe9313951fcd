/*
 * List page inside a ViewPager that loads its own URL and reports a page view, as "SubjectList",
 * each time it becomes visible.
 */
package com.ixletro.promotion.ui.fragment;

import com.ixletro.promotion.util.Log;

public class SubjectsFragment extends BaseListFragment {

    @Override
    protected boolean isFragmentInViewPager() {
        return true;
    }

    @Override
    protected String getRequestUrl() {
        return "http://promo.example/Apps_Spread?nav=1";
    }

    @Override
    protected boolean isSendGaScreenViewHitOnActivityCreated() {
        return false;
    }

    @Override
    protected void handlePageViewEvent() {
        Log.d(getLogTag(), "发送“专题”页面统计");
        // 发送Ga页面统计事件
        sendGaScreenViewHit();

        sendPageViewEvent(getScreenName(), null);
    }

    @Override
    protected String getScreenName() {
        return "SubjectList";
    }
}
