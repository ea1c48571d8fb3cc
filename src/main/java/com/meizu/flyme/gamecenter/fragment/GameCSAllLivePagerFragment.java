/*
 * Pager of live lists with the options menu turned off. Each page is a GameCSLiveListFragment
 * whose sub-page name comes from the position and the page type. The base pager's top padding is
 * removed after the base view is created.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.fragment.BaseCSAllLivePagerFragment;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.lifecycler.utils.Checker;

public class GameCSAllLivePagerFragment extends BaseCSAllLivePagerFragment {
    @Override
    protected boolean isOptionEnabled() {
        return false;
    }

    @Override
    public Fragment getItemFragment(int position) {
        // A new list fragment is built per request, named by convertSubPageName before it is
        // returned.
        GameCSLiveListFragment gameCSLiveListFragment =  new GameCSLiveListFragment();
        gameCSLiveListFragment.setSubPageName(convertSubPageName(position));
        return gameCSLiveListFragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.createView(inflater, container, savedInstanceState);
        View basePager = view.findViewById(R.id.base_pager);
        if(basePager != null){
            // Only the top padding is cleared; left, right and bottom keep their current values.
            basePager.setPadding(basePager.getPaddingLeft(),0,basePager.getPaddingRight(),basePager.getPaddingBottom());
        }
        return view;
    }

    @NonNull
    private String convertSubPageName(int position) {
        // A name is chosen only when the position and the page type agree: 0 with "hotonline", 1
        // with "newvideo", 2 with "hotvideo". Anything else, including empty page info, falls back
        // to the hottest live list. For example, position 1 whose type contains "hotvideo" returns
        // "Page_hottest_live_list".
        if (!Checker.isEmpty(getPageInfo())) {
            if (position == 0 && getPageInfo().get(position).page_type.contains("hotonline")){
                return "Page_hottest_live_list";
            }
            if (position == 1 && getPageInfo().get(position).page_type.contains("newvideo")){
                return "Page_newest_video_list";
            }
            if (position == 2 && getPageInfo().get(position).page_type.contains("hotvideo")){
                return "Page_hottest_video_list";
            }
        }
        return "Page_hottest_live_list";
    }
}
