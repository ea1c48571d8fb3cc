/*
 * Builds and fills a list card for one advertised app, showing its icon, background image, title,
 * tags, a one-line description, size and install count, with an install button. createView
 * inflates the layout and caches its child views in fields. updateView must run after createView,
 * because it wires click handlers and the button color on those cached views and then calls
 * bindView for text and images. Clicks on the card and on the button go to mOnChildClickListener
 * along with the list position. The install button's color comes from a palette taken from the app
 * icon.
 */
package com.meizu.cloud.app.block.structlayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.palette.graphics.Target;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meizu.cloud.app.block.structitem.AdAppF6Item;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.TagView;
import com.meizu.common.widget.FlymeListView;
import com.meizu.flyme.gamecenter.PaletteBitmap;
import com.meizu.flyme.palette.PaletteUtil;
import com.meizu.thirdparty.glide.GlideApp;
import com.ruiwei.rv.gamecenter.R;

public class AdAppMiddleF6BlockLayout extends AbsBlockLayout<AdAppF6Item> {

    public ImageView mIconImageView;
    public ImageView mBackgroundIv;
    public LinearLayout mTitlelayout;
    public TextView mTxtTitle;
    public TagView mTagView;
    public TextView mTxtDesc;
    public TextView mTxtSize;
    public TextView mTxtInstall;
    public CirProButton btnInstall;
    /**
     * Root layout that setListviewParallaxAnim registers with the list view for the parallax
     * effect.
     */
    private RelativeLayout mRootLayout;
    /**
     * Frame that receives whole-card clicks.
     */
    private FrameLayout mRootFramLayout;

    public AdAppMiddleF6BlockLayout() {

    }

    public AdAppMiddleF6BlockLayout(Context context, AdAppF6Item structItem) {
        super(context, structItem);
    }

    @Override
    public View createView(Context context, final AdAppF6Item structItem) {
        // Each lookup needs a matching id in block_ad_app_middle_f6_layout; a missing id leaves
        // that field null, and the next bind then throws NullPointerException.
        View v = inflate(context, R.layout.block_ad_app_middle_f6_layout);
        mRootLayout = (RelativeLayout) v.findViewById(R.id.relativeLayout);
        mIconImageView = (ImageView) v.findViewById(androidx.media.R.id.icon);
        mBackgroundIv = (ImageView) v.findViewById(R.id.img_background);
        mTitlelayout =  (LinearLayout)v.findViewById(R.id.layout_title);
        mTxtTitle = (TextView) v.findViewById(R.id.txt_title);
        mTagView = (TagView) v.findViewById(R.id.tagView);
        mTxtDesc = (TextView) v.findViewById(R.id.txt_desc);
        mTxtSize = (TextView) v.findViewById(R.id.txt_size);
        mTxtInstall = (TextView) v.findViewById(R.id.txt_install);
        btnInstall = (CirProButton) v.findViewById(R.id.btnInstall);
        mRootFramLayout = (FrameLayout) v.findViewById(R.id.rootFramlayout);
        return v;
    }

    @Override
    public void updateView(Context context, final AdAppF6Item structItem, final ViewController viewController, final int position) {
        // A null item leaves the views showing whatever was bound before.
        if(structItem == null)
            return;
        updateLayoutMargins(context, structItem);
        // Stores the list position on the app item itself, so the item passed to the listeners
        // carries it.
        structItem.app.click_pos=position;
        final AppUpdateStructItem item = structItem.app;
        mRootFramLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener may be unset, in which case clicks do nothing.
                if(mOnChildClickListener != null) {
                    mOnChildClickListener.onClickApp(item, position, 0);
                }
            }
        });
        // The tag is reset to the current app's package name on every bind, replacing the one from
        // the previously bound item.
        btnInstall.setTag(item.package_name);
        btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnChildClickListener != null) {
                    mOnChildClickListener.onDownload(item, btnInstall, position, 0);
                }
            }
        });
        // Loads the icon a second time as a PaletteBitmap only to color the install button, since
        // onResourceReady never displays the image. Because the target is bound to btnInstall,
        // Glide drops an earlier pending load for that view when it is rebound.
        GlideApp.with(context)
                .as(PaletteBitmap.class)
                .load(item.icon)
                .into(new ViewTarget<CirProButton, PaletteBitmap>(btnInstall) {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // -1 is passed as the color when the icon cannot be loaded.
                        AbsBlockLayout.updateButtonColor(viewController, btnInstall, -1, item);
                    }

                    @Override
                    public void onResourceReady(@NonNull final PaletteBitmap resource,
                        @Nullable Transition<? super PaletteBitmap> transition) {
                        // Uses the vibrant swatch color from the icon's palette.
                        int rgbvib = PaletteUtil.getColorForTarget(Target.VIBRANT, resource.palette);
                        AbsBlockLayout.updateButtonColor(viewController, btnInstall, rgbvib, item);
                    }
                });
        bindView(context,item,viewController);
    }

    /**
     * Writes the app's images and text into the views that createView cached, so it must run after
     * createView.
     */
    public void bindView(Context context, AppUpdateStructItem item, ViewController viewController){
        // Old bitmaps are cleared first so that a reused view does not keep the previous app's
        // images while new ones load, or when the new item has no image URL.
        mIconImageView.setImageBitmap(null);
        mBackgroundIv.setImageBitmap(null);
        if(item.icon!=null) {
            ImageUtil.load(item.icon,mIconImageView, ImageUtil.RADIUS_CORNER_8);
        }
        if(item.back_image!=null){
            ImageUtil.load(item.back_image,mBackgroundIv, ImageUtil.RADIUS_CORNER_8);
        }
        mTxtTitle.setText(item.name);
        mTagView.setTags(item.name,item.tags);
        mTagView.setVisibility(View.VISIBLE);
        mTxtDesc.setVisibility(View.VISIBLE);
        // The "recommend" style with a non-empty recommend_desc shows that text and skips the tag
        // rule below.
        if ("recommend".equals(item.style) && !TextUtils.isEmpty(item.recommend_desc)) {
            mTxtDesc.setText(item.recommend_desc);
        } else if (item.tags.custom != null && item.tags.custom.size() > 0) {
            if(item.tags.custom.size()==1){
                mTxtDesc.setText(item.tags.custom.get(0));
            }
            else if(item.tags.custom.size()==2){
                mTxtDesc.setText(String.format("%s  %s",item.tags.custom.get(0),item.tags.custom.get(1)));
            }
            else if(item.tags.custom.size()>=3){
                mTxtDesc.setText(String.format("%s  %s  %s",item.tags.custom.get(0),item.tags.custom.get(1),item.tags.custom.get(2)));
            }
        }else{
            // Used when neither rule above applies. It shows recommend_desc when that is
            // non-empty, otherwise category_name.
            mTxtDesc.setText(!TextUtils.isEmpty(item.recommend_desc) ? item.recommend_desc : item.category_name);
        }
        FormatUtil.setSize(context,item,mTxtSize);
        FormatUtil.setInstallCount(context,item,mTxtInstall);
    }

    /**
     * Does nothing, so the call in updateView leaves the margins as inflated.
     */
    @Override
    protected void updateLayoutMargins(Context context, AdAppF6Item structItem) {

    }

    @Override
    public boolean setListviewParallaxAnim(FlymeListView listView, View contentView) {
        // Registers the root layout for parallax over the symmetric range from minus to plus
        // parallax_offset_top2. It returns true only when a list view was given.
        if (listView != null) {
            listView.addAnimateView(mRootLayout, contentView,
                -listView.getContext().getResources().getDimensionPixelOffset(R.dimen.parallax_offset_top2),
                listView.getContext().getResources().getDimensionPixelOffset(R.dimen.parallax_offset_top2));
            return true;
        }
        return false;
    }
}
