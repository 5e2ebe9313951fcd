/*
 * Starts WebViewActivity with the jumpUrl and title from its JSON data, passed as the key_url and
 * key_title extras.
 */
package com.ixletro.promotion.process;

import android.content.Context;
import android.content.Intent;

import com.ixletro.promotion.ui.activity.WebViewActivity;

import org.json.JSONObject;

public class ProcessWebView extends ProcessBase {

	private String url;
	private String title;

	public ProcessWebView(String data) throws Exception {
		super(data);

		JSONObject json = new JSONObject(data);
		url = json.optString("jumpUrl");
		title = json.optString("title");
	}

	@Override
	public void run(Context context) {
		try {
			super.run(context);

			Intent intent = new Intent(context, WebViewActivity.class);
			// The flag is needed because the given context may not be an activity. Any failure,
			// including one in the analytics call, is caught and printed.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("key_url", url);
			intent.putExtra("key_title", title);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
