package com.ixlerel.dev20707.app690550;

import android.view.View;

/**
 * Told when a list row is tapped.
 */
public interface ItemClickListener {
    void onItemClick(View view, EntryViewHolder entryViewHolder);
}
