/*
 * Vertical list of tappable rows built eagerly: rebuildItems asks the inner adapter for one view
 * per item and adds each straight to this LinearLayout instead of recycling views. Items come from
 * the list passed to the constructor. setupAdapter creates the adapter and builds the rows, so it
 * must run before rebuildItems and after setDrawables. notifyItemClick and notifyItemDelete pass
 * the row position stored in a view's tag to the ItemActionListener.
 */
package com.unionpay.mobile.android.nocard.views.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.unionpay.mobile.android.global.GlobalConfig;
import com.unionpay.mobile.android.model.ListItemModel;
import com.unionpay.mobile.android.utils.DrawableUtil;

import java.util.List;

public final class ItemListView extends LinearLayout
{
  private static final int itemHeight = GlobalConfig.listItemHeight;
  private Context context = null;
  private List<ListItemModel> items = null;
  private ItemAdapter adapter = null;
  /**
   * -1 means no custom height, so rows use GlobalConfig.listItemHeight.
   */
  private int customHeight = -1;

  ItemActionListener listener = null;
  private Drawable leadingDrawable = null;
  private List<Drawable> drawables = null;
  private Drawable trailingDrawable = null;

  public ItemListView(Context paramContext, List<ListItemModel> paramList, ItemActionListener paramItemActionListener)
  {
    super(paramContext);
    this.context = paramContext;
    this.items = paramList;
    this.listener = paramItemActionListener;
    setOrientation(LinearLayout.VERTICAL);
  }

  /**
   * Throws if paramInt is outside items; adapter positions stay below getCount.
   */
  static String getItemTitle(ItemListView paramItemListView, int paramInt)
  {
    return paramItemListView.items.get(paramInt).getTitle();
  }

  /**
   * The tag holds the row position as an Integer set in getView; a view without that tag makes the
   * unboxing throw.
   */
  static void notifyItemClick(ItemListView paramItemListView, View paramView)
  {
    if (paramItemListView.listener != null)
      paramItemListView.listener.onItemClick((Integer)paramView.getTag());
  }

  static void notifyItemDelete(ItemListView paramItemListView, View paramView)
  {
    if (paramItemListView.listener != null)
      paramItemListView.listener.onItemDelete((Integer)paramView.getTag());
  }

  public final void rebuildItems()
  {
    // Clearing first lets the rows be rebuilt after items change without duplicates.
    removeAllViews();
    int count = this.adapter.getCount();
    int rowHeight = itemHeight;
    if (this.customHeight != -1)
      rowHeight = this.customHeight;
    // One LayoutParams is shared by all rows, so each gets full width and the same fixed height.
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight);
    // The loop ends by returning once position reaches count; with no items nothing is added.
    for (int position = 0; ; position++)
    {
      if (position >= count)
        return;
      Drawable localDrawable1;
      Drawable localDrawable2;
      // A null convertView forces a new ItemView per row, and a null parent skips the focus change
      // in getView.
      View view = this.adapter.getView(position, null, null);
      view.setOnClickListener(new ItemClickListener(this));
      addView(view, localLayoutParams);
      // background depends on the item's position in the list
      if (count == 1)
      {
        localDrawable1 = DrawableUtil.singleItemDrawable(true);
        localDrawable2 = DrawableUtil.singleItemDrawable(false);
      }
      else if (position == 0)
      {
        // With count 3, position 0 gets corner argument 3, position 1 gets 0 and position 2 gets
        // 12; the single-item case is checked first so a lone row is not treated as the first row.
        localDrawable1 = DrawableUtil.cornerDrawable(-787971, 3);
        localDrawable2 = DrawableUtil.cornerDrawable(-12607521, 3);
      }
      else if (position == count - 1)
      {
        localDrawable1 = DrawableUtil.cornerDrawable(-787971, 12);
        localDrawable2 = DrawableUtil.cornerDrawable(-12607521, 12);
      }
      else
      {
        localDrawable1 = DrawableUtil.cornerDrawable(-787971, 0);
        localDrawable2 = DrawableUtil.cornerDrawable(-12607521, 0);
      }
      // A new pair of drawables is built for each row, and stateDrawable turns the pair into that
      // row's one background.
      view.setBackgroundDrawable(DrawableUtil.stateDrawable(localDrawable1, localDrawable2));
    }
  }

  /**
   * Leading and trailing slots are cleared; only the first element of paramList is used, for items
   * of type 0, and only when row views are created.
   */
  public final void setDrawables(List<Drawable> paramList)
  {
    this.leadingDrawable = null;
    this.drawables = paramList;
    this.trailingDrawable = null;
  }

  public final void setupAdapter()
  {
    // The adapter is created once and reused; later calls only rebuild the rows.
    if (this.adapter == null)
      this.adapter = new ItemAdapter();
    rebuildItems();
  }

  public interface ItemActionListener
  {
    public abstract void onItemClick(int paramInt);

    public abstract void onItemDelete(int paramInt);
  }

  final class ItemAdapter extends BaseAdapter
  {
    private ItemAdapter()
    {
    }

    public final int getCount()
    {
      int i;
      // A null list counts as empty, so no rows are added.
      if ((ItemListView.this.items == null) || (ItemListView.this.items.size() <= 0))
        i = 0;
      else
        i = ItemListView.this.items.size();
      return i;
    }

    public final Object getItem(int paramInt)
    {
      return null;
    }

    public final long getItemId(int paramInt)
    {
      return 0L;
    }

    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
      // Blocking descendant focus keeps child widgets from taking focus away from the row as a
      // whole.
      if (paramViewGroup != null)
        paramViewGroup.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
      ItemView localItemView;
      if (paramView == null)
      {
        Drawable localDrawable = null;
        // Every type-0 item gets drawables.get(0) whatever its position; an empty drawables list
        // throws here.
        if ((ItemListView.this.items.get(paramInt).getType() == 0) && (ItemListView.this.drawables != null))
          localDrawable = ItemListView.this.drawables.get(0);
        localItemView = new ItemView(ItemListView.this.context, ItemListView.this.leadingDrawable, localDrawable, ItemListView.this.trailingDrawable);
        localItemView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
      }
      else
      {
        localItemView = (ItemView)paramView;
      }
      // This tag is the position that notifyItemClick and notifyItemDelete read back.
      localItemView.setTag(Integer.valueOf(paramInt));
      localItemView.setTitle(ItemListView.getItemTitle(ItemListView.this, paramInt));
      localItemView.setCallback(new ItemViewCallback(this));
      localItemView.setPosition(paramInt);
      return localItemView;
    }
  }
}
