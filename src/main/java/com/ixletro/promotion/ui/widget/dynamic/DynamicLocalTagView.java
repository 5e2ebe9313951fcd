/*
 * Text view shown only when the extra data's pkg_name belongs to an installed app that declares an
 * activity for the intent action below. The package set is built once per view on first use and
 * reused while it is non-empty; a missing name, a parse error or an empty set hides the view.
 */
package com.ixletro.promotion.ui.widget.dynamic;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

public class DynamicLocalTagView extends DynamicTextView {

	public DynamicLocalTagView(Context context) {
		super(context);
	}

	public DynamicLocalTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DynamicLocalTagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Shows the tag only when the package is one of the locally installed games.
	 */
	@Override
	public void setExtraData(String data) {
		super.setExtraData(data);
		try {
			JSONObject jo = new JSONObject(data);
			String pkgName = jo.optString("pkg_name");
			loadLocalGames();
			// An empty set, e.g. when no apps match, is queried again on every call by
			// loadLocalGames.
			if (packages != null && !packages.isEmpty()) {
				if (packages.contains(pkgName)) {
					this.setVisibility(View.VISIBLE);
					return;
				}
			}
		} catch (Exception e) {
		}
		this.setVisibility(View.GONE);
	}

	private HashSet packages = null;

	private void loadLocalGames() {
		if (packages != null && !packages.isEmpty())
			return;
		packages = new HashSet();
		PackageManager pm = getContext().getPackageManager();
		// MATCH_DEFAULT_ONLY limits the query to activities that accept the default category.
		Intent intent = new Intent("joy.sdk.intent.action.free.key");
		List<ResolveInfo> activities = pm.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo info : activities) {
			packages.add(info.activityInfo.packageName);
		}
	}

}
