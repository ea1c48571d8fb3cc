/*
 * Shows one ranking tab as a paged list of games. The list address comes from either the inherited
 * custom path or the "url" argument, and is always prefixed with the portal host. getObservable
 * fetches 50 entries at a time from startIndex. onCreate reads the tab name and display flags from
 * the arguments, and createAppListAdapter passes them into the adapter. Tapping an item opens the
 * game detail screen. showEmptyView swaps in its own message when the page was entered from H5
 * inner navigation.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.fm.config.UrlConverter;
import com.meizu.cloud.app.adapter.BaseAppListAdapter;
import com.meizu.cloud.app.fragment.BaseRankFragment;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.app.WindowInsetsHelper;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.adapter.GameRankAdapter;
import com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity;
import com.meizu.flyme.gamecenter.net.Api;

import io.reactivex.Observable;

public class GameRankFragment extends BaseRankFragment {
    protected String tabName;
    protected boolean showTop3Bg;
    protected boolean showScore;
    protected boolean showStar;
    protected boolean fitsWindowInsetsTopMargin = true;

    public void setFitsWindowInsetsTopMargin(boolean fits) {
        fitsWindowInsetsTopMargin = fits;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabName = getArguments().getString("tab_name", "");
        // With no arguments, score and star default to false. If a Bundle exists but lacks the
        // key, getBoolean also gives false.
        showScore = getArguments() == null ? false : getArguments().getBoolean("showScore");
        showStar = getArguments() != null ? getArguments().getBoolean("showStar") : false;
        // The top-3 background defaults to true only when there are no arguments at all. A Bundle
        // without "show_top3_bg" turns it off.
        showTop3Bg = getArguments() == null ? true : getArguments().getBoolean("show_top3_bg");
    }

    @Override
    public String getTitle() {
        return tabName;
    }

    @Override
    protected String buildUrl() {
        String url = "";
        // useCustomUrl and customUrlPath are inherited. The custom path wins only when both are
        // set. Otherwise the "url" argument is used.
        if (useCustomUrl && !TextUtils.isEmpty(customUrlPath)) {
            url = "http://portal.example" + customUrlPath;
        } else {
            url = getArguments().getString("url", "");
            // The host is added only when it is missing. For example, "/rank/hot" becomes the host
            // followed by "/rank/hot", while an already prefixed address is left as it is.
            if (!url.startsWith("http://portal.example")) {
                url = "http://portal.example" + url;
            }
        }
        return url;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // A rank page inside a pager that already keeps clear of the status bar leaves it to the
        // pager.
        if (fitsWindowInsetsTopMargin && getActivity() instanceof BaseActivity) {
            final View list = getRecyclerView();
            BaseActivity activity = (BaseActivity) getActivity();
            activity.windowInsetsUtil().watchSystemWindows(activity, new Observer<WindowInsetsCompat>() {
                @Override
                public void onChanged(WindowInsetsCompat insets) {
                    WindowInsetsHelper.fitsWindowInsetsTopMargin(list, insets);
                }
            });
        }
    }

    @Override
    protected Observable<String> getObservable() {
        // The full list address is converted into a path relative to the Retrofit base. Each
        // request asks for 50 rows starting at the current startIndex offset.
        return Api.gameService().request2RankListByUrl(
                "https://portal.example/" + UrlConverter.INSTANCE.convertToRetrofitUrl(buildUrl()),
                String.valueOf(startIndex), String.valueOf(50));
    }

    @Override
    protected void jumpToDetails(FragmentActivity activity, Bundle arguments, int id) {
        GameDetailsActivity.jumpToMe(activity, id + "", arguments);
    }

    @Override
    public BaseAppListAdapter createAppListAdapter() {
        GameRankAdapter adapter = new GameRankAdapter(getActivity(), viewController, fromApp, showScore, showStar, showTop3Bg);
        // Passes the visibility state on, so that an adapter created after the tab was shown to
        // the user starts in the shown state.
        if (isShowedToUser) {
            adapter.setIsShowedTouser();
        }
        adapter.setTabName(tabName);
        return adapter;
    }

    @Override
    protected void showEmptyView(final String emptyText, final Drawable drawable, final View.OnClickListener clickListener) {
        if (getActivity() == null && !isAdded()) {
            return;
        }

        final boolean isInnerLoad;
        // isInnerLoad is true only when "enter_type" is exactly "h5_inner_navigation". A missing
        // key or missing arguments make it false.
        if (getArguments() != null && getArguments().containsKey("enter_type")) {
            final String loadPage = getArguments().getString("enter_type");
            isInnerLoad = "h5_inner_navigation".equals(loadPage);
        } else {
            isInnerLoad = false;
        }

        // Online and entered by inner navigation, the caller's text, drawable and click listener
        // are replaced by a fixed error message with no click action. Offline or on normal entry,
        // the caller's values are kept.
        if (NetworkUtil.isNetworkAvailable(getActivity()) && isInnerLoad) {
            Drawable emptyImage;
            // On Lollipop and later the theme-aware getDrawable overload is used, with a null
            // theme.
            if (DeviceUtil.isLollipopOrBigger()) {
                emptyImage = getResources().getDrawable(R.drawable.recommend_top_view, null);
            } else {
                emptyImage = getResources().getDrawable(R.drawable.recommend_top_view);
            }
            final String message = getString(R.string.inner_jump_error);
            super.showEmptyView(message, emptyImage, null);
        } else {
            super.showEmptyView(emptyText, drawable, clickListener);
        }
    }
}
