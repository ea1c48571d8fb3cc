/*
 * Builds an app promotion row: a large image, the app icon, name, details text and an install
 * button. createView inflates the layout and keeps its children. updateView loads both images,
 * sizes the large image from the item's source dimensions, hands the button to the ViewController,
 * and wires the row and button clicks to the app listener.
 */
package com.meizu.cloud.gift.structlayout;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.gift.structitem.GiftAppInfoItem;
import com.ruiwei.rv.gamecenter.R;

public class GiftAppInfoLayout extends AbsGiftBlockLayout<GiftAppInfoItem> {
    private ImageView mAppImage;
    private ImageView mAppIcon;
    private TextView mTitle;
    private TextView mDesc;
    private CirProButton mBtnInstall;

    public GiftAppInfoLayout(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        View view = inflateView(context, R.layout.gift_app_info_layout);
        mAppImage = (ImageView)view.findViewById(R.id.app_image);
        mAppIcon = (ImageView)view.findViewById(R.id.app_icon);
        mTitle = (TextView)view.findViewById(androidx.media.R.id.text);
        mDesc = (TextView)view.findViewById(R.id.desc);
        mBtnInstall = (CirProButton)view.findViewById(R.id.btnInstall);
        return view;
    }

    @Override
    public void updateView(Context context, GiftAppInfoItem data, ViewController vc, int position) {
        final AppStructItem app = data.app;
        // Clears the bitmap left from any earlier bind before loading the new image.
        mAppImage.setImageBitmap(null);
        // Prefers image_v5 and falls back to image when image_v5 is null or empty.
        ImageUtil.load(TextUtils.isEmpty(data.image_v5)? data.image: data.image_v5,
                mAppImage, ImageUtil.RADIUS_CORNER_8);
        setImageWH(data.width_v5, data.height_v5);
        ImageUtil.load(app.icon, mAppIcon, ImageUtil.RADIUS_CORNER_8);
        vc.changeViewDisplay(app, null, true, mBtnInstall);
        mTitle.setText(app.name);
        mDesc.setText(data.details);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onAppChildClickListener != null && app != null){
                    onAppChildClickListener.onClickApp(app);
                }
            }
        });
        mBtnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onAppChildClickListener != null && app != null){
                    onAppChildClickListener.onDownload(app, v);
                }
            }
        });
        // Tags the button with the bound package name, replacing any tag from an earlier bind.
        mBtnInstall.setTag(app.package_name);
    }

    /**
     * Scales the image to the screen width minus both list margins, keeping the source aspect
     * ratio; a width or height of 0 or less, such as the default -1, leaves the current size.
     * Example: a 1080 screen with margins of 48 each gives 984, and a 1000x500 source then gives a
     * height of 500*984/1000 = 492 with integer division.
     */
    private void setImageWH(int width, int height){
        if(width > 0 && height > 0){
            Context imageContext = mAppImage.getContext();
            int appImgWidth = DeviceUtil.getScreenWidth()- imageContext.getResources()
                    .getDimensionPixelOffset(R.dimen.common_list_margin_left)- imageContext.getResources()
                    .getDimensionPixelOffset(R.dimen.common_list_margin_right);
            int appImgHeight = height*appImgWidth/width;
            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(appImgWidth, appImgHeight);
            mAppImage.setLayoutParams(lps);
        }
    }
}
