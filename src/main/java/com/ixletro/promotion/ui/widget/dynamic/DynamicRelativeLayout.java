/*
 * Relative layout that runs a configured process when clicked, as set up from JSON data. setData
 * stores the string and parses it at once; a positive "processType" in it makes the view its own
 * click listener. On click it asks ProcessFactory for a process built from that type and the
 * stored extra data, gives it the page name from the view tag, and runs it. Call setExtraData
 * before the first click so the process gets its extra data.
 */
package com.ixletro.promotion.ui.widget.dynamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.ixletro.promotion.R;
import com.ixletro.promotion.process.ProcessBase;
import com.ixletro.promotion.process.ProcessFactory;
import com.ixletro.promotion.ui.widget.ViewInterface;

import org.itsnat.droid.impl.dom.layout.DOMView;
import org.json.JSONObject;

public class DynamicRelativeLayout extends RelativeLayout implements OnClickListener, ViewInterface {
	private String data;
	private String extraData;
	/**
	 * Zero means no click listener; parseData only attaches one for values above 0.
	 */
	private int processType = 0;

	public DynamicRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public DynamicRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DynamicRelativeLayout(Context context) {
		super(context);
		init();
	}

	/**
	 * Empty, but every constructor calls it, so setup added here runs however the view is inflated
	 * or created.
	 */
	private void init() {
	}

	@Override
	public void onClick(View v) {
		try {
			// Uses the processType from the last parsed data together with the extraData from
			// setExtraData.
			ProcessBase process = ProcessFactory.getProcess(processType, extraData);
			// The page name comes from the tag under R.id.view_tag_page_name; if that tag is
			// absent, toString throws, the catch below prints the trace and nothing runs.
			process.setPageName(getTag(R.id.view_tag_page_name).toString());
			if (process != null) {
				process.run(getContext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * DOM attributes are ignored by this view.
	 */
	@Override
	public void setAttrData(DOMView view) {

	}

	@Override
	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	@Override
	public void setData(String data) {
		this.data = data;
		// Parsing right after storing keeps processType in step with the latest data.
		this.parseData();
	}

	@Override
	public void parseData() {
		JSONObject json = null;
		try {
			// Null or malformed JSON throws here and the empty catch leaves processType and any
			// listener as they were.
			json = new JSONObject(data);
			// optInt gives 0 for a missing or non-numeric key, e.g. {"processType":3} yields 3 and
			// enables clicks while {} yields 0; a listener attached earlier stays attached.
			processType = json.optInt("processType");
			if (processType > 0 ) {
				setOnClickListener(this);
			}
		} catch (Exception e) {

		}

	}
}
