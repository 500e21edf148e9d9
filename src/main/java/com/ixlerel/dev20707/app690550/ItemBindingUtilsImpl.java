package com.ixlerel.dev20707.app690550;

import android.view.View;

import com.bumptech.glide.Glide;

import java.util.Date;

/**
 * Shows an EntryItem in a row of list_square_title_desc_date_01: title, description excerpt,
 * display date and the icon loaded with Glide; taps and long presses go to the item's listeners.
 */
public final class ItemBindingUtilsImpl implements ItemBindingUtils {

    @Override
    public void bind(final EntryItem entryItem, final EntryViewHolder holder) {
        holder.title.setText(entryItem.title);
        holder.description.setText(entryItem.description);
        holder.date.setText(entryItem.date == null ? null : DateUtils.formatDisplayDate(entryItem.date, new Date()));
        // Glide shows the placeholder when the URL is null.
        Glide.with(entryItem.context).load(entryItem.iconUrl).signature(entryItem.iconKey).placeholder(entryItem.iconPlaceholder).into(holder.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                entryItem.clickListener.onItemClick(view, holder);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return entryItem.longClickListener.onItemLongClick(holder);
            }
        });
    }
}
