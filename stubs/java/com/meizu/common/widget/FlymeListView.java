// Stand-in for the Flyme common FlymeListView: a ListView with the parallax hooks callers use.
package com.meizu.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FlymeListView extends android.widget.ListView {

    private static class AnimateView {
        final View view;
        final View item;
        final float from;
        final float to;

        AnimateView(View view, View item, float from, float to) {
            this.view = view;
            this.item = item;
            this.from = from;
            this.to = to;
        }
    }

    private final List<AnimateView> animateViews = new ArrayList<>();
    private boolean enableParallax;

    public FlymeListView(Context context) {
        this(context, null);
    }

    public FlymeListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public FlymeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                updateAnimateViews();
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, first, visible, total);
                }
            }
        });
    }

    private OnScrollListener userScrollListener;

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        userScrollListener = l;
    }

    public void setEnableParallax(boolean enableParallax) {
        this.enableParallax = enableParallax;
    }

    /** Moves {@code view} from {@code from} to {@code to} (translationY) as {@code item} crosses the list. */
    public void addAnimateView(View view, View item, int from, int to) {
        if (view == null) {
            return;
        }
        for (Iterator<AnimateView> it = animateViews.iterator(); it.hasNext(); ) {
            if (it.next().view == view) {
                it.remove();
            }
        }
        animateViews.add(new AnimateView(view, item, from, to));
    }

    /** Forgets the parallax views of a row moved to the scrap heap and puts them back in place. */
    public void recycleScrollItem(View item) {
        for (Iterator<AnimateView> it = animateViews.iterator(); it.hasNext(); ) {
            AnimateView a = it.next();
            if (a.item == item || a.view == item) {
                a.view.setTranslationY(0f);
                it.remove();
            }
        }
    }

    private void updateAnimateViews() {
        int height = getHeight();
        if (!enableParallax || height <= 0) {
            return;
        }
        for (AnimateView a : animateViews) {
            View item = a.item != null ? a.item : a.view;
            float fraction = (item.getTop() + item.getHeight()) / (float) (height + item.getHeight());
            fraction = Math.max(0f, Math.min(1f, fraction));
            a.view.setTranslationY(a.to + (a.from - a.to) * fraction);
        }
    }
}
