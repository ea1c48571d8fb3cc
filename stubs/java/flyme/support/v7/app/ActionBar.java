// Stand-in for the Flyme support ActionBar: wraps the androidx action bar of the activity and adds the Flyme tabs, control title bar and tab extras callers use.
package flyme.support.v7.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.app.WindowDecorActionBar;
import androidx.appcompat.view.menu.ActionMenuItem;
import androidx.appcompat.widget.ScrollingTabContainerView;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import flyme.support.v7.widget.TabCollapseButton;

public class ActionBar extends androidx.appcompat.app.ActionBar {

    public interface TabListener {
        void onTabSelected(Tab tab, FragmentTransaction ft);

        void onTabUnselected(Tab tab, FragmentTransaction ft);

        void onTabReselected(Tab tab, FragmentTransaction ft);
    }

    /** Listener of a tab in an AloneTabContainer. */
    public interface AloneTabListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public interface DropDownCallback {
        void onHide();

        void onShow();

        void onHidden();

        void onShown();
    }

    public interface ControlTitleBarCallback {
        void onCreateControlButton(int index, ControlButton button);
    }

    /** A button of the control title bar; a click is delivered as an options item with the button's id. */
    public static class ControlButton extends TextView {
        public ControlButton(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setClickable(true);
        }

        public void setTitle(CharSequence title) {
            setText(title);
        }

        public CharSequence getTitle() {
            return getText();
        }
    }

    /** A tab: its text, icon or custom view, listeners and place in its bar or container. */
    public static class Tab extends androidx.appcompat.app.ActionBar.Tab {
        private final TabHost host;
        androidx.appcompat.app.ActionBar.Tab inner;
        private CharSequence text;
        private Drawable icon;
        private View customView;
        private Object tag;
        private CharSequence contentDescription;
        private TabListener listener;
        private AloneTabListener aloneListener;
        private boolean enabled = true;
        int position = INVALID_POSITION;

        public Tab(TabHost host) {
            this.host = host;
        }

        @Override
        public int getPosition() {
            return position;
        }

        @Override
        public Drawable getIcon() {
            return icon;
        }

        @Override
        public CharSequence getText() {
            return text;
        }

        @Override
        public Tab setIcon(Drawable icon) {
            this.icon = icon;
            if (inner != null) {
                inner.setIcon(icon);
            }
            host.onTabChanged(this);
            return this;
        }

        @Override
        public Tab setIcon(int resId) {
            return setIcon(host.getContext().getResources().getDrawable(resId));
        }

        @Override
        public Tab setText(CharSequence text) {
            this.text = text;
            if (inner != null) {
                inner.setText(text);
            }
            host.onTabChanged(this);
            return this;
        }

        @Override
        public Tab setText(int resId) {
            return setText(host.getContext().getText(resId));
        }

        @Override
        public Tab setCustomView(View view) {
            this.customView = view;
            if (inner != null) {
                inner.setCustomView(view);
            }
            host.onTabChanged(this);
            return this;
        }

        @Override
        public Tab setCustomView(int layoutResId) {
            return setCustomView(android.view.LayoutInflater.from(host.getContext()).inflate(layoutResId, null));
        }

        @Override
        public View getCustomView() {
            return customView;
        }

        @Override
        public Tab setTag(Object obj) {
            this.tag = obj;
            return this;
        }

        @Override
        public Object getTag() {
            return tag;
        }

        @Override
        public Tab setTabListener(androidx.appcompat.app.ActionBar.TabListener listener) {
            throw new UnsupportedOperationException("use setTabListener(ActionBar.TabListener)");
        }

        public Tab setTabListener(TabListener listener) {
            this.listener = listener;
            return this;
        }

        public TabListener getTabListener() {
            return listener;
        }

        public Tab setAloneTabListener(AloneTabListener listener) {
            this.aloneListener = listener;
            return this;
        }

        public AloneTabListener getAloneTabListener() {
            return aloneListener;
        }

        public Tab setEnabled(boolean enabled) {
            this.enabled = enabled;
            host.onTabChanged(this);
            return this;
        }

        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public void select() {
            host.selectTab(this);
        }

        @Override
        public Tab setContentDescription(int resId) {
            return setContentDescription(host.getContext().getText(resId));
        }

        @Override
        public Tab setContentDescription(CharSequence contentDesc) {
            this.contentDescription = contentDesc;
            if (inner != null) {
                inner.setContentDescription(contentDesc);
            }
            return this;
        }

        @Override
        public CharSequence getContentDescription() {
            return contentDescription;
        }
    }

    /** What holds tabs: the action bar or an AloneTabContainer. */
    public interface TabHost {
        Context getContext();

        void selectTab(Tab tab);

        void onTabChanged(Tab tab);
    }

    private final androidx.appcompat.app.ActionBar bar;
    private final Activity activity;
    private final Context context;
    private final List<Tab> tabs = new ArrayList<>();
    private Tab selectedTab;
    private int navigationMode = NAVIGATION_MODE_STANDARD;
    private boolean showTabs = true;
    private boolean scrollTabAllowCollapse;
    private TabCollapseButton.OnTabCollapseButtonClickListener collapseButtonClickListener;
    private DropDownCallback dropDownCallback;
    private View scrollTabsExpendView;
    private CharSequence scrollTabsExpendTitle;
    private Drawable stackedBackground;
    private boolean splitBarFitSystemWindows;
    private LinearLayout tabStrip;
    private LinearLayout controlTitleBar;
    private boolean nativeTabs;
    private boolean syncing;

    private final TabHost tabHost = new TabHost() {
        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public void selectTab(Tab tab) {
            ActionBar.this.selectTab(tab);
        }

        @Override
        public void onTabChanged(Tab tab) {
            refreshTabStrip();
        }
    };

    /** Wraps the activity's androidx action bar; {@code bar} may be null when the window has none. */
    public ActionBar(Activity activity, androidx.appcompat.app.ActionBar bar) {
        this.activity = activity;
        this.bar = bar;
        this.context = bar != null ? bar.getThemedContext() : activity;
        this.nativeTabs = bar instanceof WindowDecorActionBar;
    }

    public androidx.appcompat.app.ActionBar getWrapped() {
        return bar;
    }

    // ---- plain action bar calls, passed to the wrapped bar ----

    @Override
    public void setCustomView(View view) {
        if (bar != null) bar.setCustomView(view);
    }

    @Override
    public void setCustomView(View view, androidx.appcompat.app.ActionBar.LayoutParams layoutParams) {
        if (bar != null) bar.setCustomView(view, layoutParams);
    }

    @Override
    public void setCustomView(int resId) {
        if (bar != null) bar.setCustomView(resId);
    }

    @Override
    public void setIcon(int resId) {
        if (bar != null) bar.setIcon(resId);
    }

    @Override
    public void setIcon(Drawable icon) {
        if (bar != null) bar.setIcon(icon);
    }

    @Override
    public void setLogo(int resId) {
        if (bar != null) bar.setLogo(resId);
    }

    @Override
    public void setLogo(Drawable logo) {
        if (bar != null) bar.setLogo(logo);
    }

    @Override
    public void setListNavigationCallbacks(SpinnerAdapter adapter, OnNavigationListener callback) {
        if (bar != null) bar.setListNavigationCallbacks(adapter, callback);
    }

    @Override
    public void setSelectedNavigationItem(int position) {
        if (navigationMode == NAVIGATION_MODE_TABS) {
            if (position >= 0 && position < tabs.size()) {
                selectTab(tabs.get(position));
            }
        } else if (bar != null) {
            bar.setSelectedNavigationItem(position);
        }
    }

    @Override
    public int getSelectedNavigationIndex() {
        if (navigationMode == NAVIGATION_MODE_TABS) {
            return selectedTab != null ? selectedTab.getPosition() : -1;
        }
        return bar != null ? bar.getSelectedNavigationIndex() : -1;
    }

    @Override
    public int getNavigationItemCount() {
        if (navigationMode == NAVIGATION_MODE_TABS) {
            return tabs.size();
        }
        return bar != null ? bar.getNavigationItemCount() : 0;
    }

    @Override
    public void setTitle(CharSequence title) {
        if (bar != null) bar.setTitle(title);
    }

    @Override
    public void setTitle(int resId) {
        if (bar != null) bar.setTitle(resId);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        if (bar != null) bar.setSubtitle(subtitle);
    }

    @Override
    public void setSubtitle(int resId) {
        if (bar != null) bar.setSubtitle(resId);
    }

    @Override
    public void setDisplayOptions(int options) {
        if (bar != null) bar.setDisplayOptions(options);
    }

    @Override
    public void setDisplayOptions(int options, int mask) {
        if (bar != null) bar.setDisplayOptions(options, mask);
    }

    @Override
    public void setDisplayUseLogoEnabled(boolean useLogo) {
        if (bar != null) bar.setDisplayUseLogoEnabled(useLogo);
    }

    @Override
    public void setDisplayShowHomeEnabled(boolean showHome) {
        if (bar != null) bar.setDisplayShowHomeEnabled(showHome);
    }

    @Override
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        if (bar != null) bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    @Override
    public void setDisplayShowTitleEnabled(boolean showTitle) {
        if (bar != null) bar.setDisplayShowTitleEnabled(showTitle);
    }

    @Override
    public void setDisplayShowCustomEnabled(boolean showCustom) {
        if (bar != null) bar.setDisplayShowCustomEnabled(showCustom);
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        if (bar != null) bar.setBackgroundDrawable(d);
    }

    @Override
    public void setStackedBackgroundDrawable(Drawable d) {
        stackedBackground = d;
        if (bar != null) bar.setStackedBackgroundDrawable(d);
        if (tabStrip != null) tabStrip.setBackground(d);
    }

    @Override
    public void setHomeButtonEnabled(boolean enabled) {
        if (bar != null) bar.setHomeButtonEnabled(enabled);
    }

    @Override
    public void setHomeAsUpIndicator(Drawable indicator) {
        if (bar != null) bar.setHomeAsUpIndicator(indicator);
    }

    @Override
    public void setHomeAsUpIndicator(int resId) {
        if (bar != null) bar.setHomeAsUpIndicator(resId);
    }

    @Override
    public void setElevation(float elevation) {
        if (bar != null) bar.setElevation(elevation);
    }

    @Override
    public float getElevation() {
        return bar != null ? bar.getElevation() : 0f;
    }

    @Override
    public Context getThemedContext() {
        return context;
    }

    @Override
    public View getCustomView() {
        return bar != null ? bar.getCustomView() : null;
    }

    @Override
    public CharSequence getTitle() {
        return bar != null ? bar.getTitle() : null;
    }

    @Override
    public CharSequence getSubtitle() {
        return bar != null ? bar.getSubtitle() : null;
    }

    @Override
    public int getNavigationMode() {
        return navigationMode;
    }

    @Override
    public void setNavigationMode(int mode) {
        navigationMode = mode;
        if (nativeTabs) {
            bar.setNavigationMode(mode);
        }
        updateTabStripVisibility();
    }

    @Override
    public int getDisplayOptions() {
        return bar != null ? bar.getDisplayOptions() : 0;
    }

    @Override
    public int getHeight() {
        return bar != null ? bar.getHeight() : 0;
    }

    @Override
    public void show() {
        if (bar != null) bar.show();
    }

    @Override
    public void hide() {
        if (bar != null) bar.hide();
    }

    @Override
    public boolean isShowing() {
        return bar != null && bar.isShowing();
    }

    @Override
    public void addOnMenuVisibilityListener(OnMenuVisibilityListener listener) {
        if (bar != null) bar.addOnMenuVisibilityListener(listener);
    }

    @Override
    public void removeOnMenuVisibilityListener(OnMenuVisibilityListener listener) {
        if (bar != null) bar.removeOnMenuVisibilityListener(listener);
    }

    public void setTitleTextColor(int color) {
        setTitleTextColor(ColorStateList.valueOf(color));
    }

    public void setTitleTextColor(ColorStateList colors) {
        View decor = activity != null ? activity.getWindow().getDecorView() : null;
        androidx.appcompat.widget.Toolbar toolbar = decor == null ? null : findToolbar(decor);
        if (toolbar != null) {
            toolbar.setTitleTextColor(colors);
        }
    }

    private static androidx.appcompat.widget.Toolbar findToolbar(View view) {
        if (view instanceof androidx.appcompat.widget.Toolbar) {
            return (androidx.appcompat.widget.Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                androidx.appcompat.widget.Toolbar found = findToolbar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setSplitBarFitSystemWindows(boolean fit) {
        splitBarFitSystemWindows = fit;
    }

    // ---- tabs: kept here and mirrored into the wrapped bar's own tab row; a strip stands in where the bar has none ----

    @Override
    public Tab newTab() {
        return new Tab(tabHost);
    }

    @Override
    public void addTab(androidx.appcompat.app.ActionBar.Tab tab) {
        addTab(tab, tabs.isEmpty());
    }

    @Override
    public void addTab(androidx.appcompat.app.ActionBar.Tab tab, boolean setSelected) {
        addTab(tab, tabs.size(), setSelected);
    }

    @Override
    public void addTab(androidx.appcompat.app.ActionBar.Tab tab, int position) {
        addTab(tab, position, tabs.isEmpty());
    }

    @Override
    public void addTab(androidx.appcompat.app.ActionBar.Tab tab, int position, boolean setSelected) {
        final Tab t = (Tab) tab;
        tabs.add(position, t);
        renumber();
        if (nativeTabs) {
            try {
                androidx.appcompat.app.ActionBar.Tab inner = bar.newTab();
                inner.setText(t.getText());
                inner.setIcon(t.getIcon());
                inner.setCustomView(t.getCustomView());
                inner.setContentDescription(t.getContentDescription());
                inner.setTabListener(new androidx.appcompat.app.ActionBar.TabListener() {
                    @Override
                    public void onTabSelected(androidx.appcompat.app.ActionBar.Tab innerTab, FragmentTransaction ft) {
                        if (!syncing) {
                            selectTab(t);
                        }
                    }

                    @Override
                    public void onTabUnselected(androidx.appcompat.app.ActionBar.Tab innerTab, FragmentTransaction ft) {
                    }

                    @Override
                    public void onTabReselected(androidx.appcompat.app.ActionBar.Tab innerTab, FragmentTransaction ft) {
                        if (!syncing) {
                            selectTab(t);
                        }
                    }
                });
                t.inner = inner;
                syncing = true;
                try {
                    bar.addTab(inner, position, false);
                } finally {
                    syncing = false;
                }
            } catch (UnsupportedOperationException e) {
                // a toolbar action bar has no tab row
                nativeTabs = false;
                t.inner = null;
            }
        }
        refreshTabStrip();
        if (setSelected) {
            selectTab(t);
        }
    }

    @Override
    public void removeTab(androidx.appcompat.app.ActionBar.Tab tab) {
        Tab t = (Tab) tab;
        tabs.remove(t);
        if (selectedTab == t) {
            selectedTab = null;
        }
        if (t != null && t.inner != null) {
            bar.removeTab(t.inner);
            t.inner = null;
        }
        renumber();
        refreshTabStrip();
    }

    @Override
    public void removeTabAt(int position) {
        if (position >= 0 && position < tabs.size()) {
            removeTab(tabs.get(position));
        }
    }

    @Override
    public void removeAllTabs() {
        for (Tab t : tabs) {
            t.inner = null;
        }
        tabs.clear();
        selectedTab = null;
        if (nativeTabs) {
            bar.removeAllTabs();
        }
        refreshTabStrip();
    }

    @Override
    public void selectTab(androidx.appcompat.app.ActionBar.Tab tab) {
        Tab t = (Tab) tab;
        if (t != null && !t.isEnabled()) {
            return;
        }
        if (selectedTab == t) {
            if (t != null && t.getTabListener() != null) {
                t.getTabListener().onTabReselected(t, null);
            }
            return;
        }
        Tab old = selectedTab;
        selectedTab = t;
        if (old != null && old.getTabListener() != null) {
            old.getTabListener().onTabUnselected(old, null);
        }
        if (t != null && t.getTabListener() != null) {
            t.getTabListener().onTabSelected(t, null);
        }
        if (nativeTabs && (t == null || t.inner != null)) {
            syncing = true;
            try {
                bar.selectTab(t == null ? null : t.inner);
            } finally {
                syncing = false;
            }
        }
        refreshTabStrip();
    }

    @Override
    public Tab getSelectedTab() {
        return selectedTab;
    }

    @Override
    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    @Override
    public int getTabCount() {
        return tabs.size();
    }

    /** Follows the pager: the tab the pager mostly shows is marked as selected. */
    public void setTabScrolled(int position, float positionOffset, int scrollState) {
        int index = positionOffset > 0.5f ? position + 1 : position;
        ViewGroup container = nativeTabContainer();
        if (container instanceof ScrollingTabContainerView) {
            if (index < tabs.size()) {
                ((ScrollingTabContainerView) container).setTabSelected(index);
            }
        } else if (tabStrip != null) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setActivated(i == index);
            }
        }
    }

    public void setDisplayShowTabEnabled(boolean enabled) {
        showTabs = enabled;
        ViewGroup container = nativeTabContainer();
        if (container != null) {
            container.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
        updateTabStripVisibility();
    }

    /** The view holding the tabs: the bar's own tab row, else the stand-in strip. */
    public ViewGroup getActionBarTabContainer() {
        ViewGroup container = nativeTabContainer();
        if (container != null) {
            return container;
        }
        nativeTabs = false;
        ensureTabStrip();
        return tabStrip;
    }

    private ViewGroup nativeTabContainer() {
        if (!nativeTabs || bar == null) {
            return null;
        }
        try {
            Field field = WindowDecorActionBar.class.getDeclaredField("mTabScrollView");
            field.setAccessible(true);
            if (field.get(bar) == null) {
                Method ensure = WindowDecorActionBar.class.getDeclaredMethod("ensureTabsExist");
                ensure.setAccessible(true);
                ensure.invoke(bar);
            }
            return (ViewGroup) field.get(bar);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    public void setScrollTabAllowCollapse(boolean allow) {
        scrollTabAllowCollapse = allow;
    }

    public void setScrollTabCollapseButtonClickListener(TabCollapseButton.OnTabCollapseButtonClickListener listener) {
        collapseButtonClickListener = listener;
    }

    public void setScrollTabsExpendView(View view) {
        scrollTabsExpendView = view;
    }

    public void setScrollTabsExpendTitle(CharSequence title) {
        scrollTabsExpendTitle = title;
    }

    public void setDropDownCallback(DropDownCallback callback) {
        dropDownCallback = callback;
    }

    /** Closes the expanded tab list, if shown. */
    public void hideDropDown() {
        if (scrollTabsExpendView != null && scrollTabsExpendView.getVisibility() == View.VISIBLE
                && scrollTabsExpendView.getParent() != null) {
            if (dropDownCallback != null) {
                dropDownCallback.onHide();
            }
            scrollTabsExpendView.setVisibility(View.GONE);
            if (dropDownCallback != null) {
                dropDownCallback.onHidden();
            }
        }
    }

    /** Shows two control buttons (e.g. cancel and OK) as the bar's custom view; a click goes to the activity as an options item. */
    public void setDisplayShowControlTitleBar(boolean show, ControlTitleBarCallback callback) {
        if (!show) {
            setDisplayShowCustomEnabled(false);
            return;
        }
        controlTitleBar = new LinearLayout(context);
        controlTitleBar.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 2; i++) {
            final ControlButton button = new ControlButton(context);
            if (callback != null) {
                callback.onCreateControlButton(i, button);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity != null && v.isEnabled()) {
                        activity.onOptionsItemSelected(new ActionMenuItem(context, 0, v.getId(), 0, 0, button.getText()));
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            lp.gravity = i == 0 ? Gravity.START : Gravity.END;
            button.setGravity(i == 0 ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.END | Gravity.CENTER_VERTICAL);
            controlTitleBar.addView(button, lp);
        }
        setCustomView(controlTitleBar, new androidx.appcompat.app.ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setDisplayShowCustomEnabled(true);
        setDisplayShowTitleEnabled(false);
    }

    /** Sets the place of a tab in a container outside the bar. */
    public static void setTabPosition(Tab tab, int position) {
        tab.position = position;
    }

    private void renumber() {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).position = i;
        }
    }

    private void ensureTabStrip() {
        if (tabStrip != null || nativeTabs) {
            return;
        }
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        if (stackedBackground != null) {
            tabStrip.setBackground(stackedBackground);
        }
        if (activity != null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (content != null) {
                content.addView(tabStrip, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        updateTabStripVisibility();
    }

    private void updateTabStripVisibility() {
        if (tabStrip != null && !nativeTabs) {
            tabStrip.setVisibility(navigationMode == NAVIGATION_MODE_TABS && showTabs ? View.VISIBLE : View.GONE);
        }
    }

    private void refreshTabStrip() {
        if (nativeTabs) {
            return;
        }
        ensureTabStrip();
        tabStrip.removeAllViews();
        for (final Tab tab : tabs) {
            View view = tab.getCustomView();
            if (view == null) {
                TextView text = new TextView(context);
                text.setText(tab.getText());
                text.setGravity(Gravity.CENTER);
                text.setPadding(24, 16, 24, 16);
                view = text;
            } else if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.setEnabled(tab.isEnabled());
            view.setSelected(tab == selectedTab);
            view.setActivated(tab == selectedTab);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tab);
                }
            });
            tabStrip.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        updateTabStripVisibility();
    }
}
