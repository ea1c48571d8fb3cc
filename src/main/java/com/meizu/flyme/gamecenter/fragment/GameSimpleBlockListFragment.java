/*
 * Shows a non-refreshing block list whose statistics page name comes from the channel type or from
 * a title passed in the arguments. onBlockListEmpty loads the title, the source page and the
 * anniversary flag, and it chooses the page name. setupActionBar shows the stored title unless the
 * page came from the anniversary entry.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;
import android.view.View;

import com.meizu.cloud.base.app.ActivityTasksUtil;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.flyme.gamecenter.R;

import flyme.support.v7.app.ActionBar;

public class GameSimpleBlockListFragment extends GameBlockListFragment {
    private String mTitleName;
    private boolean isFromAnniversary = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pull-to-refresh and load-more are both off for this list.
        setPullRefreshEnabled(false);
        setLoadMoreEnabled(false);
    }

    @Override
    protected void onBlockListEmpty() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String defaultString = "";
            mTitleName = bundle.getString("title_name", defaultString);
            mSourcePage = bundle.getString("source_page", defaultString);
            isFromAnniversary = bundle.getBoolean("is_anniversary", false);
        }
        // online is tested first, so a type containing both words counts as online; any other type
        // yields Page_ plus the title, e.g. title Hot gives Page_Hot.
        if(channelType.contains("online")) {
            mPageName = "Page_channel_new_online_game";
            ActivityTasksUtil.hubReport(this,ActivityTasksUtil.Constants.ONLINE_CHANNEL);
        } else if(channelType.contains("standalone")) {
            mPageName = "Page_channel_new_offline_game";
            ActivityTasksUtil.hubReport(this,ActivityTasksUtil.Constants.ALONE_CHANNEL);
        } else {
            mPageName = "Page_" +  mTitleName;
        }
        if (statisticsHelper != null) {
            statisticsHelper.setStatisticWdmPageName(mPageName);
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        int left = mRecyclerView.getPaddingLeft();
        int top = mRecyclerView.getPaddingTop();
        int right = mRecyclerView.getPaddingRight();
        // Only the bottom padding is replaced, with a dimension resource; the other three sides
        // keep their values.
        int bottom = getResources().getDimensionPixelOffset(R.dimen.app_info_more_comment_size);
        mRecyclerView.setPadding(left, top, right, bottom);
    }

    @Override
    protected void setupEmptyView() {}

    @Override
    protected void setupActionBar() {
        ActionBar actionBar = getActionBar();
        super.setupActionBar();
        // mTitleName is set only in onBlockListEmpty, so the title shown is whatever that call
        // stored.
        if (!isFromAnniversary) {
            actionBar.setTitle(mTitleName);
        }
    }

    @Override
    protected void onRealPageStart() {
        super.onRealPageStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Exposure events are handled each time the page becomes visible.
            Exposure.with(this).handleStorageExposureEvent();
        }
    }
}
