/*
 * Lists special pages from a layout URL and picks a fragment type for each entry, one for custom
 * templates, one for common templates and one for activity pages.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.fragment.BaseSpecialListFragment;
import com.meizu.util.NavigationBarUtil;

public class GameSpecialListFragment extends BaseSpecialListFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The navigation bar is set to black as soon as the fragment is created.
        NavigationBarUtil.setNavigationBlack(getActivity().getWindow());
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.createView(inflater, container, savedInstanceState);
    }

    @Override
    protected String getUrl() {
        // This default is used when there are no arguments or no "url" key. A relative value gets
        // the host prefixed; a full URL (as the main pager's tabs pass it) is kept.
        String url = "http://api.example/games/public/special/layout";
        if (getArguments() != null) {
            url = getArguments().getString("url", "http://api.example/games/public/special/layout");
            // Any http prefix, including https, counts as a full URL.
            if (!url.startsWith("http")) {
                url = "http://api.example" + url;
            }
        }
        return url;
    }

    @Override
    public Fragment createSpecialFragment(String template) {
        // Null, empty and common templates use GameSpecialFragment; any other value gets
        // IndieGameSpecialFragment.
        if(!TextUtils.isEmpty(template) && !"common".equals(template)) {
            return new IndieGameSpecialFragment();
        } else {
            return new GameSpecialFragment();
        }
    }

    @Override
    public Fragment createActivityFragment() {
        return new GameEventWebviewFragment();
    }
}
