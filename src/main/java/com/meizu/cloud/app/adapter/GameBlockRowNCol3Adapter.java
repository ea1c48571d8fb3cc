/*
 * Shows a RowNCol3Item's apps as cells, each with an icon, a name, size text and an install
 * button, and reports an exposure event for each app. Normally onBindViewHolder fills a cell at
 * once. When the block item is flagged isAnim it skips that, and startAnim later plays a
 * scale-down per bound cell, timed as rows of three, whose end fills the cell and scales it back
 * up. Clicks on the cell and its button go to the adapter's OnChildClickListener. Exposure goes
 * through a fragment's IExposureManager when one is found and straight to statistics otherwise,
 * and each item's is_uxip_exposured flag limits it to one report.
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
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.base.viewholder.RowNCol3VH;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GameBlockRowNCol3Adapter extends RecyclerView.Adapter<BaseVH>
        implements RowNCol3VH.IAdapter {

    /**
     * After setItems this points at rowNCol3Item.appStructItems itself, not a copy.
     */
    protected List<AppStructItem> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private ViewController viewController;
    /**
     * Block item given to every holder on bind; its isAnim flag decides whether binding fills the
     * cell at once.
     */
    private RowNCol3Item rowNCol3Item;

    protected AbsBlockLayout.OnChildClickListener onChildClickListener;

    public GameBlockRowNCol3Adapter(Context context, ViewController otherController) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.viewController = otherController;
    }

    @Override
    public void updateBtn(RecyclerView.ViewHolder holder, AppStructItem item, boolean isProgress) {
        if (holder instanceof GameBlockRowNCol3Adapter.AppItemVH) {
            ((GameBlockRowNCol3Adapter.AppItemVH) holder).updateButton(item, isProgress);
        }
    }

    @Override
    public void setOnChildClickListener(final AbsBlockLayout.OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    /**
     * A null item is ignored and the previous data stays; no notify call is made here.
     */
    @Override
    public void setItems(RowNCol3Item rowNCol3Item) {
        if (rowNCol3Item == null) {
            return;
        }
        this.rowNCol3Item = rowNCol3Item;
        this.items = rowNCol3Item.appStructItems;
    }

    /**
     * Requires setItems to have been called first. Walks positions in order and stops at the first
     * one without a bound holder, so no cell after it is animated.
     */
    @Override
    public void startAnim(MzRecyclerView recyclerView) {
        for(int i = 0; i < rowNCol3Item.appStructItems.size(); i ++) {
            AppItemVH vh = (AppItemVH) recyclerView.findViewHolderForAdapterPosition(i);
            if(vh == null) {
                return;
            }
            // x is the column (i mod 3) and ceil is i/3 rounded up; column 0 gets (ceil-1)*50,
            // column 1 gets ceil*50 and column 2 gets (ceil+1)*50. For i = 3, 4 and 5, ceil is 1,
            // 2 and 2, giving 0, 100 and 150.
            int x = i % 3;
            float y = (float) i / 3;
            int ceil = (int) Math.ceil(y);
            long duration = 0;
            if(x == 1) {
                duration = ceil * 50;
            } else if(x == 0) {
                duration = (ceil - 1) * 50;
            } else if(x == 2) {
                duration = (ceil + 1) * 50;
            }
            vh.startAnim(i, vh, duration);
        }
    }


    @Override
    public BaseVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppItemVH(inflater.inflate(R.layout.block_row1_col3_ver_item, parent,
                false), viewController);
    }

    @Override
    public void onBindViewHolder(BaseVH holder, int position) {
        // Listener and block item are set before the isAnim check, so they are in place whether or
        // not the cell is filled now.
        holder.setOnChildClickListener(onChildClickListener);
        holder.setAbsBlockItem(this.rowNCol3Item);
        // While animating, the cell is left unfilled here; startAnim's onAnimationEnd fills it.
        if(this.rowNCol3Item != null && rowNCol3Item.isAnim) {
            return;
        }
        holder.update(this.rowNCol3Item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns null for positions at or past the end.
     */
    public AppStructItem getItem(int position) {
        if (position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public void onViewAttachedToWindow(BaseVH holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof GameBlockRowNCol3Adapter.AppItemVH) {
        }
    }

    @Override
    public void onViewDetachedFromWindow(BaseVH holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops a running scale animation when the cell leaves the window.
        if (holder instanceof GameBlockRowNCol3Adapter.AppItemVH) {
            ((AppItemVH) holder).cancel();
        }
    }

    /**
     * uxip上报个性化曝光数据
     */
    private void uploadRecomUxipExposureEvent(AppStructItem item) {
        // Sends the recommendation event with block id and vertical and horizontal position added,
        // then the plain exposure event as well, so a recommended item produces two events.
        Map<String, String> dataMap = StatisticsUtil.buildRecomStatisticMap(item);
        dataMap = StatisticsUtil.recomStatisticMapAddPos(dataMap, item.block_id, item.pos_ver, item.pos_hor);
        StatisticsManager.instance().onEventRealtimeForUXIP(
                "recom_exp", item.cur_page, dataMap);
        uploadUxipExposureEvent(item);
        item.is_uxip_exposured = true;
    }

    /**
     * uxip上报曝光数据
     */
    private void uploadUxipExposureEvent(AppStructItem item) {
        // Marks the item as reported, so realUploadExposureEvent skips it on later fills.
        Map<String, String> dataMap = StatisticsUtil.buildExposureDataMap(item);
        StatisticsManager.instance().onEventOnlyForUXIP(
                "exposure", item.cur_page, dataMap);
        item.is_uxip_exposured = true;
    }



    @Override
    public RecyclerView.Adapter getRealAdapter() {
        return this;
    }

    /**
     * Cell holder; set keeps the last animation built so cancel can stop it, and manager is looked
     * up on the first fill and then reused.
     */
    public class AppItemVH extends BaseVH {
        public ImageView iconIv;
        public TextView nameTv;
        public TextView appSizeTv;
        public CirProButton installBtn;
        public LinearLayout layoutView;
        public ViewController viewController;
        private IExposureManager manager;
        private AnimatorSet set;

        public AppItemVH(View itemView, ViewController otherController) {
            super(itemView);
            iconIv = (ImageView) itemView.findViewById(R.id.row1_col3_veritem_appicon);
            nameTv = (TextView) itemView.findViewById(R.id.row1_col3_veritem_appname);
            appSizeTv = (TextView) itemView.findViewById(R.id.row1_col3_veritem_appsize);
            installBtn = (CirProButton) itemView.findViewById(R.id.btnInstall);
            layoutView = itemView.findViewById(R.id.rootLL);
            viewController = otherController;
        }

        @Override
        public void update(AbsBlockItem item) {
            setAbsBlockItem(item);
            if(item != null && item.isAnim) {
                return;
            }
            // The entry comes from the adapter position, not from the block item argument.
            final AppStructItem appStructItem = getItem(getAdapterPosition());
            // Null when the position is past the end of items.
            if (appStructItem == null) {
                return;
            }
            updateItemView(layoutView, appStructItem, viewController);
        }

        @Override
        public void updateBtnSate(String packageName) {

        }

        public void updateButton(AppStructItem item, boolean isProgressOrLoading) {
            viewController.changeViewDisplay(item, null, isProgressOrLoading, installBtn);
        }

        private void updateItemView(LinearLayout view, final AppStructItem item,
                                    ViewController otherController) {
            // Exposure runs on every fill, including the one after an animation; the
            // is_uxip_exposured flag keeps repeated fills from reporting again.
            initExposureManager(item);
            uploadExposureEvent(item);

            ImageUtil.load(item.icon, iconIv, ImageUtil.RADIUS_CORNER_8);
            nameTv.setText(item.name);
            // The sizeUnit labels from resources are passed to FormatUtil to turn item.size into
            // text.
            String[] sizeUnit = context.getResources().getStringArray(R.array.sizeUnit);
            setSizeAndLabel(appSizeTv, item, FormatUtil.fileSizeFormat(item.size, sizeUnit));
            // Refreshes the install button from the item with isProgressOrLoading true, then tags
            // the button with the package name.
            otherController.changeViewDisplay(item, null, true, installBtn);
            installBtn.setTag(item.package_name);
            // Both listeners read onChildClickListener at click time, so a listener set after
            // binding is still used; with none set, clicks do nothing.
            installBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChildClickListener != null) {
                        onChildClickListener.onDownload(item, installBtn, item.pos_ver, item.pos_hor);
                    }
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChildClickListener != null) {
                        onChildClickListener.onClickApp(item, item.pos_ver, item.pos_hor);
                    }
                }
            });

        }

        /**
         * item.tags must be non-null. The first custom tag, if there is one, follows the size
         * after a space, e.g. size 12.5MB and tag Hot give "12.5MB Hot". With no tag the size
         * alone is shown, and the text is null when the size is empty.
         */
        private void setSizeAndLabel(TextView sizeView, AppStructItem item, String size) {
            String customTag = null;
            String sizeString = null;
            if (item.tags.custom != null && item.tags.custom.size() > 0) {
                customTag = item.tags.custom.get(0);
            }
            if (!TextUtils.isEmpty(size)) {
                sizeString = size;
            }
            if (!TextUtils.isEmpty(customTag)) {
                sizeView.setText(String.format("%s %s", size, customTag));
            } else {
                sizeView.setText(sizeString);
            }
        }


        /**
         * The item is read by position when the animation is set up, and the same holder fills and
         * scales up its own view when it ends.
         */
        public void startAnim(final int position, final AppItemVH vh, long duration) {
            final AppStructItem item = getItem(position);
            this.set = animatorUtil.scaleDown(vh.itemView, duration);
            this.set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                // Android also calls onAnimationEnd after a running animation is cancelled, so a
                // cell cancelled on detach is still filled and scaled up.
                @Override
                public void onAnimationEnd(Animator animation) {
                    GameBlockRowNCol3Adapter.AppItemVH.this.updateItemView(vh.layoutView, item, vh.viewController);
                    GameBlockRowNCol3Adapter.AppItemVH.this.animatorUtil.scaleUp(vh.itemView);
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

        /**
         * Finds the fragment from context, the main container id and the page type derived from
         * item.cur_page; if none is found, manager stays null and the lookup is tried again on the
         * next fill.
         */
        private void initExposureManager(AppStructItem item) {
            if (manager == null) {
                Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context, R.id.main_container, FragmentUtil.convertPageTypeViaPageName(item.cur_page));
                if (fragment != null) {
                    manager = Exposure.with(fragment);
                }
            }
        }

        /**
         * 曝光事件上报
         */
        private void uploadExposureEvent(@NonNull final AppStructItem item) {
            // With a manager, the manager decides when the callback runs; without one the report
            // is sent immediately.
            if (manager != null) {
                manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                    @Override
                    public void exposure() {
                        realUploadExposureEvent(item);
                    }
                });
            } else {
                realUploadExposureEvent(item);
            }
        }

        private void realUploadExposureEvent(AppStructItem item) {
            // Each item is reported once; individuation_game items take the recommendation path,
            // which also sends the plain event.
            if (!item.is_uxip_exposured) {
                if (item.individuation_game) {
                    uploadRecomUxipExposureEvent(item);
                } else {
                    uploadUxipExposureEvent(item);
                }
            }
        }


    }

}
