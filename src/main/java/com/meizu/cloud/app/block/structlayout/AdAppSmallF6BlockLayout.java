/*
 * Renders one small advertised-app card in a block list. createView inflates the card layout and
 * caches its child views in fields, and updateView then fills those views from an AdAppF6Item.
 * updateView sets the top padding, sends clicks on the card and on its install button to the
 * shared child-click listener, and tints the install button from the vibrant colour of the app
 * icon. It then hands text and images to bindView. createView must run before updateView, bindView
 * or setListviewParallaxAnim, because each of them dereferences the cached views.
 */
package com.meizu.cloud.app.block.structlayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.meizu.cloud.app.widget.BaseStarRateWidget;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.TagView;
import com.meizu.common.widget.FlymeListView;
import com.meizu.flyme.gamecenter.PaletteBitmap;
import com.meizu.flyme.palette.PaletteUtil;
import com.meizu.thirdparty.glide.GlideApp;
import com.ruiwei.rv.gamecenter.R;

public class AdAppSmallF6BlockLayout extends AbsBlockLayout<AdAppF6Item> {

    public ImageView mIconImageView;

    public ImageView mBackgroundIv;

    public LinearLayout mTitlelayout;

    public TextView mTxtTitle;
    public TagView mTagView;

    public TextView mTxtDesc;

    public TextView mTxtSize;

    public TextView mTxtScore;

    public TextView mTxtInstall;

    public CirProButton btnInstall;

    public BaseStarRateWidget mStarRateWidget;

    /**
     * Whole-card click target; its listener forwards to onClickApp.
     */
    private RelativeLayout mRootLayout;

    /**
     * Outer frame whose top padding updateLayoutMargins switches between zero and
     * block_layout_margin_top, and which setListviewParallaxAnim sets to zero.
     */
    private FrameLayout mRootFramLayout;


    public AdAppSmallF6BlockLayout() {
        super();
    }

    public AdAppSmallF6BlockLayout(Context context, AdAppF6Item item) {
       super(context, item);
    }


    @Override
    public View createView(Context context, AdAppF6Item item) {
        View view = inflate(context, R.layout.block_ad_app_small_f6_layout);
        mRootLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
        // The icon id comes from the androidx.media resource class, not the app's R, so the layout
        // has to use that same id.
        mIconImageView = (ImageView) view.findViewById(androidx.media.R.id.icon);
        mBackgroundIv = (ImageView) view.findViewById(R.id.img_background);
        mTitlelayout = (LinearLayout) view.findViewById(R.id.layout_title);
        mTxtTitle = (TextView) view.findViewById(R.id.txt_title);
        mTagView = (TagView) view.findViewById(R.id.tagView);
        mTxtDesc = (TextView) view.findViewById(R.id.txt_desc);
        mTxtSize = (TextView) view.findViewById(R.id.txt_size);
        mTxtScore = (TextView) view.findViewById(R.id.txt_score);
        mTxtInstall = (TextView) view.findViewById(R.id.txt_install);
        mStarRateWidget = (BaseStarRateWidget) view.findViewById(R.id.star);
        btnInstall = (CirProButton) view.findViewById(R.id.btnInstall);
        mRootFramLayout = (FrameLayout) view.findViewById(R.id.rootFramlayout);
        return view;
    }

    @Override
    public void updateView(final Context context, AdAppF6Item baseStructItem, final ViewController viewController, final int position) {
        if(baseStructItem == null)
            return;
        updateLayoutMargins(context, baseStructItem);
        // The list position is stored on the app model, and the listeners below also receive it
        // directly.
        baseStructItem.app.click_pos = position;
        final AppUpdateStructItem item = baseStructItem.app;
        // Each listener captures the item and position of this bind, and calling
        // setOnClickListener again on a later bind replaces it.
        mRootLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Does nothing when no child-click listener has been set.
                if(mOnChildClickListener != null)
                    mOnChildClickListener.onClickApp(item, position, 0);
            }
        });

        btnInstall.setTag(item.package_name);
        btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnChildClickListener != null)
                    mOnChildClickListener.onDownload(item, btnInstall, position, 0);
            }
        });

        // Loads the icon again as a PaletteBitmap only to pick a button colour. The target wraps
        // btnInstall, so Glide ties the request to that view.
        GlideApp.with(context)
                .as(PaletteBitmap.class)
                .load(item.icon)
                .into(new ViewTarget<CirProButton, PaletteBitmap>(btnInstall){

                    @Override
                    public void onResourceReady(@NonNull PaletteBitmap resource, @Nullable Transition<? super PaletteBitmap> transition) {
                        // Takes the vibrant swatch colour from the palette that came with the
                        // bitmap.
                        int color = PaletteUtil.getColorForTarget(Target.VIBRANT, resource.palette);
                        updateButtonColor(viewController, btnInstall, color, item);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // A failed load still colours the button, falling back to white.
                        updateButtonColor(viewController, btnInstall, Color.WHITE, item);
                    }
                });
        bindView(context, item, viewController);
    }

    public void bindView(Context context, AppUpdateStructItem item, ViewController viewController) {
        // Both images are cleared first, so a null URL or a slow load doesn't leave the previous
        // item's bitmap showing.
        mIconImageView.setImageBitmap(null);
        mBackgroundIv.setImageBitmap(null);
        if(item.icon != null) {
            ImageUtil.load(item.icon, mIconImageView, ImageUtil.RADIUS_CORNER_8);
        }
        if(item.back_image != null) {
            ImageUtil.load(item.back_image, mBackgroundIv, ImageUtil.RADIUS_CORNER_8);
        }
        mTxtTitle.setText(item.name);
        mTagView.setTags(item.name, item.tags);
        mTagView.setVisibility(View.VISIBLE);
        // Star rating and score are always hidden in this card, while tags and description are
        // always shown.
        mStarRateWidget.setVisibility(View.GONE);
        mTxtScore.setVisibility(View.GONE);
        mTxtDesc.setVisibility(View.VISIBLE);
        // Description priority is recommend_desc when style is "recommend", then up to three
        // custom tags, then recommend_desc or category_name. For example, style "recommend" with
        // an empty recommend_desc and tags [A, B, C, D] shows "A  B  C".
        if("recommend".equals(item.style) && !TextUtils.isEmpty(item.recommend_desc)) {
            mTxtDesc.setText(item.recommend_desc);
        } else if(item.tags != null && item.tags.custom != null && item.tags.custom.size() > 0) {
            // Only the first three tags are used, joined by two spaces, and any later tags are
            // dropped.
            if (item.tags.custom.size() == 1)
                mTxtDesc.setText(item.tags.custom.get(0));
            else if (item.tags.custom.size() == 2)
                mTxtDesc.setText(String.format("%s  %s", item.tags.custom.get(0),item.tags.custom.get(1)));
            else if (item.tags.custom.size() >= 3)
                mTxtDesc.setText(String.format("%s  %s  %s", item.tags.custom.get(0),item.tags.custom.get(1),item.tags.custom.get(2)));
        } else {
            // A non-empty recommend_desc reaches this branch only when style isn't "recommend", so
            // it still shows for other styles that have no tags; otherwise category_name is shown.
            mTxtDesc.setText(!TextUtils.isEmpty(item.recommend_desc) ? item.recommend_desc : item.category_name);
        }
        FormatUtil.setSize(context, item, mTxtSize);
        FormatUtil.setInstallCount(context, item, mTxtInstall);
    }

    @Override
    protected void updateLayoutMargins(Context context, AdAppF6Item item) {
        // Leaves the padding unchanged until the frame exists and both inputs are non-null.
        if (context == null || item == null || mRootFramLayout == null) return;

        // Only the top padding changes; left, right and bottom are read back and kept.
        if (item.needExtraMarginTop) {
            //设置top间距
            mRootFramLayout.setPadding(mRootFramLayout.getPaddingLeft(), (int)context.getResources().getDimension(R.dimen.block_layout_margin_top), mRootFramLayout
                    .getPaddingRight(), mRootFramLayout.getPaddingBottom());
        } else {
            mRootFramLayout.setPadding(mRootFramLayout.getPaddingLeft(), 0, mRootFramLayout
                    .getPaddingRight(), mRootFramLayout.getPaddingBottom());
        }

    }

    @Override
    public boolean setListviewParallaxAnim(FlymeListView flymeListView, View backgroundTransparentView) {
        // With no list, nothing is changed and false is returned.
        if(flymeListView != null) {
            // Sets the frame's top padding to zero and puts the same block_layout_margin_top gap
            // on the icon's top margin, so the icon that the list animates carries the offset
            // itself.
            mRootFramLayout.setPadding(mRootFramLayout.getPaddingLeft(), 0, mRootFramLayout
                    .getPaddingRight(), mRootFramLayout.getPaddingBottom());
            ViewGroup.LayoutParams layoutParams = mIconImageView.getLayoutParams();
            // The margin is set only when the icon's parent uses FrameLayout params; otherwise it
            // is skipped.
            if(layoutParams != null && layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams)layoutParams).topMargin = flymeListView.getResources().getDimensionPixelOffset(R.dimen.block_layout_margin_top);
            }
            // Registers the icon with the list for parallax, passing parallax_offset_top2 negated
            // and parallax_offset_bottom2 as is.
            flymeListView.addAnimateView(mIconImageView, backgroundTransparentView,
                    -flymeListView.getContext().getResources().getDimensionPixelOffset(R.dimen.parallax_offset_top2),
                    flymeListView.getContext().getResources().getDimensionPixelOffset(R.dimen.parallax_offset_bottom2));
            return true;
        }
        return false;
    }

}
