/*
 * Renders a RecyclerView list whose item layouts are XML strings inflated at runtime through
 * ItsNat Droid. Each AppItem's XML type is mapped through DataUtils.types to a view type, and that
 * view type through DataUtils.xmls to layout XML. onCreateViewHolder inflates that XML with this
 * adapter as the attribute listener. onBindViewHolder then fills the views named in the item's
 * view JSON. Each holder keeps its InflatedLayout so binding can find views by XML id, and a
 * failed inflate yields a blank holder whose binding does nothing.
 */
package com.ixletro.promotion.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixletro.promotion.R;
import com.ixletro.promotion.bean.AppItem;
import com.ixletro.promotion.inflaterlistener.CardViewAttrLayoutInflaterListener;
import com.ixletro.promotion.inflaterlistener.RippleViewAttrLayoutInflaterListener;
import com.ixletro.promotion.ui.widget.ViewInterface;
import com.ixletro.promotion.ui.widget.dynamic.DynamicCardView;
import com.ixletro.promotion.ui.widget.dynamic.DynamicRippleView;
import com.ixletro.promotion.util.DataUtils;
import com.ixletro.promotion.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.itsnat.droid.AttrDrawableInflaterListener;
import org.itsnat.droid.AttrLayoutInflaterListener;
import org.itsnat.droid.InflatedLayout;
import org.itsnat.droid.ItsNatDroidRoot;
import org.itsnat.droid.Page;
import org.itsnat.droid.impl.dom.layout.DOMView;
import org.json.JSONObject;

public class AppAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements AttrDrawableInflaterListener, AttrLayoutInflaterListener {
    public static final String TAG = AppAdapter.class.getSimpleName();
    protected List<AppItem> dataList = new ArrayList<AppItem>();
    private String pageName = null;

    @Override
    public int getItemViewType(int position) {
        // Items whose XML type has no entry in DataUtils.types all share view type 0, so their
        // layout is whatever DataUtils.xmls holds for 0.
        int itemViewType = 0;

        AppItem item = dataList.get(position);

        Integer type = DataUtils.types.get(item.getXmlType());
        if (type != null) {
            itemViewType = type;
        }

        return itemViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder = null;

        Context context = parent.getContext();
        Resources res = context.getResources();
        // Passed as the reference density so sizes written in the XML are scaled for this screen.
        int densityDpi = res.getDisplayMetrics().densityDpi;

        try {
            // A view type with no XML here leaves holder null and falls through to the blank
            // placeholder below.
            String xml = DataUtils.xmls.get(viewType);

            if (xml != null) {
                // This adapter is registered as both layout and drawable attribute listener, so
                // attribute callbacks for the inflated views come back to the setAttribute and
                // removeAttribute methods below.
                InflatedLayout layout = ItsNatDroidRoot.get().createInflateLayoutRequest()
                        .setEncoding("UTF-8")
                        .setReferenceDensity(densityDpi)
                        .setContext(context)
                        .setAttrLayoutInflaterListener(this)
                        .setAttrDrawableInflaterListener(this)
                        .inflateLayoutStandalone(xml);
                View view = layout.getRootView();
                // Each dynamic view reads its own layout attributes once, before any setData.
                for (Map.Entry<View, DOMView> entry : layout.getDOMViews().entrySet()) {
                    if (entry.getKey() instanceof ViewInterface) ((ViewInterface) entry.getKey()).setAttrData(entry.getValue());
                }
                // The holder keeps the layout because setViewData looks up views through
                // findViewByXMLId on it.
                holder = new ItemViewHolder(view, layout);
            }
        } catch (Exception e) {
            // Any inflate failure is only logged and leaves holder null.
            Log.e(getLogTag(), e.toString());
        }

        if (holder == null) {
            // The placeholder is an empty View with a null layout, so setViewData skips it and the
            // row shows nothing.
            holder = new ItemViewHolder(new View(context), null);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        setViewData(holder, position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so position 3 reports id 3 whatever item sits there.
        return position;
    }

    /**
     * A null or empty list is ignored and the current items stay; clearData is the way to empty
     * the list.
     */
    public void setData(List<AppItem> data) {
        if (data != null && !data.isEmpty()) {
            dataList.clear();
            dataList.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public void addData(List<AppItem> data) {
        if (data != null && !data.isEmpty()) {
            // Example: with 10 items, adding 5 notifies an insert of 5 rows starting at position
            // 10, so rows 10 to 14.
            int startPosition = dataList.size();
            dataList.addAll(data);
            notifyItemRangeInserted(startPosition, data.size());
        }
    }

    /**
     * Keys of the item's view JSON are XML ids and values are attribute strings; each matching
     * ViewInterface view gets row tags, then those attributes, then the item's extra JSON. Keys
     * with no view, or with a view that is not a ViewInterface, are skipped. An exception, such as
     * malformed JSON, stops the loop, so later views of that row stay unbound.
     */
    public void setViewData(RecyclerView.ViewHolder holder, int position) {
        try {
            InflatedLayout layout;

            layout = ((ItemViewHolder) holder).layout;
            if (layout != null) {
                AppItem appItem = dataList.get(position);
                String extraData = appItem.getExtraJson();

                JSONObject json = new JSONObject(appItem.getViewJson());
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String name = iterator.next();
                    // A nested object or array value comes back as its JSON text.
                    String attrs = json.optString(name);
                    View view = layout.findViewByXMLId(name);
                    if (view != null && view instanceof ViewInterface) {
                        // These tags let code that holds only the view read back its row position
                        // and page name.
                        view.setTag(R.id.view_tag_position, position);
                        view.setTag(R.id.view_tag_page_name, pageName);
                        ((ViewInterface) view).setData(attrs);
                        ((ViewInterface) view).setExtraData(extraData);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getLogTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void setAttribute(Page page, View targetView, String namespaceURI, String name, String value) {
        if (targetView instanceof DynamicCardView) {
            new CardViewAttrLayoutInflaterListener().setAttribute(page, targetView, namespaceURI, name, value);
        } else if (targetView instanceof DynamicRippleView) {
            new RippleViewAttrLayoutInflaterListener().setAttribute(page, targetView, namespaceURI, name, value);
        }
    }

    /**
     * Attribute removals and drawable attributes are all ignored.
     */
    @Override
    public void removeAttribute(Page page, View targetView, String namespaceURI, String name) {
    }

    @Override
    public void setAttribute(Page page, Drawable targetDrawable, String namespaceURI, String name, String value) {
    }

    @Override
    public void removeAttribute(Page page, Drawable targetDrawable, String namespaceURI, String name) {
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    protected class ItemViewHolder extends RecyclerView.ViewHolder {
        public InflatedLayout layout;

        public ItemViewHolder(View itemView, InflatedLayout layout) {
            super(itemView);
            this.layout = layout;
        }
    }
}
