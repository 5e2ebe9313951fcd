/*
 * Image view that, unlike its parent, reads processType from the extra data instead of the main
 * data, so a banner becomes clickable once setExtraData supplies a positive type.
 */
package com.ixletro.promotion.ui.widget.dynamic;

import android.content.Context;
import android.util.AttributeSet;

import org.json.JSONObject;

public class DynamicBannerImage extends DynamicImageView {

	public DynamicBannerImage(Context context) {
		super(context);
	}

	public DynamicBannerImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setExtraData(String data) {
		super.setExtraData(data);
		try {
			processType = new JSONObject(data).optInt("processType");
			if(processType > 0){
				this.setOnClickListener(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
