/*
 * Binds a list of games into item views, each showing an icon, a name, a size label and an install
 * button whose look the ViewController sets. The adapter registers itself as each holder's
 * child-click listener, so taps on the button or the row come back to onDownload and onClickApp.
 * Those methods fill statistics fields on the item, then hand it to the ViewController or open the
 * game detail screen. The download, fetch, install, patch and payment callbacks all lead into
 * notityStateChange, which posts a refresh on the Bus and redraws the install buttons of visible
 * rows for that app. startAnim replays visible rows with a staggered scale-down, rebind and
 * scale-up.
 */
package com.meizu.flyme.gamecenter.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.block.requestitem.GameQualityStructItem;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.IndividualCollectR1CnF7Item;
import com.meizu.cloud.app.block.structitem.TitleItem;
import com.meizu.cloud.app.block.structlayout.AbsBlockLayout;
import com.meizu.cloud.app.core.PerformAction;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.app.request.structitem.AbsCommonItem;
import com.meizu.cloud.app.request.structitem.AbstractStrcutItem;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;
import com.meizu.cloud.app.request.structitem.GameCSLiveStructItem;
import com.meizu.cloud.app.request.structitem.GiftItem;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.base.viewholder.BusModel.VHRefresh;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity;
import com.meizu.flyme.gamecenter.net.bean.Comment;
import com.meizu.flyme.rx.Bus;

import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Map;

public class Row1Col4Adapter extends BaseRecyclerViewAdapter<AppStructItem>
        implements AbsBlockLayout.OnChildClickListener,
        State.DownloadCallback,
        State.FetchUrlCallback,
        State.InstallCallback,
        State.PatchCallback,
        State.PaymentCallback {
    private Context context;
    private ViewController viewController;
    /**
     * Copied into each item the first time that item is exposed, so setBlockName must run before
     * rows are bound for the value to reach the statistics.
     */
    private String blockName;
    private MzRecyclerView mzRecyclerView;
    /**
     * Taken from the ViewController at construction; onDownload writes index 2 and attaches this
     * same array object to the clicked item.
     */
    protected int[] statisticPageInfo;
    private String fromApp;
    private BaseFragment fragment;

    /**
     * fragment supplies the activity for detail-screen jumps in onClickApp. When fromApp is
     * non-empty it is passed on as the perform source and in the details bundle. viewController is
     * read here, so it must be non-null.
     */
    public Row1Col4Adapter(Context context,BaseFragment fragment, ViewController viewController, MzRecyclerView mzRecyclerView, String fromApp) {
        this.viewController = viewController;
        this.context = context;
        this.mzRecyclerView = mzRecyclerView;
        statisticPageInfo = viewController.getStatisticPageInfo();
        this.fromApp = fromApp;
        this.fragment = fragment;
    }

    /**
     * Redraws only the install button of a row, and only when the holder is an AppItemVH; other
     * holder types are ignored.
     */
    public void updateBtn(RecyclerView.ViewHolder viewHolder, AppStructItem item, boolean withPayment) {
        if (viewHolder instanceof AppItemVH) {
            AppItemVH holder = (AppItemVH) viewHolder;
            holder.updateButton(item, withPayment);
        }
    }

    @Override
    public BaseVH onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new AppItemVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.block_row1_col4_ver_item, parent, false), viewController);
    }

    @Override
    public void onBindItemViewHolder(BaseVH viewHolder, int position) {
        // Passing null makes update skip the isAnim check, so every bind redraws the row from the
        // item at the holder's current adapter position.
        viewHolder.setOnChildClickListener(this);
        viewHolder.update(null);
    }

    /**
     * Holder for one row; it keeps the AnimatorSet of its last scale-down so that cancel can stop
     * it.
     */
    public class AppItemVH extends BaseRecyclerViewAdapter<AppStructItem>.BaseViewHolder {
        public ImageView iconIv;
        public TextView nameTv;
        public TextView appSizeTv;
        public CirProButton installBtn;
        public ViewGroup layoutView;
        public ViewController viewController;
        private AnimatorSet set;

        public AppItemVH(View itemView, ViewController viewController) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.row1_col3_veritem_appicon);
            nameTv = itemView.findViewById(R.id.row1_col3_veritem_appname);
            appSizeTv = itemView.findViewById(R.id.row1_col3_veritem_appsize);
            installBtn = itemView.findViewById(R.id.btnInstall);
            layoutView = itemView.findViewById(R.id.rootLL);
            this.viewController = viewController;
        }

        @Override
        public void update(AbsBlockItem item) {
            setAbsBlockItem(item);
            if (item == null || !item.isAnim) {
                final AppStructItem appStructItem = Row1Col4Adapter.this.getItem(getAdapterPosition());
                if (appStructItem == null) return;
                updateItemView(layoutView, appStructItem, viewController);
            }
        }

        public void updateButton(AppStructItem item, boolean withPayment) {
            viewController.changeViewDisplay(item, null, withPayment, installBtn);
        }

        /**
         * Sends the exposure event at most once per item object: the upload methods set
         * is_uxip_exposured, so later binds and animation rebinds skip this block. pos_hor is
         * one-based, so the row at adapter position 2 gets 3, and pos_ver is always 0.
         */
        private void updateItemView(ViewGroup parent, final AppStructItem appStructItem, ViewController viewController) {

            if (!appStructItem.is_uxip_exposured) {
                appStructItem.cur_page = viewController.getStatisticWdmPageName();
                appStructItem.pos_hor = getAdapterPosition() + 1;
                appStructItem.pos_ver = 0;
                appStructItem.source_page = "Page_featured";
                appStructItem.block_name = blockName;

                // Recommended games get the recommendation event plus the plain exposure event;
                // other games get only the plain one.
                if (appStructItem.individuation_game) {
                    Row1Col4Adapter.this.uploadRecomUxipExposureEvent(appStructItem);
                } else {
                    Row1Col4Adapter.this.uploadUxipExposureEvent(appStructItem);
                }
            }

            ImageUtil.load(appStructItem.icon, iconIv,ImageUtil.RADIUS_CORNER_8);
            nameTv.setText(appStructItem.name);
            setSizeAndLabel(appSizeTv, appStructItem, FormatUtil.fileSizeFormat(appStructItem.size,context.getResources().getStringArray(R.array.sizeUnit)));
            // withPayment is true on bind, while refreshes from notifyGlobalStateChanged pass
            // false.
            viewController.changeViewDisplay(appStructItem, null, true, installBtn);
            installBtn.setTag(appStructItem.package_name);
            // Both listeners are replaced on every bind and report the stored pos_ver and pos_hor
            // of the item, not the holder's live position.
            installBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChildClickListener != null) {
                        onChildClickListener.onDownload(appStructItem,installBtn,appStructItem.pos_ver, appStructItem.pos_hor);
                    }
                }
            });
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onChildClickListener != null) {
                        onChildClickListener.onClickApp(appStructItem, appStructItem.pos_ver, appStructItem.pos_hor);
                    }
                }
            });
        }

        /**
         * With size "12.5MB" and first custom tag "Hot" the text is "12.5MB Hot". Without a
         * non-empty tag the text is just the size, or null when the size string is empty. Only the
         * first custom tag is used.
         */
        private void setSizeAndLabel(TextView view, AppStructItem appStructItem, String size) {
            String firstTag = null;
            if (appStructItem.tags != null && appStructItem.tags.custom != null && appStructItem.tags.custom.size() > 0) {
                firstTag = appStructItem.tags.custom.get(0);
            }
            String sizeTag = TextUtils.isEmpty(size) ? null : size ;
            if(!TextUtils.isEmpty(firstTag)) {
                view.setText(String.format("%s %s", size, firstTag));
            } else {
                view.setText(sizeTag);
            }
        }

        /**
         * The item is read at the given position when the animation is set up, and the row is
         * redrawn with it only after the scale-down ends, followed by the scale-up. context must
         * be a BaseActivity, and nothing is redrawn once that activity is destroyed.
         */
        public void startAnim(final int position, final AppItemVH holder, long delayStart) {
            final AppStructItem appStructItem = Row1Col4Adapter.this.getItem(position);

            set = animatorUtil.scaleDown(holder.itemView, delayStart);
            set.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (((BaseActivity) context).isDestroyed()) return;
                    updateItemView(holder.layoutView, appStructItem, holder.viewController);
                    animatorUtil.scaleUp(holder.itemView);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        @Override
        public void updateBtnSate(String appName) {

        }

        /**
         * Stops the holder's last scale-down, if one was created.
         */
        public void cancel() {
            if (set != null) {
                set.cancel();
            }
        }
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    /**
     * Fills click statistics on the item before the ViewController acts on it: the current page
     * becomes the install page and the stored positions become the click positions. For the two
     * new-game channel pages the source page is reset to the featured page. A null item is
     * ignored.
     */
    @Override
    public void onDownload(AppStructItem item, View view, int pos, int hor_pos) {
        if (null == item)
            return;
        statisticPageInfo[2] = item.block_id;
        item.page_info = statisticPageInfo;
        item.install_page = item.cur_page;
        item.click_pos = item.pos_ver;
        item.click_hor_pos = item.pos_hor;

        if (!TextUtils.isEmpty((item.cur_page)) && (item.cur_page.equals("Page_channel_new_online_game")
                || item.cur_page.equals("Page_channel_new_offline_game"))) {
            item.source_page = "Page_featured";
        }

        // fromApp is set as the perform source only when it is non-empty; otherwise no source is
        // set here.
        PerformAction action = new PerformAction(item);
        if (!TextUtils.isEmpty(fromApp)) {
            action.setPerformSource(fromApp);
        }
        viewController.performClick(action);
    }

    @Override
    public void onClickApp(AppStructItem item, int pos, int hor_pos) {
        Bundle bundle = new Bundle();
        bundle.putString("url", item.url);
        bundle.putString("title_name", item.name);
        bundle.putInt("source_page_id", statisticPageInfo[1]);
        bundle.putParcelable("uxip_page_source_info", StatisticsUtil.getUxipPageSourceInfo(item));

        if (!TextUtils.isEmpty(fromApp)) {
            bundle.putString("from_app", fromApp);
        }

        if (item.betagame_extend != null) {
            bundle.putParcelable("close_beta_item",item);
            GameDetailsActivity.betaCodeJump2Me(fragment.getActivity(), item.betagame_extend.current_millis, item.id + "",fromApp, StatisticsUtil.getUxipPageSourceInfo(item));
            UxipUploader.uploadUXIP(item);
        } else if (item.version_status == Constants.Subscribe.SUBSCRIBE_TYPE && !item.isPublished) {
            // For unpublished subscription games the source page is overwritten with the current
            // page name before the jump.
            item.source_page = viewController.getStatisticWdmPageName();
            bundle.putParcelable("subscribe_item",item);
            GameDetailsActivity.subscribeJump2Me(fragment.getActivity(), item.isSubscribed, item.id + "", fromApp, StatisticsUtil.getUxipPageSourceInfo(item));
            UxipUploader.uploadUXIP(item);
        } else {
            bundle.putBoolean("subscribe_is_published",item.isPublished);
            GameDetailsActivity.jumpToMe(fragment.getActivity(), item.id + "", bundle);
            UxipUploader.uploadUXIP(item);
        }

    }

    /**
     * The remaining listener callbacks do nothing here; rows in this adapter only raise download
     * and app clicks.
     */
    @Override
    public void onClickAd(AppAdStructItem item, int pos, int hor_pos) {
    }


    @Override
    public void onClickConts(AbstractStrcutItem strcutItem, String block_id, int pos, int hor_pos) {
    }

    @Override
    public void onClickItem(AbsCommonItem item, Bundle bundle) {
    }

    @Override
    public void onClickWalfare(int pos) {
    }

    @Override
    public void onClickBetaBook() {
    }

    @Override
    public void onClickComment(Comment comment, AppUpdateStructItem structItem) {
    }

    @Override
    public void onTabClick(GameQualityStructItem.GameLayout item, AppStructItem appStruct) {
    }

    @Override
    public void onClickAllWalfare(ArrayList<IndividualCollectR1CnF7Item.Welfare> welfareArrayList, UxipPageSourceInfo uxipPageSourceInfo) {
    }

    @Override
    public void onClickGiftBtn(TextView giftBtn, GiftItem item) {
    }

    @Override
    public void onClickGift(GiftItem giftItem, AppStructItem appStructItem) {
    }

    @Override
    public void onCancelDownload(final AppStructItem item) {
    }

    @Override
    public void onMore(TitleItem titlItem) {
    }

    @Override
    public void onClickLiveZoneMore() {
    }

    @Override
    public void onClickLive(GameCSLiveStructItem item) {
    }

    @Override
    public void onClickLiveZoneDetail(CSLiveZonesStructItem item) {
    }


    /**
     * Returns null past the end of the list or when no list is set, and update relies on that to
     * skip drawing.
     */
    public AppStructItem getItem(int position) {
        if (dataList != null && position < dataList.size()) {
            return dataList.get(position);
        }
        return null;
    }

    /**
     * Matches rows by app name, not by id, and refreshes every matching row with withPayment
     * false. Rows without an attached holder are skipped; they get the new state from
     * updateItemView when they are next bound.
     */
    public void notifyGlobalStateChanged(String appName) {
        if (TextUtils.isEmpty(appName)) return;
        if (dataList == null || dataList.size() == 0) return;
        if (viewController == null) return;

        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).name.equals(appName)) {
                AppItemVH viewHolder = (AppItemVH) mzRecyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder != null) {
                    updateBtn(viewHolder, dataList.get(i), false);
                }
            }
        }
    }

    @Override
    public void onInstallStateChange(DownloadWrapper downloadWrapper) {
        notityStateChange(downloadWrapper);
    }

    @Override
    public void onFetchStateChange(DownloadWrapper downloadWrapper) {
        notityStateChange(downloadWrapper);
    }



    @Override
    public void onPaymentStateChange(DownloadWrapper downloadWrapper) {
        notityStateChange(downloadWrapper);
    }

    @Override
    public void onPatchStateChange(DownloadWrapper downloadWrapper) {
        notityStateChange(downloadWrapper);
    }

    @Override
    public void onDownloadProgress(DownloadWrapper downloadWrapper) {

        notityStateChange(downloadWrapper);
    }

    /**
     * The task-started state is filtered out here. Every other download state, and every state
     * from the other callbacks, refreshes the rows.
     */
    @Override
    public void onDownloadStateChanged(DownloadWrapper downloadWrapper) {
        if (downloadWrapper != null && downloadWrapper.getCurrentState() != State.DownloadState.TASK_STARTED) {
            notityStateChange(downloadWrapper);
        }
    }

    /**
     * Skips wrappers with no positive app id, a missing list or controller, and tasks flagged to
     * skip UI. Otherwise it posts a VHRefresh carrying the app name on the Bus for other
     * subscribers, then refreshes this adapter's own matching rows.
     */
    private void notityStateChange(DownloadWrapper downloadWrapper) {
        if (downloadWrapper == null || downloadWrapper.getAppId() <= 0) return;
        if (dataList == null) return;
        if (viewController == null) return;
        if (downloadWrapper.getTaskProperty().isUISkip()) return;

        VHRefresh vhResfresh = new VHRefresh();
        vhResfresh.appName = downloadWrapper.getAppName();
        Bus.get().post(vhResfresh);
        notifyGlobalStateChanged(downloadWrapper.getAppName());
    }

    /**
     * Staggers the start in steps of 50 ms by column and row, with col = i % 4 and row =
     * ceil((i+1)/4). Indexes 0, 1, 2 and 3 start after 0, 50, 100 and 150 ms, and index 5 (col 1,
     * row 2) starts after 100 ms. The loop stops at the first position without an attached holder,
     * so later rows are not animated.
     */
    public void startAnim(MzRecyclerView mzRecyclerView) {
        for (int i = 0; i < dataList.size(); ++i) {
            AppItemVH holder = (AppItemVH) mzRecyclerView.findViewHolderForAdapterPosition(i);
            if (holder == null) return;

            long delayStart = 0;
            int col =  i % 4;
            int row = (int)Math.ceil((i + 1) * 1f / 4);
            if (col == 0) { //0 4 8
                delayStart = (row - 1) * 50;
            } else if (col == 1) {//1 5 9
                delayStart = (row) * 50;
            }else if (col == 2) { //2 6 10
                delayStart = (row + 1) * 50;
            }else if (i == 3) { //3
                delayStart = (row + 2) * 50;
            }
            holder.startAnim(i, holder, delayStart);
        }
    }

    /**
     * Sends the realtime recommendation exposure with block id and positions, then also the plain
     * exposure event, and marks the item as exposed.
     */
    private void uploadRecomUxipExposureEvent(AppStructItem appStructItem) {
        Map<String, String> data = StatisticsUtil.buildRecomStatisticMap(appStructItem);
        data = StatisticsUtil.recomStatisticMapAddPos(data, appStructItem.block_id,
                appStructItem.pos_ver, appStructItem.pos_hor);

        StatisticsManager.instance().onEventRealtimeForUXIP("recom_exp",
                viewController.getStatisticWdmPageName(), data);

        uploadUxipExposureEvent(appStructItem);
        appStructItem.is_uxip_exposured = true;
    }

    /**
     * Setting the flag here is what stops updateItemView from sending exposure again for this
     * item.
     */
    private void uploadUxipExposureEvent(AppStructItem appStructItem) {
        StatisticsManager.instance().onEventOnlyForUXIP("exposure",
                viewController.getStatisticWdmPageName(), StatisticsUtil.buildExposureDataMap(appStructItem));
        appStructItem.is_uxip_exposured = true;
    }

}
