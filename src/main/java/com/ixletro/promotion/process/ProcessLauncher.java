/*
 * Opens an installed app by the packageName in its JSON data. Before that, run sends click
 * analytics through the overridden base hook, in the same shape as the download process but
 * labelled with the package name.
 */
package com.ixletro.promotion.process;

import android.content.Context;
import android.text.TextUtils;

import com.ixletro.promotion.util.AnalyticUtils;
import com.ixletro.promotion.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProcessLauncher extends ProcessBase {

	private String packageName;

	public ProcessLauncher(String data) throws Exception {
		super(data);

		JSONObject json = new JSONObject(data);
		packageName = json.optString("packageName");
	}

	@Override
	public void run(Context context) {
		super.run(context);

		Utils.openApp(context, packageName);
	}
	
	@Override
	protected void sendAnalyticEvent(Context context) {
		super.sendAnalyticEvent(context);

		// With a null or empty page name both events are skipped. A missing packageName key gives
		// an empty label rather than null.
		if (!TextUtils.isEmpty(pageName)) {
			String category = "ItemClickEvent";
			String action = "OpenApp"+"->"+pageName;
			String label = packageName;
			Long value = null;
			AnalyticUtils.sendGaEvent(context, category, action, label, value);
			
			
			String eventId = "DItem_OpenApp";
			Map<String, String>paramMap = new HashMap<String, String>();
			paramMap.put("PackageName", packageName);
			paramMap.put("PageName", pageName);
			
			AnalyticUtils.sendUmengEvent(context, eventId, paramMap);
		}
	}

}
