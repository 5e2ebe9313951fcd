/*
 * A popup of fixed width with a transparent background that lists gift name and code pairs taken
 * from GiftProvider.queryAll. The constructor inflates the content, attaches a ListView adapter
 * and loads data once. Callers can call loadData again to refresh, and its return value tells them
 * how many gifts exist. Tapping a row copies that row's code to the clipboard and shows a toast
 * when the copy succeeds.
 */
package com.ixletro.promotion.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixletro.promotion.R;
import com.ixletro.promotion.bean.GameGift;
import com.ixletro.promotion.provider.GiftProvider;
import com.ixletro.promotion.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class GamePopupWindow extends  PopupWindow {
	private List<GameGift> dataList = new ArrayList<GameGift>();
	private MyAdapter myAdapter;
	Context context;
	private ListView listView;
	/**
	 * Pixel width read from a dimension resource in init, so it is 0 only before init runs.
	 */
	public int popupWidth = 0;
	public GamePopupWindow (Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init () {
		popupWidth=context.getResources().getDimensionPixelOffset(R.dimen.game_gift_popup_width);
		
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setWidth(popupWidth);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		
		ViewGroup rootView = (ViewGroup) LayoutInflater
        .from(context).inflate(R.layout.popupwindow_layout, null, false);
		
		setContentView(rootView);
	    initList();
	}
	private void initList() {
		try {
			listView = (ListView) getContentView().findViewById(R.id.list_view);
			 
			myAdapter = new MyAdapter();
			listView.setAdapter(myAdapter);
			
			loadData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public int loadData(){
		dataList.clear();
		// Replaces the list object with whatever the provider returns. The adapter reads dataList
		// through the outer field, so after notifyDataSetChanged it sees the new list.
		dataList = GiftProvider.queryAll();
		myAdapter.notifyDataSetChanged();
		
		return dataList.size();
		
	}
	
	public class MyAdapter extends BaseAdapter implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			try {
				// getView sets the tag to the gift code, so each row click copies the code of the
				// item that row currently shows.
				String giftCode = (String) v.getTag();
				boolean isCopyDone = Utils.copyStringToClipboard(context, giftCode);
				if (isCopyDone) {
					Utils.showText(
						context,
						context.getString(
								R.string.dialog_get_gift_code_toast_copy_code_successful));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public GameGift getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, and the adapter does not declare stable ids.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				Context context = parent.getContext();
				GameGift item = getItem(position);
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.popupwindow_item_layout, parent, false);
					// The listener is set only when a row is first inflated. Recycled rows keep
					// it, and only their tag changes.
					convertView.setOnClickListener(this);
				}
				
				TextView nameView = (TextView) convertView.findViewById(R.id.game_gift_name);
				TextView codeView = (TextView) convertView.findViewById(R.id.game_gift_code);
				 
				nameView .setText(item.giftName);
				codeView.setText(item.giftCode);
				 convertView.setTag(item.giftCode);
				 
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return convertView;
		}

		protected class ItemViewHolder extends RecyclerView.ViewHolder {
			public TextView nameView;
			public TextView codeView ;

			public ItemViewHolder(View itemView) {
				super(itemView);
				nameView = (TextView)itemView.findViewById(R.id.game_gift_name);
				codeView = (TextView) itemView.findViewById(R.id.game_gift_code);
			}
		}
	}

}
