package com.meizu.cloud.app.block.structlayout;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.cloud.app.block.requestitem.AppAdBigStructItem;
import com.meizu.cloud.app.block.structitem.AdAppBigItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.ruiwei.rv.gamecenter.R;

/**
 * A game shown with its big picture, icon, name, recommendation and install button.
 */
public class AdAppBigBlockLayout extends AbsBlockLayout<AdAppBigItem> {
    private ImageView mBigImageView;
    private ImageView mIconImageView;
    private TextView mAppNameTv;
    private TextView mAppRecomTv;
    private TextView mTagView;
    private CirProButton mInstallBtn;

    public AdAppBigBlockLayout() {
        super();
    }

    public AdAppBigBlockLayout(Context context, AdAppBigItem item) {
        super(context, item);
    }

    @Override
    public View createView(Context context, AdAppBigItem item) {
        View itemView = inflate(context, R.layout.block_ad_app_big_layout);
        mBigImageView = (ImageView) itemView.findViewById(R.id.block_ad_app_big_iv);
        mIconImageView = (ImageView) itemView.findViewById(R.id.block_ad_app_big_icon);
        mAppNameTv = (TextView) itemView.findViewById(R.id.ad_app_name);
        mAppRecomTv = (TextView) itemView.findViewById(R.id.ad_app_recom);
        mInstallBtn = (CirProButton) itemView.findViewById(R.id.btnInstall);
        mTagView = (TextView) itemView.findViewById(R.id.image_tag);
        return itemView;
    }

    @Override
    public void updateView(Context context, AdAppBigItem item, ViewController viewController, final int position) {
        final AppAdBigStructItem app = item == null ? null : item.mAppAdBigStructItem;
        if (app == null) {
            return;
        }
        ImageUtil.load(TextUtils.isEmpty(app.img_url) ? app.back_image : app.img_url, mBigImageView, ImageUtil.RADIUS_CORNER_8);
        ImageUtil.load(app.icon, mIconImageView, ImageUtil.RADIUS_CORNER_8);
        mAppNameTv.setText(app.name);
        mAppRecomTv.setText(app.recommend_desc);
        if (TextUtils.isEmpty(app.tag)) {
            mTagView.setVisibility(View.GONE);
        } else {
            mTagView.setVisibility(View.VISIBLE);
            mTagView.setText(app.tag);
        }
        mInstallBtn.setTag(app.package_name);
        viewController.changeViewDisplay(app, null, false, mInstallBtn);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnChildClickListener != null) {
                    mOnChildClickListener.onClickApp(app, position, 0);
                }
            }
        });
        mInstallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnChildClickListener != null) {
                    mOnChildClickListener.onDownload(app, mInstallBtn, position, 0);
                }
            }
        });
    }
}
