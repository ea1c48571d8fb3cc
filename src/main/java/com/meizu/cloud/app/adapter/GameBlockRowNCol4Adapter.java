/*
 * Fills a grid of game tiles, four per row, from the app list of a RowNCol4Item. Each tile shows
 * an icon, a name, either a score or a size with the first custom tag, and a download button whose
 * look the ViewController sets. setItems must run before binding or startAnim. Binding hands the
 * block to the inner holder, which loads its item by adapter position; an animating block is
 * skipped at bind time and filled when its staggered scale-down ends instead. Each item's UXIP
 * exposure is reported on its first fill, and clicks go to the shared child-click listener.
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
import com.meizu.cloud.app.widget.ScoreTagView;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.base.viewholder.RowNCol3VH;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GameBlockRowNCol4Adapter extends RecyclerView.Adapter<BaseVH>
        implements RowNCol3VH.IAdapter {

    /**
     * Tiles per row; position / COLUMN is the row index used to choose the top margin.
     */
    private static final int COLUMN = 4;
    private Context context;
    private LayoutInflater inflater;
    protected AbsBlockLayout.OnChildClickListener onChildClickListener;
    /**
     * Empty until setItems runs; after that it is the block's own list.
     */
    protected List<AppStructItem> items = new ArrayList<>();
    private ViewController viewController;
    private RowNCol4Item rowNCol4Item;

    public GameBlockRowNCol4Adapter(Context context, ViewController viewController) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.viewController = viewController;
    }

    @Override
    public void updateBtn(RecyclerView.ViewHolder holder, AppStructItem appItem, boolean isDownload) {
        if (holder instanceof AppItemVH) {
            ((AppItemVH) holder).updateButton(appItem, isDownload);
        }
    }

    @Override
    public void setOnChildClickListener(AbsBlockLayout.OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    /**
     * The argument must be a RowNCol4Item at runtime or the cast throws. Null is ignored and the
     * previous block is kept.
     */
    public void setItems(RowNCol3Item rowNCol3Item) {
        if (rowNCol3Item == null) {
            return;
        }
        this.rowNCol4Item = (RowNCol4Item) rowNCol3Item;
        this.items = rowNCol4Item.appStructItems;
    }

    /**
     * The delay grows with row plus column, giving a diagonal wave: ceil((i + 1) / 4) is row + 1,
     * so a remainder r yields (row + r) * 50. For i = 5, row 1 and column 1 give 100; for i = 7,
     * row 1 and column 3 give 200. The loop stops at the first position with no holder.
     */
    @Override
    public void startAnim(MzRecyclerView recyclerView) {
        for (int i = 0; i < rowNCol4Item.appStructItems.size(); ) {
            AppItemVH holder = (AppItemVH) recyclerView.findViewHolderForAdapterPosition(i);
            if (holder == null) {
                return;
            }
            long duration = 0;
            int remainder = i % 4;
            int num = (int) Math.ceil((i + 1) * 1f / 4);
            if (remainder == 0) {
                duration = (num - 1) * 50;
            } else if (remainder == 1) {
                duration = num * 50;
            } else if (remainder == 2) {
                duration = (num + 1) * 50;
            } else if (remainder == 3) {
                duration = (num + 2) * 50;
            }
            holder.startAnim(i, holder, duration);
            i++;
        }
    }

    /**
     * Every position uses one layout and holder type, so the AppItemVH cast in startAnim holds.
     */
    @Override
    public BaseVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater
                .inflate(R.layout.block_row1_col4_ver_item, parent, false);
        AppItemVH itemVH = new AppItemVH(view, viewController);
        return itemVH;
    }

    /**
     * The listener and block are set on every bind for recycled holders, and an animating block is
     * left for the animation's end callback to fill.
     */
    @Override
    public void onBindViewHolder(BaseVH holder, int position) {
        holder.setOnChildClickListener(onChildClickListener);
        holder.setAbsBlockItem(rowNCol4Item);
        if (rowNCol4Item != null && rowNCol4Item.isAnim) {
            return;
        }
        holder.update(rowNCol4Item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public AppStructItem getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * Refreshes the download button each time a tile comes on screen, always with isDownload set
     * to true.
     */
    @Override
    public void onViewAttachedToWindow(BaseVH holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof AppItemVH) {
            ((AppItemVH) holder).updateButton(getItem(holder.getAdapterPosition()), true);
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
     * layoutTopMargin keeps the root layout's inflated top margin, so a first-row tile gets it
     * back after its holder was used further down.
     */
    public class AppItemVH extends BaseVH {

        public ImageView iconIv;
        public TextView nameTv;
        public TextView appSizeTv;
        public CirProButton installBtn;
        public ViewGroup layoutView;
        public ScoreTagView scoreTagView;
        private AnimatorSet set;
        public ViewController viewController;
        private int layoutTopMargin;

        public AppItemVH(View itemView, ViewController viewController) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.row1_col3_veritem_appicon);
            nameTv = itemView.findViewById(R.id.row1_col3_veritem_appname);
            appSizeTv = itemView.findViewById(R.id.row1_col3_veritem_appsize);
            installBtn = itemView.findViewById(R.id.btnInstall);
            layoutView = itemView.findViewById(R.id.rootLL);
            scoreTagView = itemView.findViewById(R.id.scoreTagView);
            this.viewController = viewController;
            layoutTopMargin = ((ViewGroup.MarginLayoutParams) layoutView.getLayoutParams()).topMargin;
        }

        /**
         * Null blocks are not rejected here. A position with no item makes updateItemView return
         * without touching the views.
         */
        @Override
        public void update(final AbsBlockItem absBlockItem) {
            setAbsBlockItem(absBlockItem);
            if (absBlockItem != null && absBlockItem.isAnim) {
                return;
            }
            AppStructItem appStructItem = getItem(getAdapterPosition());
            updateItemView(layoutView, appStructItem, viewController);
        }

        /**
         * Hands the button's look for this item and the isDownload flag to the ViewController.
         */
        public void updateButton(AppStructItem appStructItem, boolean isDownload) {
            viewController.changeViewDisplay(appStructItem, null, isDownload, installBtn);
        }

        @Override
        public void updateBtnSate(String name) {
        }

        /**
         * Reports exposure before drawing, and only for items not yet marked as exposed; items
         * with individuation_game set also send the recom event. Score tiles hide the size view
         * with INVISIBLE so it keeps its space, while size tiles remove the score view with GONE.
         * Click listeners are reset on each bind so they capture this item, and they read
         * onChildClickListener at click time, so a listener set later still applies. Rows after
         * the first get an 8 dp top margin: position 5 gives 5 / 4 = 1, while position 3 gives 0
         * and the inflated margin.
         */
        private void updateItemView(ViewGroup layoutView, final AppStructItem appItem,
                ViewController viewController) {
            if (appItem == null) {
                return;
            }
            if (!appItem.is_uxip_exposured) {
                if (appItem.individuation_game) {
                    uploadRecomUxipExposureEvent(appItem);
                } else {
                    uploadUxipExposureEvent(appItem);
                }
            }
            ImageUtil.load(appItem.icon, iconIv, ImageUtil.RADIUS_CORNER_8);
            nameTv.setText(appItem.name);
            if (appItem.showScore) {
                appSizeTv.setVisibility(View.INVISIBLE);
                scoreTagView.setVisibility(View.VISIBLE);
                scoreTagView.setScoreNoBg(appItem.avg_score);
            } else {
                appSizeTv.setVisibility(View.VISIBLE);
                scoreTagView.setVisibility(View.GONE);
                String size = FormatUtil
                        .fileSizeFormat(appItem.size, GameBlockRowNCol4Adapter.this.context.getResources()
                                .getStringArray(R.array.sizeUnit));
                setSizeAndLabel(appSizeTv, appItem, size);
            }
            installBtn.setTag(appItem.package_name);
            installBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChildClickListener != null) {
                        onChildClickListener
                                .onDownload(appItem, installBtn, appItem.pos_ver, appItem.pos_hor);
                    }
                }
            });
            layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChildClickListener != null) {
                        onChildClickListener.onClickApp(appItem, appItem.pos_ver, appItem.pos_hor);
                    }
                }
            });
            int position = getAdapterPosition();
            if (position / COLUMN > 0) {
                ViewGroup.MarginLayoutParams marItem = (ViewGroup.MarginLayoutParams) this.layoutView.getLayoutParams();
                marItem.topMargin = WindowUtil.dip2px(GameBlockRowNCol4Adapter.this.context, 8);
                this.layoutView.setLayoutParams(marItem);
            } else {
                ViewGroup.MarginLayoutParams marItem = (ViewGroup.MarginLayoutParams) this.layoutView.getLayoutParams();
                marItem.topMargin = layoutTopMargin;
                this.layoutView.setLayoutParams(marItem);
            }
        }

        /**
         * tags must be non-null. If the first custom tag is non-empty, the text is the size and
         * that label joined by one space; otherwise it is the size alone, or null when the size is
         * empty.
         */
        private void setSizeAndLabel(TextView appSizeTv, AppStructItem appStructItem, String size) {
            String label = null;
            if (appStructItem.tags.custom != null && appStructItem.tags.custom.size() > 0) {
                label = appStructItem.tags.custom.get(0);
            }
            String tag = null;
            if (!TextUtils.isEmpty(size)) {
                tag = size;
            }
            if (!TextUtils.isEmpty(label)) {
                appSizeTv.setText(String.format("%s %s", size, label));
            } else {
                appSizeTv.setText(tag);
            }
        }

        /**
         * The adapter's context must be a BaseActivity. When the scale-down ends, the tile is
         * filled only if that activity is not destroyed, and then it scales back up. The set is
         * kept so cancel can stop it.
         */
        public void startAnim(final int position, final AppItemVH holder, long duration) {
            final AppStructItem item = getItem(position);
            set = animatorUtil.scaleDown(holder.itemView, duration);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (((BaseActivity) GameBlockRowNCol4Adapter.this.context).isDestroyed()) {
                        return;
                    }
                    updateItemView(holder.layoutView, item, holder.viewController);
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
    }

    public RecyclerView.Adapter getRealAdapter() {
        return this;
    }

    /**
     * Sends a realtime recom_exp event built from the recommendation map plus the block id and
     * positions, then the ordinary exposure event, so these items are counted in both.
     */
    private void uploadRecomUxipExposureEvent(AppStructItem appItem) {
        Map<String, String> properties = StatisticsUtil.recomStatisticMapAddPos(
                StatisticsUtil.buildRecomStatisticMap(appItem), appItem.block_id, appItem.pos_ver,
                appItem.pos_hor);
        StatisticsManager.instance()
                .onEventRealtimeForUXIP("recom_exp",
                        viewController.getStatisticWdmPageName(), properties);
        uploadUxipExposureEvent(appItem);
        appItem.is_uxip_exposured = true;
    }

    /**
     * Marks the item as exposed after sending, which keeps updateItemView from reporting it again
     * on later binds.
     */
    private void uploadUxipExposureEvent(AppStructItem appStructItem) {
        Map<String, String> properties = StatisticsUtil.buildExposureDataMap(appStructItem);
        StatisticsManager.instance().onEventOnlyForUXIP("exposure",
                viewController.getStatisticWdmPageName(), properties);
        appStructItem.is_uxip_exposured = true;
    }
}
