/*
 * Gift row inflated from game_gift_item_layout that shows either a get button or the gift code.
 * setExtraData reads the code, writes it into the code label, and asks GiftProvider whether that
 * code is already held, choosing the visible view and recording the choice in flag. While
 * attached, the view listens on the default EventBus; a GiftChangeEvent for the same code shows
 * the code layout and stores the code with value 1, unless flag shows it was already displayed.
 */
package com.ixletro.promotion.ui.widget.dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixletro.promotion.R;
import com.ixletro.promotion.bean.GameGift;
import com.ixletro.promotion.event.GiftChangeEvent;
import com.ixletro.promotion.provider.GiftProvider;
import com.ixletro.promotion.ui.widget.ViewInterface;

import de.greenrobot.event.EventBus;

import org.itsnat.droid.impl.dom.layout.DOMView;
import org.json.JSONObject;

public class DynamicGiftShowView extends FrameLayout implements View.OnClickListener, ViewInterface{
	protected String data;
	protected String extraData;
	private View codeLayout;
	private View getBtn;
	private TextView codeView;
	private String code;
	
	public DynamicGiftShowView(Context context) {
		this(context, null);
	}

	public DynamicGiftShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DynamicGiftShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Child views must exist before any setter runs, since setExtraData uses them directly.
		initView();
	}

	private void initView(){
		inflate(getContext(), R.layout.game_gift_item_layout, this);
		codeLayout = findViewById(R.id.gift_code_layout);
		getBtn = findViewById(R.id.game_gift_get_btn);
		codeView = (TextView) findViewById(R.id.game_gift_code);
	}
	
	@Override
	public void setData(String data) {
		this.data = data;
		parseData();
	}
	
	@Override
	public void parseData(){
	}

	@Override
	public void setAttrData(DOMView domView) {
	}

	@Override
	public void setExtraData(String data) {
		try {
			extraData = data;
			JSONObject jo = new JSONObject(data);
			code = jo.optString("code");
			codeView.setText(getResources().getString(R.string.game_gift_code, code));
			// optString returns the text "null" for a JSON null, so that string counts as no code;
			// the label was already written before this check.
			if(TextUtils.isEmpty(code) || code.equals("null")) return;
			GameGift gift = GiftProvider.queryCode(code);
			if(gift != null && gift.flag){
				getBtn.setVisibility(View.GONE);
				codeLayout.setVisibility(View.VISIBLE);
				flag = true;
			}else{
				getBtn.setVisibility(View.VISIBLE);
				codeLayout.setVisibility(View.GONE);
				flag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when setExtraData found the gift held and showed the code layout; events for a held
	 * gift then change nothing.
	 */
	boolean flag = false;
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
		if(flag) return;
		getBtn.setVisibility(View.GONE);
		codeLayout.setVisibility(View.VISIBLE);
		invalidate();
		GiftProvider.updateCode(code, 1);
	}

	@Override
	public void onClick(View v) {
	}
}
