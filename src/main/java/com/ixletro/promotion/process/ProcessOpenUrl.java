package com.ixletro.promotion.process;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

public class ProcessOpenUrl extends ProcessBase {

	private String url;

	public ProcessOpenUrl(String data) throws Exception {
		super(data);

		JSONObject json = new JSONObject(data);
		url = json.optString("jumpUrl");
	}

	@Override
	public void run(Context context) {
		try {
			super.run(context);

			// 用浏览器打开链接
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
