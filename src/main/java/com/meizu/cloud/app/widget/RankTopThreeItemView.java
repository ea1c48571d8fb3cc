/*
 * Inflates a three-slot podium row for the top three ranked apps and binds each slot's icon,
 * shortened name, size or download text, install button and rank badge. bindView(List) puts list
 * entry 1 in the first slot, entry 0 in the middle slot and entry 2 in the last slot, and passes
 * each slot a rank that picks its drawables. A slot click maps that rank back to the list index
 * for the TopThreeOnClick listener. A ViewController is shared for button state and the page name,
 * so initViewController must run before binding. setParallax adjusts margins and registers the
 * slots with the MzRecyclerView for staggered offset animation.
 */
package com.meizu.cloud.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meizu.cloud.app.core.RankViewResource;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.XCenterContext;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.util.List;

public class RankTopThreeItemView extends CommonListItemView {

    /**
     * Row that holds the three slots; initView hides it, and a bind with a non-null list shows it.
     */
    LinearLayout blockLayout;

    protected BlockViewHolder blockHolder;
    protected ViewController viewController;
    /**
     * Receives the list index of a clicked slot. It is called without a null check, so setOnClick
     * must come before any slot click.
     */
    private TopThreeOnClick mOnClick;

    public RankTopThreeItemView(Context context, ViewController viewController) {
        super(context);
        initView(context);
        initViewController(viewController);
    }

    /**
     * Keeps the first controller it is given and ignores later calls. It gives that controller a
     * RankViewResource if it has none. Views built by the XML constructors get no controller until
     * this is called.
     */
    public void initViewController(ViewController viewController) {
        if (this.viewController == null) {
            this.viewController = viewController;
            if (this.viewController.getRankViewResource() == null) {
                RankViewResource rankViewResource = new RankViewResource();
                this.viewController.setRankViewResource(rankViewResource);
            }
        }
    }

    public RankTopThreeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RankTopThreeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public View inflateRootView(Context context) {
        return inflateRootView(context, R.layout.block_rank_top_three_item_layout);
    }

    /**
     * Because this view is passed as the root, the inflated layout is attached here, and
     * findViewById on the result searches the whole view.
     */
    public View inflateRootView(Context context, int res) {
        View view = LayoutInflater.from(context).inflate(res, this);
        return view;
    }

    /**
     * Runs from the constructors; -1 selects the default top-three layout.
     */
    public final void initView(Context context) {
        initView(context, -1);
    }

    /**
     * Any other resId must name a layout with row1col3_layout_view and the three slot ids, or the
     * lookups below return null and setVisibility throws.
     */
    public void initView(Context context, int resId) {
        View view;

        if (resId == -1 ) {
            view = inflateRootView(context);
        } else  {
            view = inflateRootView(context, resId);
        }
        blockLayout = view.findViewById(R.id.row1col3_layout_view);
        blockLayout.setVisibility(GONE);
        blockHolder = new BlockViewHolder(blockLayout);
    }

    /**
     * Single-item binding does nothing; this view binds only through the list overload.
     */
    @Override
    public void bindView(AppUpdateStructItem appUpdateStructItem, int position) {

    }

    /**
     * The list must have at least three entries, or get(2) throws IndexOutOfBoundsException. A
     * null entry makes its slot INVISIBLE, so it keeps its space. A null list changes nothing.
     * Entry 0 goes to the middle slot with rank 1, entry 1 to the first slot with rank 0, and
     * entry 2 to the last slot with rank 2.
     */
    @Override
    public void bindView(List<AppUpdateStructItem> list) {
        if (list != null) {
            blockLayout.setVisibility(View.VISIBLE);
            if (list.get(1) != null) {
                bindItemView(getContext(), blockHolder.item1.container, blockHolder.item1.appIcon, blockHolder.item1.bgIcon,
                        blockHolder.item1.rankIcon, blockHolder.item1.appName, blockHolder.item1.appSize,
                        blockHolder.item1.installButton, list.get(1), viewController, 0, 0);
            } else {
                blockHolder.item1.container.setVisibility(INVISIBLE);
            }
            if (list.get(0) != null) {
                bindItemView(getContext(), blockHolder.item2.container, blockHolder.item2.appIcon, blockHolder.item2.bgIcon,
                        blockHolder.item2.rankIcon, blockHolder.item2.appName, blockHolder.item2.appSize,
                        blockHolder.item2.installButton, list.get(0), viewController, 1, 1);
            } else {
                blockHolder.item2.container.setVisibility(INVISIBLE);
            }
            if (list.get(2) != null) {
                bindItemView(getContext(), blockHolder.item3.container, blockHolder.item3.appIcon, blockHolder.item3.bgIcon,
                        blockHolder.item3.rankIcon, blockHolder.item3.appName, blockHolder.item3.appSize,
                        blockHolder.item3.installButton, list.get(2), viewController, 2, 2);
            } else {
                blockHolder.item3.container.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Caches one slot's child views so that binding does no repeated lookups.
     */
    protected static class ItemViewHolder {
        ConstraintLayout container;
        ImageView appIcon;
        TextView appName;
        TextView appSize;
        ImageView bgIcon;
        ImageView rankIcon;
        CirProButton installButton;

        public ItemViewHolder(ConstraintLayout layout) {
            this.container = layout;
            this.appIcon = container.findViewById(R.id.row1_col3_veritem_appicon);
            this.bgIcon = container.findViewById(R.id.bgIv);
            this.rankIcon = container.findViewById(R.id.rankIv);
            this.appName = container.findViewById(R.id.row1_col3_veritem_appname);
            this.appSize = container.findViewById(R.id.row1_col3_veritem_appsize);
            this.installButton = container.findViewById(R.id.include);
        }
    }

    /**
     * Built with blockLayout itself; View.findViewById returns the view when its own id matches,
     * so layoutView is that same row.
     */
    protected static class BlockViewHolder {
        LinearLayout layoutView;
        ItemViewHolder item1;
        ItemViewHolder item2;
        ItemViewHolder item3;

        public BlockViewHolder(View view) {
            this.layoutView = view.findViewById(R.id.row1col3_layout_view);
            item1 = new ItemViewHolder(layoutView.findViewById(R.id.block_row1col3_veritem1));
            item2 = new ItemViewHolder(layoutView.findViewById(R.id.block_row1col3_veritem2));
            item3 = new ItemViewHolder(layoutView.findViewById(R.id.block_row1col3_veritem3));
        }
    }

    private ViewTarget getViewTarget(Context context, ImageView imageView) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int slideImageWidth = (wm.getDefaultDisplay().getWidth()
                - context.getResources().getDimensionPixelSize(R.dimen.block_layout_paddingleft) * 2
                - context.getResources().getDimensionPixelSize(R.dimen.block_layout_divider) * 2) / 3;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = slideImageWidth;
        imageView.setLayoutParams(layoutParams);
        return new ViewTarget<ImageView, Drawable>(imageView) {
            @Override
            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                imageView.setBackground(drawable);
            }
        };
    }

    protected void bindItemView(Context context, final ConstraintLayout container, ImageView appIcon,
                                ImageView bgIcon, ImageView rankIcon,
                                TextView appName, TextView appSize, CirProButton installButton,
                                final AppStructItem appStructItem, final ViewController viewController,
                                final int rank, final int position) {
        container.setVisibility(VISIBLE);
        // Loads the icon at the slot item's width and height dimensions.
        ImageUtil.load(appStructItem.icon, appIcon,
                new int[] {WindowUtil.dimen2px(context, R.dimen.block_row1col3_ver_item_width),
                        WindowUtil.dimen2px(context, R.dimen.block_row1col3_ver_item_height)});
        String appNameString = appStructItem.name;
        // Names longer than seven characters are cut and marked, e.g. "Adventure Quest" (15 chars)
        // becomes "Adventu..".
        if (!TextUtils.isEmpty(appNameString) && appNameString.length() > 7) {
            appNameString = String.format("%s..", appNameString.substring(0, 7));
        }
        appName.setText(appNameString);
        // In the game center the line shows the formatted file size, and the row's horizontal
        // padding is set again on every bind. Otherwise it shows the download count through the
        // install_counts_only format.
        if (XCenterContext.isGameCenter(context)) {
            setSizeAndLabel(appSize, appStructItem, FormatUtil.fileSizeFormat(appStructItem.size,
                    context.getResources().getStringArray(R.array.sizeUnit)));
            blockLayout.setPadding(context.getResources().getDimensionPixelSize(R.dimen.block_layout_paddingleft),
                    0, context.getResources().getDimensionPixelSize(R.dimen.block_layout_paddingright), 0);
        } else {
            setSizeAndLabel(appSize, appStructItem, String.format(context.getString(R.string.install_counts_only),
                    FormatUtil.formatAppDownloadCounts(context, appStructItem.download_count)));
        }

        // Sets the install button's state from the item through the shared controller.
        viewController.changeViewDisplay(appStructItem, null, true, installButton);
        installButton.setTag(appStructItem.package_name);
        installButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page name is stamped when the click happens and comes from this view's
                // controller field, not the method parameter. The item then goes to the inherited
                // installBtnClickListener if one is set.
                appStructItem.install_page = RankTopThreeItemView.this.viewController.getStatisticWdmPageName();
                if (installBtnClickListener != null) {
                    installBtnClickListener.onInstallBtnClick(appStructItem);
                }
            }
        });
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Undoes the slot mapping so the listener gets the list position: rank 1 (middle
                // slot, entry 0) gives 0, rank 0 (first slot, entry 1) gives 1, and rank 2 stays
                // 2.
                int index = rank;
                switch (rank) {
                    case 1:
                        index = 0;
                        break;
                    case 0:
                        index = 1;
                        break;
                }
                mOnClick.onClick(container, index);
            }
        });
        // Rank 1 gets top3_1 on yellow, rank 0 gets top3_2 on blue, and rank 2 gets top3_3 on red.
        // Any other rank keeps whatever drawables the views already held.
        switch (rank) {
            case 1:
                rankIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.top3_1));
                bgIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.top3_yellow));
                break;
            case 0:
                rankIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.top3_2));
                bgIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.top3_blue));
                break;
            case 2:
                rankIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.top3_3));
                bgIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.top3_red));
                break;
        }
    }

    public interface TopThreeOnClick {
        void onClick(View view, int rank);
    }

    public void setOnClick(TopThreeOnClick onClick) {
        mOnClick = onClick;
    }

    public TopThreeOnClick getOnClick() {
        return mOnClick;
    }

    // Shows the size, followed by the first custom tag when there is one.
    private void setSizeAndLabel(TextView textView, AppStructItem appStructItem, String size) {
        String label = null;
        // tags itself must be non-null; only its custom list is checked for null or empty.
        if (appStructItem.tags.custom != null && appStructItem.tags.custom.size() > 0) {
            label = appStructItem.tags.custom.get(0);
        }
        String sizeText = null;
        if (!TextUtils.isEmpty(size)) {
            sizeText = size;
        }
        // With a label the text is size, a space, then the label, e.g. "12MB hot". Without a label
        // it is sizeText, which is null when size is empty, so the text is cleared.
        if (!TextUtils.isEmpty(label)) {
            textView.setText(String.format("%s %s", size, label));
        } else {
            textView.setText(sizeText);
        }
    }

    /**
     * Does nothing for a null recycler view. Margins change only when the row's params are
     * FrameLayout params: the top margin comes from a dimension, the bottom margin is zeroed, and
     * each slot gets fixed margins.
     */
    public void setParallax(MzRecyclerView mzRecyclerView, RecyclerView.ViewHolder holder) {
        if (mzRecyclerView != null) {
            ViewGroup.LayoutParams layoutParams = blockLayout.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams temp = (FrameLayout.LayoutParams) layoutParams;
                temp.topMargin = mzRecyclerView.getContext().getResources().getDimensionPixelOffset(R.dimen.game_detail_gift_block_height);
                temp.bottomMargin = 0;
                setItemMargin((LinearLayout.LayoutParams)blockHolder.item2.container.getLayoutParams(), mzRecyclerView.getContext());
                setItemMargin((LinearLayout.LayoutParams)blockHolder.item1.container.getLayoutParams(), mzRecyclerView.getContext());
                setItemMargin((LinearLayout.LayoutParams)blockHolder.item3.container.getLayoutParams(), mzRecyclerView.getContext());
            }
            // The base shift is negative in x and positive in y. The first slot is offset by
            // +10/−20 from it and the middle slot by +5/−10, while the last slot uses it as is, so
            // the slots move at staggered amounts.
            int shiftX = -mzRecyclerView.getContext().getResources().getDimensionPixelOffset(R.dimen.knowmore_textview_linespacingextra);
            int shiftY = mzRecyclerView.getContext().getResources().getDimensionPixelOffset(R.dimen.permission_listitem_firstline_textview_margintop);
            mzRecyclerView.addAnimateView(blockHolder.item1.container, holder, shiftX + 10, shiftY - 20);
            mzRecyclerView.addAnimateView(blockHolder.item2.container, holder, shiftX + 5, shiftY - 10);
            mzRecyclerView.addAnimateView(blockHolder.item3.container, holder, shiftX, shiftY);
        }
    }

    /**
     * Edits the params object in place: top margin 0 and bottom margin 10dp. A null params or
     * context is skipped. The casts at the call site assume the slots sit in a LinearLayout.
     */
    private void setItemMargin(LinearLayout.LayoutParams layoutParams, Context context) {
        if (layoutParams != null && context != null) {
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = WindowUtil.dip2px(context, 10);
        }
    }
}
