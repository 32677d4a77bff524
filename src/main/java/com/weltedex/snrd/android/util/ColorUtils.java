/*
 * Resolves a theme attribute to a colour. The attribute must reference a colour resource, because
 * only resourceId is read and then looked up.
 */
package com.weltedex.snrd.android.util;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

public class ColorUtils {
    public static int getThemeColor(Context context, int attribute) {
        TypedValue color = new TypedValue();
        context.getTheme().resolveAttribute(attribute, color, true);
        int colorId = color.resourceId;
        return ContextCompat.getColor(context, colorId);
    }
}
