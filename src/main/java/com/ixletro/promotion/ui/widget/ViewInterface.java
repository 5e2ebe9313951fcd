/*
 * Lets views receive DOM attributes, a data string and an extra-data string.
 */
package com.ixletro.promotion.ui.widget;

import org.itsnat.droid.impl.dom.layout.DOMView;

public interface ViewInterface {
	void setAttrData(DOMView domView);
	void setData(String data);
	void setExtraData(String data);
	void parseData();
}
