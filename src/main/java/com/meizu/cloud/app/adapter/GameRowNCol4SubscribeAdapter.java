/*
 * Shows a row of subscribable games in a RecyclerView. The game list comes from a RowNCol4Item and
 * is shared by reference. Each AppItemVH shows an icon, a name, a formatted subscriber count and a
 * subscribe button, all through the subscribeUtil and animatorUtil it inherits. setItems must run
 * before binding, because binding and startAnim read rowNCol4Item. While the item's isAnim is set,
 * binding skips filling the rows. startAnim then shrinks each laid-out holder with a staggered
 * delay and fills it in and scales it back up when the shrink ends. Attaching a holder refreshes
 * its button, and detaching it cancels its animation. Each game's exposure is uploaded once,
 * guarded by is_uxip_exposured.
 */
package com.meizu.cloud.app.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.RowNCol3Item;
import com.meizu.cloud.app.block.structitem.RowNCol4Item;
import com.meizu.cloud.app.block.structlayout.AbsBlockLayout;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.viewholder.BaseSubcribeVH;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.base.viewholder.RowNCol3VH;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GameRowNCol4SubscribeAdapter extends RecyclerView.Adapter<BaseVH> implements RowNCol3VH.IAdapter {
    private static final int COLUMN = 4;
    /**
     * The list starts empty, so the count is 0 until setItems swaps in the item's own list.
     */
    protected List<AppStructItem> appItems = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    protected AbsBlockLayout.OnChildClickListener onChildClickListener;
    private RowNCol4Item rowNCol4Item;
    /**
     * This value is copied onto items only when it is non-empty.
     */
    private String fromApp;

    private ViewController viewController;

    public GameRowNCol4SubscribeAdapter(Context context, ViewController viewController, String fromApp) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.viewController = viewController;
        this.fromApp = fromApp;
    }

    @Override
    public void updateBtn(RecyclerView.ViewHolder holder, AppStructItem appStructItem,
                          boolean b) {
        // Only AppItemVH holders are refreshed, and the boolean argument is ignored.
        if (holder instanceof AppItemVH) {
            ((AppItemVH) holder).updateButton(appStructItem);
        }
    }

    @Override
    public void setOnChildClickListener(AbsBlockLayout.OnChildClickListener onItemClickListener) {
        this.onChildClickListener = onItemClickListener;
    }

    @Override
    public void setItems(RowNCol3Item rowNCol3Item) {
        // A null item leaves the previous items in place.
        if (rowNCol3Item == null) {
            return;
        }
        // The cast throws ClassCastException for any RowNCol3Item that is not a RowNCol4Item.
        this.rowNCol4Item = (RowNCol4Item) rowNCol3Item;
        this.appItems = rowNCol4Item.appStructItems;
    }

    @Override
    public void startAnim(MzRecyclerView recyclerView) {
        // The loop stops at the first position that has no laid-out holder, so later games are not
        // animated either.
        for (int i = 0; i < rowNCol4Item.appStructItems.size(); i++) {
            AppItemVH viewHolder = (AppItemVH) recyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder == null) {
                return;
            }
            long delay = 0;
            // remainder is the column and divide is the 1-based row, which gives a delay of (row +
            // column - 1) * 50 ms. For example, i = 5 gives column 1 and row ceil(6/4) = 2, so the
            // delay is 100 ms, while i = 0 gives 0 and i = 3 gives 150. Cells on the same diagonal
            // start together.
            int remainder = i % 4;
            int divide = (int) Math.ceil((i + 1) * 1.0f / 4);
            if (remainder == 0) {
                delay = (divide - 1) * 50;
            } else if (remainder == 1) {
                delay = (divide) * 50;
            } else if (remainder == 2) {
                delay = (divide + 1) * 50;
            } else if (remainder == 3) {
                delay = (divide + 2) * 50;
            }
            viewHolder.startAnim(i, viewHolder, delay);
        }
    }

    @Override
    public BaseVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same item layout.
        View itemView = inflater.inflate(R.layout.block_row1_col4_ver_item, parent, false);
        return new AppItemVH(itemView, context, viewController);
    }

    @Override
    public void onBindViewHolder(BaseVH holder, int position) {
        // The listener and block item are set before the isAnim check, so holders waiting for the
        // animation still have them.
        holder.setOnChildClickListener(onChildClickListener);
        holder.setAbsBlockItem(rowNCol4Item);
        // While the animation is pending, the row content is filled later by the animation-end
        // callback in AppItemVH.startAnim.
        if (rowNCol4Item!=null&&rowNCol4Item.isAnim){
            return;
        }
        holder.update(rowNCol4Item);
    }

    @Override
    public int getItemCount() {
        return appItems.size();
    }

    public AppStructItem getItem(int position) {
        // Out-of-range positions, including -1 from a holder that has no position, return null
        // instead of throwing.
        if(position < 0 || position >= appItems.size()) {
            return null;
        }
        return appItems.get(position);
    }

    @Override
    public void onViewAttachedToWindow(BaseVH holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof AppItemVH) {
            // The button is refreshed each time the holder comes on screen. A holder with no valid
            // position is skipped.
            AppStructItem item = getItem(holder.getAdapterPosition());
            if (item == null) {
                return;
            }
            ((AppItemVH) holder).updateButton(item);
        }
    }

    @Override
    public void onViewDetachedFromWindow(BaseVH holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof AppItemVH) {
            ((AppItemVH) holder).cancel();
        }
    }

    public class AppItemVH extends BaseSubcribeVH {
        private ImageView iconIv;
        private TextView nameTv;
        private TextView subscribeNumberTv;
        private CirProButton installBtn;
        private ViewGroup layoutView;
        private ViewController viewController;
        /**
         * This holds the latest set from startAnim, and each call replaces it.
         */
        private AnimatorSet set;

        public AppItemVH(View itemView, Context context, ViewController viewController) {
            super(itemView, context, viewController);
            iconIv = itemView.findViewById(R.id.row1_col3_veritem_appicon);
            nameTv = itemView.findViewById(R.id.row1_col3_veritem_appname);
            subscribeNumberTv = itemView.findViewById(R.id.row1_col3_veritem_appsize);
            installBtn = itemView.findViewById(R.id.btnInstall);
            layoutView = itemView.findViewById(R.id.rootLL);
            this.viewController = viewController;
        }

        @Override
        public void update(AbsBlockItem item) {
            // The block item is stored even when the method returns early for the animation.
            setAbsBlockItem(item);
            if (item!=null&&item.isAnim){
                return;
            }
            // The game is looked up by the holder's current adapter position, not taken from the
            // item argument.
            AppStructItem currItem = GameRowNCol4SubscribeAdapter.this.getItem(getAdapterPosition());
            if (currItem == null) {
                return;
            }
            subscribeUtil.addSubscriptionLayouts(currItem.id, installBtn, layoutView);
            updateItemView(currItem, viewController);
        }

        /**
         * Refreshes only the count text and subscribe state. The icon, name and listeners are left
         * as they are.
         */
        public void updateButton(AppStructItem currItem) {
            String str = context.getResources().getString(R.string.subscribe_number);
            String subCount = FormatUtil.formatAppDownloadCountsForSubscribe(context, currItem.subscribe_count);
            str = String.format(str, subCount);
            // The count is formatted into the subscribe_number string, and that string goes with
            // the raw count to a second formatter whose result is shown.
            str = FormatUtil.formatLessThan1000ForSubscribe(context, currItem.subscribe_count, str);
            subscribeNumberTv.setText(str);
            // fromApp is stamped onto the item only when the adapter has a non-empty value.
            if (!TextUtils.isEmpty(fromApp)) {
                currItem.fromApp = fromApp;
            }
            subscribeUtil.addSubscriptionLayouts(currItem.id, installBtn, layoutView);
            subscribeUtil.updateSubscribeState(currItem.id, currItem.isPublished);
            subscribeUtil.updateSubscribeButton(viewController, currItem, null);
        }

        private void updateItemView(AppStructItem currItem, ViewController viewController) {
            if (currItem != null) {
                ImageUtil.load(currItem.icon, iconIv, ImageUtil.RADIUS_CORNER_8);
                nameTv.setText(currItem.name);
                String str = context.getResources().getString(R.string.subscribe_number);
                String subCount = FormatUtil.formatAppDownloadCountsForSubscribe(context, currItem.subscribe_count);
                str = String.format(str, subCount);
                str = FormatUtil.formatLessThan1000ForSubscribe(context, currItem.subscribe_count, str);
                subscribeNumberTv.setText(str);
                installBtn.setTag(currItem.package_name);
                subscribeUtil.setOnChildClickListener(onChildClickListener);
                subscribeUtil.updateSubscribeState(currItem.id, currItem.isPublished);
                subscribeUtil.updateSubscribeButton(viewController, currItem, null);
                subscribeUtil.setRootLayoutListener(currItem, currItem.pos_ver, currItem.pos_hor);
                subscribeUtil.setInstallBtnListener(currItem, currItem.pos_ver);
                // isSubscribed is recomputed from subscribeUtil on every fill.
                currItem.isSubscribed = subscribeUtil.isAlreadySubscribed(currItem.id);
                //上报曝光
                if(!currItem.is_uxip_exposured) {
                    // Personalised games send a recom_exp event and then the plain exposure event.
                    // Other games send only the plain one, and both paths set is_uxip_exposured.
                    if(currItem.individuation_game) {
                        uploadRecomUxipExposureEvent(currItem);
                    } else {
                        uploadUxipExposureEvent(currItem);
                    }
                }
            }
        }

        public void startAnim(int currPosition, AppItemVH holder, long delay) {
            // The game comes from the position argument, which startAnim passes as the loop index.
            final AppStructItem item = GameRowNCol4SubscribeAdapter.this.getItem(currPosition);
            if (item == null) {
                return;
            }
            if (!TextUtils.isEmpty(fromApp)) {
                item.fromApp = fromApp;
            }
            // Each call replaces set without cancelling the previous one here.
            set = animatorUtil.scaleDown(holder.itemView, delay);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The context is cast to BaseActivity, and no row is filled once that activity
                    // is destroyed.
                    if (((BaseActivity) context).isDestroyed()) {
                        return;
                    }
                    // Subscription layouts and content are filled while the view is shrunk, and
                    // the view is scaled up afterwards.
                    subscribeUtil.addSubscriptionLayouts(item.id, holder.installBtn, holder.layoutView);
                    updateItemView(item, holder.viewController);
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

        public void cancel() {
            if(set != null) {
                set.cancel();
            }
        }

        @Override
        public void updateBtnSate(String verPos) {

        }

        @Override
        protected void updateSubscribeState2(int currSubId) {
            final AppStructItem item = GameRowNCol4SubscribeAdapter.this
                    .getItem(getAdapterPosition());
            if (item == null) {
                return;
            }
            if (currSubId == item.id) {
                int subscriberCount = item.subscribe_count;
                subscriberCount += 1;
                String str = GameRowNCol4SubscribeAdapter.this.getSubscribedCountStr(subscriberCount);
                subscribeNumberTv.setText(str);
                item.subscribe_count = subscriberCount;
            }
        }
    }

    private String getSubscribedCountStr(int subscriberCount) {
        // Uses the same two-step formatting as updateButton, applied to the given count.
        String str =context.getResources().getString(R.string.subscribe_number);
        String subCount = FormatUtil.formatAppDownloadCountsForSubscribe(context, subscriberCount);
        str = String.format(str, subCount);
        str = FormatUtil.formatLessThan1000ForSubscribe(context, subscriberCount, str);
        return str;
    }

    private void uploadRecomUxipExposureEvent(AppStructItem item) {
        Map<String, String> map = StatisticsUtil.buildRecomStatisticMap(item);
        // The block id and both positions are added to the map before the realtime recom_exp event
        // is sent.
        map = StatisticsUtil.recomStatisticMapAddPos(map,
                item.block_id,
                item.pos_ver,
                item.pos_hor);
        StatisticsManager
                .instance()
                .onEventRealtimeForUXIP("recom_exp",
                        viewController.getStatisticWdmPageName(), map);
        uploadUxipExposureEvent(item);
        item.is_uxip_exposured = true;
    }

    private void uploadUxipExposureEvent(AppStructItem item) {
        StatisticsManager.instance().onEventOnlyForUXIP("exposure",
                viewController.getStatisticWdmPageName(),
                StatisticsUtil.buildExposureDataMap(item));
        item.is_uxip_exposured = true;
    }

    @Override
    public RecyclerView.Adapter getRealAdapter() {
        // This adapter is its own underlying adapter.
        return this;
    }
}
