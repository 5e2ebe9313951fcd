package com.ixletro.promotion.ui.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * WebViewActivity的WebView：开启JavaScript，放在getLayout()给出的容器中
 */
public class HTML5WebView extends WebView {

    private FrameLayout mLayout;

    public HTML5WebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        mLayout = new FrameLayout(context);
        mLayout.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * @return 包含本WebView的容器View
     */
    public FrameLayout getLayout() {
        return mLayout;
    }
}
