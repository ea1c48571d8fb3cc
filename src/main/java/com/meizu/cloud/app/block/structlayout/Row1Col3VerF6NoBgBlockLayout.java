/*
 * Builds and refreshes a block that lays apps out three per row, each cell showing an icon, a
 * name, a size or download-count line and an install button. createView inflates the root, and
 * initRow1Col3View gathers the first row's cells from it, inflating one extra row layout for each
 * further group of three apps. updateView adds rows when the item has more apps than rows, shows
 * or hides rows and cells, and binds each app through updateRow1Col3View. Six lists hold the
 * views, and the cell lists are indexed by row * 3 + column.
 */
package com.meizu.cloud.app.block.structlayout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.cloud.app.block.structitem.Row1Col3NoBgVerItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.XCenterContext;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.GameBlockRefreshInteractor;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.ruiwei.rv.gamecenter.R;

import java.util.ArrayList;
import java.util.List;

public class Row1Col3VerF6NoBgBlockLayout extends AbsBlockLayout<Row1Col3NoBgVerItem> {
    private Context mContext;
    LinearLayout mContainer;
    LinearLayout mLayoutView;
    private List<LinearLayout> mRows;
    private List<FrameLayout> mVerItems;
    private List<ImageView> mIconIvs;
    private List<TextView> mNameTvs;
    private List<TextView> mAppSizeTvs;
    private List<CirProButton> mInstallBtns;
    private View mRootView;
    private GameBlockRefreshInteractor.GameBlockRefresh mGameBlockRefresh;

    private int mPosition;

    private boolean mRefreshing = false;

    public Row1Col3VerF6NoBgBlockLayout() {
    }

    @Override
    protected void updateLayoutMargins(Context context, Row1Col3NoBgVerItem item) {
        //不需要在面板上设置margin
    }

    public Row1Col3VerF6NoBgBlockLayout(Context context, Row1Col3NoBgVerItem item) {
        super(context, item);
        mContext = context;
    }

    @Override
    public View createView(Context context, Row1Col3NoBgVerItem item) {
        // The root is inflated only on the first call and reused after that, while the view lists
        // below are replaced on every call and refilled from it.
        if (mRootView == null) {
            mRootView = inflate(context, R.layout.block_row1_col3_f6_ver_no_bg_layout);
        }
        mContainer = (LinearLayout) mRootView.findViewById(R.id.row1col3_layout_container);
        mLayoutView = (LinearLayout) mRootView.findViewById(R.id.row1col3_layout_view);

        mRows = new ArrayList<>();
        mVerItems = new ArrayList<>();
        mIconIvs = new ArrayList<>();
        mNameTvs = new ArrayList<>();
        mAppSizeTvs = new ArrayList<>();
        mInstallBtns = new ArrayList<>();

        initRow1Col3View(item);
        return mRootView;
    }

    private void initRow1Col3View(Row1Col3NoBgVerItem item) {
        // With no apps no cells are collected, so the lists stay empty and the later update binds
        // nothing.
        if (item == null || item.appStructItems == null || item.appStructItems.size() <= 0) {
            return;
        }

        // Row count is the ceiling of size / 3: with 7 apps, 7 / 3 is 2 and 2 < 2.33, so there are
        // 3 rows; with 6 apps it stays at 2.
        int line = item.appStructItems.size() / 3;
        if (line < (item.appStructItems.size() / 3f)) {
            ++line;
        }

        for (int i = 0; i < line; i++) {
            int posOffset = i * 3;
            // The first row's cells already exist in the root layout; every later row is inflated
            // from a separate layout and appended to mContainer.
            if (posOffset == 0) {
                mRows.add((LinearLayout) mRootView.findViewById(R.id.row1col3_layout_view));
                // Each frame is added before addBtnsToArray runs, so the index it is given already
                // points at that frame in mVerItems.
                mVerItems.add((FrameLayout) mRootView.findViewById(R.id.block_row1col3_veritem1));
                addBtnsToArray(0 + posOffset);
                mVerItems.add((FrameLayout) mRootView.findViewById(R.id.block_row1col3_veritem2));
                addBtnsToArray(1 + posOffset);
                mVerItems.add((FrameLayout) mRootView.findViewById(R.id.block_row1col3_veritem3));
                addBtnsToArray(2 + posOffset);
            } else {
                View view = inflate(mContext, R.layout.block_row1_col3_f6_no_bg_ver_layout_more);
                mRows.add((LinearLayout) view.findViewById(R.id.row1col3_layout_view));
                mVerItems.add((FrameLayout) view.findViewById(R.id.block_row1col3_veritem1));
                addBtnsToArray(0 + posOffset);
                mVerItems.add((FrameLayout) view.findViewById(R.id.block_row1col3_veritem2));
                addBtnsToArray(1 + posOffset);
                mVerItems.add((FrameLayout) view.findViewById(R.id.block_row1col3_veritem3));
                addBtnsToArray(2 + posOffset);
                mContainer.addView(view);
            }
        }
    }

    private void addRow() {
        if (mRows == null)
            return;
        // The new row's cells start at index rows * 3, which matches the cell lists when every
        // earlier row added three cells.
        int posOffset = mRows.size() * 3;
        View view = inflate(mContext, R.layout.block_row1_col3_f6_no_bg_ver_layout_more);
        mVerItems.add((FrameLayout) view.findViewById(R.id.block_row1col3_veritem1));
        addBtnsToArray(0 + posOffset);
        mVerItems.add((FrameLayout) view.findViewById(R.id.block_row1col3_veritem2));
        addBtnsToArray(1 + posOffset);
        mVerItems.add((FrameLayout) view.findViewById(R.id.block_row1col3_veritem3));
        addBtnsToArray(2 + posOffset);
        // Here the row is recorded after its cells, but posOffset was taken before, so the indexes
        // are unaffected by this order.
        mRows.add((LinearLayout) view.findViewById(R.id.row1col3_layout_view));
        mContainer.addView(view);
    }

    /**
     * Appends the icon, name, size and button views of cell i to the four child lists, only when a
     * frame exists at index i.
     */
    private void addBtnsToArray(int i) {
        if (mVerItems == null || mVerItems.isEmpty())
            return;
        if (i >= mVerItems.size() || mVerItems.get(i) == null)
            return;
        mIconIvs.add((ImageView) mVerItems.get(i).findViewById(R.id.row1_col3_veritem_appicon));
        mNameTvs.add((TextView) mVerItems.get(i).findViewById(R.id.row1_col3_veritem_appname));
        mAppSizeTvs.add((TextView) mVerItems.get(i).findViewById(R.id.row1_col3_veritem_appsize));
        mInstallBtns.add((CirProButton) mVerItems.get(i).findViewById(R.id.btnInstall));
    }

    private void setVisibility(int i, int visibility) {
        // The frame's visibility is changed only for an index in range and one of the three View
        // constants; the child views are set regardless, so i must be a valid index in their
        // lists.
        if (i < mVerItems.size()) {
            if (visibility == View.GONE || visibility == View.INVISIBLE || visibility == View.VISIBLE)
                mVerItems.get(i).setVisibility(visibility);
        }
        mIconIvs.get(i).setVisibility(visibility);
        mNameTvs.get(i).setVisibility(visibility);
        mAppSizeTvs.get(i).setVisibility(visibility);
        mInstallBtns.get(i).setVisibility(visibility);
    }

    private void updateView(Context context, Row1Col3NoBgVerItem item, ViewController viewController, int position, int index) {
        // Binds only when both a cell and an app exist at index, passing index % 3 as the column,
        // so index 5 becomes column 2.
        if (mVerItems.size() > index && item.appStructItems.size() > index) {
            updateRow1Col3View(context, mVerItems.get(index),
                    mIconIvs.get(index), mNameTvs.get(index), mAppSizeTvs.get(index), mInstallBtns.get(index),
                    item.appStructItems.get(index), viewController, position, index % 3);
        }
    }

    @Override
    public void updateView(Context context, Row1Col3NoBgVerItem item, ViewController viewController, int position) {
        // A null mRows means createView has not run yet.
        if (item == null || mRows == null) return;
        int line = item.appStructItems.size() / 3;
        if (line < (item.appStructItems.size() / 3f)) ++line;
        // Rows are added when the item now holds more apps than rows, but never removed; surplus
        // rows are hidden with GONE further down.
        while (mRows.size() < line) {
            addRow();
        }
        for (int i = 0; i < mRows.size(); i++) {
            if (mRows.get(i) != null) {
                if (i < line) {
                    mRows.get(i).setVisibility(View.VISIBLE);
                    int posOffset = i * 3;
                    setVisibility(0 + posOffset, View.VISIBLE);
                    updateView(context, item, viewController, position, 0 + posOffset);
                    // With 4 apps the second row has posOffset 3, and since 4 is not greater than
                    // 4, cells 4 and 5 become INVISIBLE and still take up their space in the row.
                    if (item.appStructItems.size() > 1 + posOffset) {
                        setVisibility(1 + posOffset, View.VISIBLE);
                        updateView(context, item, viewController, position, 1 + posOffset);
                    } else {
                        setVisibility(1 + posOffset, View.INVISIBLE);
                    }
                    if (item.appStructItems.size() > 2 + posOffset) {
                        setVisibility(2 + posOffset, View.VISIBLE);
                        updateView(context, item, viewController, position, 2 + posOffset);
                    } else {
                        setVisibility(2 + posOffset, View.INVISIBLE);
                    }
                } else {
                    mRows.get(i).setVisibility(View.GONE);
                }
            }
        }

        mContainer.setBackgroundColor(Color.WHITE);
    }

    private void updateRow1Col3View(Context context, FrameLayout frameLayout,
                                    ImageView icon, TextView appName, TextView appSize, CirProButton installBtn,
                                    final AppStructItem appStructItem,
                                    final ViewController viewController, final int position, final int horPos) {
        // A cell hidden in an earlier update is shown again when it gets an app.
        frameLayout.setVisibility(View.VISIBLE);
        if (appStructItem.icon != null) {
            // The icon is loaded with 8-radius corners only when a URL is present; otherwise the
            // ImageView keeps what it already shows.
            ImageUtil.load(appStructItem.icon, icon, ImageUtil.RADIUS_CORNER_8);
        }

        appName.setText(appStructItem.name);
        // The game center shows the formatted file size and sets side padding on the first row's
        // layout; other contexts show the download count inside the install_counts_only string.
        if (XCenterContext.isGameCenter(context)) {
            String size = FormatUtil.fileSizeFormat(appStructItem.size, context.getResources().getStringArray(R.array.sizeUnit));
            setSizeAndLabel(appSize, appStructItem, size);
            mLayoutView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.block_layout_paddingleft), 0,
                    context.getResources().getDimensionPixelSize(R.dimen.block_layout_paddingright), 0);
        } else {
            String downloadCount = FormatUtil.formatAppDownloadCounts(context, appStructItem.download_count);
            String allDownloadCounts = String.format(context.getString(R.string.install_counts_only), downloadCount);
            setSizeAndLabel(appSize, appStructItem, allDownloadCounts);
        }
        // The view controller sets the install button's display from the app's data.
        viewController.changeViewDisplay(appStructItem, null, true, installBtn);
        installBtn.setTag(appStructItem.package_name);
        // Both listeners are set again on every bind, so clicks report the app, block position and
        // column from the latest update.
        installBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnChildClickListener.onDownload(appStructItem, installBtn, position, horPos);
            }
        });
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnChildClickListener.onClickApp(appStructItem, position, horPos);
            }
        });

    }

    private void setSizeAndLabel(TextView appSize, AppStructItem appStructItem, String showSize) {
        String label = null;
        String showText = null;
        // Only the first custom tag is used as the label.
        if (appStructItem.tags.custom != null && appStructItem.tags.custom.size() > 0) {
            label = appStructItem.tags.custom.get(0);
        }
        if (!TextUtils.isEmpty(showSize)) {
            showText = showSize;
        }
        // With a label the text is the size and label joined by a space; without one it is
        // showText, which stays null when showSize is empty.
        if (!TextUtils.isEmpty(label)) {
            appSize.setText(String.format("%s %s", showSize, label));
        } else {
            appSize.setText(showText);
        }
    }

    /**
     * Stores the block position in mPosition.
     */
    public void setPosition(int position) {
        this.mPosition = position;
    }
}
