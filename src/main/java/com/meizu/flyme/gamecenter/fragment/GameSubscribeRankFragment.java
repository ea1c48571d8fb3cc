/*
 * Shows a subscription ranking list with GameSubscribeRankAdapter and routes item taps to the
 * matching screen. Each loaded result passes through handleLoadResult, which hands the result type
 * to the adapter and sets the title before the base class processes it. jumpToDetails builds the
 * launch bundle from the tapped item and picks one of four paths: activity, subscribe, closed beta
 * or plain details. getShareElementView returns one of the clicked row's three image views, chosen
 * by name.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.adapter.BaseAppListAdapter;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.base.fragment.BaseMoreListFragment;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.adapter.GameSubscribeRankAdapter;
import com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity;
import com.meizu.flyme.gamecenter.util.Navigation;

public class GameSubscribeRankFragment extends GameRankFragment {
    private String type;

    @Override
    protected boolean onResponse(Object data) {
        // Responses must be LoadResult objects, since they are cast before handling.
        return handleLoadResult((BaseMoreListFragment.LoadResult) data);
    }

    @Override
    public void onCreate(Bundle saveInstanceStates) {
        super.onCreate(saveInstanceStates);

        //初始化排名项左侧大数字是否显示控制资源
        if (rankViewConfig != null && rankViewConfig.getRankViewResource() != null && getArguments() != null) {
            // A missing showIndex key reads as false.
            rankViewConfig.getRankViewResource().mbIndexVisible = getArguments().getBoolean("showIndex");
        }
    }

    public View getShareElementView(String name) {
        if(mLayoutManager == null) return null;
        // Uses the adapter's clicked position; a negative value means no row was clicked and
        // yields null.
        int position = ((GameSubscribeRankAdapter) mAdapter).getClickedItemPos();
        if (position < 0) {
            return null;
        }

        View v = mLayoutManager.findViewByPosition(position);
        if (v == null) return null;

        View view = null;
        // The last character of name picks the image: 0 gives img1, 1 gives img2, 2 gives img3,
        // and anything else gives null; e.g. name share_1 returns img2.
        if (name.endsWith("0")) {
            view = v.findViewById(R.id.img1);
        } else if (name.endsWith("1")) {
            view = v.findViewById(R.id.img2);
        } else if (name.endsWith("2")) {
            view = v.findViewById(R.id.img3);
        }

        return view;
    }

    @Override
    public BaseAppListAdapter createAppListAdapter(){
        GameSubscribeRankAdapter gameSubscribeRankAdapter = new GameSubscribeRankAdapter(getActivity(),
                rankViewConfig, showScore, showStar, showTop3Bg);
        // Carries over the shown-to-user state so an adapter created after the page was shown
        // still has it.
        if (showedToUser) {
            gameSubscribeRankAdapter.setIsShowedTouser();
        }
        gameSubscribeRankAdapter.setTabName(tabName);
        return gameSubscribeRankAdapter;
    }

    @Override
    protected boolean handleLoadResult(BaseMoreListFragment.LoadResult result) {
        // Only results with a non-empty type update the stored type, the title and the adapter;
        // the base handling runs in every case.
        if (result != null && !TextUtils.isEmpty(result.type)) {
            type = result.type;
            Bundle arguments = this.getArguments();
            if (arguments != null && arguments.getString("title_name") != null) {
                getActionBar().setTitle(arguments.getString("title_name"));
            }
            ((GameSubscribeRankAdapter) mAdapter).setType(this.type);
        }
        return super.handleLoadResult(result);
    }

    @Override
    protected void jumpToDetails(FragmentActivity activity, Bundle bundle, int position) {

        UxipPageSourceInfo sourceInfo = null;
        if (bundle != null) {
            Parcelable info = bundle.getParcelable("uxip_page_source_info");
            if (info instanceof UxipPageSourceInfo) {
                sourceInfo = (UxipPageSourceInfo) info;
            }
        }

        // A source info already in the bundle wins; otherwise it is derived from the tapped item.
        if (sourceInfo == null) {
            sourceInfo = StatisticsUtil.getUxipPageSourceInfo(appItem);
        }

        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putParcelable("uxip_page_source_info", sourceInfo);
        bundle.putInt("version.status", appItem.version_status);

        // sourceInfo is the same object just placed in the bundle, so filling cur_page here still
        // shows up in the bundle, e.g. rankType 2 gives rank_2.
        if (TextUtils.isEmpty(sourceInfo.cur_page)) {
            sourceInfo.cur_page = "rank_" + rankType;
        }

        if (appItem != null) {
            // Branches are checked in order: an update item with an activity id opens that
            // activity, an unpublished subscribe item opens subscribe details with its position,
            // an item with beta info takes the beta code route, and the rest open plain details.
            if (appItem instanceof AppUpdateStructItem && !TextUtils.isEmpty(appItem.activity_id)) {
                bundle.putString("id", appItem.activity_id);
                bundle.putBoolean("perform_internal", false);
                Navigation.toActivity(getContext(), bundle);
            } else if (appItem.version_status == Constants.Subscribe.SUBSCRIBE_TYPE && !appItem.isPublished) {
                bundle.putParcelable("subscribe_item", appItem);
                bundle.putInt("position", itemPosition);
                bundle.putBoolean("is.subscribe.details", true);
                bundle.putString("app.id", "" + ((AppStructItem) appItem).id);
                GameDetailsActivity.to(activity, bundle);
            } else if (appItem.betagame_extend != null) {
                bundle.putParcelable("close_beta_item", appItem);
                bundle.putInt("position", itemPosition);
                GameDetailsActivity.betaCodeJump2Me(activity, appItem.betagame_extend.isStarted, "" + ((AppStructItem) appItem).id, sourceInfo);
            } else {
                bundle.putString("app.id", "" + ((AppStructItem) appItem).id);
                GameDetailsActivity.to(activity, bundle);
            }
        }
    }
}
