package com.ixlerel.dev20707.app690550;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.b.a;

/**
 * Both dimensions are always Integer.MIN_VALUE, so the size check below decides whether every load
 * through this target throws.
 */
public final class PaletteTarget extends a {
    PaletteListener callback;
    private final int height;
    private final int width;

    public PaletteTarget (PaletteListener listener) {
        callback = listener;
        width = Integer.MIN_VALUE;
        height = Integer.MIN_VALUE;
    }

    @Override
    public final void a (com.bumptech.glide.f.b.g cb) {
        if (!com.bumptech.glide.h.h.a (width, height)) {
            throw new IllegalArgumentException ("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given" + " width: " + width + " and height: " + height + ", either provide dimensions in the constructor" + " or call override()");
        }
        cb.a (width, height);
    }

    @Override
    public final void a (Exception e, Drawable drawable) {
        super.a (e, drawable);
    }

    @Override
    public final void a (Object resource, com.bumptech.glide.f.a.c transition) {
        // The cast throws ClassCastException if the loaded resource is any other type.
        android.support.v7.d.b palette = (android.support.v7.d.b)resource;
        // With no listener the palette is dropped silently.
        if (callback != null) {
            callback.onPaletteReady (palette);
        }
    }

    @Override
    public final void b (Drawable drawable) {
        super.b (drawable);
    }
}
