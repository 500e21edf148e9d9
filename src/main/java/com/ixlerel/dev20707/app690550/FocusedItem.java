package com.ixlerel.dev20707.app690550;

/**
 * The focus color of list rows; 0 means none, and the adapter then uses the theme's primary color.
 */
public final class FocusedItem {
    public static int color;
}
