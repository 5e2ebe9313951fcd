/*
 * Applies ripple attributes to DynamicRippleView instances during ItsNat Droid layout inflation.
 * For each attribute, setAttribute compares the name against eleven known ripple attributes. It
 * turns the text into a value with Color.parseColor or with the inflation registry's float,
 * boolean, integer or dimension parser, then calls the matching setter. Views of other types and
 * unrecognized names are ignored, and removing an attribute does nothing.
 */
package com.ixletro.promotion.inflaterlistener;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.ixletro.promotion.ui.widget.dynamic.DynamicRippleView;
import com.ixletro.promotion.util.Log;

import org.itsnat.droid.AttrLayoutInflaterListener;
import org.itsnat.droid.ItsNatDroidRoot;
import org.itsnat.droid.Page;

public class RippleViewAttrLayoutInflaterListener implements AttrLayoutInflaterListener {

    public static final String TAG = RippleViewAttrLayoutInflaterListener.class.getSimpleName();

    @Override
    public void setAttribute(Page page, View view, String namespaceURI, String attrName, String attrValue) {
        try {
            if (view instanceof DynamicRippleView) {
                Log.d(TAG, "DynamicRippleView" + "->" + attrName + " : " + attrValue);
                Context ctx = view.getContext();
                DynamicRippleView v = (DynamicRippleView) view;
                if ("rippleAlpha".equals(attrName)) {
                    float alpha = ItsNatDroidRoot.get().getXMLInflateRegistry().getFloat(attrValue, ctx);
                    // The attribute is a 0 to 1 fraction, but the setter takes 0 to 255. The cast
                    // truncates, so 0.5 gives 127.5, which becomes 127.
                    int alphaInt = (int)(255 * alpha);
                    v.setRippleAlpha(alphaInt);
                } else if ("rippleBackground".equals(attrName)) {
                    // Both color attributes go through Color.parseColor, which throws on an
                    // unrecognized string; the catch below then skips just this attribute.
                    int resValue = Color.parseColor(attrValue);
                    v.setRippleBackground(resValue);
                } else if ("rippleColor".equals(attrName)) {
                    int resValue = Color.parseColor(attrValue);
                    v.setRippleColor(resValue);
                } else if ("rippleDelayClick".equals(attrName)) {
                    boolean delayClick = ItsNatDroidRoot.get().getXMLInflateRegistry().getBoolean(attrValue, ctx);
                    v.setRippleDelayClick(delayClick);
                } else if ("rippleDimension".equals(attrName)) {
                    // rippleDimension is resolved to whole pixels and passed on as the ripple
                    // diameter.
                    int resValue = ItsNatDroidRoot.get().getXMLInflateRegistry().getDimensionInt(attrValue, ctx);
                    v.setRippleDiameter(resValue);
                } else if ("rippleDuration".equals(attrName)) {
                    // Both duration attributes are read as integers through the registry and
                    // passed to the setters unchanged.
                    int resValue = ItsNatDroidRoot.get().getXMLInflateRegistry().getInteger(attrValue, ctx);
                    v.setRippleDuration(resValue);
                } else if ("rippleFadeDuration".equals(attrName)) {
                    int resValue = ItsNatDroidRoot.get().getXMLInflateRegistry().getInteger(attrValue, ctx);
                    v.setRippleFadeDuration(resValue);
                } else if ("rippleHover".equals(attrName)) {
                    boolean hover = ItsNatDroidRoot.get().getXMLInflateRegistry().getBoolean(attrValue, ctx);
                    v.setRippleHover(hover);
                } else if ("rippleInAdapter".equals(attrName)) {
                    boolean inAdatper = ItsNatDroidRoot.get().getXMLInflateRegistry().getBoolean(attrValue, ctx);
                    v.setRippleInAdapter(inAdatper);
                } else if ("rippleOverlay".equals(attrName)) {
                    boolean overlay = ItsNatDroidRoot.get().getXMLInflateRegistry().getBoolean(attrValue, ctx);
                    v.setRippleOverlay(overlay);
                } else if ("ripplePersistent".equals(attrName)) {
                    boolean persistent = ItsNatDroidRoot.get().getXMLInflateRegistry().getBoolean(attrValue, ctx);
                    v.setRipplePersistent(persistent);
                }
           }
        } catch (Exception e) {
            // Any exception from parsing or from a setter is printed and swallowed, so it is never
            // thrown back to the inflater.
            e.printStackTrace();
        }
    }

    /**
     * Removal is a no-op; the view keeps whatever value it was last given.
     */
    @Override
    public void removeAttribute(Page page, View view, String namespaceURI, String attrName) {

    }
}
