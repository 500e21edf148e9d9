/*
 * Finds a row's four views once, when CursorRecyclerAdapter inflates the row, so each later bind
 * reuses them.
 */
package com.ixlerel.dev20707.app690550;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one list row.
 */
public final class EntryViewHolder extends RecyclerView.ViewHolder {
    final TextView title;
    final TextView description;
    final TextView date;
    final ImageView icon;

    public EntryViewHolder(View itemView) {
        super(itemView);
        // findViewById gives null for a view absent from the row layout, and that null is kept.
        title = itemView.findViewById(R.id.title);
        description = itemView.findViewById(R.id.description);
        date = itemView.findViewById(R.id.date);
        icon = itemView.findViewById(R.id.icon);
    }
}
