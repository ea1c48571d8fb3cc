package com.meizu.cloud.base.app;

import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity of the app's screens: lets the fragment it hosts take the back key, the web view's
 * back and the action bar's back button, and tells listeners when the search icon is tapped.
 */
public class BaseCommonActivity extends BaseActivity {

    protected List<OnSearchIconClickListener> searchClickListeners = new ArrayList<>();
    private BackPressedListener mBackPressedListener;
    private WebViewBackPressedListener mWebViewBackPressedListener;
    private OptionBackClickListener mOptionBackClickListener;

    public interface BackPressedListener {
        boolean onBackPressed();
    }

    public interface WebViewBackPressedListener {
        boolean onWebViewBackPressed();
    }

    public interface OptionBackClickListener {
        boolean onOptionBackClick(MenuItem item);
    }

    public interface OnSearchIconClickListener {
        void onSearchIconClick();
    }

    public void setBackPressedListener(BackPressedListener listener) {
        mBackPressedListener = listener;
    }

    public void setWebViewBackPressedListener(WebViewBackPressedListener listener) {
        mWebViewBackPressedListener = listener;
    }

    public void removeWebViewBackPressedListener() {
        mWebViewBackPressedListener = null;
    }

    public void setOptionBackClickListener(OptionBackClickListener listener) {
        mOptionBackClickListener = listener;
    }

    public void addOnSearchIconClickListener(OnSearchIconClickListener listener) {
        if (listener != null && !searchClickListeners.contains(listener)) {
            searchClickListeners.add(listener);
        }
    }

    public void removeOnSearchIconClickListener(OnSearchIconClickListener listener) {
        searchClickListeners.remove(listener);
    }

    @Override
    public void onBackPressed() {
        if (mWebViewBackPressedListener != null && mWebViewBackPressedListener.onWebViewBackPressed()) {
            return;
        }
        if (mBackPressedListener != null && mBackPressedListener.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home
                && mOptionBackClickListener != null
                && mOptionBackClickListener.onOptionBackClick(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
