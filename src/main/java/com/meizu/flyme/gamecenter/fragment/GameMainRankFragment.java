/*
 * Shows a rank list whose index display is switched on, with an extra top padding given in dp, and
 * turns a tapped item into the right detail screen. onCreate sets a flag on the inherited view
 * controller's rank resource, and createAppListAdapter later passes that controller to a top-three
 * style adapter. setPaddingTop has to be called before initView, because initView reads the value
 * only once. jumpToDetails reads the inherited appItem and itemPosition fields rather than its
 * position parameter, and it picks the subscription, beta or plain detail route from the item's
 * state.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.adapter.BaseAppListAdapter;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.flyme.gamecenter.GameCenterApplication;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.adapter.GameRankTopThreeStyleAdapter;
import com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity;
import com.meizu.flyme.gamecenter.util.Navigation;
import com.meizu.util.WindowUtil;

/**
 * 作用 排行榜
 */
public class GameMainRankFragment extends GameRankFragment {
    /**
     * Extra top padding in dp, added on top of the layout's own top padding in initView. Zero
     * leaves the padding as inflated.
     */
    private int mPaddingTop = 0;

    public void setPaddingTop(int top) {
        mPaddingTop = top;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Switches on the index flag of the rank resource held by viewController, the same
        // controller that createAppListAdapter later hands to the adapter.
        viewController.getRankViewResource().mbIndexVisible = true;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        return inflater.inflate(R.layout.rank_mzrecycler_fragment, container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        getRecyclerView().setEnableParallax(true);
        int left = getRecyclerView().getPaddingLeft();
        int top = getRecyclerView().getPaddingTop();
        int right = getRecyclerView().getPaddingRight();
        int bottom = getRecyclerView().getPaddingBottom();
        // Converts mPaddingTop from dp to px and adds it to the existing top padding. For example,
        // an inflated top of 8px with mPaddingTop 10 on a 3x density screen gives 8 + 30 = 38px.
        // Left, right and bottom stay as they were read.
        getRecyclerView().setPadding(left, top + WindowUtil.dip2px(
                GameCenterApplication.getContext(), mPaddingTop), right, bottom);
    }

    @Override
    protected void onRealPageStart() {
        super.onRealPageStart();
    }

    @Override
    protected void onRealPageStop() {
        super.onRealPageStop();
    }

    @Override
    public BaseAppListAdapter createAppListAdapter() {
        GameRankTopThreeStyleAdapter adapter = new GameRankTopThreeStyleAdapter(getActivity(),
                viewController, getRecyclerView(), fromApp);
        // If the page has already been shown to the user, the adapter is told so when it is built.
        if(this.showedToUser) {
            adapter.setIsShowedTouser();
        }
        adapter.setTabName(tabName);
        return adapter;
    }

    @Override
    protected void jumpToDetails(FragmentActivity activity, Bundle bundle, int position) {
        // Reuses a UxipPageSourceInfo that is already in the bundle, and otherwise builds one from
        // appItem. The result is written back, so every route below carries it.
        Parcelable parcelable = bundle.getParcelable("uxip_page_source_info");
        UxipPageSourceInfo uxipPageSourceInfo = null;
        if(parcelable instanceof UxipPageSourceInfo){
            uxipPageSourceInfo = (UxipPageSourceInfo)parcelable;
        }
        if(uxipPageSourceInfo == null){
            uxipPageSourceInfo = StatisticsUtil.getUxipPageSourceInfo(appItem);
        }
        bundle.putParcelable("uxip_page_source_info",uxipPageSourceInfo);

        // With a null appItem no screen is opened, although the source info was already put into
        // the bundle.
        if (appItem != null) {
            bundle.putInt("version.status", appItem.version_status);
            bundle.putString("app.id", "" + ((AppStructItem) appItem).id);
            // An unpublished subscription item with an activity_id goes through Navigation with
            // "id" set and perform_internal false. Without an activity_id it opens
            // GameDetailsActivity in subscribe-details mode.
            if(appItem.version_status == Constants.Subscribe.SUBSCRIBE_TYPE && !appItem.isPublished){
                bundle.putParcelable("subscribe_item", appItem);
                bundle.putInt("position", itemPosition);
                if(!TextUtils.isEmpty(appItem.activity_id)){
                    bundle.putString("id", appItem.activity_id);
                    bundle.putBoolean("perform_internal", false);
                    Navigation.toActivity(getContext(), bundle);
                }else {
                    bundle.putParcelable("subscribe_item", appItem);
                    bundle.putBoolean("is.subscribe.details", true);
                    GameDetailsActivity.to(activity, bundle);
                }
            }else {
                // A beta game is sent through betaCodeJump2Me, which takes the started flag, the
                // id and the source info directly instead of the bundle. Every other item opens
                // the plain detail screen.
                if(appItem.betagame_extend != null) {
                    bundle.putParcelable("close_beta_item", appItem);
                    bundle.putInt("position", itemPosition);
                    GameDetailsActivity.betaCodeJump2Me(activity, appItem.betagame_extend.isStarted, "" + ((AppStructItem) appItem).id, uxipPageSourceInfo);
                }else {
                    GameDetailsActivity.to(activity, bundle);
                }
            }
        }
    }

}
