/*
 * Shows a block of apps as rows of three vertical cards over a background image loaded with Glide.
 * createView inflates the root layout once, resets the per-card view lists and fills them for the
 * rows the block needs. updateView then adds rows if the block has more items, shows or hides rows
 * and cards, binds each card, and replaces the container background. The card lists stay
 * index-aligned: index k is card k%3 of row k/3, and mRows holds one entry per row. createView
 * must run before updateView, because updateView reads these lists.
 */
package com.meizu.cloud.app.block.structlayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meizu.cloud.app.block.structitem.Row1Col3AppWithBgVerItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.XCenterContext;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.GameBlockRefreshInteractor;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.common.widget.FlymeListView;
import com.meizu.thirdparty.glide.GlideApp;
import com.ruiwei.rv.gamecenter.R;

import java.util.ArrayList;
import java.util.List;

public class Row1Col3VerF6WithBgBlockLayout extends AbsBlockLayout<Row1Col3AppWithBgVerItem> {

    /**
     * Parent of every row view; it receives the loaded background and the top margin from
     * updateLayoutMargins.
     */
    LinearLayout mContainer;
    /**
     * The first row from the root layout; in game-center mode it gets left and right padding each
     * time a card is bound.
     */
    LinearLayout mLayoutView;

    /**
     * One entry per row, in display order; its size times three is the number of card entries in
     * each list below.
     */
    private List<LinearLayout> mRows;
    /**
     * Card frames, indexed by card position across all rows; the icon, name, size and button lists
     * use the same index.
     */
    private List<FrameLayout> mVerItems;
    private List<ImageView> mIconIvs;
    private List<TextView> mNameTvs;
    private List<TextView> mAppSizeTvs;
    private List<CirProButton> mInstallBtns;

    private Context mContext;

    private int mPosition;
    private View mRootView;
    private GameBlockRefreshInteractor.GameBlockRefresh mGameBlockRefresh;
    private boolean mRefreshing = false;
    /**
     * Glide target of the latest background request, kept so the next updateView can clear it
     * before loading a new image.
     */
    private SimpleTarget<Drawable> mBgTarget;

    /**
     * mContext stays null with this constructor, but adding rows and loading the background both
     * use mContext, so those paths need the two-argument constructor.
     */
    public Row1Col3VerF6WithBgBlockLayout() { }

    public Row1Col3VerF6WithBgBlockLayout(Context context,
                                          Row1Col3AppWithBgVerItem block) {
        super(context, block);
        mContext = context;
    }

    @Override
    public View createView(Context context, Row1Col3AppWithBgVerItem block) {
        // The root view is inflated only once, but the lists below are rebuilt on every call, so
        // each createView re-collects the card views.
        if (mRootView == null) {
            mRootView = inflate(context, R.layout.block_row1_col3_f6_with_bg_ver_layout);
        }
        mContainer = (LinearLayout) mRootView.findViewById(R.id.row1col3_layout_container);
        mLayoutView = (LinearLayout) mRootView.findViewById(R.id.row1col3_layout_view);
        mRows = new ArrayList<>();
        mVerItems = new ArrayList<>();
        mIconIvs = new ArrayList<>();
        mNameTvs = new ArrayList<>();
        mAppSizeTvs = new ArrayList<>();
        mInstallBtns = new ArrayList<>();
        initRow1Col3View(block);
        return mRootView;
    }

    private void initRow1Col3View(Row1Col3AppWithBgVerItem block) {
        if (block == null || block.appStructItems == null || block.appStructItems.size() <= 0)
            return;

        // Rounds the row count up: 7 items give 7/3 = 2, and 2 < 2.33, so lines becomes 3.
        int lines = block.appStructItems.size() / 3;
        if (lines < block.appStructItems.size() / 3f) {
            lines++;
        }
        for (int i = 0; i < lines; i++) {
            int horPosition = 3 * i;
            // Row 0 reuses the three cards already in the root layout; every later row is inflated
            // from the extra-row layout and appended to mContainer.
            if (horPosition == 0) {
                mRows.add((LinearLayout) mRootView.findViewById(R.id.row1col3_layout_view));
                mVerItems.add((FrameLayout) mRootView.findViewById(R.id.block_row1col3_veritem1));
                // addBtnsToArray reads mVerItems.get(pos), so it must run right after each card is
                // added, with pos equal to that card's new index.
                addBtnsToArray(horPosition + 0);
                mVerItems.add((FrameLayout) mRootView.findViewById(R.id.block_row1col3_veritem2));
                addBtnsToArray(horPosition + 1);
                mVerItems.add((FrameLayout) mRootView.findViewById(R.id.block_row1col3_veritem3));
                addBtnsToArray(horPosition + 2);
            } else {
                View view = inflate(mContext, R.layout.block_row1_col3_f6_with_bg_ver_layout_more);
                mRows.add((LinearLayout) view.findViewById(R.id.row1col3_layout_view));
                mVerItems.add((FrameLayout) view.findViewById(R.id.block_row1col3_veritem1));
                addBtnsToArray(horPosition + 0);
                mVerItems.add((FrameLayout) view.findViewById(R.id.block_row1col3_veritem2));
                addBtnsToArray(horPosition + 1);
                mVerItems.add((FrameLayout) view.findViewById(R.id.block_row1col3_veritem3));
                addBtnsToArray(horPosition + 2);
                mContainer.addView(view);
            }

        }
    }

    /**
     * Adds one row of three cards at the end. position is the index of its first card: with two
     * rows already present it is 6, and the new cards take 6, 7 and 8. This relies on mVerItems
     * holding exactly three cards per existing row.
     */
    private void addRow() {
        if (mRows == null) return;
        int position = mRows.size() * 3;
        View view = inflate(
                mContext, R.layout.block_row1_col3_f6_with_bg_ver_layout_more);
        mVerItems.add((FrameLayout) view.findViewById(R.id.block_row1col3_veritem1));
        addBtnsToArray(position + 0);
        mVerItems.add((FrameLayout) view.findViewById(R.id.block_row1col3_veritem2));
        addBtnsToArray(position + 1);
        mVerItems.add((FrameLayout) view.findViewById(R.id.block_row1col3_veritem3));
        addBtnsToArray(position + 2);
        mRows.add((LinearLayout) view.findViewById(R.id.row1col3_layout_view));
        mContainer.addView(view);
    }

    /**
     * Looks up the icon, name, size and install-button views inside card pos and appends them,
     * keeping the four lists aligned with mVerItems.
     */
    private void addBtnsToArray(int pos) {
        mIconIvs.add((ImageView) mVerItems.get(pos).findViewById(R.id.row1_col3_veritem_appicon));
        mNameTvs.add((TextView) mVerItems.get(pos).findViewById(R.id.row1_col3_veritem_appname));
        mAppSizeTvs.add((TextView) mVerItems.get(pos).findViewById(R.id.row1_col3_veritem_appsize));
        mInstallBtns.add((CirProButton) mVerItems.get(pos).findViewById(R.id.btnInstall));
    }

    /**
     * The card frame changes only when the index is in range and the value is one of the three
     * View constants. The four child views are always set, so position must be a valid index into
     * their lists.
     */
    private void setVisibility(int position, int visibility) {
        if (position < mVerItems.size()) {
            if (visibility == View.GONE || visibility == View.INVISIBLE
                    || visibility == View.VISIBLE) {
                mVerItems.get(position).setVisibility(visibility);
            }
        }
        mIconIvs.get(position).setVisibility(visibility);
        mNameTvs.get(position).setVisibility(visibility);
        mAppSizeTvs.get(position).setVisibility(visibility);
        mInstallBtns.get(position).setVisibility(visibility);
    }

    private void updateView(Context context,
                            Row1Col3AppWithBgVerItem gameBlock,
                            ViewController viewController,
                            int position, int horPosition) {
        // Binds a card only when both a card view and an item exist at that index. horPosition % 3
        // passes the column within the row: index 7 gives column 1.
        if (mVerItems.size() > horPosition && gameBlock.appStructItems.size() > horPosition) {
            updateRow1Col3View(context, mVerItems.get(horPosition),
                    mIconIvs.get(horPosition), mNameTvs.get(horPosition),
                    mAppSizeTvs.get(horPosition), mInstallBtns.get(horPosition),
                    gameBlock.appStructItems.get(horPosition),
                    viewController, position, horPosition % 3);
        }
    }

    @Override
    public boolean setListviewParallaxAnim(FlymeListView listView, View rootView) {
        // Returns false only when there is no list view; otherwise it returns true, even if no row
        // is visible.
        if (listView == null) return false;
        int offset = mView.getResources().getDimensionPixelOffset(R.dimen.parallax_offset_bottom);
        for (LinearLayout layout : mRows) {
            if (layout != null && layout.getVisibility() == View.VISIBLE) {
                FrameLayout veritem1 = (FrameLayout) layout.findViewById(R.id.block_row1col3_veritem1);
                FrameLayout veritem2 = (FrameLayout) layout.findViewById(R.id.block_row1col3_veritem2);
                FrameLayout veritem3 = (FrameLayout) layout.findViewById(R.id.block_row1col3_veritem3);
                if (veritem1 == null || veritem2 == null || veritem3 == null)
                    continue;
                // Cards are registered with staggered ranges: the first is narrowed by 14 pixels
                // at each end, the second by 7, and the third uses the full offset, so the three
                // cards move by different amounts.
                listView.addAnimateView(veritem1, rootView, -offset + 14, offset - 14);
                listView.addAnimateView(veritem2, rootView, -offset + 7, offset - 7);
                listView.addAnimateView(veritem3, rootView, -offset, offset);
            }
        }
        return true;
    }

    @Override
    public void updateView(Context context,
                           Row1Col3AppWithBgVerItem block,
                           ViewController viewController,
                           int position) {
        // Rows are never removed. Rows beyond the needed count are set to GONE, and missing
        // columns in the last row are set to INVISIBLE, which keeps the existing cards at their
        // widths.
        if (block == null)
            return;

        updateLayoutMargins(context, block);

        int lines = block.appStructItems.size() / 3;
        if (lines < block.appStructItems.size() / 3f) {
            lines++;
        }
        // Grows the row set when this block needs more rows than were built, for example when a
        // recycled layout gets a larger block.
        while (mRows.size() < lines) {
            addRow();
        }
        for (int i = 0; i < mRows.size(); i++) {
            if (i < lines) {
                mRows.get(i).setVisibility(View.VISIBLE);
                int horPosition = 3 * i;
                // The first card of a visible row always has an item, because i < lines means at
                // least 3*i+1 items exist.
                setVisibility(horPosition, View.VISIBLE);
                updateView(context, block,
                        viewController, position, horPosition);
                // With 4 items, row 1 shows card 3 and makes cards 4 and 5 invisible.
                if (block.appStructItems.size() > horPosition + 1) {
                    setVisibility(horPosition + 1, View.VISIBLE);
                    updateView(context, block,
                            viewController, position, horPosition + 1);
                } else {
                    setVisibility(horPosition + 1, View.INVISIBLE);
                }

                if (block.appStructItems.size() > horPosition + 2) {
                    setVisibility(horPosition + 2, View.VISIBLE);
                    updateView(context, block,
                            viewController, position, horPosition + 2);
                } else {
                    setVisibility(horPosition + 2, View.INVISIBLE);
                }
            } else {
                mRows.get(i).setVisibility(View.GONE);
            }
        }
        // The default image serves as placeholder, as error image, and as fallback when back_img
        // is null.
        RequestOptions options = new RequestOptions()
                .placeholder(ImageUtil.defaultImage()).
                        fallback(ImageUtil.defaultImage())
                .error(ImageUtil.defaultImage());
        // The background arrives asynchronously. The container shows the placeholder while loading,
        // then the delivered drawable or the error image, which may be after this method has returned.
        if (mBgTarget != null) {
            // Clearing the previous target cancels its pending request, so a late result for an
            // earlier block cannot replace this block's background.
            GlideApp.with(mContext).clear(mBgTarget);
        }
        mBgTarget = GlideApp.with(mContext)
                .load(block.back_img)
                .apply(options)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        mContainer.setBackground(placeholder);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        mContainer.setBackground(errorDrawable);
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                          mContainer.setBackground(resource);
                    }
                });
    }

    /**
     * Binds one card to one item and does nothing for a null item. position is the block's
     * position and horPosition is the column (0–2); both are passed to the click callbacks.
     */
    private void updateRow1Col3View(Context context,
                                    FrameLayout layout,
                                    ImageView imageView,
                                    TextView titleView,
                                    TextView sizeView,
                                    CirProButton appOperationButton,
                                    final AppStructItem appStructItem,
                                    ViewController viewController,
                                    final int position,
                                    final int horPosition) {
        if (appStructItem == null) return;
        layout.setVisibility(View.VISIBLE);
        if (appStructItem.icon != null)
            ImageUtil.load(appStructItem.icon, imageView, ImageUtil.RADIUS_CORNER_8);
        String name = appStructItem.name;
        // Names longer than six characters are cut to their first six followed by "...", so a
        // nine-character name shows six characters plus the dots.
        if (!TextUtils.isEmpty(name) && name.length() > 6) {
            name = String.format("%s...", name.substring(0, 6));
        }
        titleView.setText(name);
        // In game-center mode the second line shows the formatted file size; otherwise it shows
        // the download count placed into the install-count string.
        if (XCenterContext.isGameCenter(context)) {
            String appSize = FormatUtil.fileSizeFormat(appStructItem.size, context.getResources().getStringArray(R.array.sizeUnit));
            setSizeAndLabel(sizeView, appStructItem, appSize);
            mLayoutView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.block_layout_paddingleft), 0,
                    context.getResources().getDimensionPixelSize(R.dimen.block_layout_paddingright),
                    0);
        } else {
            String downloadCounts = FormatUtil.formatAppDownloadCounts(context,
                    appStructItem.download_count);
            downloadCounts = String.format(context.getString(R.string
                    .install_counts_only), downloadCounts);
            setSizeAndLabel(sizeView, appStructItem, downloadCounts);
        }

        viewController.changeViewDisplay(
                appStructItem, null, true, appOperationButton);

        appOperationButton.setTag(appStructItem.package_name);
        // New listeners are set on every bind, so a reused card reports its current item.
        // mOnChildClickListener must be set before a click, because it is called without a null
        // check.
        appOperationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnChildClickListener.onDownload(appStructItem, (CirProButton) v, position, horPosition);
            }
        });

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnChildClickListener.onClickApp(appStructItem, position, horPosition);
            }
        });

    }

    @Override
    protected void updateLayoutMargins(Context context, Row1Col3AppWithBgVerItem item) {
        // Does nothing when the item, the container or the context is missing, which also covers
        // calls made before createView has found mContainer.
        if (item == null || mContainer == null || context == null) return;
        if (item.needExtraMarginTop) {
            ((FrameLayout.LayoutParams) mContainer.getLayoutParams()).topMargin
                    = (int) context.getResources().getDimension(R.dimen.block_icon_title_refresh_height);
        } else {
            ((FrameLayout.LayoutParams) mContainer.getLayoutParams()).topMargin = 0;
        }
    }

    /**
     * Shows sizeStr followed by a space and the first custom tag when that tag is non-empty: size
     * "X" and tag "Y" give "X Y". Without a tag it shows sizeStr, or null when sizeStr is empty.
     * appStructItem.tags itself must be non-null, because its custom list is read directly.
     */
    private void setSizeAndLabel(TextView sizeView, AppStructItem appStructItem, String sizeStr) {
        List<String> tags = appStructItem.tags.custom;
        String sizeText = null;
        String tag = null;
        if(tags != null && appStructItem.tags.custom.size() > 0 ){
            tag = appStructItem.tags.custom.get(0);
        }
        if(!TextUtils.isEmpty(sizeStr))
            sizeText = sizeStr;
        if(!TextUtils.isEmpty(tag)){
            sizeView.setText(String.format("%s %s", sizeStr,tag));
        }else{
            sizeView.setText(sizeText);
        }
    }

    public void setPosition(int position) {
        mPosition = position;
    }
}
