/*
 * Shows a gift button pinned to the vertical centre of the right edge. On each tap it reloads gift
 * codes into a GamePopupWindow and toggles that popup, which init builds once and every tap
 * reuses.
 */
package com.ixletro.promotion.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ixletro.promotion.R;

/**
 * 浮动的礼包按钮，点击后弹出礼包码列表。
 */
public class FloatingGiftView extends FrameLayout implements View.OnClickListener {
	private View contentView;
	
	 GamePopupWindow popupWindow;

	public FloatingGiftView(Context context) {
		super(context);
		init();
	}

	public FloatingGiftView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FloatingGiftView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	void init() {
		try {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			
			params.rightMargin = 10;

			setLayoutParams(params);
			// Inflating with this as root returns this frame, so the listener is on the view
			// itself, which is why onClick compares v against this.
			contentView = inflate(getContext(), R.layout.floating_gift_view_layout, this);
			contentView.setOnClickListener(this);
			
			popupWindow = new GamePopupWindow(getContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onClick(View v) {
		try {
			if (this == v) {
				 
				 // Reloads on every tap. With no gifts the tap does nothing, not even dismissing a
				 // popup that is already open.
				 int count = popupWindow.loadData();
				 if(count < 1) {
					 return;
				 }
				if(popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					int [] point = new int[2];
					getLocationInWindow(point);
					
					// Shown centred in the window, whatever this view's own position is.
					popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
					popupWindow.update();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
