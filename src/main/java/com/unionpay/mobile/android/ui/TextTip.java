/*
 * Shows a text message in a popup with a close icon. The constructor sizes both from the message's
 * measured height: the icon is twice that height, and TipPopup receives the height itself with a
 * callback. createContentView builds the popup content and keeps the TextView that show fills, so
 * show can only set new text once that view exists. dismiss and isShowing check popup and its
 * window for null before touching the window.
 */
package com.unionpay.mobile.android.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.unionpay.mobile.android.global.GlobalConfig;
import com.unionpay.mobile.android.resource.ResourceLoader;

public final class TextTip
{
  Context context = null;
  TipPopup popup = null;
  TextView textView = null;
  /**
   * Side length in pixels of the square close icon; 0 for a null message.
   */
  int iconSize;

  public TextTip(Context paramContext, String paramString)
  {
    this.context = paramContext;
    this.iconSize = (2 * measureTextHeight(paramString));
    TipCallback localTipCallback = new TipCallback(this);
    TextPaint localTextPaint = createTextView().getPaint();
    if ((localTextPaint != null) && (paramString != null))
    {
      Rect localRect = new Rect();
      localTextPaint.getTextBounds(paramString, 0, paramString.length(), localRect);
      localRect.width();
    }
    this.popup = new TipPopup(measureTextHeight(paramString), localTipCallback);
  }

  /**
   * Measures with a throwaway TextView of the same 14sp style as the shown text. getTextBounds
   * gives the tight bounds of these exact glyphs, so text without descenders measures shorter.
   */
  private int measureTextHeight(String paramString)
  {
    int i = 0;
    TextPaint localTextPaint = createTextView().getPaint();
    if ((localTextPaint != null) && (paramString != null))
    {
      Rect localRect = new Rect();
      localTextPaint.getTextBounds(paramString, 0, paramString.length(), localRect);
      i = localRect.height();
    }
    return i;
  }

  // builds the tip content: a scrollable text on the left and a close icon on the right
  static View createContentView(TextTip paramTextTip, int paramInt)
  {
    RelativeLayout localRelativeLayout = new RelativeLayout(paramTextTip.context);
    localRelativeLayout.setBackgroundColor(-503584328);
    localRelativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    Drawable localDrawable = ResourceLoader.getInstance(paramTextTip.context).getDrawable(paramInt);
    ImageView localImageView = new ImageView(paramTextTip.context);
    // Using the hash code as the view id gives the icon an id that the text's LEFT_OF rule can
    // point at.
    localImageView.setId(localImageView.hashCode());
    // Falls back to the platform delete icon when the resource loader has no drawable for
    // paramInt.
    if (localDrawable != null)
      localImageView.setBackgroundDrawable(localDrawable);
    else
      localImageView.setBackgroundResource(android.R.drawable.ic_delete);
    localImageView.setOnClickListener(new TipCloseListener(paramTextTip));
    RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(paramTextTip.iconSize, paramTextTip.iconSize);
    // The icon is pinned to the right edge and centred vertically.
    localLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    localLayoutParams1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    localRelativeLayout.addView(localImageView, localLayoutParams1);
    paramTextTip.textView = paramTextTip.createTextView();
    ScrollView localScrollView = new ScrollView(paramTextTip.context);
    // Wrapping the text in a ScrollView lets text taller than the tip scroll.
    localScrollView.addView(paramTextTip.textView);
    RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    localLayoutParams2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    // LEFT_OF the icon stops the text running under the close button.
    localLayoutParams2.addRule(RelativeLayout.LEFT_OF, localImageView.getId());
    localLayoutParams2.leftMargin = GlobalConfig.contentMargin;
    localRelativeLayout.addView(localScrollView, localLayoutParams2);
    return localRelativeLayout;
  }

  final TextView createTextView()
  {
    TextView localTextView = new TextView(this.context);
    localTextView.setTextColor(-10466801);
    localTextView.setTextSize(14.0F);
    return localTextView;
  }

  public final void dismiss()
  {
    if ((this.popup != null) && (this.popup.getPopupWindow() != null) && (this.popup.getPopupWindow().isShowing()))
      this.popup.getPopupWindow().dismiss();
  }

  public final boolean isShowing()
  {
    return (this.popup != null) && (this.popup.getPopupWindow() != null) && this.popup.getPopupWindow().isShowing();
  }

  public final void show(View paramView, String paramString)
  {
    // A null message keeps the previous text, and nothing is set before createContentView has made
    // textView.
    if ((paramString != null) && (this.textView != null))
      this.textView.setText(paramString);
    this.popup.show(paramView);
  }
}
