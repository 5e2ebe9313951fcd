/*
 * Routes a view to the ViewGroup or TextView overload of changeTypeface by its runtime type; views
 * of any other type are ignored.
 */
package com.ixletro.promotion.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontHelper {

    public static void changeTypeface(View view) {
        if (view instanceof ViewGroup)
            changeTypeface((ViewGroup) view);
        else if (view instanceof TextView)
            changeTypeface((TextView) view);
    }

    public static void changeTypeface(ViewGroup parentGroup) {
    }

    public static void changeTypeface(TextView tv) {
    }
}
