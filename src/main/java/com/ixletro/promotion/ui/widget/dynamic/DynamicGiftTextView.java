/*
 * Gift button text view. setData shows the default get label and button background, then applies a
 * pressed-state selector when setAttrData supplied both colours. setExtraData reads the gift code
 * and, if GiftProvider reports it held, replaces the label with the code itself. While attached,
 * the view listens on the default EventBus; a GiftChangeEvent for its code shows the code and
 * records it in GiftProvider with value 1.
 */
package com.ixletro.promotion.ui.widget.dynamic;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ixletro.promotion.R;
import com.ixletro.promotion.bean.GameGift;
import com.ixletro.promotion.event.GiftChangeEvent;
import com.ixletro.promotion.provider.GiftProvider;
import com.ixletro.promotion.ui.widget.ViewInterface;
import com.ixletro.promotion.util.DataUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.itsnat.droid.impl.dom.DOMAttr;
import org.itsnat.droid.impl.dom.layout.DOMView;
import org.json.JSONObject;

public class DynamicGiftTextView extends TextView implements View.OnClickListener, ViewInterface{
	protected String data;
	protected String backgroundColor = null;
	protected String backgroundColor_click = null;
	protected int processType = 0;
	protected String extraData;
	private String code;

	public DynamicGiftTextView(Context context) {
		this(context, null);
	}

	public DynamicGiftTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DynamicGiftTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAttrData(DOMView domView) {
		// Only attributes without a namespace are read; both colours are kept as raw strings and
		// parsed later in setData.
		ArrayList<DOMAttr> attribList = domView.getDOMAttributeList();
		if (attribList == null) return;
		for (DOMAttr attr : attribList) {
			if (attr.getNamespaceURI() == null) {
				if ("backgroundColor".equals(attr.getName())) {
					backgroundColor = attr.getValue();
				} else if("backgroundColor_click".equals(attr.getName())){
					backgroundColor_click = attr.getValue();
				}
			}
		}
	}

	@Override
	public void setData(String data) {
		this.data = data;
		// parseData sets the default button background first; the layout's colours replace it.
		parseData();
		try{
			if(backgroundColor_click != null)
				setBackgroundDrawable(DataUtils.createSelector(Color.parseColor(backgroundColor), Color.parseColor(backgroundColor_click)));
		}catch(Exception e){

		}
	}
	
	@Override
	public void parseData(){
		try {
			this.setText(R.string.list_item_gift_btn_get);
			this.setBackgroundResource(R.drawable.game_gift_button);
		} catch (Exception e) {
		}
	}

	@Override
	public void setExtraData(String data) {
		try{
			this.extraData =  data;
			JSONObject jo = new JSONObject(data);
			code = jo.optString("code");
			// optString gives the string "null" for a JSON null, so that is treated as no code.
			if(TextUtils.isEmpty(code) || code.equals("null")) return;
			GameGift gift = GiftProvider.queryCode(code);
			if(gift != null && gift.flag){
				setText(code);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Registration follows attach and detach, so each register has a matching unregister and a
	 * detached view gets no events.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
	}
	
	public void onEventMainThread(GiftChangeEvent e){
		if(!e.code.equals(code)){
			return;
		}
		// Skips the provider update when the label already holds the code, as setExtraData leaves
		// it for held gifts.
		if(getText().equals(code)) return;
		setText(code);
		invalidate();
		GiftProvider.updateCode(code, 1);
	}

	@Override
	public void onClick(View v) {
	}
}
