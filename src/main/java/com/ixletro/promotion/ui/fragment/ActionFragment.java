/*
 * BaseListFragment page that loads from a fixed request URL and sends its screen-view hit and
 * page-view event only from handlePageViewEvent, not when the activity is created.
 */
package com.ixletro.promotion.ui.fragment;

import com.ixletro.promotion.util.Log;

public class ActionFragment extends BaseListFragment {
    @Override
    protected boolean isFragmentInViewPager() {
        return true;
    }

    @Override
    protected String getRequestUrl() {
        return "http://api.promotion.example/Apps_Spread?nav=2";
    }

    @Override
    protected boolean isSendGaScreenViewHitOnActivityCreated() {
        // Returning false stops the base class from sending a second screen-view hit.
        return false;
    }

    @Override
    protected void handlePageViewEvent() {
        Log.d(getLogTag(), "发送“专题”页面统计");
        sendGaScreenViewHit();
        sendPageViewEvent(getScreenName(), null);
    }

    protected String getScreenName() {
        return "SubjectList";
    }
}
