/*
 * Handles taps and the empty-list action on the game download management screen. Tapping a
 * download row builds a bundle with the app id, version status and page-source statistics, then
 * opens the game details screen. The empty-list action opens a game list fragment configured for
 * this source and finishes the current activity.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;
import android.view.View;

import com.meizu.cloud.app.block.Blockable;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.fragment.BaseDownloadManageFragment;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity;

public class GameDownloadManageFragment extends BaseDownloadManageFragment {

    @Override
    public void onItemClick(View view, Blockable item) {

        if (item instanceof DownloadWrapper) {
            DownloadWrapper wrapper = (DownloadWrapper) item;
            // When handleClickIntercept returns true, the base class has already consumed the tap,
            // so the details screen is not opened.
            if (!handleClickIntercept(wrapper)) {
                Bundle bundle = new Bundle();
                bundle.putLong("app_id", wrapper.getAppId());
                bundle.putString("source_page", mPageName);
                AppStructItem app = wrapper.getAppStructItem();
                // click_pos is 1-based, so the first row gives 1. An item missing from the list
                // gives -1 + 1 = 0.
                app.click_pos = getRecyclerViewAdapter().getDataList().indexOf(item) + 1;
                app.install_page = mPageName;
                UxipPageSourceInfo sourceInfo = StatisticsUtil.getUxipPageSourceInfo(app);
                // The statistics source info built from the app is relabelled with this download
                // page before it is passed on.
                sourceInfo.cur_page = "Page_myapp_download";
                bundle.putString("app.id", wrapper.getAppId() + "");
                bundle.putParcelable("uxip_page_source_info", sourceInfo);
                bundle.putInt("version.status", app.version_status);
                GameDetailsActivity.to(getContext(), bundle);
            }
        }
    }


    @Override
    protected void openGameList() {
        GameSearchEmptyFragment fragment = new GameSearchEmptyFragment();
        String requestSearchUrl = "http://content.service.example/games/public/game/paytop";
        Bundle bundle = new Bundle();
        bundle.putString("url", requestSearchUrl);
        bundle.putString("title_name", getString(R.string.game_download_manage));
        // forward_type tells GameSearchEmptyFragment that it was opened from download management,
        // alongside this page's name and the page that led here.
        bundle.putInt("forward_type", GameSearchEmptyFragment.TYPE_FROM_DOWNLOAD_MANAGE);
        bundle.putString("source_page", StatisticsUtil.getDefaultPageName("Page_myapp_download"));
        bundle.putString("source_page_2", mSourcePage);
        fragment.setArguments(bundle);
        BaseFragment.startFragment(getActivity(), fragment);
        // The hosting activity is finished right after the start call, so the download screen
        // closes once the game list is requested.
        getActivity().finish();
    }

}
