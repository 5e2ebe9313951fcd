/*
 * Image view loaded from JSON through the shared ImageLoader, with its height ratio taken from
 * image dimensions. setAttrData may swap in icon display options, so it must run before setData,
 * which reads processType, makes the view clickable when the type is positive, and loads the
 * "text" URL. setExtraData keeps the second string for onClick and sets the height ratio from
 * imgHeight over imgWidth. On click, ProcessFactory builds a process from the type and extra data,
 * which is named after the page tag and run with this context.
 */
package com.ixletro.promotion.ui.widget.dynamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ixletro.promotion.R;
import com.ixletro.promotion.constant.Const;
import com.ixletro.promotion.process.ProcessBase;
import com.ixletro.promotion.process.ProcessFactory;
import com.ixletro.promotion.ui.widget.DynamicHeightImageView;
import com.ixletro.promotion.ui.widget.ViewInterface;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.itsnat.droid.ItsNatDroidRoot;
import org.itsnat.droid.impl.dom.DOMAttr;
import org.itsnat.droid.impl.dom.layout.DOMView;
import org.json.JSONObject;

public class DynamicImageView extends DynamicHeightImageView implements View.OnClickListener, ViewInterface {
	/**
	 * Default load options, replaced only when the layout marks the view as an icon.
	 */
	private DisplayImageOptions displayImageOptions = Const.DISPLAY_IMAGE_OPTIONS;

	private double mHeightRatio;
	protected int processType = 0;
	private String extraData;
    private String data;

    public DynamicImageView(Context context) {
		super(context);
	}

	public DynamicImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAttrData(DOMView domView) {
		DOMAttr attrIsIcon = domView.findDOMAttribute(null, "is_icon");
		if (attrIsIcon != null) {
			boolean isIcon = ItsNatDroidRoot.get().getXMLInflateRegistry()
					.getBoolean(attrIsIcon.getValue(), getContext());
			if(isIcon){
				displayImageOptions = Const.DISPLAY_DYNAMIC_ICON_OPTIONS;
			}
		}
	}

	@Override
	public void setData(String data) {
        this.data = data;
		parseData();
	}
	
	@Override
	public void parseData() {
		try {
			JSONObject json = new JSONObject(data);
			processType = json.optInt("processType");
			if(processType > 0){
				this.setOnClickListener(this);
			}
			String iconUrl = json.optString("text");
			ImageLoader.getInstance().displayImage(iconUrl, this, displayImageOptions);
		} catch (Exception e) {
		}
	}

	@Override
	public void setExtraData(String data) {
		this.extraData = data;
		handleExtraData();
	}
		
	@Override
	public void onClick(View v) {
		try{
			ProcessBase process = ProcessFactory.getProcess(processType, extraData);
			if (process != null)  {
                process.setPageName(this.getTag(R.id.view_tag_page_name).toString());
                process.run(this.getContext());
            }
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	private void handleExtraData(){
		try{
			JSONObject jo = new JSONObject(extraData);
			int imageWidth = jo.optInt("imgWidth");
			int imageHeight = jo.optInt("imgHeight");
			// Multiplying by 1.0 forces floating division, e.g. height 300 over width 600 gives
			// 0.5; a missing width of 0 gives Infinity or NaN instead of throwing.
			double heightRatio = 1.0 * imageHeight / imageWidth;
			setHeightRatio(heightRatio);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
