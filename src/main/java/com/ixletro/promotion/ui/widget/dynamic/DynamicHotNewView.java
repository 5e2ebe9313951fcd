/*
 * Horizontal strip of two tag labels, hot and new, whose visibility comes from the extra data's
 * isHot and isNew flags. setAttrData builds both tags and adds them with a padded spacer between
 * them, so it must run before setExtraData, which uses both views; otherwise the resulting
 * exception is swallowed and nothing changes. setData only stores its string.
 */
package com.ixletro.promotion.ui.widget.dynamic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletro.promotion.R;
import com.ixletro.promotion.app.PromotionApplication;
import com.ixletro.promotion.ui.widget.ViewInterface;

import org.itsnat.droid.impl.dom.layout.DOMView;
import org.json.JSONObject;

public class DynamicHotNewView extends LinearLayout implements ViewInterface {
	TextView hotView, newView;
	protected String data;
	protected String extraData;

	public DynamicHotNewView(Context context) {
		this(context, null);
	}

	public DynamicHotNewView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAttrData(DOMView domView) {
		try {
			hotView = new TextView(getContext());
			hotView.setTextColor(Color.WHITE);
			hotView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			hotView.setBackgroundResource(R.drawable.tag_local);
			// Horizontal padding is 10 density-scaled units, e.g. 20 px at density 2.0, while the
			// vertical 2 is in raw pixels.
			hotView.setPadding((int)(PromotionApplication.density * 10), 2,
					(int)(PromotionApplication.density * 10), 2);
			hotView.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
			hotView.setText(getResources().getString(R.string.tag_hot));

			newView = new TextView(getContext());
			newView.setTextColor(Color.WHITE);
			newView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			newView.setBackgroundResource(R.drawable.tag_local);
			newView.setPadding((int)(PromotionApplication.density * 10), 2,
					(int)(PromotionApplication.density * 10), 2);
			newView.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
			newView.setText(getResources().getString(R.string.tag_new));

			// Both tags start hidden until setExtraData reveals them.
			hotView.setVisibility(GONE);
			newView.setVisibility(GONE);
			// spacer between the two tags
			View view = new TextView(getContext());
			// The spacer has no text, so its width comes from padding alone: 10 scaled units on
			// the left, 1 px elsewhere.
			view.setPadding((int)(PromotionApplication.density * 10), 1, 1, 1);
			addView(hotView);
			addView(view);
			addView(newView);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setData(String data) {
		this.data = data;
		parseData();
	}

	@Override
	public void parseData() {
	}

	@Override
	public void setExtraData(String data) {
		this.extraData = data;
		try {
			JSONObject jsonObject = new JSONObject(data);
			boolean isHot = jsonObject.optBoolean("isHot");
			boolean isNew = jsonObject.optBoolean("isNew");
			// Both are hidden first so a reused view drops tags from an earlier item; absent flags
			// count as false.
			hotView.setVisibility(GONE);
			newView.setVisibility(GONE);
			if (isHot) {
				hotView.setVisibility(VISIBLE);
			}
			if (isNew) {
				newView.setVisibility(VISIBLE);
			}
		} catch (Exception e) {
		}
	}

}
