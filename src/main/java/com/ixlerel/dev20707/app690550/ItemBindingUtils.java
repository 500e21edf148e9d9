package com.ixlerel.dev20707.app690550;

/**
 * Shows an EntryItem in a list row.
 */
public interface ItemBindingUtils {
    void bind(EntryItem entryItem, EntryViewHolder holder);
}
