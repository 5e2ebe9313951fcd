/*
 * Opens an app store using the market_url and storePackageName from its JSON data. run first sends
 * click analytics through the overridden base hook, then passes both values to Utils.openStore.
 */
package com.ixletro.promotion.process;

import android.content.Context;
import android.text.TextUtils;

import com.ixletro.promotion.util.AnalyticUtils;
import com.ixletro.promotion.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProcessDownload extends ProcessBase {

	private String market_url;
	private String storePackageName;

	public ProcessDownload(String data) throws Exception {
		super(data);

		// A missing key becomes an empty string through optString, while malformed JSON throws out
		// of the constructor.
		JSONObject json = new JSONObject(data);
		market_url = json.optString("market_url");
		storePackageName = json.optString("storePackageName");
	}

	@Override
	public void run(Context context) {
		super.run(context);

		Utils.openStore(context, market_url, storePackageName);
	}

	@Override
	protected void sendAnalyticEvent(Context context) {
		super.sendAnalyticEvent(context);

		// Both events are sent only if setPageName was given a non-empty name before run;
		// otherwise the click is not recorded at all.
		if (!TextUtils.isEmpty(pageName)) {
			String category = "ItemClickEvent";
			String action = "DownloadApp"+"->"+pageName;
			String label = market_url;
			Long value = null;
			AnalyticUtils.sendGaEvent(context, category, action, label, value);
			
			
			String eventId = "DItem_DownloadApp";
			Map<String, String>paramMap = new HashMap<String, String>();
			paramMap.put("MarketUrl", market_url+"");
			paramMap.put("PageName", pageName);
			
			AnalyticUtils.sendUmengEvent(context, eventId, paramMap);
		}
	}

}
