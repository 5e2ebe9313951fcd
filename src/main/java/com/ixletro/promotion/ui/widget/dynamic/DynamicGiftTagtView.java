/*
 * Text view showing a formatted count followed by the list_item_gift_collect string. parseData
 * formats the JSON "text" field, and setExtraData overwrites that with the formatted "acquireTime"
 * field, so whichever setter runs last decides the text.
 */
package com.ixletro.promotion.ui.widget.dynamic;

import android.content.Context;
import android.util.AttributeSet;

import com.ixletro.promotion.R;
import com.ixletro.promotion.util.Utils;

import org.json.JSONObject;

public class DynamicGiftTagtView extends DynamicTextView{

	public DynamicGiftTagtView(Context context) {
		super(context);
	}

	public DynamicGiftTagtView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DynamicGiftTagtView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void parseData() {
		super.parseData();
		try{
			long downloadCount = new JSONObject(data).optLong("text");
			String downloadCountString = Utils.formatDownloadCount(downloadCount);
			this.setText(downloadCountString+getResources().getString(R.string.list_item_gift_collect));
		}catch(Exception e){
		}
	}
	
	@Override
	public void setExtraData(String data) {
		super.setExtraData(data);
		try{
			// A missing acquireTime becomes 0, which still replaces the text.
			long acquireCount = new JSONObject(data).optLong("acquireTime");
			String countStr = Utils.formatDownloadCount(acquireCount);
			this.setText(countStr+getResources().getString(R.string.list_item_gift_collect));
		}catch(Exception e){
		
		}
	}
}
