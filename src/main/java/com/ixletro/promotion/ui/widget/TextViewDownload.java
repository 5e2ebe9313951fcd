/*
 * A download-or-launch button whose label and click action depend on whether the package named in
 * the extra data has a launch intent. setAttrData reads two optional colour attributes from a
 * DOMView, and setData turns them into a pressed-state background, so the attributes must be set
 * first to take effect. setData also installs the click listener through parseData.
 */
package com.ixletro.promotion.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ixletro.promotion.R;
import com.ixletro.promotion.app.PromotionApplication;
import com.ixletro.promotion.util.DataUtils;
import com.ixletro.promotion.util.Utils;

import java.util.ArrayList;

import org.itsnat.droid.impl.dom.DOMAttr;
import org.itsnat.droid.impl.dom.layout.DOMView;
import org.json.JSONObject;

public class TextViewDownload extends TextView implements View.OnClickListener,
		ViewInterface {
	private String data;
	private String packageName;
	private String extraData;
	private String market_url;
	private String storePackageName;
	private boolean installed = false;
	public TextViewDownload(Context context) {
		super(context);
	}

	public TextViewDownload(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewDownload(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private String backgroundColor = null;
	private String backgroundColor_click = null;
	@Override
	public void setAttrData(DOMView domView) {
		ArrayList<DOMAttr> attribList = domView.getDOMAttributeList();
		if (attribList != null) {
			for (DOMAttr attr : attribList) {
				if (attr.getNamespaceURI() == null) {
					if("backgroundColor".equals(attr.getName())) {
						backgroundColor = attr.getValue();
					} else if ("backgroundColor_click".equals(attr.getName())) {
						backgroundColor_click = attr.getValue();
					}
				}
			}

		}
	}
	 
	@Override
	public void setData(String data) {
		this.data = data;
		try {
			if(backgroundColor_click != null) {
				// Built only when a pressed colour is given. Color.parseColor throws on a missing
				// or malformed base colour; the exception is caught and the background stays
				// unchanged.
				setBackgroundDrawable(DataUtils.createSelector(Color.parseColor(backgroundColor), Color.parseColor(backgroundColor_click)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		parseData();
	}

	@Override
	public void parseData() {
	
		setOnClickListener(this);
	}

	@Override
	public void setExtraData(String data) {
		this.extraData = data;
		installed = false;
		try {
			JSONObject json = new JSONObject(extraData);

			// optString yields an empty string for absent keys, so missing fields do not throw
			// here.
			packageName = json.optString("packageName");
			market_url = json.optString("market_url");
			storePackageName = json.optString("storePackageName");

			setText(R.string.games_list_item_app_btn_download);
		} catch (Exception e) {
			e.printStackTrace();
			// Invalid JSON leaves the label unchanged and installed false, while the fields keep
			// their values from an earlier call.
			return;
		}

 

		try {
			PackageManager pm = PromotionApplication.CONTEXT
					.getPackageManager();
			Intent intent = pm.getLaunchIntentForPackage(packageName);

			// A launch intent means the package is installed and can be opened, so the label
			// switches to the launch text.
			if (intent != null) {
				installed = true;
				setText(R.string.games_list_item_app_btn_launcher);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		try {
			if (installed) {
				Utils.openApp(getContext(), packageName);
			} else {
				Utils.openStore(getContext(), market_url, storePackageName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
