/*
 * Keeps the raw text of one list item's "extraData", "view" and "xmlType" fields; absent fields
 * become empty strings. The String constructor ignores parse errors, leaving all three fields
 * null.
 */
package com.ixletro.promotion.bean;

import org.json.JSONObject;

public class AppItem {
	private String extraJson;
	private String viewJson;
	private String xmlType;

	public AppItem(JSONObject json){
		parseJson(json);
	}
	public AppItem(String json){
		try {
			JSONObject jo = new JSONObject(json);
			parseJson(jo);
		} catch (Exception e) {
		}
	}
	private void parseJson(JSONObject json){
		extraJson = json.optString("extraData");
		viewJson = json.optString("view");
		xmlType = json.optString("xmlType");
	}

	@Override
	public String toString() {
		// String.valueOf stops a null xmlType from throwing in the StringBuilder constructor and
		// prints "null" instead.
		return new StringBuilder(String.valueOf(xmlType))
				.append("-->").append(extraJson)
				.append(";").append(viewJson)
				.toString();
	}

	public String getExtraJson() {
		return extraJson;
	}

	public void setExtraJson(String extraJson) {
		this.extraJson = extraJson;
	}

	public String getViewJson() {
		return viewJson;
	}

	public void setViewJson(String viewJson) {
		this.viewJson = viewJson;
	}

	public String getXmlType() {
		return xmlType;
	}

	public void setXmlType(String xmlType) {
		this.xmlType = xmlType;
	}
}
