package com.ixlerel.dev20707.app690550;

import android.content.Context;
import android.util.TypedValue;

/**
 * Reads values from a context's theme.
 */
public final class ThemeUtils {

    /**
     * The color the theme attribute resolves to.
     */
    public static int resolveColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }
}
