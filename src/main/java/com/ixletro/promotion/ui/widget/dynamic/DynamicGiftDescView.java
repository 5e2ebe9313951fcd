/*
 * Text view filled from JSON. setData stores the string, applies a two-colour selector background
 * when a pressed colour is set, then parseData writes the "text" field. An absent or JSON-null
 * text clears the view, while any present value also forces it visible. setAttrData reads nothing,
 * and the extra data is only stored.
 */
package com.ixletro.promotion.ui.widget.dynamic;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ixletro.promotion.ui.widget.ViewInterface;
import com.ixletro.promotion.util.DataUtils;

import org.itsnat.droid.impl.dom.layout.DOMView;
import org.json.JSONObject;

public class DynamicGiftDescView extends TextView implements ViewInterface{
	protected String data;
	protected String backgroundColor = null;
	protected String backgroundColor_click = null;
	protected int processType = 0;
	protected String extraData;

	public DynamicGiftDescView(Context context) {
		this(context, null);
	}

	public DynamicGiftDescView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DynamicGiftDescView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAttrData(DOMView domView) {
	}

	@Override
	public void setData(String data) {
		this.data = data;
		try{
			// The selector needs both colours; a missing or malformed colour makes parseColor
			// throw and the background is left unchanged.
			if(backgroundColor_click != null)
				setBackgroundDrawable(DataUtils.createSelector(Color.parseColor(backgroundColor), Color.parseColor(backgroundColor_click)));
		}catch(Exception e){

		}
		parseData();
	}
	
	@Override
	public void parseData(){
		try {
			JSONObject json = new JSONObject(data);
			// isNull is true both for an absent key and for an explicit JSON null.
			if(json.isNull("text")){
				this.setText("");
			}else{
				this.setVisibility(View.VISIBLE);
				String text = json.optString("text");
				this.setText(text);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void setExtraData(String data) {
		this.extraData = data;
	}

}
