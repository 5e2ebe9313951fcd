package com.ixletro.promotion.process;

import android.content.Context;

import com.ixletro.promotion.R;
import com.ixletro.promotion.ui.activity.WebViewActivity;
import com.ixletro.promotion.util.Utils;

import org.json.JSONObject;

public class ProcessShare2Wechat extends ProcessBase {

	private String url;
	private String title;
	private String desc;
	// true 分享到朋友圈
	private boolean circle;

	public ProcessShare2Wechat(String data) throws Exception {
		super(data);

		JSONObject json = new JSONObject(data);
		url = json.optString("jumpUrl");
		title = json.optString("title");
		desc = json.optString("desc");
		circle = json.optBoolean("circle");
	}

	@Override
	public void run(Context context) {
		try {
			super.run(context);

			if (!Utils.isAppInstall(context, WebViewActivity.WECHAT_PACKAGE_NAME)) {
				Utils.showText(context, context.getString(R.string.toast_wechat_not_install));
				return;
			}
			WebViewActivity.sendUrl(context, url, title, desc, circle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
