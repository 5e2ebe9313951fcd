/*
 * Text view that, after the parent's parsing, replaces its text with the JSON "text" field read as
 * a long and formatted by Utils.formatDownloadCount.
 */
package com.ixletro.promotion.ui.widget.dynamic;

import android.content.Context;
import android.util.AttributeSet;

import com.ixletro.promotion.util.Utils;

import org.json.JSONObject;

public class DynamicDownloadCountView extends DynamicTextView{

	public DynamicDownloadCountView(Context context) {
		super(context);
	}

	public DynamicDownloadCountView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DynamicDownloadCountView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void parseData() {
		super.parseData();
		try{
			// A missing or non-numeric value becomes 0 and is still formatted; unparseable data
			// leaves the parent's text.
			long downloadCount = new JSONObject(data).optLong("text");
			String downloadCountString = Utils.formatDownloadCount(downloadCount);
			this.setText(downloadCountString);
		}catch(Exception e){
			
		}
	}
}
