/*
 * Sets up the WXApi share client with the key from ApkInfo, sends shares through it, and reports
 * each outcome to native code. init must run before shareToWX. One shared callback maps success
 * and failure to the two native methods.
 */
package com.lt.netgame.jni;

import android.content.Context;

import com.joymeng.wxsdk.api.WXApi;
import com.joymeng.wxsdk.listener.ShareCallBack;
import com.lt.netgame.util.ApkInfo;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class Share {
	/**
	 * Set true after any share request and never reset in this class.
	 */
	static boolean WX_SHARE = false;
	native static public void nativeWXShareSuccess();
	native static public void nativeWXShareFaild();
	public static void init(Context ctx) {
		WXApi.initWeiXin(ctx, ApkInfo.getInstance().getWeixinKey());
	}

	/**
	 * One callback instance serves every share, so results carry no link to a particular request.
	 */
	private static ShareCallBack callback = new ShareCallBack() {

		@Override
		public void onSuccess(BaseResp resp) {
			nativeWXShareSuccess();
		}

		@Override
		public void onFailure(BaseResp resp) {
			nativeWXShareFaild();
		}
	};

	static public void shareToWX(String webPageUrl, String iconUrl,
			String title, String description, int isweb) {
		// Only isweb == 0 passes true; any other value passes false.
		WXApi.shareWeiXin(webPageUrl, iconUrl, title, description, isweb == 0,
				callback);
		WX_SHARE = true;
	}
}
