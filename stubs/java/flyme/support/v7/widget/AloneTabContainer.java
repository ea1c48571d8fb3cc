// Stand-in for the Flyme AloneTabContainer: a tab strip standing on its own in a layout, with Flyme ActionBar tabs.
package flyme.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import flyme.support.v7.app.ActionBar;

public class AloneTabContainer extends HorizontalScrollView implements ActionBar.TabHost {

    private final LinearLayout strip;
    private final List<ActionBar.Tab> tabs = new ArrayList<>();
    private ActionBar.Tab selected;

    public AloneTabContainer(Context context) {
        this(context, null);
    }

    public AloneTabContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AloneTabContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ActionBar.Tab newTab() {
        return new ActionBar.Tab(this);
    }

    public void addTab(ActionBar.Tab tab) {
        addTab(tab, tabs.isEmpty());
    }

    public void addTab(ActionBar.Tab tab, boolean setSelected) {
        tabs.add(tab);
        refresh();
        if (setSelected) {
            selectTab(tab);
        }
    }

    public void removeAllTabs() {
        tabs.clear();
        selected = null;
        refresh();
    }

    public ActionBar.Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public ActionBar.Tab getSelectedTab() {
        return selected;
    }

    @Override
    public void selectTab(ActionBar.Tab tab) {
        if (tab != null && !tab.isEnabled()) {
            return;
        }
        if (tab == selected) {
            if (tab != null && tab.getAloneTabListener() != null) {
                tab.getAloneTabListener().onTabReselected(tab);
            }
            return;
        }
        ActionBar.Tab old = selected;
        selected = tab;
        if (old != null && old.getAloneTabListener() != null) {
            old.getAloneTabListener().onTabUnselected(old);
        }
        if (tab != null && tab.getAloneTabListener() != null) {
            tab.getAloneTabListener().onTabSelected(tab);
        }
        updateSelection(tabs.indexOf(tab));
    }

    /** Follows the pager: the tab the pager mostly shows is marked. */
    public void setTabScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateSelection(positionOffset > 0.5f ? position + 1 : position);
    }

    @Override
    public void onTabChanged(ActionBar.Tab tab) {
        if (tabs.contains(tab)) {
            refresh();
        }
    }

    private void updateSelection(int index) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setSelected(i == index);
            strip.getChildAt(i).setActivated(i == index);
        }
    }

    private void refresh() {
        strip.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final ActionBar.Tab tab = tabs.get(i);
            setPosition(tab, i);
            View view = tab.getCustomView();
            if (view == null) {
                TextView text = new TextView(getContext());
                text.setText(tab.getText());
                text.setGravity(Gravity.CENTER);
                text.setPadding(24, 16, 24, 16);
                view = text;
            } else if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.setEnabled(tab.isEnabled());
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tab);
                }
            });
            strip.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        updateSelection(tabs.indexOf(selected));
    }

    private static void setPosition(ActionBar.Tab tab, int position) {
        ActionBar.setTabPosition(tab, position);
    }
}
