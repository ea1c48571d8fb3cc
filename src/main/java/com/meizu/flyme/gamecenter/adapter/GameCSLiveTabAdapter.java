/*
 * Drives the game center's live tab list: the base adapter binds each block, and this adapter then
 * reports that block's exposure and handles its clicks. Taps on "more" titles, ads, live zones and
 * live rooms open a fragment or page and log a UXIP click event, mostly tagged
 * "Page_home_live_tab". Exposure goes through the `manager` field when the adapter was built from
 * a Fragment; otherwise it is uploaded at once on bind. Exposure and click handling also write
 * page and position fields onto the item objects before reporting them.
 */
package com.meizu.flyme.gamecenter.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.adapter.BaseMoreBlockListAdapter;
import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.AdBigItem;
import com.meizu.cloud.app.block.structitem.CSLiveBlockItem;
import com.meizu.cloud.app.block.structitem.CSLiveZonesItem;
import com.meizu.cloud.app.block.structitem.CSTitleItem;
import com.meizu.cloud.app.block.structitem.TitleItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;
import com.meizu.cloud.app.request.structitem.GameCSLiveStructItem;
import com.meizu.cloud.app.utils.param.BlockGotoPageInfo;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.base.viewholder.VHBuilder;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.fragment.GameCSAllLiveZoneFragment;
import com.meizu.flyme.gamecenter.fragment.GameCSLiveListFragment;
import com.meizu.flyme.gamecenter.fragment.GameCSLiveZoneDetailFragment;
import com.meizu.flyme.gamecenter.util.GameBlockGotoPageUtil;
import com.meizu.flyme.lifecycler.utils.Checker;

public class GameCSLiveTabAdapter extends BaseMoreBlockListAdapter {

    /**
     * With this constructor `manager` stays null, so each bind uploads exposure right away instead
     * of deferring it to an exposure manager.
     */
    public GameCSLiveTabAdapter(Context context, ViewController controller) {
        super(context, controller);
    }

    /**
     * The context becomes the fragment's host activity, which the click handlers later cast to
     * FragmentActivity.
     */
    public GameCSLiveTabAdapter(@NonNull Fragment fragment, @Nullable ViewController controller) {
        this(fragment.getActivity(), controller);
        manager = Exposure.with(fragment);
    }

    @Override
    public void onBindItemViewHolder(BaseVH baseVH, int position) {
        super.onBindItemViewHolder(baseVH, position);
        // Exposure runs after the base binding; a position with no data item reports nothing.
        final AbsBlockItem blockItem = getDataItem(position);
        if (blockItem != null) {
            uploadExposureEvent(blockItem, position);
        }
    }

    @Override
    public void onMore(TitleItem mTitleItem) {
        if (mTitleItem instanceof CSTitleItem) {
            Fragment fragment;
            Bundle bundle = new Bundle();
            CSTitleItem titleItem = (CSTitleItem) mTitleItem;
            String gameApkId = "";
            // The game id is the last '/' segment of the url. For example, "x/y/123" gives "123".
            // String.split drops trailing empty strings, so "x/y/" gives "y", and "/" gives an
            // empty array, which leaves the id as "".
            if (!TextUtils.isEmpty(mTitleItem.url)) {
                String[] ids = mTitleItem.url.split("/");
                if (ids != null && ids.length != 0) {
                    gameApkId = ids[ids.length - 1];
                }

            }
            // A non-mixture title opens that game's zone detail using the parsed id and name. A
            // mixture title opens the hot live list under a title taken from resources.
            if (!titleItem.mixture_live) {
                fragment = new GameCSLiveZoneDetailFragment();
                bundle.putString("app_id", gameApkId);
                bundle.putString("app_name", mTitleItem.name);
                bundle.putBoolean("custom.actionbar", true);
                bundle.putString("wdm_page_name", "Page_home_live_tab");
                // `block_name` and `target_page` are set on the title item before the click upload
                // below, which sends the item together with its `target_page`.
                titleItem.block_name = mTitleItem.name;
                titleItem.target_page = "Page_live_zone_detail";
                bundle.putString("source_page", "Page_home_live_tab");
            } else {
                bundle.putString("title_name", context.getString(R.string.game_cs_hot_live));
                titleItem.block_name = context.getString(R.string.game_cs_hot_live);
                titleItem.target_page = "Page_live_more_list";
                fragment = new GameCSLiveListFragment();
                ((GameCSLiveListFragment) fragment).setSubPageName("Page_live_more_list");
            }
            // Arguments must be set before the fragment is started, since the started fragment
            // receives this bundle.
            fragment.setArguments(bundle);
            BaseFragment.startFragment((FragmentActivity) context, fragment);
            UxipUploader.uploadUxipLiveMoreClickEvent(titleItem, "Page_home_live_tab", titleItem.target_page);
        }
    }

    @Override
    public void onClickAd(AppAdStructItem appAdStructItem, int pos_ver, int pos_hor) {
        // The navigation info is copied field by field from the ad. The page passed on to the
        // target is overridden below.
        final BlockGotoPageInfo blockGotoPageInfo = new BlockGotoPageInfo();
        blockGotoPageInfo.app_id = appAdStructItem.content_id;
        blockGotoPageInfo.type = appAdStructItem.type;
        blockGotoPageInfo.url = appAdStructItem.url;
        blockGotoPageInfo.title = appAdStructItem.name;
        blockGotoPageInfo.source_page = appAdStructItem.cur_page;
        blockGotoPageInfo.ver_position = appAdStructItem.pos_ver;
        blockGotoPageInfo.hor_position = appAdStructItem.pos_hor;
        blockGotoPageInfo.block_id = appAdStructItem.block_id;
        blockGotoPageInfo.block_type = appAdStructItem.block_type;
        blockGotoPageInfo.block_name = appAdStructItem.block_name;
        blockGotoPageInfo.profile_id = appAdStructItem.profile_id;
        blockGotoPageInfo.rank_id = appAdStructItem.rank_id;
        blockGotoPageInfo.special_type = appAdStructItem.special_type;
        // This replaces the `cur_page` copied above, so the ad's target always sees the live tab
        // as its source page.
        blockGotoPageInfo.source_page = "Page_home_live_tab";
        blockGotoPageInfo.third_forward_info = appAdStructItem.getForwardInfo();
        GameBlockGotoPageUtil.gotoPageByType((FragmentActivity) context, blockGotoPageInfo);
        // The click is logged after navigation starts, using the exposure data map built from the
        // same ad item.
        StatisticsManager.instance().onEventOnlyForUXIP("click", "Page_home_live_tab",
                StatisticsUtil.buildExposureDataMap(appAdStructItem));
    }

    @Override
    public void onClickLiveZoneMore() {
        // No arguments are set, so the all-zones fragment opens with no bundle from here.
        BaseFragment.startFragment((FragmentActivity) context, new GameCSAllLiveZoneFragment());
    }

    @Override
    public void onClickLiveZoneDetail(@NonNull CSLiveZonesStructItem item) {
        // The page fields are stamped on the item before both the navigation and the click upload,
        // which receive this same item.
        item.target_page = "Page_live_zone_detail";
        item.cur_page = "Page_home_live_tab";
        GameBlockGotoPageUtil.gotoGameLiveZoneDetailPage(context, item.sourcePage("Page_home_live_tab"));
        UxipUploader.uploadUxipLiveZoneClickEvent(item, "Page_home_live_tab");
    }

    @Override
    public void onClickLive(@NonNull GameCSLiveStructItem item) {
        // The base adapter's click handling is kept; this override only adds the room click
        // upload, tagged with getFromApp().
        super.onClickLive(item);
        UxipUploader.uploadUxipLiveRoomClickEvent(item,getFromApp());
    }

    /**
     * Null when the Context constructor was used, which makes exposure upload immediate.
     */
    private IExposureManager manager;

    /**
     * With a manager, the upload is wrapped in a callback and the manager decides when to call
     * `exposure()`. Without one, the upload runs synchronously during bind.
     */
    private void uploadExposureEvent(@NonNull final AbsBlockItem blockItem, final int position) {
        if (manager != null) {
            manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    realUploadExposureEvent(blockItem, position);
                }
            });
        }else{
            realUploadExposureEvent(blockItem, position);
        }
    }

    // Reports exposure per block style: live zones, live rooms and the big ad.
    private void realUploadExposureEvent(@NonNull AbsBlockItem item, int position) {
        // The block style picks the branch, and an instanceof check guards each cast. An item
        // whose class does not match its style reports nothing.
        switch (item.style) {
            case VHBuilder.BLOCK_CS_LIVE_TAB_ZONES:
            case VHBuilder.BLOCK_CS_LIVE_CACHE_ZONES:
                if (item instanceof CSLiveZonesItem) {
                    CSLiveZonesItem itemZones = (CSLiveZonesItem) item;
                    if (!Checker.isEmpty(itemZones.structItemList)) {
                        for (CSLiveZonesStructItem csLive : itemZones.structItemList) {
                            // Zones already flagged as exposed are skipped. The rest are reported
                            // with the block's adapter position.
                            if (!csLive.is_uxip_exposured) {
                                UxipUploader.uploadUxipExposureEvent(csLive, "Page_home_live_tab", position);
                            }
                        }
                    }
                }
                break;
            case VHBuilder.BLOCK_CS_LIVE_2X2_VIDEOS:
                if (item instanceof CSLiveBlockItem) {
                    CSLiveBlockItem itemLive = (CSLiveBlockItem) item;
                    if (!Checker.isEmpty(itemLive.data)) {
                        for (int i = 0; i < itemLive.data.size(); i++) {
                            if (!itemLive.data.get(i).is_uxip_exposured) {
                                // `pos_hor` is the video's index within the block, so the third
                                // video reports 2. `position` is still the block's row in the
                                // list.
                                itemLive.data.get(i).pos_hor = i;
                                UxipUploader.uploadUxipExposureEvent(itemLive.data.get(i),
                                        itemLive.data.get(i).cur_page, position);
                            }
                        }
                    }
                }
                break;
            case VHBuilder.BLOCK_CS_LIVE_TAB_AD_STYLE:
                if (item instanceof AdBigItem) {
                    AdBigItem adBigItem = (AdBigItem) item;
                    if (adBigItem.mAdBigStructItem != null && !adBigItem.mAdBigStructItem.is_uxip_exposured) {
                        // The vertical position is one-based, so a block at adapter position 0
                        // reports 1.
                        adBigItem.mAdBigStructItem.pos_ver = position + 1;
                        adBigItem.mAdBigStructItem.cur_page = "live_exposure";
                        // The flag is set before the upload, so rebinding the same block will not
                        // report this ad again.
                        adBigItem.mAdBigStructItem.is_uxip_exposured = true;
                        StatisticsManager.instance().onEventOnlyForUXIP("live_exposure", "Page_home_live_tab",
                                StatisticsUtil.buildLiveADExposureMap(adBigItem.mAdBigStructItem));
                    }
                }
                break;
            // Any other block style produces no exposure event.
            default:
                break;
        }
    }
}
