/*
 * Text label that is shown only when its extra data JSON has a true "isHot" flag and hidden with
 * GONE otherwise. setData, parseData and setAttrData do nothing, so setExtraData alone decides
 * visibility.
 */
package com.ixletro.promotion.ui.widget.dynamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ixletro.promotion.ui.widget.ViewInterface;

import org.itsnat.droid.impl.dom.layout.DOMView;
import org.json.JSONObject;

public class DynamicTagHotView extends TextView implements ViewInterface {
	protected String extraData;

	public DynamicTagHotView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public DynamicTagHotView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DynamicTagHotView(Context context) {
		super(context);

	}

	@Override
	public void setAttrData(DOMView view) {

	}

	@Override
	public void setData(String data) {
	}

	@Override
	public void parseData() {
	}

	@Override
	public void setExtraData(String extraData) {
		this.extraData = extraData;
		try {
			JSONObject json = new JSONObject(extraData);
			// optBoolean returns false when the key is missing.
			boolean isHot = json.optBoolean("isHot");
			if (isHot) {
				setVisibility(View.VISIBLE);
				// Returning here skips the GONE call below.
				return;
			}
		} catch (Exception e) {

		}
		// Reached on a false or missing flag and on any parse error, so {"isHot":false}, {} and a
		// malformed string all hide the view.
		setVisibility(GONE);
	}
}
