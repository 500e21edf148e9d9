package com.ixlerel.dev20707.app690550;

/**
 * Attribute sets of the app's own views, read with obtainStyledAttributes.
 */
public final class AppStyleables {

    public static final class StyleableAttrs {
        /**
         * Index 0 is insetForeground, the drawable painted over the inset areas.
         */
        public static final int[] ScrimInsetsFrameLayout = R.styleable.ScrimInsetsFrameLayout;
    }
}
