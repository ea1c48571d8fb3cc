package com.meizu.cloud.app.block.structlayout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.cloud.app.block.requestitem.AdBigStructItem;
import com.meizu.cloud.app.block.structitem.AdBigItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.utils.ImageUtil;
import com.ruiwei.rv.gamecenter.R;

/**
 * One big ad picture with an optional coloured tag; a click goes to onClickAd.
 */
public class AdBigBlockLayout extends AbsBlockLayout<AdBigItem> {
    protected ImageView mImageView;
    protected TextView mTagView;

    public AdBigBlockLayout() {
        super();
    }

    public AdBigBlockLayout(Context context, AdBigItem item) {
        super(context, item);
    }

    @Override
    public View createView(Context context, AdBigItem item) {
        View view = inflate(context, R.layout.block_ad_big_layout);
        mImageView = view.findViewById(R.id.block_ad_big_iv);
        mTagView = view.findViewById(R.id.image_tag);
        return view;
    }

    @Override
    public void updateView(Context context, final AdBigItem item, ViewController viewController, final int position) {
        final AdBigStructItem structItem = item == null ? null : item.mAdBigStructItem;
        if (structItem == null) {
            return;
        }
        ImageUtil.load(structItem.img_url, mImageView, ImageUtil.RADIUS_CORNER_8);
        if (TextUtils.isEmpty(structItem.tag) || TextUtils.isEmpty(structItem.tag_color)) {
            mTagView.setVisibility(View.GONE);
        } else {
            mTagView.setVisibility(View.VISIBLE);
            mTagView.setText(structItem.tag);
            try {
                mTagView.setBackgroundColor(Color.parseColor(structItem.tag_color));
            } catch (IllegalArgumentException e) {
                mTagView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnChildClickListener != null) {
                    mOnChildClickListener.onClickAd(structItem, position, 0);
                }
            }
        });
    }
}
