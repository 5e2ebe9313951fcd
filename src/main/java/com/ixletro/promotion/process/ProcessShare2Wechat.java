package com.ixletro.promotion.process;

import android.content.Context;

import com.ixletro.promotion.R;
import com.ixletro.promotion.ui.activity.WebViewActivity;
import com.ixletro.promotion.util.Utils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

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
			// 与 WebViewActivity.sendUrl 相同的网页分享
			IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
			api.registerApp("YOUR_WECHAT_APP_ID");
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = desc;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = "webpage" + System.currentTimeMillis();
			req.message = msg;
			req.scene = circle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
