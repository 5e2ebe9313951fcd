// Stand-in for ItsNat Droid's XML inflate registry (org.itsnat.droid): converts attribute values of
// a layout XML, literal ("8dp", "true", "#ff0000") or resource references ("@dimen/x").
package org.itsnat.droid;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XMLInflateRegistry {
    private static final Pattern DIMENSION = Pattern.compile("\\s*(-?[0-9]*\\.?[0-9]+)\\s*(dp|dip|sp|px|pt|in|mm)\\s*");
    private static final String[] UNITS = {"px", "dp", "sp", "pt", "in", "mm"}; // TypedValue.COMPLEX_UNIT_* order

    public boolean getBoolean(String value, Context ctx) {
        return isReference(value) ? ctx.getResources().getBoolean(getResourceId(value, ctx)) : Boolean.parseBoolean(value.trim());
    }

    public int getInteger(String value, Context ctx) {
        return isReference(value) ? ctx.getResources().getInteger(getResourceId(value, ctx)) : Integer.parseInt(value.trim());
    }

    public float getFloat(String value, Context ctx) {
        return Float.parseFloat(value.trim());
    }

    /** A dimension in pixels by the display density of ctx: "8dp", "12sp", "3px" or "@dimen/name". */
    public float getDimensionFloat(String value, Context ctx) {
        if (isReference(value)) {
            return ctx.getResources().getDimension(getResourceId(value, ctx));
        }
        Matcher m = DIMENSION.matcher(value);
        if (!m.matches()) {
            throw new IllegalArgumentException("Not a dimension: " + value);
        }
        String unit = "dip".equals(m.group(2)) ? "dp" : m.group(2);
        int complexUnit = java.util.Arrays.asList(UNITS).indexOf(unit);
        return TypedValue.applyDimension(complexUnit, Float.parseFloat(m.group(1)), ctx.getResources().getDisplayMetrics());
    }

    public int getDimensionInt(String value, Context ctx) {
        return Math.round(getDimensionFloat(value, ctx));
    }

    int getColor(String value, Context ctx) {
        // Color.parseColor takes only the #RRGGBB and #AARRGGBB forms and colour names, so a short
        // #RGB or #ARGB value, which Android layout XML allows, throws IllegalArgumentException
        // here.
        return isReference(value) ? ctx.getResources().getColor(getResourceId(value, ctx)) : Color.parseColor(value.trim());
    }

    String getString(String value, Context ctx) {
        return isReference(value) ? ctx.getResources().getString(getResourceId(value, ctx)) : value;
    }

    static boolean isReference(String value) {
        return value.startsWith("@");
    }

    /** "@type/name", "@+id/name" or "@android:type/name" to a resource id (0 when unknown). */
    static int getResourceId(String value, Context ctx) {
        String ref = value.substring(value.startsWith("@+") ? 2 : 1);
        String pkg = ctx.getPackageName();
        int colon = ref.indexOf(':');
        if (colon >= 0) {
            pkg = ref.substring(0, colon);
            ref = ref.substring(colon + 1);
        }
        int slash = ref.indexOf('/');
        return ctx.getResources().getIdentifier(ref.substring(slash + 1), ref.substring(0, slash), pkg);
    }
}
