/*
 * Linear container whose click behaviour comes from JSON. setData parses processType from the
 * stored string and, when it is positive, makes the layout its own click listener. setExtraData
 * only keeps its string, which onClick passes with processType to ProcessFactory; any process
 * returned is named after the page tag and run with this view's context.
 */
package com.ixletro.promotion.ui.widget.dynamic;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ixletro.promotion.R;
import com.ixletro.promotion.process.ProcessBase;
import com.ixletro.promotion.process.ProcessFactory;
import com.ixletro.promotion.ui.widget.ViewInterface;

import org.itsnat.droid.impl.dom.layout.DOMView;
import org.json.JSONObject;

public class DynamicLinearLayout extends LinearLayout implements View.OnClickListener, ViewInterface{
    protected int processType = 0;
	protected String extraData;
    protected String data;

    public DynamicLinearLayout(Context context) {
        super(context);
        init();
    }

    public DynamicLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The three-argument LinearLayout constructor exists only from API level 11.
     */
    @TargetApi(11)
    public DynamicLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){

    }

	@Override
	public void onClick(View v) {
		try{
			ProcessBase process = ProcessFactory.getProcess(processType, extraData);
			if (process != null) {
                // Needs a page-name tag on the view; without one, toString throws and the catch
                // below skips the process.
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
			// Types of 0 or less, or a missing key, add no listener; parse errors are swallowed.
			processType = new JSONObject(data).optInt("processType");
			if(processType > 0){
				this.setOnClickListener(this);
			}
		} catch (Exception e) {
		}
	}
}
