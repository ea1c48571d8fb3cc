/*
 * Search suggestion row built on RankAppItemView with its own layout, adding up to three
 * screenshot thumbnails and an optional game source label. initView must run before bindView,
 * because bindView fills the image views that initView finds. Each bind shows only as many
 * thumbnails as the item has images and hides the whole strip when there are none.
 */
package com.meizu.flyme.gamecenter.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.RankAppItemView;
import com.meizu.flyme.gamecenter.R;
import com.meizu.util.WindowUtil;

public class SearchTipAppItemView extends RankAppItemView{
    private ImageView mImage1;
    private ImageView mImage2;
    private ImageView mImage3;
    private LinearLayout mImageLayout;

    public SearchTipAppItemView(Context context, ViewController viewController) {
        super(context, viewController);
    }

    @Override
    public void initView(Context context, int appStructItemType) {
        super.initView(context, appStructItemType);
        mImageLayout = (LinearLayout) findViewById(R.id.image_layout);
        // The three images are looked up inside the image strip rather than in the whole row.
        mImage1 = (ImageView) mImageLayout.findViewById(R.id.image1);
        mImage2 = (ImageView) mImageLayout.findViewById(R.id.image2);
        mImage3 = (ImageView) mImageLayout.findViewById(R.id.image3);
    }

    @Override
    public View inflateRootView(Context context) {
        return inflateRootView(context, R.layout.search_tip_appitem_view);
    }

    @Override
    public void bindView(AppUpdateStructItem appStructItem, ViewController viewController) {
        super.bindView(appStructItem, viewController);
        // Positions 0 to 2 map to the three image views. An item with two images shows image1 and
        // image2, hides image3 and keeps the strip visible.
        loadImg(0, mImage1, appStructItem);
        loadImg(1, mImage2, appStructItem);
        loadImg(2, mImage3, appStructItem);
        if (appStructItem != null && appStructItem.images != null && appStructItem.images.size() >= 1) {
            mImageLayout.setVisibility(VISIBLE);
        } else {
            mImageLayout.setVisibility(GONE);
        }

        // The size text replaces the second line only when source is above zero; otherwise the
        // superclass text stays.
        String sizeStr = FormatUtil.fileSizeFormat(appStructItem.size, getResources().getStringArray(R.array.sizeUnit));
        TextView gameSourceView = getGameSourceView();
        // With source > 0 the second line shows only the size. The label is made visible only for
        // a non-empty source_desc and is hidden otherwise.
        if (appStructItem.source > 0) {
            mTxt2.setText(sizeStr);
            if (!TextUtils.isEmpty(appStructItem.source_desc)) {
                if (gameSourceView != null) {
                    getGameSourceView().setVisibility(VISIBLE);
                    gameSourceView.setText(appStructItem.source_desc);
                    gameSourceView.setVisibility(VISIBLE);
                }
            } else if (gameSourceView != null) {
                gameSourceView.setVisibility(View.GONE);
            }
        } else if (gameSourceView != null) {
            gameSourceView.setVisibility(View.GONE);
        }
    }

    private void loadImg(int position, ImageView imageView, AppStructItem appStructItem) {
        // An image is shown only when the list has an entry at that position, that is, when its
        // size is at least position plus one. A null view is left alone.
        if (appStructItem != null && position >=0 && imageView != null
                && appStructItem.images != null && appStructItem.images.size() >=(position + 1)) {
            imageView.setVisibility(VISIBLE);
            // The 4dp corner radius is converted to pixels for the current screen density.
            int dp4 = WindowUtil.dip2px(getContext(), 4);
            ImageUtil.load(appStructItem.images.get(position).getSmall(), imageView, dp4);
        } else {
            if (imageView != null) {
                imageView.setVisibility(GONE);
            }
        }
    }
}
