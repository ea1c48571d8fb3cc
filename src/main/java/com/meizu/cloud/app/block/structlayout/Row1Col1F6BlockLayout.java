/*
 * Shows one app as a block row (icon, title, tags, description, size, install count, install
 * button) with a hidden strip of up to four recommended apps that appears after the user taps
 * install on an app that is not yet installed. createView inflates the layout and caches its child
 * views in fields, so it must run before updateView. updateView attaches the click handlers for
 * the main row and hands off to bindView, which fills the texts and calls updateItemView for each
 * recommendation slot. The last bound item is kept in mItem, so the strip collapses only when the
 * row gets a different item. Clicks and downloads go to mOnChildClickListener with the row
 * position and a horizontal index, and exposure events go to StatisticsManager.
 */
package com.meizu.cloud.app.block.structlayout;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.cloud.app.block.structitem.Row1Col1F6Item;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.TagView;
import com.meizu.cloud.statistics.StatisticsManager;
import com.ruiwei.rv.gamecenter.R;

import java.util.HashMap;
import java.util.Map;

public class Row1Col1F6BlockLayout extends AbsBlockLayout<Row1Col1F6Item> {

    public ImageView mIconImageView;
    private RelativeLayout mRootLayout;
    public TextView mTxtTitle;
    public TagView mTagView;
    public TextView mTxtDesc;
    public TextView mTxtSize;
    public TextView mTxtInstall;
    public CirProButton btnInstall;

    /**
     * Holds the four recommendation slots; it starts GONE and only the main install button's click
     * handler makes it visible.
     */
    public LinearLayout mRecommendlayout;
    private ImageView mRecommendItemIv1;
    private ImageView mRecommendItemIv2;
    private ImageView mRecommendItemIv3;
    private ImageView mRecommendItemIv4;
    private TextView mRecommendItemTv1;
    private TextView mRecommendItemTv2;
    private TextView mRecommendItemTv3;
    private TextView mRecommendItemTv4;
    private CirProButton mRecommendItemBtn1;
    private CirProButton mRecommendItemBtn2;
    private CirProButton mRecommendItemBtn3;
    private CirProButton mRecommendItemBtn4;
    /**
     * Item from the last updateView; compared by reference to decide whether to collapse the
     * strip, and bindView reads the recommendations from it rather than from its own argument.
     */
    private Row1Col1F6Item mItem;

    /**
     * The four slot containers share the same child IDs, so each slot's icon, name and button are
     * looked up inside its own container.
     */
    private LinearLayout mRecommendItem1;
    private LinearLayout mRecommendItem2;
    private LinearLayout mRecommendItem3;
    private LinearLayout mRecommendItem4;

    public Row1Col1F6BlockLayout(Context context, Row1Col1F6Item item) {
        super(context, item);
    }

    public Row1Col1F6BlockLayout() {
    }

    @Override
    protected void updateLayoutMargins(Context context, Row1Col1F6Item item) {
    }

    @Override
    public View createView(Context context, Row1Col1F6Item item) {
        View view = inflate(context, R.layout.block_row1_col1_f6_view);
        mRootLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
        mIconImageView = view.findViewById(R.id.icon);
        mRecommendlayout = (LinearLayout) view.findViewById(R.id.recommend_apps);
        // Hidden on creation; an inflated row never shows recommendations until an install click
        // reveals them.
        mRecommendlayout.setVisibility(View.GONE);
        mTxtTitle = view.findViewById(R.id.txt_title);
        mTagView = view.findViewById(R.id.tagView);
        mTxtDesc = view.findViewById(R.id.txt_desc);
        mTxtSize = view.findViewById(R.id.txt_size);
        mTxtInstall = view.findViewById(R.id.txt_install);
        btnInstall = (CirProButton) view.findViewById(R.id.btnInstall);
        mDivider = view.findViewById(R.id.block_divider);
        // INVISIBLE rather than GONE, so the divider still takes up its space in the layout.
        mDivider.setVisibility(View.INVISIBLE);

        mRecommendItem1 = (LinearLayout) view.findViewById(R.id.block_row1col4_item1);
        mRecommendItem2 = (LinearLayout) view.findViewById(R.id.block_row1col4_item2);
        mRecommendItem3 = (LinearLayout) view.findViewById(R.id.block_row1col4_item3);
        mRecommendItem4 = (LinearLayout) view.findViewById(R.id.block_row1col4_item4);

        // Searching each container instead of the root view matters because findViewById returns
        // the first match, which would give all four fields the first slot's views.
        mRecommendItemIv1 = (ImageView) mRecommendItem1.findViewById(R.id.row1_col4_item_icon);
        mRecommendItemIv2 = (ImageView) mRecommendItem2.findViewById(R.id.row1_col4_item_icon);
        mRecommendItemIv3 = (ImageView) mRecommendItem3.findViewById(R.id.row1_col4_item_icon);
        mRecommendItemIv4 = (ImageView) mRecommendItem4.findViewById(R.id.row1_col4_item_icon);

        mRecommendItemTv1 = (TextView) mRecommendItem1.findViewById(R.id.row1col4_item_appname);
        mRecommendItemTv2 = (TextView) mRecommendItem2.findViewById(R.id.row1col4_item_appname);
        mRecommendItemTv3 = (TextView) mRecommendItem3.findViewById(R.id.row1col4_item_appname);
        mRecommendItemTv4 = (TextView) mRecommendItem4.findViewById(R.id.row1col4_item_appname);

        mRecommendItemBtn1 = (CirProButton)  mRecommendItem1.findViewById(R.id.btnInstall);
        mRecommendItemBtn2 = (CirProButton)  mRecommendItem2.findViewById(R.id.btnInstall);
        mRecommendItemBtn3 = (CirProButton)  mRecommendItem3.findViewById(R.id.btnInstall);
        mRecommendItemBtn4 = (CirProButton)  mRecommendItem4.findViewById(R.id.btnInstall);
        return view;
    }

    @Override
    public void updateView(Context context, Row1Col1F6Item singleRowAppItem, final ViewController controller, final int position) {
        // A null item leaves whatever the row showed before.
        if (singleRowAppItem == null) {
            return;
        }
        // Only a different item object collapses the strip; binding the same object again keeps it
        // open if the user had revealed it.
        if (mItem != singleRowAppItem) {
            mRecommendlayout.setVisibility(View.GONE);
        }
        mItem = singleRowAppItem;
        // Writes the row position into the app item itself, so the item carries its list position
        // onward.
        singleRowAppItem.app.click_pos = position;
        final AppUpdateStructItem item = singleRowAppItem.app;
        // A tap anywhere on the root reports the main app with horizontal index 0.
        mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnChildClickListener != null)
                    mOnChildClickListener.onClickApp(item, position, 0);
            }
        });
        // The controller gets the install button for this app, and the button is tagged with the
        // app's package name.
        controller.changeViewDisplay(item, null, true, btnInstall);
        btnInstall.setTag(item.package_name);
        btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnChildClickListener != null) {
                    // The download is reported first, and the strip check runs after it. The strip
                    // opens only when the main package is not installed at click time, slot 1 is
                    // filled and the strip is still GONE. That last condition means later taps do
                    // not send exposure events again. If slot 1 is empty, the strip stays hidden
                    // even when slots 2 to 4 hold apps.
                    mOnChildClickListener.onDownload(item, btnInstall, position, 0);
                    // Reveal the recommendation row once, when the main app is not yet installed
                    if(!isAppInstalled(context,mItem.app.package_name) && singleRowAppItem.mRecommendApp1 != null
                            && mRecommendlayout.getVisibility() == View.GONE) {
                        mRecommendlayout.setVisibility(View.VISIBLE);
                        // One block exposure for the main app, then one per slot. updateStats
                        // skips null slots, so three filled slots give four events.
                        updateStats(context,item,"recommend_block_exposure","Page_featured");
                        updateStats(context,singleRowAppItem.mRecommendApp1,"recommend_app_exposure","Page_featured");
                        updateStats(context,singleRowAppItem.mRecommendApp2,"recommend_app_exposure","Page_featured");
                        updateStats(context,singleRowAppItem.mRecommendApp3,"recommend_app_exposure","Page_featured");
                        updateStats(context,singleRowAppItem.mRecommendApp4,"recommend_app_exposure","Page_featured");
                    }
                }
            }
        });
        bindView(context, item, controller, position);
    }

    /**
     * The main app comes from the argument but the slots come from mItem. If bindView runs before
     * any updateView, mItem is null and the slots are left untouched.
     */
    public void bindView(Context context, AppUpdateStructItem item, final ViewController controller, final int position) {
        if (mIconImageView != null) {
            ImageUtil.load(item.icon, mIconImageView, ImageUtil.RADIUS_CORNER_8);
        }
        mTxtTitle.setText(item.name);
        mTagView.setTags(item.name, item.tags);
        mTagView.setVisibility(View.VISIBLE);
        mTxtDesc.setVisibility(View.VISIBLE);

        // The description is chosen in order. A "recommend" style with a non-empty recommend_desc
        // wins. Otherwise the first three custom tags at most are joined by two spaces, so tags A,
        // B, C, D give "A  B  C". Otherwise recommend_desc is used, or category_name when it is
        // empty.
        if("recommend".equals(item.style) && !TextUtils.isEmpty(item.recommend_desc)){
            mTxtDesc.setText(item.recommend_desc);
        } else if (item.tags.custom != null && item.tags.custom.size() > 0) {
            if (item.tags.custom.size() == 1) {
                mTxtDesc.setText(item.tags.custom.get(0));
            } else if (item.tags.custom.size() == 2) {
                mTxtDesc.setText(String.format("%s  %s",
                        item.tags.custom.get(0),
                        item.tags.custom.get(1)));
            } else if (item.tags.custom.size() >= 3) {
                mTxtDesc.setText(String.format("%s  %s  %s",
                        item.tags.custom.get(0),
                        item.tags.custom.get(1),
                        item.tags.custom.get(2)));
            }
        } else {
            mTxtDesc.setText(TextUtils.isEmpty(item.recommend_desc) ? item.category_name: item.recommend_desc);
        }

        // FormatUtil writes the formatted size and install count straight into their text views.
        FormatUtil.setSize(context, item, mTxtSize);
        FormatUtil.setInstallCount(context, item, mTxtInstall);

        // A filled slot is bound with horizontal index 0 to 3. An empty slot becomes INVISIBLE,
        // not GONE, so the remaining slots keep their places in the row.
        if (mItem != null) {
            if (mItem.mRecommendApp1 != null) {
                updateItemView(context
                        , mItem.mRecommendApp1
                        , mRecommendItem1
                        , mRecommendItemIv1
                        , mRecommendItemTv1
                        , mRecommendItemBtn1
                        , controller
                        , position
                        , 0);
            } else{
                mRecommendItem1.setVisibility(View.INVISIBLE);
            }

            if (mItem.mRecommendApp2 != null) {
                updateItemView(context
                        , mItem.mRecommendApp2
                        , mRecommendItem2
                        , mRecommendItemIv2
                        , mRecommendItemTv2
                        , mRecommendItemBtn2
                        , controller
                        , position
                        , 1);
            }else{
                mRecommendItem2.setVisibility(View.INVISIBLE);
            }

            if (mItem.mRecommendApp3 != null) {
                updateItemView(context
                        , mItem.mRecommendApp3
                        , mRecommendItem3
                        , mRecommendItemIv3
                        , mRecommendItemTv3
                        , mRecommendItemBtn3
                        , controller
                        , position
                        , 2);
            } else{
                mRecommendItem3.setVisibility(View.INVISIBLE);
            }

            if (mItem.mRecommendApp4 != null) {
                updateItemView(context
                        , mItem.mRecommendApp4
                        , mRecommendItem4
                        , mRecommendItemIv4
                        , mRecommendItemTv4
                        , mRecommendItemBtn4
                        , controller
                        , position
                        , 3);
            } else{
                mRecommendItem4.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The container is made visible first, because an earlier bind may have hidden this slot when
     * its app was missing. A tap on the container calls onClickApp, and a tap on the button calls
     * onDownload; both carry the row position and this slot's horPos.
     */
    private void updateItemView(Context context,
                                final AppStructItem appStructItem,
                                LinearLayout container,
                                ImageView iconView,
                                TextView nameView,
                                final CirProButton btn,
                                final ViewController controller,
                                final int position,
                                final int horPos){
        container.setVisibility(View.VISIBLE);
        ImageUtil.load(appStructItem.icon, iconView, ImageUtil.RADIUS_CORNER_8);
        nameView.setText(appStructItem.name);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnChildClickListener.onClickApp(appStructItem, position, horPos);
            }
        });
        // Same button set-up as the main app, so each slot's button follows its own app's state
        // and package tag.
        controller.changeViewDisplay(appStructItem, null, true, btn);
        btn.setTag(appStructItem.package_name);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnChildClickListener.onDownload(appStructItem, btn, position, horPos);
            }
        });
    }

    /**
     * A null or empty package name counts as not installed without a query. Otherwise the app is
     * installed when PackageManagerHelper returns package info.
     */
    private boolean isAppInstalled(Context context, String packageName) {
        return !TextUtils.isEmpty(packageName) && PackageManagerHelper.queryPackageInfoByPackageName(context, packageName) != null;
    }

    /**
     * Synchronized on this layout instance. A null item, such as an empty recommendation slot,
     * sends nothing.
     */
    private synchronized void updateStats(Context context, AppStructItem item, String type, String page) {
        if (item == null) {
            return;
        }
        // Seven fields describe the app and its block. String.valueOf turns a null block_name into
        // the text "null" instead of a null value.
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_package_name", item.package_name);
        map.put("app_id", String.valueOf(item.id));
        map.put("app_name", item.name);
        map.put("block_id", String.valueOf(item.block_id));
        map.put("block_name", String.valueOf(item.block_name));
        map.put("block_type", String.valueOf(item.block_type));
        map.put("block_profile_id", String.valueOf(item.profile_id));
        // The event type and page name come straight from the caller, such as the exposure events
        // sent from the install click.
        StatisticsManager.instance().onEventOnlyForUXIP(type, page, map);
    }

}
