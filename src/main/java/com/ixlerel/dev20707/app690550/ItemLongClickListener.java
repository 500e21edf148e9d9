package com.ixlerel.dev20707.app690550;

/**
 * Told when a list row is long-pressed; returns true when it handled the press.
 */
public interface ItemLongClickListener {
    boolean onItemLongClick(EntryViewHolder entryViewHolder);
}
