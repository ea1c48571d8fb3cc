/*
 * Shows a big ad block with the CS live tab layout: createView inflates it and points the
 * inherited mImageView and mTagView at its big image and tag views.
 */
package com.meizu.cloud.app.block.structlayout;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.cloud.app.block.structitem.AdBigItem;
import com.ruiwei.rv.gamecenter.R;

public class CsLiveTabAdBlockLayout extends AdBigBlockLayout {

    @Override
    public View createView(Context context, AdBigItem item) {
        View view = inflate(context, R.layout.block_cs_tab_ad_layout);
        mImageView = view.findViewById(R.id.block_ad_big_iv);
        mTagView = view.findViewById(R.id.image_tag);
        return view;
    }
}
