package com.ixlerel.dev20707.app690550;

import android.support.v7.graphics.Palette;

/**
 * Receives the palette that a PaletteTarget has loaded.
 */
public interface PaletteListener {
    void onPaletteReady(Palette palette);
}
