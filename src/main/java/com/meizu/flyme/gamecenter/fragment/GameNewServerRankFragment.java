/*
 * Lists ranked servers for one day tab of the new-server pager. getObservable requests 50 entries
 * starting at mStartPosition for the day offset passed as "position". onResponse routes each
 * result to handleLoadResult, which advances paging state and inserts the rows once the UI is
 * idle.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.adapter.BaseAppListAdapter;
import com.meizu.cloud.app.fragment.BaseRankFragment;
import com.meizu.cloud.base.fragment.BaseMoreListFragment;
import com.meizu.flyme.gamecenter.adapter.GameNewServerRankAdapter;
import com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity;
import com.meizu.flyme.gamecenter.net.Api;

import io.reactivex.Observable;

public class GameNewServerRankFragment extends BaseRankFragment {
    private String title;

    @Override
    protected boolean onResponse(Object result) {
        return this.handleLoadResult((BaseMoreListFragment.LoadResult)result);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setShowDividerWhenScroll(false);
        // Expects the arguments set by the pager. The tab name defaults to empty and feeds both
        // the adapter and getTitle.
        this.title = this.getArguments().getString("tab_name", "");
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
    }

    @Override
    public BaseAppListAdapter createAppListAdapter() {
        // Without arguments, scores are hidden.
        boolean isShowScore = this.getArguments() == null ? false : this.getArguments().getBoolean("showScore");
        GameNewServerRankAdapter adapter = new GameNewServerRankAdapter(this.getActivity(), this.mViewController, isShowScore);
        adapter.setTabName(this.title);
        // An adapter created after the page was already shown is told so at once.
        if(this.mIsShowedToUser) {
            adapter.setIsShowedTouser();
        }

        return adapter;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    protected void jumpToDetail(FragmentActivity activity, Bundle args, int appId) {
        GameDetailsActivity.jumpToMe(activity, "" + appId, args);
    }

    @Override
    protected Observable<String> getObservable() {
        // The "position" argument, the day offset, is converted to a string for the request.
        return Api.gameService().request2ServerRank(String.valueOf(this.mStartPosition), String.valueOf(50), String.valueOf(this.getArguments().get("position")));
    }

    @Override
    protected boolean handleLoadResult(final BaseMoreListFragment.LoadResult result) {
        // Paging state moves only on a non-empty page. Example: start 50 with loadCount -1 and 20
        // rows gives 70; a non-negative loadCount is added as is.
        if(result != null && result.dataList != null && result.dataList.size() > 0) {
            this.mbMore = result.bMore;
            this.mStartPosition += result.loadCount >= 0?result.loadCount:result.dataList.size();
            if(!TextUtils.isEmpty(result.nextUrl)) {
                this.mNextUrl = result.nextUrl;
            }
        }

        // Success needs only a non-null list, so an empty page still counts and is inserted.
        final boolean success = (result != null && result.dataList != null) && true;
        if(success) {
            // Row insertion waits for UI idle and is skipped if the fragment has left its activity
            // by then. The footer follows mbMore.
            ui().runWhenUiIdle(new Runnable() {
                public void run() {
                    if(GameNewServerRankFragment.this.getActivity() != null) {
                        GameNewServerRankFragment.this.onDataLoaded(success);
                        GameNewServerRankFragment.this.insertData(result.dataList);
                        if(GameNewServerRankFragment.this.mbMore) {
                            GameNewServerRankFragment.this.showFooter();
                        } else {
                            GameNewServerRankFragment.this.hideFooter();
                        }

                    }
                }
            });

        } else {
            onDataLoaded(success);
        }

        // Kept even when the load failed.
        this.mLoadResult = result;
        return success;
    }

    @Override
    public void onErrorResponse(Throwable throwable) {
        // Retry re-runs the whole loadData.
        showEmptyView(getEmptyTextString(), null, new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                loadData();
            }
        });
    }

    @Override
    protected String getRequestUrl() {
        return "http://api.gamecenter.example/games/public/server/detail";
    }

}
