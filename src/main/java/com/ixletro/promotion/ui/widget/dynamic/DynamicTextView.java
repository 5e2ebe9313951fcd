/*
 * Text view whose text, click process and pressed background come from layout attributes plus JSON
 * data. setAttrData picks up the two colour strings from the DOM view; setData then builds a
 * pressed-state selector from them, stores the data and parses it for "text" and "processType". A
 * positive type makes the view its own click listener, and a click runs the process ProcessFactory
 * builds from that type and the extra data. setAttrData has to run before setData, or no selector
 * is built.
 */
package com.ixletro.promotion.ui.widget.dynamic;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.ixletro.promotion.R;
import com.ixletro.promotion.process.ProcessBase;
import com.ixletro.promotion.process.ProcessFactory;
import com.ixletro.promotion.ui.widget.ViewInterface;
import com.ixletro.promotion.util.DataUtils;

import java.util.ArrayList;

import org.itsnat.droid.impl.dom.DOMAttr;
import org.itsnat.droid.impl.dom.layout.DOMView;
import org.json.JSONObject;

public class DynamicTextView extends TextView implements OnClickListener, ViewInterface {

	protected String data;
	protected String extraData;

	/**
	 * Kept as raw strings and only turned into colours by Color.parseColor in setData.
	 */
	protected String backgroundColor = null;
	protected String backgroundColor_click = null;

	protected int processType = 0;

	public DynamicTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public DynamicTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DynamicTextView(Context context) {
		this(context, null, 0);
	}

	@Override
	public void setAttrData(DOMView view) {
		ArrayList<DOMAttr> attribList = view.getDOMAttributeList();
		if (attribList != null) {
			for (DOMAttr attr : attribList) {
				// Only attributes without a namespace are read, so a namespaced attribute with the
				// same local name is skipped.
				if (attr.getNamespaceURI() == null) {
					if ("backgroundColor".equals(attr.getName())) {
						backgroundColor = attr.getValue();
					} else if ("backgroundColor_click".equals(attr.getName())) {
						backgroundColor_click = attr.getValue();
					}
				}
			}
		}
	}

	@Override
	public void setData(String data) {
		this.data = data;
		try {
			// The selector is built only when a click colour exists; if backgroundColor is null or
			// unparsable, parseColor throws, the background stays as it was and parseData still
			// runs.
			if (backgroundColor_click != null) {
				setBackgroundDrawable(DataUtils.createSelector(Color.parseColor(backgroundColor),
						Color.parseColor(backgroundColor_click)));
			}
		} catch (Exception e) {

		}
		this.parseData();
	}

	@Override
	public void parseData() {
		JSONObject json = null;
		try {
			json = new JSONObject(data);
			// isNull is true for a missing key or a JSON null; the text is cleared but visibility
			// and any click listener stay unchanged.
			if (json.isNull("text")) {
				setText("");
			} else {
				// Makes the view visible again in case it was hidden before.
				setVisibility(View.VISIBLE);
				processType = json.optInt("processType");
				// Only positive types attach a listener, e.g. {"text":"Go","processType":4} is
				// clickable while {"text":"Go"} is not.
				if (processType > 0) {
					setOnClickListener(this);
				}
				// optString turns a non-string value into text, e.g. 5 becomes "5".
				String text = json.optString("text");
				setText(text);
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	@Override
	public void onClick(View v) {
		try {
			ProcessBase process = ProcessFactory.getProcess(processType, extraData);
			// Without the R.id.view_tag_page_name tag, toString throws and the catch prints it, so
			// no process runs.
			process.setPageName(getTag(R.id.view_tag_page_name).toString());
			if (process != null) {
				process.run(getContext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
