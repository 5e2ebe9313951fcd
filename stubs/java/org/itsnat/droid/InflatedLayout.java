// Stand-in for ItsNat Droid's org.itsnat.droid.InflatedLayout: the view tree built from one layout
// XML, its views by XML id (android:id="@+id/name") and the parsed element of each view.
package org.itsnat.droid;

import android.view.View;

import org.itsnat.droid.impl.dom.layout.DOMView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class InflatedLayout {
    private View rootView;
    private final Map<String, View> viewsByXMLId = new HashMap<String, View>();
    private final Map<View, DOMView> domViews = new LinkedHashMap<View, DOMView>();

    void addView(View view, DOMView domView) {
        if (rootView == null) {
            rootView = view;
        }
        domViews.put(view, domView);
    }

    void setXMLId(String xmlId, View view) {
        viewsByXMLId.put(xmlId, view);
    }

    public View getRootView() {
        return rootView;
    }

    /** The view whose android:id names xmlId, or null. */
    public View findViewByXMLId(String xmlId) {
        return viewsByXMLId.get(xmlId);
    }

    /** Every built view with its element, parents before their children. */
    public Map<View, DOMView> getDOMViews() {
        return domViews;
    }
}
