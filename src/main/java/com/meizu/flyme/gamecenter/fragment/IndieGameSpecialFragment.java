/*
 * Shows a game topic list in a full-screen page, with the action bar and status bar hidden, and
 * reports page start and stop statistics. onCreate reads the arguments into the page name, source
 * page and statistics page info, which the shared viewController then carries. The list is fetched
 * in pages of 50 starting at loadedAppCount. handleResult numbers the items, stamps their source
 * page and hands the topic config, with the theme button color, to the adapter. A system UI
 * listener hides the status bar again 3000 ms after it reappears, and onDestroy removes that
 * listener and any pending hide.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.fm.config.UrlConverter;
import com.meizu.cloud.app.adapter.BaseAppListAdapter;
import com.meizu.cloud.app.adapter.BaseSpecialAdapter;
import com.meizu.cloud.app.adapter.IndieGameSpecialAdapter;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewControllerPageInfo;
import com.meizu.cloud.app.fragment.BaseSpecialRequestFragment;
import com.meizu.cloud.app.request.structitem.RecommendAppStructItem;
import com.meizu.cloud.app.request.structitem.SpecialConfig;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.base.fragment.BaseMoreListFragment;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.util.NavigationBarUtil;
import com.meizu.util.ScreenShapeUtil;

import flyme.support.v7.app.ActionBar;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndieGameSpecialFragment extends BaseSpecialRequestFragment {

    /**
     * Built in onCreate with the page name and page info, then passed into the adapter in
     * createAppListAdapter, so createAppListAdapter must not run before onCreate.
     */
    protected ViewController viewController;
    private String mUxipSourcePage;
    private UxipPageSourceInfo mUxipPageSourceInfo;
    private ImageView backIv;
    private Handler handler;
    /**
     * Posted with a delay, so the activity check covers a run after the fragment has lost its
     * activity.
     */
    private Runnable hideStatusBarRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null) {
                NavigationBarUtil.hideStatusBar(getActivity().getWindow());
                ScreenShapeUtil.showContentInFringe(getActivity());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both are set before super.onCreate, so they are already filled when the superclass's
        // onCreate runs.
        mPageName = "Topic_" + getArguments().getString("title_name", "");
        mSourcePage = getArguments().getString("source_page", "");
        super.onCreate(savedInstanceState);
        viewController = new ViewController(getActivity(), new ViewControllerPageInfo());
        // Index 2 holds the topic id taken from the url argument, which buildWdmParamsMap later
        // reports as topicid.
        mPageInfo[1] = 3;
        mPageInfo[2] = StatisticsUtil.getSpecialId(getArguments().getString("url", ""));
        viewController.setStatisticWdmPageName(mPageName);
        viewController.setStatisticPageInfo(mPageInfo);
        // A parcelled source info takes precedence, and the plain source_page string is kept only
        // when no parcel is present. buildWdmParamsMap follows the same precedence.
        if (getArguments().containsKey("uxip_page_source_info")) {
            mUxipPageSourceInfo = getArguments().getParcelable("uxip_page_source_info");
        } else if (getArguments().containsKey("source_page")) {
            mUxipSourcePage = getArguments().getString("source_page", "");
        }
        if (getActivity() != null) {
            getActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Reacts only when the fullscreen flag is cleared. The handler is created
                    // lazily on the main looper, and removing the pending runnable first means
                    // repeated changes restart the 3000 ms delay instead of queueing several
                    // hides.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        if (handler == null) {
                            handler = new Handler(Looper.getMainLooper());
                        }
                        handler.removeCallbacks(hideStatusBarRunnable);
                        handler.postDelayed(hideStatusBarRunnable, 3000);
                    }
                }
            });
        }
    }

    /**
     * Computed at call time, so sum is the number of items loaded so far. Optional keys are added
     * only when they carry a value: with pos_hor 0 and profile_id 0, only source_pos is reported
     * and the source_hor_pos and source_block_profile_id keys are absent. push_id appears only
     * when the argument is above 0.
     */
    public Map<String, String> buildWdmParamsMap() {
        Map<String, String> wdmParamsMap = new HashMap<>();
        wdmParamsMap.put("count", String.valueOf(1));
        wdmParamsMap.put("sum", String.valueOf(getRecyclerViewAdapter().getDataItemCount()));
        wdmParamsMap.put("topicid", String.valueOf(mPageInfo[2]));
        wdmParamsMap.put("topicname", getArguments().getString("title_name", ""));
        if (mUxipPageSourceInfo != null) {
            wdmParamsMap.put("source_page", mUxipPageSourceInfo.cur_page);
            wdmParamsMap.put("source_block_id", String.valueOf(mUxipPageSourceInfo.block_id));
            wdmParamsMap.put("source_block_name", mUxipPageSourceInfo.block_name);
            wdmParamsMap.put("source_block_type", mUxipPageSourceInfo.block_type);
            if (mUxipPageSourceInfo.profile_id > 0) {
                wdmParamsMap.put("source_block_profile_id", String.valueOf(mUxipPageSourceInfo.profile_id));
            }
            wdmParamsMap.put("source_pos", String.valueOf(mUxipPageSourceInfo.pos_ver));
            if (mUxipPageSourceInfo.pos_hor > 0) {
                wdmParamsMap.put("source_hor_pos", String.valueOf(mUxipPageSourceInfo.pos_hor));
            }
        } else if (!TextUtils.isEmpty(mUxipSourcePage)) {
            wdmParamsMap.put("source_page", mUxipSourcePage);
        }
        long pushId = getArguments().getLong("push_message_id", 0);
        if (pushId > 0) {
            wdmParamsMap.put("push_id", String.valueOf(pushId));
        }
        return wdmParamsMap;
    }

    @Override
    protected boolean onResponse(Object o) {
        // Any response that is not a LoadResult throws ClassCastException here.
        return handleResult((BaseMoreListFragment.LoadResult) o);
    }

    @Override
    protected boolean handleResult(BaseMoreListFragment.LoadResult result) {
        // Results of other types go straight to the superclass unchanged.
        if (result instanceof BaseSpecialRequestFragment.SpecialResult) {
            SpecialResult specialResult = (SpecialResult) result;
            List<RecommendAppStructItem> items = specialResult.dataList;
            for (int i = 0; i < items.size(); i++) {
                // Item 0 keeps its rank and margin: for three items, items 1 and 2 get rank_pos 1
                // and 2 and an extra top margin.
                if (i != 0) {
                    items.get(i).rank_pos = i;
                    items.get(i).needExtraMarginTop = true;
                }
            }
            for (RecommendAppStructItem item : items) {
                item.source_page = mSourcePage;
            }

            SpecialConfig config = specialResult.specialConfig;
            // The server's button color is overwritten with the theme color before the config
            // reaches the adapter.
            config.colors.btn_color = ContextCompat.getColor(getActivity(), R.color.theme_color);
            ((BaseSpecialAdapter) getRecyclerViewAdapter()).setSpecialConfigItem(config);
            hideProgress();
        }
        return super.handleResult(result);
    }

    @Override
    protected void jumpToDetail(FragmentActivity activity, Bundle bundle, int appId) {
        GameDetailsActivity.jumpToMe(activity, appId + "", bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public BaseAppListAdapter createAppListAdapter() {
        // showScore is false when there are no arguments or the key is absent.
        boolean showScore = getArguments() != null && getArguments().getBoolean("showScore");
        // Also stored in mAdapter, so the field and the returned adapter are the same object.
        return mAdapter = new IndieGameSpecialAdapter(getActivity(), viewController, showScore, fromApp);
    }

    @Override
    protected String getRequestUrl() {
        // With no arguments the result is an empty string. A url without the host prefix has the
        // host prepended as is, with no separator added.
        String url = "";
        if (getArguments() != null) {
            url = getArguments().getString("url", "");
            if (!url.startsWith("http://service.example")) {
                url = "http://service.example" + url;
            }
        }
        return url;
    }

    @Override
    protected Observable<String> getObservable() {
        // Builds its own address from the url argument rather than using getRequestUrl. The offset
        // is loadedAppCount and the page size is fixed at 50.
        return Api.gameService().request2SpecialStrByUrl("https://service.example/" + UrlConverter.convertToRetrofitUrl(getArguments().getString("url", "")),
                String.valueOf(loadedAppCount), String.valueOf(50));
    }

    @Override
    public void onStart() {
        super.onStart();
        StatisticsManager.instance().onUxipPageStart(mPageName);
    }

    @Override
    public void onStop() {
        super.onStop();
        StatisticsManager.instance().onUxipPageStop(mPageName, buildWdmParamsMap());
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        if (mRecyclerView != null) {
            // Adds bottom padding, and because padding is not clipped, the last item can scroll
            // into that padded area.
            mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mRecyclerView.getPaddingTop(), mRecyclerView.getPaddingRight(),
                    mRecyclerView.getContext().getResources().getDimensionPixelOffset(R.dimen.block_welfare_common_margin_12));
            mRecyclerView.setClipToPadding(false);
            mRecyclerView.setClipChildren(true);
            mRecyclerView.setHasFixedSize(true);
        }

        // The layout must contain ic_back; otherwise findViewById returns null and setting the
        // listener throws.
        backIv = root.findViewById(R.id.ic_back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.indie_game_special_fragment, container, false);
    }

    @Override
    protected void setupActionBar() {
        // The status bar is hidden here only when an action bar exists, while the fringe setting
        // is applied in every case.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
            if (getActivity().getWindow() != null) {
                NavigationBarUtil.hideStatusBar(getActivity().getWindow());
            }
        }
        ScreenShapeUtil.showContentInFringe(getActivity());
    }

    @Override
    protected void showEmptyView(String message, Drawable drawable,
                                 View.OnClickListener onClickListener) {
        // Returns early only when the fragment has neither an activity nor an added state.
        if (getActivity() == null && !isAdded()) {
            return;
        }
        boolean isH5 = false;
        if (getArguments() != null) {
            // This enter_type value is the one InnerNavigationFragment puts into every bundle it
            // builds.
            if (getArguments().containsKey("enter_type") && "h5_inner_navigation".equals(getArguments().getString("enter_type"))) {
                isH5 = true;
            }
        }
        // For an H5 inner-navigation entry while online, the message and image are replaced and
        // the retry listener is dropped, so the empty view offers no retry. In all other cases the
        // caller's values pass through.
        if (NetworkUtil.isNetworkAvailable(getActivity()) && isH5) {
            Drawable errorDrawable = null;
            message = getString(R.string.inner_jump_error);
            // The two-argument getDrawable with a theme exists only from API 21, so older devices
            // use the one-argument form.
            if (DeviceUtil.isLollipopOrBigger()) {
                errorDrawable = getResources().getDrawable(R.drawable.recommend_top_view, null);
            } else {
                errorDrawable = getResources().getDrawable(R.drawable.recommend_top_view);
            }
            onClickListener = null;
            super.showEmptyView(message, errorDrawable, onClickListener);
        } else {
            super.showEmptyView(message, drawable, onClickListener);
        }
    }

    @Override
    public void onDestroy() {
        // Cleanup runs before super.onDestroy, while the adapter and activity are still reachable.
        if (getRecyclerViewAdapter() instanceof BaseSpecialAdapter) {
            ((BaseSpecialAdapter) getRecyclerViewAdapter()).unregisterHeaderLoadListener();
        }
        if (getActivity() != null) {
            getActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        }
        if (handler != null) {
            handler.removeCallbacks(hideStatusBarRunnable);
        }
        super.onDestroy();
    }
}
