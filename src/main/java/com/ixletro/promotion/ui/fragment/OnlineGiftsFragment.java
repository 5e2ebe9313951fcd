/*
 * "在线注册送礼" list page shown outside a ViewPager; besides the list, it stores each gift code and
 * gift name from the response through GiftProvider.
 */
package com.ixletro.promotion.ui.fragment;

import android.text.TextUtils;

import com.ixletro.promotion.provider.GiftProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * “在线注册送礼”页Fragment
 */
public class OnlineGiftsFragment extends BaseListFragment {

    @Override
    protected boolean isFragmentInViewPager() {
        return false;
    }

    @Override
    protected String getRequestUrl() {
        return "http://promo.example/Apps_Gifts";
    }

    @Override
    protected void handlePageViewEvent() {
    }
    /** 空实现，不执行父类的可见性处理 */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }
    @Override
    protected boolean isSendGaScreenViewHitOnActivityCreated() {
        return false;
    }

    @Override
    protected String getScreenName() {
        return "OnlineGiftList";
    }

    @Override
    protected void onJsonResponse(String json) {
        try {
            // The response is parsed again from its text; this runs only once parseJsonData has
            // accepted every item.
            JSONObject root = new JSONObject(json);
            JSONArray array = root.optJSONArray("data");
            int len = array.length();

            for (int i = 0; i < len; i++) {
                JSONObject itemJson = array.optJSONObject(i);
                JSONObject extraData = itemJson.optJSONObject("extraData");
                if (extraData == null) continue;

                String code = extraData.optString("code");
                String name = extraData.optString("giftName");
                // optString returns the text "null" for a JSON null, so that value is skipped
                // along with empty strings; a pair is saved only when both code and name are
                // present.
                if (!(TextUtils.isEmpty(code) || code.equals("null")) && !(TextUtils.isEmpty(name) || name.equals("null"))) {
                    GiftProvider.saveGiftCode(code, name);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
