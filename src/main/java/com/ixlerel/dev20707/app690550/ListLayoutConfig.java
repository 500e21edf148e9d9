package com.ixlerel.dev20707.app690550;

/**
 * The row layout a list inflates.
 */
public final class ListLayoutConfig {
    final int layoutResId;

    public ListLayoutConfig(int layoutResId) {
        this.layoutResId = layoutResId;
    }
}
