/*
 * Applies card attributes to DynamicCardView instances while ItsNat Droid inflates a layout.
 * setAttribute runs once per attribute. It matches the name against four card attributes, turns
 * the text into a color or a dimension, and calls the matching setter. Other views and unknown
 * names are ignored.
 */
package com.ixletro.promotion.inflaterlistener;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.ixletro.promotion.ui.widget.dynamic.DynamicCardView;
import com.ixletro.promotion.util.Log;

import org.itsnat.droid.AttrLayoutInflaterListener;
import org.itsnat.droid.ItsNatDroidRoot;
import org.itsnat.droid.Page;

public class CardViewAttrLayoutInflaterListener implements AttrLayoutInflaterListener {

    public static final String TAG = CardViewAttrLayoutInflaterListener.class.getSimpleName();

    @Override
    public void setAttribute(Page page, View view, String namespaceURI, String attrName, String attrValue) {
        try {
            // Only DynamicCardView is handled, so the cast below cannot fail.
            if (view instanceof DynamicCardView) {
                Log.d(TAG, "DynamicCardView" + "->" + attrName + " : " + attrValue);
                Context ctx = view.getContext();
                DynamicCardView v = (DynamicCardView) view;
                if ("cardBackgroundColor".equals(attrName)) {
                    // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                    // IllegalArgumentException for anything else, which the catch below absorbs.
                    int resValue = Color.parseColor(attrValue);
                    v.setCardBackgroundColor(resValue);
                } else if ("cardCornerRadius".equals(attrName)) {
                    // The inflation registry resolves the dimension text to a float using the
                    // view's context.
                    float resValue = ItsNatDroidRoot.get().getXMLInflateRegistry().getDimensionFloat(attrValue, ctx);
                    v.setRadius(resValue);
                } else if ("cardElevation".equals(attrName)) {
                    float resValue = ItsNatDroidRoot.get().getXMLInflateRegistry().getDimensionFloat(attrValue, ctx);
                    v.setCardElevation(resValue);
                } else if ("cardMaxElevation".equals(attrName)) {
                    float resValue = ItsNatDroidRoot.get().getXMLInflateRegistry().getDimensionFloat(attrValue, ctx);
                    v.setMaxCardElevation(resValue);
                }
           }
        } catch (Exception e) {
            // A parse failure is only printed; the attribute stays unset and the exception does
            // not reach the inflater.
            e.printStackTrace();
        }
    }

    /**
     * Removal is a no-op, so the view keeps the value it was last given.
     */
    @Override
    public void removeAttribute(Page page, View view, String namespaceURI, String attrName) {

    }
}
