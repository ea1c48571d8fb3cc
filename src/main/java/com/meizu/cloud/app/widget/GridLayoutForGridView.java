package com.meizu.cloud.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A grid that does not scroll, for use inside a dialog or a scrolling page: the adapter's views
 * are laid out in rows of equal cells when bindLinearLayout is called.
 */
public class GridLayoutForGridView extends LinearLayout {

    private static final int COLUMNS = 3;

    private BaseAdapter mAdapter;

    public GridLayoutForGridView(Context context) {
        this(context, null);
    }

    public GridLayoutForGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
    }

    public void bindLinearLayout() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        LinearLayout row = null;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            View cell = mAdapter.getView(i, null, row);
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        if (row != null) {
            for (int i = row.getChildCount(); i < COLUMNS; i++) {
                row.addView(new View(getContext()), new LayoutParams(0, 0, 1f));
            }
        }
    }
}
