// Stand-in for the platform fork of the bottom-navigation-bar library's BottomNavigationBar: a row of tabs (icon, title, badge dot) with one selected.
package com.ashokvarma.bottomnavigation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationBar extends FrameLayout {

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_FIXED = 1;
    public static final int MODE_SHIFTING = 2;

    public interface OnTabSelectedListener {
        void onTabSelected(int position);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }

    public static class SimpleOnTabSelectedListener implements OnTabSelectedListener {
        @Override
        public void onTabSelected(int position) {
        }

        @Override
        public void onTabUnselected(int position) {
        }

        @Override
        public void onTabReselected(int position) {
        }
    }

    private final List<BottomNavigationItem> mItems = new ArrayList<>();
    private final List<View> mTabs = new ArrayList<>();
    private final LinearLayout mContainer;
    private OnTabSelectedListener mListener;
    private int mMode = MODE_DEFAULT;
    private int mSelectedPosition = -1;

    public BottomNavigationBar(Context context) {
        this(context, null);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public BottomNavigationBar setMode(int mode) {
        mMode = mode;
        return this;
    }

    public BottomNavigationBar setTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
        return this;
    }

    public BottomNavigationBar addItem(BottomNavigationItem item) {
        mItems.add(item);
        return this;
    }

    public BottomNavigationBar removeItem(BottomNavigationItem item) {
        mItems.remove(item);
        return this;
    }

    public void clearAll() {
        mItems.clear();
        mTabs.clear();
        mContainer.removeAllViews();
        mSelectedPosition = -1;
    }

    public void setBarBackgroundDrawable(Drawable drawable) {
        setBackground(drawable);
    }

    public BottomNavigationItem mzGetBottomNavigationItem(int position) {
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    public int getCurrentSelectedPosition() {
        return mSelectedPosition;
    }

    /** Builds the tabs of the items added so far; the first is selected unless one was. */
    public void initialise() {
        int selected = mSelectedPosition >= 0 && mSelectedPosition < mItems.size() ? mSelectedPosition : 0;
        mTabs.clear();
        mContainer.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < mItems.size(); i++) {
            final int position = i;
            final BottomNavigationItem item = mItems.get(i);
            FrameLayout tab = new FrameLayout(getContext());
            LinearLayout content = new LinearLayout(getContext());
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            int pad = (int) (6 * density);
            content.setPadding(pad, pad, pad, pad);
            ImageView icon = new ImageView(getContext());
            content.addView(icon, new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
            TextView title = new TextView(getContext());
            title.setText(item.getTitle());
            title.setTextSize(12);
            content.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tab.addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final View badge = new View(getContext());
            tab.addView(badge, new LayoutParams(0, 0, Gravity.TOP | Gravity.END));
            if (item.getBadgeItem() != null) {
                item.getBadgeItem().setOnChange(new Runnable() {
                    @Override
                    public void run() {
                        bindBadge(badge, item.getBadgeItem());
                    }
                });
            }
            bindBadge(badge, item.getBadgeItem());
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position, true);
                }
            });
            mContainer.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            mTabs.add(tab);
        }
        mSelectedPosition = -1;
        if (!mItems.isEmpty()) {
            selectTab(selected, false);
        }
    }

    private void bindBadge(View badge, BadgeItem badgeItem) {
        if (!(badgeItem instanceof ShapeBadgeItem) || badgeItem.isHidden()) {
            badge.setVisibility(View.GONE);
            return;
        }
        ShapeBadgeItem shape = (ShapeBadgeItem) badgeItem;
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(shape.getColor());
        badge.setBackground(dot);
        LayoutParams params = (LayoutParams) badge.getLayoutParams();
        params.width = shape.getWidth();
        params.height = shape.getHeight();
        params.topMargin = shape.getEdgeMargin();
        params.rightMargin = shape.getEdgeMargin();
        badge.setLayoutParams(params);
        badge.setVisibility(View.VISIBLE);
    }

    public void selectTab(int position) {
        selectTab(position, true);
    }

    public void selectTab(int position, boolean callListener) {
        if (position < 0 || position >= mTabs.size()) {
            return;
        }
        int old = mSelectedPosition;
        mSelectedPosition = position;
        for (int i = 0; i < mTabs.size(); i++) {
            boolean active = i == position;
            ViewGroup content = (ViewGroup) ((ViewGroup) mTabs.get(i)).getChildAt(0);
            BottomNavigationItem item = mItems.get(i);
            ((ImageView) content.getChildAt(0)).setImageDrawable(item.getIcon(getContext(), active));
            ((TextView) content.getChildAt(1)).setTextColor(item.getColor(active));
            mTabs.get(i).setSelected(active);
        }
        if (callListener && mListener != null) {
            if (old == position) {
                mListener.onTabReselected(position);
            } else {
                if (old >= 0) {
                    mListener.onTabUnselected(old);
                }
                mListener.onTabSelected(position);
            }
        }
    }
}
