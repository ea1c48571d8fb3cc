/*
 * Fills a grid of game tiles, three per row, from the app list of one RowNCol3Item; each tile
 * shows an icon, a name, a subscriber count and a subscribe button. setItems must run before
 * binding or startAnim. onBindViewHolder hands the block to the inner holder, which reads its own
 * item back through getItem using its adapter position. When the block is flagged for animation,
 * binding leaves the tile alone; startAnim then runs a staggered scale-down, fills the tile when
 * that ends, and scales it back up. Subscription views go through the holder's subscribeUtil, and
 * exposure upload is deferred through the fragment's exposure manager when one is found.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.RowNCol3Item;
import com.meizu.cloud.app.block.structlayout.AbsBlockLayout;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.base.viewholder.BaseSubcribeVH;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.base.viewholder.RowNCol3VH;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GameBlockRowNCol3SubscribeAdapter extends RecyclerView.Adapter<BaseVH> implements
        RowNCol3VH.IAdapter {

    private Context context;
    private LayoutInflater inflater;
    private AbsBlockLayout.OnChildClickListener onChildClickListener;
    /**
     * Starts as an empty list, so getItemCount returns 0 before setItems. After setItems it is the
     * block's own appStructItems list object, so changes to one show in the other.
     */
    private List<AppStructItem> items = new ArrayList<>();
    private ViewController viewController;
    private RowNCol3Item rowNCol3Item;
    /**
     * When non-empty, this is stamped onto an item's fromApp before its subscribe button is
     * refreshed or its animation starts.
     */
    private String fromApp;

    public GameBlockRowNCol3SubscribeAdapter(Context context,
            ViewController viewController, String fromApp) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.viewController = viewController;
        this.fromApp = fromApp;
    }

    /**
     * Only AppItemVH holders are refreshed, and isDownload is not used because the subscribe
     * button takes no download flag.
     */
    @Override
    public void updateBtn(RecyclerView.ViewHolder holder, AppStructItem appItem, boolean isDownload) {
        if (holder instanceof AppItemVH) {
            ((AppItemVH) holder).updateButton(appItem);
        }
    }

    @Override
    public void setOnChildClickListener(AbsBlockLayout.OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    /**
     * A null block is ignored and the previous block and list stay in place. No change
     * notification is sent here, so the caller must refresh the RecyclerView itself.
     */
    public void setItems(RowNCol3Item rowNCol3Item) {
        if (rowNCol3Item == null) {
            return;
        }
        this.rowNCol3Item = rowNCol3Item;
        this.items = rowNCol3Item.appStructItems;
    }

    /**
     * Walks the positions in order and stops at the first one with no holder, so later tiles are
     * not animated. Each tile's delay comes from its remainder and ceil(i / 3). For i = 3, 4 and 5
     * the remainders are 0, 1 and 2 and the ceilings are 1, 2 and 2, giving 0, 100 and 150.
     * setItems must have run first, because rowNCol3Item is read directly.
     */
    @Override
    public void startAnim(MzRecyclerView recyclerView) {
        for (int i = 0; i < rowNCol3Item.appStructItems.size(); i++) {
            AppItemVH holder = (AppItemVH) recyclerView.findViewHolderForAdapterPosition(i);
            if (holder == null) {
                return;
            }
            long duration = 0;
            int remainder = i % 3;
            int num = (int) Math.ceil(i / 3f);
            if (remainder == 1) {
                duration = num * 50;
            } else if (remainder == 0) {
                duration = (num - 1) * 50;
            } else if (remainder == 2) {
                duration = (num + 1) * 50;
            }
            holder.startAnim(i, holder, duration);
        }
    }

    /**
     * Every position uses the same layout and holder type, so viewType is ignored and the
     * AppItemVH cast in startAnim holds.
     */
    @Override
    public BaseVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater
                .inflate(R.layout.block_row1_col3_subscrite_ver_item, parent, false);
        AppItemVH itemVH = new AppItemVH(view, context, viewController);
        return itemVH;
    }

    /**
     * The listener and block are attached on every bind because holders are recycled. While the
     * block is animating, the tile's content is left for the animation's end callback to fill.
     */
    @Override
    public void onBindViewHolder(BaseVH holder, int position) {
        holder.setOnChildClickListener(onChildClickListener);
        holder.setAbsBlockItem(rowNCol3Item);
        if (rowNCol3Item != null && rowNCol3Item.isAnim) {
            return;
        }
        holder.update(rowNCol3Item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns null for negative positions and positions at or past the end of the list, so callers must handle a missing
     * item.
     */
    public AppStructItem getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * Refreshes the count and subscribe button each time a tile comes on screen, so changes made
     * while it was off screen show. If the holder has no adapter position, getItem returns null
     * and updateButton does nothing.
     */
    @Override
    public void onViewAttachedToWindow(BaseVH holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof AppItemVH) {
            ((AppItemVH) holder).updateButton(getItem(holder.getAdapterPosition()));
        }
    }

    /**
     * Stops any running scale animation on a tile that is leaving the window.
     */
    @Override
    public void onViewDetachedFromWindow(BaseVH holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof AppItemVH) {
            ((AppItemVH) holder).cancel();
        }
    }

    /**
     * Holds one tile's views; subscribeUtil and animatorUtil come from BaseSubcribeVH. Once found,
     * the exposure manager is kept for the life of the holder.
     */
    public class AppItemVH extends BaseSubcribeVH {

        public ImageView iconIv;
        public TextView nameTv;
        public TextView subscribeNumberTv;
        public CirProButton installBtn;
        public LinearLayout layoutView;
        private AnimatorSet set;
        private IExposureManager manager;

        public AppItemVH(View itemView, Context context, ViewController viewController) {
            super(itemView, context, viewController);
            iconIv = itemView.findViewById(R.id.row1_col3_veritem_appicon);
            nameTv = itemView.findViewById(R.id.row1_col3_veritem_appname);
            subscribeNumberTv = itemView.findViewById(R.id.row1_col3_veritem_appsize);
            installBtn = itemView.findViewById(R.id.btnInstall);
            layoutView = itemView.findViewById(R.id.rootLL);
        }

        /**
         * Skips animating blocks and null blocks, then loads the item at this holder's adapter
         * position. A position outside the list yields null, and nothing is drawn. Subscription
         * layouts are added before the views are filled.
         */
        @Override
        public void update(final AbsBlockItem absBlockItem) {
            setAbsBlockItem(absBlockItem);
            if (absBlockItem != null && absBlockItem.isAnim) {
                return;
            }
            if ((RowNCol3Item) absBlockItem == null) {
                return;
            }
            int pos = getAdapterPosition();

            AppStructItem appStructItem = getItem(pos);
            if (appStructItem == null) {
                return;
            }
            subscribeUtil.addSubscriptionLayouts(appStructItem.id, installBtn, layoutView);
            updateItemView(context, iconIv, nameTv, subscribeNumberTv, installBtn, appStructItem);
        }

        /**
         * Called with the id of a newly subscribed app, and only the tile showing that id changes.
         * The count goes up by one, so 41 becomes 42, and is written back to the item so a later
         * rebind shows the same number.
         */
        @Override
        protected void updateSubscribeState2(int appId) {
            AppStructItem item = getItem(getAdapterPosition());
            if (item != null && appId == item.id) {
                int count = item.subscribe_count + 1;
                subscribeNumberTv.setText(getSubscribedCountStr(count));
                item.subscribe_count = count;
            }
        }

        /**
         * Null is ignored, which covers holders with no adapter position. The count text is built
         * the same way as getSubscribedCountStr, then the item's subscription layouts, state and
         * button are applied again.
         */
        public void updateButton(AppStructItem appStructItem) {
            if (appStructItem == null) {
                return;
            }
            String format = context.getResources().getString(R.string.subscribe_number);
            String number = String.format(format,
                FormatUtil.formatAppDownloadCountsForSubscribe(context, appStructItem.subscribe_count));
            String formatNumber = FormatUtil.formatLessThan1000ForSubscribe(context,
                appStructItem.subscribe_count, number);
            subscribeNumberTv.setText(formatNumber);

            if (!TextUtils.isEmpty(fromApp)) {
                appStructItem.fromApp = fromApp;
            }
            subscribeUtil.addSubscriptionLayouts(appStructItem.id, installBtn, layoutView);
            subscribeUtil.updateSubscribeState(appStructItem.id, appStructItem.isPublished);
            subscribeUtil.updateSubscribeButton(viewController, appStructItem, null);
        }

        /**
         * Left empty: subscribe tiles change through updateButton and updateSubscribeState2
         * instead.
         */
        @Override
        public void updateBtnSate(String name) {
        }

        /**
         * Fills every view of the tile and rewires its listeners, so it has to run on each bind of
         * a recycled holder. isSubscribed is read back from subscribeUtil after the button is set.
         * The manager lookup comes before the upload so the upload can be deferred through it;
         * that lookup uses the item's cur_page before realUploadExposureEvent replaces it.
         */
        private void updateItemView(final Context context, ImageView iconIv, TextView nameTv,
                TextView subscribeNumberTv, final CirProButton installBtn,
                AppStructItem appStructItem) {
            if (appStructItem == null) {
                return;
            }
            ImageUtil.load(appStructItem.icon, iconIv, ImageUtil.RADIUS_CORNER_8);
            nameTv.setText(appStructItem.name);
            String format = context.getResources().getString(R.string.subscribe_number);
            String number = String.format(format, FormatUtil.formatAppDownloadCountsForSubscribe(
                    context, appStructItem.subscribe_count));
            String formatNumber = FormatUtil.formatLessThan1000ForSubscribe(context,
                    appStructItem.subscribe_count, number);
            subscribeNumberTv.setText(formatNumber);
            installBtn.setTag(appStructItem.package_name);

            subscribeUtil.setOnChildClickListener(onChildClickListener);
            subscribeUtil.updateSubscribeState(appStructItem.id, appStructItem.isPublished);
            subscribeUtil.updateSubscribeButton(viewController, appStructItem, null);

            subscribeUtil.setRootLayoutListener(appStructItem, appStructItem.pos_ver,
                    appStructItem.pos_hor);
            subscribeUtil.setInstallBtnListener(appStructItem, appStructItem.pos_ver);
            appStructItem.isSubscribed = subscribeUtil.isAlreadySubscribed(appStructItem.id);
            initExposureManager(appStructItem);
            uploadExposureEvent(appStructItem);
        }

        /**
         * The stagger delay from the adapter is passed to scaleDown, and the set is stored so
         * cancel can stop it. When the scale-down ends, the tile's layouts and views are filled
         * with the item at position and the tile scales back up. A position outside the list does
         * nothing.
         */
        public void startAnim(final int position, final AppItemVH holder, long duration) {
            final AppStructItem item = getItem(position);
            if (item == null) {
                return;
            }
            if (!TextUtils.isEmpty(fromApp)) {
                item.fromApp = fromApp;
            }
            set = animatorUtil.scaleDown(holder.itemView, duration);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    subscribeUtil.addSubscriptionLayouts(item.id, holder.installBtn, holder.layoutView);
                    updateItemView(context, holder.iconIv, holder.nameTv,
                            holder.subscribeNumberTv, holder.installBtn, item);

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

        /**
         * Does nothing if no animation was started on this holder.
         */
        public void cancel() {
            if (set != null) {
                set.cancel();
            }
        }

        /**
         * Looks for a fragment inside R.id.main_container using the page type derived from the
         * item's cur_page. If none is found, the field stays null and the lookup runs again on the
         * next fill.
         */
        private void initExposureManager(AppStructItem appStructItem) {
            if (manager == null) {
                Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context, R.id.main_container,
                        FragmentUtil.convertPageTypeViaPageName(appStructItem.cur_page));
                if (fragment != null) {
                    manager = Exposure.with(fragment);
                }
            }
        }

        /**
         * With a manager, the upload is handed to it as a callback for it to run. Without one, it
         * happens at once.
         */
        private void uploadExposureEvent(@NonNull final AppStructItem appStructItem) {
            if (manager != null) {
                manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                    @Override
                    public void exposure() {
                        realUploadExposureEvent(appStructItem);
                    }
                });
            } else {
                realUploadExposureEvent(appStructItem);
            }
        }

        /**
         * Sends only for items whose is_uxip_exposured flag is not yet set. The current page name
         * replaces cur_page before the two-argument upload inherited from the base holder runs.
         */
        private void realUploadExposureEvent(AppStructItem appStructItem) {
            if (!appStructItem.is_uxip_exposured) {
                appStructItem.cur_page = viewController.getStatisticWdmPageName();
                uploadExposureEvent(appStructItem, appStructItem.pos_ver);
            }
        }
    }

    public RecyclerView.Adapter getRealAdapter() {
        return this;
    }

    /**
     * Used after a subscription. It fills the subscribe_number string with the formatted count,
     * then passes the count and that text to formatLessThan1000ForSubscribe, whose result is
     * shown.
     */
    private String getSubscribedCountStr(int count) {
        String num = context.getResources().getString(R.string.subscribe_number);
        num = String.format(num, FormatUtil.formatAppDownloadCountsForSubscribe(context,
                count));
        return FormatUtil.formatLessThan1000ForSubscribe(context, count, num);
    }
}
