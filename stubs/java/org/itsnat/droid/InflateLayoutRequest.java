// Stand-in for ItsNat Droid's layout inflation request (org.itsnat.droid): builds a real view tree
// from layout XML text at run time. One view per element, by class name (platform widgets by short
// name, other views by full name, each made with its (Context) constructor); android:id gives the
// XML id; the common android: layout and look attributes are applied here and every other attribute
// goes to the AttrLayoutInflaterListener (page null: standalone inflation has no page).
package org.itsnat.droid;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.itsnat.droid.impl.dom.DOMAttr;
import org.itsnat.droid.impl.dom.layout.DOMView;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

public class InflateLayoutRequest {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final String[] WIDGET_PACKAGES = {"android.widget.", "android.view.", "android.webkit."};

    private final Context appContext;
    private String encoding = "UTF-8";
    private int referenceDensity = 0;
    private Context context;
    private AttrLayoutInflaterListener attrLayoutInflaterListener;
    // Kept for the API: this stand-in inflates no drawable XML, so it never has drawable attributes to hand on.
    private AttrDrawableInflaterListener attrDrawableInflaterListener;

    InflateLayoutRequest(Context appContext) {
        this.appContext = appContext;
    }

    public InflateLayoutRequest setEncoding(String encoding) {
        this.encoding = encoding;
        return this;
    }

    /** The screen density (dpi) the XML's "px" values were written for; they are scaled to the display's. */
    public InflateLayoutRequest setReferenceDensity(int referenceDensity) {
        this.referenceDensity = referenceDensity;
        return this;
    }

    public InflateLayoutRequest setContext(Context context) {
        this.context = context;
        return this;
    }

    public InflateLayoutRequest setAttrLayoutInflaterListener(AttrLayoutInflaterListener listener) {
        this.attrLayoutInflaterListener = listener;
        return this;
    }

    public InflateLayoutRequest setAttrDrawableInflaterListener(AttrDrawableInflaterListener listener) {
        this.attrDrawableInflaterListener = listener;
        return this;
    }

    public InflatedLayout inflateLayoutStandalone(String xml) {
        Context ctx = context != null ? context : appContext;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(new ByteArrayInputStream(xml.getBytes(encoding)), encoding);
            InflatedLayout layout = new InflatedLayout();
            ArrayList<View> open = new ArrayList<View>();
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    DOMView domView = new DOMView();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        String ns = parser.getAttributeNamespace(i);
                        domView.getDOMAttributeList().add(new DOMAttr(ns == null || ns.isEmpty() ? null : ns,
                                parser.getAttributeName(i), parser.getAttributeValue(i)));
                    }
                    ViewGroup parent = open.isEmpty() ? null : (ViewGroup) open.get(open.size() - 1);
                    open.add(buildView(ctx, parser.getName(), domView, parent, layout));
                } else if (event == XmlPullParser.END_TAG) {
                    open.remove(open.size() - 1);
                }
            }
            return layout;
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot inflate layout: " + e, e);
        }
    }

    private View buildView(Context ctx, String tag, DOMView domView, ViewGroup parent, InflatedLayout layout) throws Exception {
        View view = newView(ctx, tag);
        ViewGroup.MarginLayoutParams params = newLayoutParams(parent);
        for (DOMAttr attr : domView.getDOMAttributeList()) {
            boolean applied = ANDROID_NS.equals(attr.getNamespaceURI())
                    && applyAttribute(ctx, view, params, attr.getName(), attr.getValue(), layout);
            if (!applied && attrLayoutInflaterListener != null) {
                attrLayoutInflaterListener.setAttribute(null, view, attr.getNamespaceURI(), attr.getName(), attr.getValue());
            }
        }
        if (parent != null) {
            parent.addView(view, params);
        } else {
            view.setLayoutParams(params);
        }
        layout.addView(view, domView);
        return view;
    }

    private View newView(Context ctx, String tag) throws Exception {
        Class<?> cls = null;
        if (tag.indexOf('.') >= 0) {
            cls = Class.forName(tag, true, ctx.getClassLoader());
        } else {
            for (String pkg : WIDGET_PACKAGES) {
                try {
                    cls = Class.forName(pkg + tag, true, ctx.getClassLoader());
                    break;
                } catch (ClassNotFoundException e) {
                    // try the next package
                }
            }
            if (cls == null) {
                throw new ClassNotFoundException(tag);
            }
        }
        // Views are made with their (Context) constructor, so no AttributeSet reaches them;
        // Android's LayoutInflater calls the (Context, AttributeSet) constructor, so attributes a
        // custom view reads there are not seen here.
        return (View) cls.getConstructor(Context.class).newInstance(ctx);
    }

    private static ViewGroup.MarginLayoutParams newLayoutParams(ViewGroup parent) {
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (parent instanceof LinearLayout) {
            return new LinearLayout.LayoutParams(wrap, wrap);
        } else if (parent instanceof FrameLayout) {
            return new FrameLayout.LayoutParams(wrap, wrap);
        } else if (parent instanceof RelativeLayout) {
            return new RelativeLayout.LayoutParams(wrap, wrap);
        }
        return new ViewGroup.MarginLayoutParams(wrap, wrap);
    }

    /** Applies one android: attribute; false when it is not one this inflater handles for this view. */
    private boolean applyAttribute(Context ctx, View view, ViewGroup.MarginLayoutParams params, String name,
                                   String value, InflatedLayout layout) {
        XMLInflateRegistry reg = ItsNatDroidRoot.get().getXMLInflateRegistry();
        if ("id".equals(name)) {
            // Only the name after the slash is recorded, for findViewByXMLId; View.setId is not
            // called, so findViewById with an R id finds nothing here, unlike views built by
            // Android's LayoutInflater.
            layout.setXMLId(value.substring(value.indexOf('/') + 1), view);
        } else if ("layout_width".equals(name)) {
            params.width = size(value, ctx);
        } else if ("layout_height".equals(name)) {
            params.height = size(value, ctx);
        } else if ("layout_margin".equals(name)) {
            int m = dimension(value, ctx);
            params.setMargins(m, m, m, m);
        } else if ("layout_marginLeft".equals(name) || "layout_marginStart".equals(name)) {
            // layout_marginStart lands in leftMargin here and layout_marginEnd in rightMargin,
            // while in Android layout XML they are relative margins that swap sides in a
            // right-to-left layout.
            params.leftMargin = dimension(value, ctx);
        } else if ("layout_marginRight".equals(name) || "layout_marginEnd".equals(name)) {
            params.rightMargin = dimension(value, ctx);
        } else if ("layout_marginTop".equals(name)) {
            params.topMargin = dimension(value, ctx);
        } else if ("layout_marginBottom".equals(name)) {
            params.bottomMargin = dimension(value, ctx);
        } else if ("layout_weight".equals(name) && params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).weight = reg.getFloat(value, ctx);
        } else if ("layout_gravity".equals(name) && params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).gravity = gravity(value);
        } else if ("layout_gravity".equals(name) && params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = gravity(value);
        } else if ("gravity".equals(name) && view instanceof TextView) {
            ((TextView) view).setGravity(gravity(value));
        } else if ("gravity".equals(name) && view instanceof LinearLayout) {
            ((LinearLayout) view).setGravity(gravity(value));
        } else if ("orientation".equals(name) && view instanceof LinearLayout) {
            ((LinearLayout) view).setOrientation("vertical".equals(value) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        } else if ("padding".equals(name)) {
            int p = dimension(value, ctx);
            view.setPadding(p, p, p, p);
        } else if ("paddingLeft".equals(name) || "paddingStart".equals(name)) {
            // paddingStart and paddingEnd are set as fixed left and right padding here, while
            // Android treats them as relative padding that follows the layout direction.
            view.setPadding(dimension(value, ctx), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        } else if ("paddingRight".equals(name) || "paddingEnd".equals(name)) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), dimension(value, ctx), view.getPaddingBottom());
        } else if ("paddingTop".equals(name)) {
            view.setPadding(view.getPaddingLeft(), dimension(value, ctx), view.getPaddingRight(), view.getPaddingBottom());
        } else if ("paddingBottom".equals(name)) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), dimension(value, ctx));
        } else if ("text".equals(name) && view instanceof TextView) {
            ((TextView) view).setText(reg.getString(value, ctx));
        } else if ("textSize".equals(name) && view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionFloat(value, ctx));
        } else if ("textColor".equals(name) && view instanceof TextView) {
            ((TextView) view).setTextColor(reg.getColor(value, ctx));
        } else if ("background".equals(name) && value.startsWith("@drawable/")) {
            view.setBackgroundResource(XMLInflateRegistry.getResourceId(value, ctx));
        } else if ("background".equals(name)) {
            view.setBackgroundColor(reg.getColor(value, ctx));
        } else if ("visibility".equals(name)) {
            view.setVisibility("gone".equals(value) ? View.GONE : "invisible".equals(value) ? View.INVISIBLE : View.VISIBLE);
        } else if ("src".equals(name) && view instanceof ImageView && value.startsWith("@drawable/")) {
            ((ImageView) view).setImageResource(XMLInflateRegistry.getResourceId(value, ctx));
        } else if ("src".equals(name) && view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(new ColorDrawable(reg.getColor(value, ctx)));
        } else {
            return false;
        }
        return true;
    }

    private int size(String value, Context ctx) {
        if ("match_parent".equals(value) || "fill_parent".equals(value)) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        } else if ("wrap_content".equals(value)) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return dimension(value, ctx);
    }

    private int dimension(String value, Context ctx) {
        return Math.round(dimensionFloat(value, ctx));
    }

    private float dimensionFloat(String value, Context ctx) {
        float px = ItsNatDroidRoot.get().getXMLInflateRegistry().getDimensionFloat(value, ctx);
        if (value.trim().endsWith("px") && referenceDensity > 0) {
            px = px * ctx.getResources().getDisplayMetrics().densityDpi / referenceDensity;
        }
        return px;
    }

    /** "center_vertical|right" and the like. */
    private static int gravity(String value) {
        int g = 0;
        for (String part : value.split("\\|")) {
            part = part.trim();
            if ("center".equals(part)) {
                g |= Gravity.CENTER;
            } else if ("center_vertical".equals(part)) {
                g |= Gravity.CENTER_VERTICAL;
            } else if ("center_horizontal".equals(part)) {
                g |= Gravity.CENTER_HORIZONTAL;
            } else if ("left".equals(part) || "start".equals(part)) {
                // start and end become the absolute Gravity.LEFT and Gravity.RIGHT here, while
                // Android layout XML maps them to the relative Gravity.START and Gravity.END; a
                // part that matches none of these names adds nothing and raises no error.
                g |= Gravity.LEFT;
            } else if ("right".equals(part) || "end".equals(part)) {
                g |= Gravity.RIGHT;
            } else if ("top".equals(part)) {
                g |= Gravity.TOP;
            } else if ("bottom".equals(part)) {
                g |= Gravity.BOTTOM;
            }
        }
        return g;
    }
}
