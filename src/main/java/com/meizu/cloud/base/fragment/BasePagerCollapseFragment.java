/*
 * Extends the pager fragment so the action bar's scrolling tabs can collapse, and expands into a
 * drop-down panel holding one flow-laid button per tab name. setPageTitles rebuilds that panel
 * each time titles are set. Tapping a button selects the matching tab and closes the drop-down,
 * and each page change re-syncs which button is highlighted. While its view exists, the fragment
 * is the back-press listener of a hosting BaseCommonActivity, so Back closes an open drop-down
 * before anything else. Tab scroll-following is switched off after activity creation and back on
 * by the first onPageScrolled.
 */
package com.meizu.cloud.base.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meizu.cloud.app.widget.FlowLayout;
import com.meizu.cloud.base.app.BaseCommonActivity;
import com.meizu.common.R;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.widget.TabCollapseButton;

public abstract class BasePagerCollapseFragment<T> extends BasePagerFragment<T> implements BaseCommonActivity.BackPressedListener {

    private FlowLayout mFlowLayout;
    private TabCollapseButton mTabCollapseButton;
    protected ViewGroup popView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration lasts from view creation to onDestroyView, where the listener is cleared so
        // the activity stops calling back into a fragment without a view.
        if (getActivity() instanceof BaseCommonActivity) {
            ((BaseCommonActivity) getActivity()).setBackPressedListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() instanceof BaseCommonActivity) {
            ((BaseCommonActivity) getActivity()).setBackPressedListener(null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after the super call has applied the titles. The first onPageScrolled is
        // therefore not mirrored on the tabs, because the parent checks the flag before this class
        // sets it to true.
        setTabScrollable(false);
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        final ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setScrollTabAllowCollapse(true);
        // The listener only stores the clicked button, and onBackPressed later reads its collapsed
        // state; until the first click the button stays null.
        actionBar.setScrollTabCollapseButtonClickListener(new TabCollapseButton.OnTabCollapseButtonClickListener() {
            @Override
            public void onTabCollapseButtonOnClick(TabCollapseButton view) {
                mTabCollapseButton = view;
            }
        });
        // Both onHide and onShow set the same white stacked background.
        actionBar.setDropDownCallback(new ActionBar.DropDownCallback() {
            @Override
            public void onHide() {
                actionBar.setStackedBackgroundDrawable(getResources().getDrawable(R.drawable.mz_titlebar_background_bottom_white));
            }

            @Override
            public void onShow() {
                actionBar.setStackedBackgroundDrawable(getResources().getDrawable(R.drawable.mz_titlebar_background_bottom_white));
            }

            @Override
            public void onHidden() {

            }

            @Override
            public void onShown() {

            }
        });
    }

    @Override
    protected void setPageTitles(String[] titles) {
        super.setPageTitles(titles);
        // The panel is recreated from tabNames on every title change.
        createPopView();
    }

    /**
     * Builds one panel button. On a click, the title is matched against tabNames by equality, so
     * with duplicate titles the first match wins. Selecting the tab moves the pager through
     * onTabSelected, and the resulting onPageSelected refreshes the highlight.
     */
    private TextView createButton(final String title) {
        TextView button = new TextView(getActivity());
        button.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        button.setText(title);
        button.setGravity(Gravity.CENTER);
        int margin = getResources().getDimensionPixelSize(com.ruiwei.rv.gamecenter.R.dimen.multi_tab_button_inner_margin);
        button.setPadding(margin, 0, margin, 0);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setSingleLine();
        button.setBackgroundResource(com.ruiwei.rv.gamecenter.R.drawable.multi_btn_flow_selector);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tabNames != null) {
                    for (int i = 0; i < tabNames.length; i++) {
                        if (tabNames[i].equals(title)) {
                            selectButton();
                            final ActionBar actionBar = getActionBar();
                            if (actionBar != null) {
                                actionBar.hideDropDown();
                                actionBar.selectTab(getActionBar().getTabAt(i));
                            }
                            break;
                        }
                    }
                }
            }
        });
        return button;
    }

    @Override
    public void onPageSelected(int index) {
        super.onPageSelected(index);
        selectButton();
    }

    /**
     * Assumes every FlowLayout child is a TextView whose index equals its page index. The current
     * page is drawn white and the others use desc_color.
     */
    private void selectButton() {
        if (mFlowLayout != null) {
            for (int i = 0; i < mFlowLayout.getChildCount(); i++) {
                TextView tv = (TextView) mFlowLayout.getChildAt(i);
                tv.setSelected(viewPager.getCurrentItem() == i);
                tv.setTextColor(viewPager.getCurrentItem() == i ? 0xffffffff : getResources().getColor(com.ruiwei.rv.gamecenter.R.color.desc_color));
            }
        }
    }

    protected void createPopView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        popView = (ViewGroup) inflater.inflate(com.ruiwei.rv.gamecenter.R.layout.base_pager_pop_view, null);
        mFlowLayout = (FlowLayout) popView.findViewById(com.ruiwei.rv.gamecenter.R.id.flow_layout);
        // A single LayoutParams object is shared by all buttons: a fixed height, a right margin of
        // tab_pop_flow_btn_item_margin and a bottom margin of tab_pop_flow_btn_line_margin.
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
                FlowLayout.LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelSize(com.ruiwei.rv.gamecenter.R.dimen.tab_pop_btn_height));
        int sep = getResources().getDimensionPixelSize(com.ruiwei.rv.gamecenter.R.dimen.tab_pop_flow_btn_line_margin);
        int start = getResources().getDimensionPixelSize(com.ruiwei.rv.gamecenter.R.dimen.tab_pop_flow_btn_item_margin);
        params.setMargins(0, 0, start, sep);
        if (tabNames != null) {
            for (int i = 0; i < tabNames.length; i++) {
                TextView button = createButton(tabNames[i]);
                button.setSelected(viewPager.getCurrentItem() == i);
                // The initial unselected colour is block_app_name_color, whereas selectButton
                // later uses desc_color.
                button.setTextColor(
                        viewPager.getCurrentItem() == i ? 0xffffffff : getResources().getColor(com.ruiwei.rv.gamecenter.R.color.block_app_name_color));
                mFlowLayout.addView(button, params);
            }
        }
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // The action bar shows popView as the expanded content of the collapsed tabs.
            actionBar.setScrollTabsExpendView(popView);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        setTabScrollable(true);
    }

    @Override
    public boolean onBackPressed() {
        ActionBar actionBar = getActionBar();
        if (mTabCollapseButton != null && !mTabCollapseButton.isCollapsed() && actionBar != null) {
            actionBar.hideDropDown();
            return true;
        } else {
            return false;
        }
    }
}
