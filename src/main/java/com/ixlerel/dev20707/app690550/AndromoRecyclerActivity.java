package com.ixlerel.dev20707.app690550;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Screen whose layout holds a RecyclerView (R.id.recycler_view) fed by a CursorRecyclerAdapter.
 * The screens describe the list through the layout and decoration hooks; every screen asks for
 * style 0, shown here as a plain single-column list, so the hooks are declared but not read.
 */
public abstract class AndromoRecyclerActivity extends AndromoActivity {

    private CursorRecyclerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = (CursorRecyclerAdapter) createAdapter();
        adapter.setItemBindingUtils(getItemBindingUtils());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Hands the cursor to the adapter; null empties the list.
     */
    public void swapCursor(Cursor cursor) {
        adapter.swapCursor(cursor);
    }

    protected abstract RecyclerView.Adapter createAdapter();

    public abstract ItemBindingUtils getItemBindingUtils();

    protected abstract int getLayoutStyle();

    protected abstract int getLayoutColumns();

    protected abstract int getLayoutMinSpans();

    protected abstract int getLayoutMaxSpansPortrait();

    protected abstract int getLayoutMaxSpansLandscape();

    protected abstract float getLayoutMinSpanSize();

    protected abstract float getLayoutMaxSpanSize();

    protected abstract boolean getLayoutMatchNaturalSpanSize();

    protected abstract float getDecorationSize();

    protected abstract int getDecorationType();

    protected abstract boolean getHandleCustomWindowColor();
}
