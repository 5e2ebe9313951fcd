/*
 * Card container whose click behaviour comes from JSON. setData stores the string and parses
 * processType from it, and a positive type makes the card its own click listener. setExtraData
 * only keeps a second string, which onClick passes with processType to ProcessFactory; any process
 * returned is given the page name from the view tag and run with this view's context. Card
 * elevation is mirrored in a field so the max-elevation setter can clamp it.
 */
package com.ixletro.promotion.ui.widget.dynamic;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;

import com.ixletro.promotion.R;
import com.ixletro.promotion.process.ProcessBase;
import com.ixletro.promotion.process.ProcessFactory;
import com.ixletro.promotion.ui.widget.ViewInterface;

import org.itsnat.droid.impl.dom.layout.DOMView;
import org.json.JSONObject;

public class DynamicCardView extends CardView implements View.OnClickListener, ViewInterface{
    private int processType = 0;
	private String extraData;
    /**
     * Last elevation passed to setCardElevation; starts at 2.0 and may be lowered by
     * setMaxCardElevation.
     */
    private float elevation = 2.0f;
    private String data;

    public DynamicCardView(Context context) {
        super(context);
        init();
    }

    public DynamicCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){

    }

    @Override
    public void setCardElevation(float elevation){
        super.setCardElevation(elevation);
        this.elevation = elevation;
    }

    @Override
    public void setMaxCardElevation(float maxElevation){
        super.setMaxCardElevation(maxElevation);
        // Keeps elevation at or below the new maximum, e.g. elevation 6 with max 4 becomes 4, then
        // reapplies it.
        if(this.elevation >= maxElevation) this.elevation = maxElevation;
        this.setCardElevation(this.elevation);
    }

	@Override
	public void onClick(View v) {
		try{
			ProcessBase process = ProcessFactory.getProcess(processType, extraData);
			if (process != null) {
                // A missing page-name tag makes toString throw here, and the catch below skips the
                // process.
                process.setPageName(this.getTag(R.id.view_tag_page_name).toString());
                process.run(this.getContext());
            }
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void setAttrData(DOMView domView) {
		
	}

	@Override
	public void setExtraData(String data) {
		this.extraData = data;
	}

	@Override
	public void setData(String data) {
        this.data = data;
		parseData();
	}

	@Override
	public void parseData() {
		try {
			// A missing key or a type of 0 or less adds no listener, and unparseable data is
			// ignored silently.
			processType = new JSONObject(data).optInt("processType");
			if(processType > 0){
				this.setOnClickListener(this);
			}
		} catch (Exception e) {
		}
	}
}
