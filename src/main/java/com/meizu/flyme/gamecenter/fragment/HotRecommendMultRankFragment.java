/*
 * Shows a set of ranking tabs built from a server response. Each tab is a
 * GameSubscribeRankFragment configured to show index, score and stars. handleRankResponse keeps
 * only nav entries whose type is known and whose four fields are all filled. It schedules the tab
 * list for the next UI idle moment, or shows a server-error view with a retry. The content view's
 * top margin follows the system window insets.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.meizu.cloud.app.request.model.PageInfo;
import com.meizu.cloud.app.request.model.PagesResultModel;
import com.meizu.cloud.app.request.model.RankPageInfo;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.app.WindowInsetsHelper;
import com.meizu.flyme.gamecenter.R;

import java.util.ArrayList;
import java.util.List;

public class HotRecommendMultRankFragment extends GameMultiRankFragment {

    @Override
    protected boolean onResponse(Object object) {
        // Unchecked cast: the object must be a ResultModel of PagesResultModel of RankPageInfo, or
        // a ClassCastException is thrown.
        ResultModel<PagesResultModel<RankPageInfo>> resultModel = (ResultModel<PagesResultModel<RankPageInfo>>) object;
        return handleRankResponse(resultModel);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the page name from the "title_name" argument, defaulting to an empty string. It
        // assumes arguments were set.
        mPageName = getArguments().getString("title_name", "");
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        fitsSystemWindows(contentView);
    }

    /**
     * Does nothing when the fragment is detached or its activity is not a BaseActivity. Otherwise
     * the top margin is updated on every insets change.
     */
    private void fitsSystemWindows(final View targetView) {
        FragmentActivity act = getActivity();
        if (act == null) {
            return;
        }
        if (act instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity) act;
            activity.windowInsetsUtil().watchSystemWindows(activity,
                    new Observer<WindowInsetsCompat>() {
                        @Override
                        public void onChanged(WindowInsetsCompat insets) {
                            WindowInsetsHelper.fitsWindowInsetsTopMargin(targetView, insets);
                        }
                    });
        }
    }

    @Override
    protected Fragment createRankFragment(Bundle bundle) {
        GameSubscribeRankFragment fragment = new GameSubscribeRankFragment();
        // The child applies no inset margin of its own; this fragment applies the inset to
        // contentView instead.
        fragment.setFitsWindowInsetsTopMargin(false);
        // The flags go into the bundle passed to the parent class for the child's arguments.
        bundle.putBoolean("showIndex", true);
        bundle.putBoolean("showScore", true);
        bundle.putBoolean("showStar", true);
        bundle.putBoolean("show_top3_bg", false);
        fragment.setShowDividerWhenScroll(false);
        return fragment;
    }

    @Override
    protected boolean handleRankResponse(ResultModel<PagesResultModel<RankPageInfo>> resultModel) {
        // Reset first so that a success from an earlier load cannot suppress the error view.
        hasResult = false;
        if (resultModel != null && resultModel.getCode() == 200) {
            PagesResultModel<RankPageInfo> model = resultModel.getValue();
            final List<RankPageInfo> rankList = extractRankNav(model);
            if (rankList != null) {
                hasResult = true;
                //刷新adapter放在下一次空闲时间，从而不阻塞主线程
                ui().runWhenUiIdle(new Runnable() {
                    @Override
                    public void run() {
                        showRankList(rankList);
                    }
                });
            }
        }
        // Covers a null result, a non-200 code, and a null list from extractRankNav. Tapping
        // retries through loadData().
        if (!hasResult) {
            showEmptyView(getString(R.string.server_error), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
        }
        return hasResult;
    }

    @Override
    protected List<RankPageInfo> extractRankNav(PagesResultModel<RankPageInfo> model) {
        // Filters the server list in place and returns the same list object.
        List<RankPageInfo> rank_nav = model.rank_nav;
        if (rank_nav != null) {
            // Iterating from the end lets remove(i) run without shifting entries not yet checked.
            for (int i = rank_nav.size() - 1; i >= 0; i--) {
                boolean isKnownType = false;
                // An entry counts as known when its type equals the type string of some
                // PageInfo.PageType.
                for (PageInfo.PageType pt : PageInfo.PageType.values()) {
                    if (pt.getType().equals(rank_nav.get(i).type)) {
                        isKnownType = true;
                        break;
                    }
                }
                boolean isDelete = false;
                if (TextUtils.isEmpty(rank_nav.get(i).name)
                        || TextUtils.isEmpty(rank_nav.get(i).page_type)
                        || TextUtils.isEmpty(rank_nav.get(i).type)
                        || TextUtils.isEmpty(rank_nav.get(i).url)) {
                    isDelete = true;
                }

                if (!isKnownType || isDelete) {
                    rank_nav.remove(i);
                }
            }
        } else if (!TextUtils.isEmpty(model.blocks)) {
            rank_nav = new ArrayList<>();
            RankPageInfo pageInfo = new RankPageInfo();
            pageInfo.type = PageInfo.PageType.RANK.getType();
            pageInfo.url = rankUrl;
            pageInfo.name = "";
            pageInfo.page_type = RankPageInfo.RankPageType.DEFAULT.getType();
            rank_nav.add(pageInfo);
        }
        // Null when there is neither a nav list nor blocks, which leads to the error view.
        return rank_nav;
    }

    @Override
    protected void onRealPageStart() {
        super.onRealPageStart();
    }
}
