/*
 * Glide target that passes a decoded Palette to a PaletteListener instead of showing an image. It
 * asks Glide for the size held in its fields. The constructor sets both to Integer.MIN_VALUE,
 * Glide's SIZE_ORIGINAL marker, so the source is decoded at full size. Failure and clearing fall
 * through to BaseTarget.
 */
package com.ixlerel.dev20707.app690550;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.BaseTarget;

public final class PaletteTarget extends BaseTarget {
    PaletteListener callback;
    private final int height;
    private final int width;

    public PaletteTarget (PaletteListener listener) {
        callback = listener;
        // Both dimensions are fixed here, so the validity check in getSize passes for every
        // instance.
        width = Integer.MIN_VALUE;
        height = Integer.MIN_VALUE;
    }

    @Override
    public final void getSize (com.bumptech.glide.request.target.SizeReadyCallback cb) {
        if (!com.bumptech.glide.util.Util.isValidDimensions (width, height)) {
            throw new IllegalArgumentException ("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given" + " width: " + width + " and height: " + height + ", either provide dimensions in the constructor" + " or call override()");
        }
        cb.onSizeReady (width, height);
    }

    @Override
    public final void onLoadFailed (Exception e, Drawable drawable) {
        super.onLoadFailed (e, drawable);
    }

    @Override
    public final void onResourceReady (Object resource, com.bumptech.glide.request.animation.GlideAnimation transition) {
        // The cast assumes the request was transcoded to a Palette. Any other resource type throws
        // ClassCastException.
        android.support.v7.graphics.Palette palette = (android.support.v7.graphics.Palette)resource;
        // With no listener, the Palette is dropped.
        if (callback != null) {
            callback.onPaletteReady (palette);
        }
    }

    @Override
    public final void onLoadCleared (Drawable drawable) {
        super.onLoadCleared (drawable);
    }
}
