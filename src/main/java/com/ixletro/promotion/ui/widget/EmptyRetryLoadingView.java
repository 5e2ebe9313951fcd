/*
 * Inflates one layout that holds a loading, an empty and a retry container, and switches between
 * them so that each show call leaves exactly one of the three visible. Every constructor calls
 * init, which inflates into this frame and then builds the ViewHolder, so the holder's lookups
 * always run against the inflated children. The text setters and the retry button getter reach the
 * same cached views, so callers can label each state and attach their own retry handling.
 */
package com.ixletro.promotion.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixletro.promotion.R;

public class EmptyRetryLoadingView extends FrameLayout {
    /**
     * Null until init runs. Every public method dereferences it, so it relies on each constructor
     * calling init first.
     */
    private ViewHolder holder = null;

    public EmptyRetryLoadingView(Context context) {
        super(context);
        init();
    }

    public EmptyRetryLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmptyRetryLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    private void init() {
        inflate(getContext(), R.layout.empty_retry_loading, this);
        holder = new ViewHolder(this);
    }

    public void showLoadingView() {
        holder.loadingContainer.setVisibility(View.VISIBLE);
        holder.emptyContainer.setVisibility(View.GONE);
        holder.retryContainer.setVisibility(View.GONE);
    }

    public void showEmptyView() {
        holder.loadingContainer.setVisibility(View.GONE);
        holder.emptyContainer.setVisibility(View.VISIBLE);
        holder.retryContainer.setVisibility(View.GONE);
    }

    public void showRetryView() {
        holder.loadingContainer.setVisibility(View.GONE);
        holder.emptyContainer.setVisibility(View.GONE);
        holder.retryContainer.setVisibility(View.VISIBLE);
    }

    public void setEmptyText(String text) {
        holder.emptyText.setText(text);
    }

    public void setRetryText(String text) {
        holder.retryText.setText(text);
    }

    public void setRetryButtonText(String text) {
        holder.btnRetry.setText(text);
    }

    /**
     * Exposes the button so callers can attach a click listener, since this view sets none.
     */
    public Button getRetryButton() {
        return holder.btnRetry;
    }

    public ViewHolder getHolder(){
    	return holder;
    }
    
    /**
     * Caches the six child views once. The casts assume the layout's ids name a TextView and a
     * Button of those types.
     */
    public class ViewHolder {
        public View emptyContainer;
        public View retryContainer;
        public View loadingContainer;

        public TextView emptyText;
        public TextView retryText;
        public Button btnRetry;

        public ViewHolder(View view) {
        	 emptyContainer = view.findViewById(R.id.etl_empty_view_container);
             retryContainer = view.findViewById(R.id.etl_retry_container);
             loadingContainer = view.findViewById(R.id.etl_loading_progress_container);

             emptyText = (TextView) view.findViewById(R.id.etl_empty_text);
             retryText = (TextView) view.findViewById(R.id.etl_retry_text);
             btnRetry = (Button) view.findViewById(R.id.etl_btn_retry);
        }
    }
}
