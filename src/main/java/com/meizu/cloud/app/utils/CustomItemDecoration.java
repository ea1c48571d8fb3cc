package com.meizu.cloud.app.utils;

import android.graphics.Rect;
import android.view.View;

import flyme.support.v7.widget.RecyclerView;

/**
 * The same offsets around every item.
 */
public class CustomItemDecoration extends RecyclerView.ItemDecoration {

    private final DecorationItem item;

    public CustomItemDecoration(DecorationItem item) {
        this.item = item;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(item.getLeft(), item.getTop(), item.getRight(), item.getBottom());
    }
}
