/*
 * Decorative frame that inflates a gift logo layout as its single child and clears its own
 * background. It holds no state and handles no input.
 */
package com.ixletro.promotion.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ixletro.promotion.R;

public class GiftLogoView extends FrameLayout {

    public GiftLogoView(Context context) {
        super(context);
        initView();
    }


    public GiftLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GiftLogoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    public void initView() {
        try {
           
            // Inflated without attaching and then added explicitly, so the layout's root keeps
            // layout params generated for this frame.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.gift_logo_layout, this, false);
            
            addView(view);
            setBackgroundResource(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
     
    private void sendEnterGiftDetailAnalyticEvent() {
    }
}
