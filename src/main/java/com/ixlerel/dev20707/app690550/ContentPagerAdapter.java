package com.ixlerel.dev20707.app690550;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Pager adapter with one page per row of the loader's cursor; subclasses build each page's fragment.
 */
public abstract class ContentPagerAdapter extends FragmentStatePagerAdapter {

    private Cursor cursor;

    public ContentPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    /**
     * Builds the page for the row the cursor is moved to.
     */
    public abstract Fragment createFragment(Cursor cursor);

    public Cursor getCursor() {
        return cursor;
    }

    public void swapCursor(Cursor newCursor) {
        cursor = newCursor;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public Fragment getItem(int position) {
        cursor.moveToPosition(position);
        return createFragment(cursor);
    }
}
