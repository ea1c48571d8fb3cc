/*
 * Renders one list block holding up to three apps side by side, each with an icon, a shortened
 * title, size and tag text, and an install button. createView inflates the layout and builds the
 * holder tree; updateView must follow it because it reads mViewHolder, filling each slot from its
 * app or hiding the slot when that app is null. For each app shown, two Glide loads run: one
 * paints a transformed icon as the slot background, the other picks a vibrant palette color for
 * the install button, with white as the fallback on failure. Clicks go to mOnChildClickListener
 * with the block position and the slot index 0 to 2, and the parallax setup registers the three
 * slots with the list at staggered offsets.
 */
package com.meizu.cloud.app.block.structlayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.palette.graphics.Target;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meizu.cloud.app.block.structitem.Row1Col3AppVerItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.common.widget.FlymeListView;
import com.meizu.flyme.gamecenter.PaletteBitmap;
import com.meizu.flyme.palette.PaletteUtil;
import com.meizu.thirdparty.glide.GlideApp;
import com.meizu.thirdparty.glide.IconEffectBackgroundTransformation;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

public class Row1Col3VerF6BlockLayout extends AbsBlockLayout<Row1Col3AppVerItem> {
    LinearLayout mLayoutView;
    private BlockViewHolder mViewHolder;
    /**
     * Bottom padding applied by updateLayoutMargins to the last item of an app or game block; only
     * the two-argument constructor sets it, so it stays 0 otherwise.
     */
    private int mMarginEnd;

    public Row1Col3VerF6BlockLayout() {
    }

    public Row1Col3VerF6BlockLayout(Context context, Row1Col3AppVerItem data) {
        super(context, data);
        mMarginEnd = context.getResources().getDimensionPixelSize(R.dimen.block_divider_viewbg_height);
    }

    @Override
    public View createView(final Context context, final Row1Col3AppVerItem data) {
        View view = inflate(context, R.layout.block_row1_col3_f6_ver_layout);
        // The holder and mLayoutView both resolve row1col3_layout_view within the freshly inflated
        // view.
        mViewHolder = new BlockViewHolder(view);
        mLayoutView = view.findViewById(R.id.row1col3_layout_view);

        int paddingLeft = context.getResources().getDimensionPixelSize(R.dimen.block_layout_paddingleft);
        int paddingRight = context.getResources().getDimensionPixelSize(R.dimen.block_layout_paddingright);

        mLayoutView.setPadding(paddingLeft, 0, paddingRight, 0);

        return view;
    }

    @Override
    public void updateView(final Context context, final Row1Col3AppVerItem data, final ViewController controller, final int position) {
        // A null item leaves whatever the views showed before untouched.
        if (data == null) {
            return;
        }


        // INVISIBLE rather than GONE keeps the empty slot's space, so the remaining apps stay in
        // their own columns.
        if (data.mAppStructItem1 != null) {
            updateItemView(context, mViewHolder.itemViewHolder1, data.mAppStructItem1, controller, position, 0);
        }else {
            mViewHolder.itemViewHolder1.rootView.setVisibility(View.INVISIBLE);
        }

        if (data.mAppStructItem2 != null) {
            updateItemView(context, mViewHolder.itemViewHolder2, data.mAppStructItem2, controller, position, 1);
        } else {
            mViewHolder.itemViewHolder2.rootView.setVisibility(View.INVISIBLE);
        }

        if (data.mAppStructItem3 != null) {
            updateItemView(context, mViewHolder.itemViewHolder3, data.mAppStructItem3, controller, position, 2);
        } else {
            mViewHolder.itemViewHolder3.rootView.setVisibility(View.INVISIBLE);
        }
    }


    private void updateItemView(final Context context, final ItemViewHolder itemViewHolder, final AppStructItem item, final ViewController viewController, final int position, final int horPos) {

        // Needed because an earlier updateView on the same views may have hidden this slot.
        itemViewHolder.rootView.setVisibility(View.VISIBLE);

        int imgWidth = WindowUtil.dimen2px(context, R.dimen.block_row1col3_ver_item_width);
        int imgHeight = WindowUtil.dimen2px(context, R.dimen.block_row1col3_ver_item_height);
        ImageUtil.load(item.icon, itemViewHolder.iconIv, new int[]{imgWidth, imgHeight});

        int paddingTop = context.getResources().getDimensionPixelSize(R.dimen.block_row1col3_ver_img_bg_top_margin);

        // The icon is loaded again through this transformation with a top offset and white, and
        // the result becomes the slot's background below.
        IconEffectBackgroundTransformation bitmapTransformation = new IconEffectBackgroundTransformation(paddingTop, Color.WHITE);

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(ImageUtil.defaultImage())
                .error(ImageUtil.defaultImage())
                .transform(bitmapTransformation);

        GlideApp.with(context)
                .load(item.icon)
                .apply(requestOptions)
                .into(new ViewTarget<View, Drawable>(itemViewHolder.rootView) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // The drawable goes onto the slot's root view, not onto iconIv.
                        getView().setBackground(resource);
                    }
                });

        GlideApp.with(context)
                .as(PaletteBitmap.class)
                .load(item.icon)
                .into(new ViewTarget<CirProButton, PaletteBitmap>(itemViewHolder.installBtn) {

                    @Override
                    public void onResourceReady(@NonNull PaletteBitmap paletteBitmap, @Nullable Transition<? super PaletteBitmap> transition) {
                        // The vibrant color from the icon's palette drives the button color
                        // through updateButtonColor.
                        int color = PaletteUtil.getColorForTarget(Target.VIBRANT, paletteBitmap.palette);
                        updateButtonColor(viewController, itemViewHolder.installBtn, color, item);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // If the palette load fails, the button is colored white instead.
                        updateButtonColor(viewController, itemViewHolder.installBtn, Color.WHITE, item);
                    }
                });


        String title = item.name;
        if (!TextUtils.isEmpty(title)) {
            // Titles longer than five characters are cut to their first five and end with two
            // dots, e.g. "Adventure" (9 chars) becomes "Adven.."; null or empty names are set as
            // they are.
            if (title.length() > 5) {
                title = title.substring(0, 5);
                title = String.format("%s..", title);
            }
        }
        itemViewHolder.titleTv.setText(title);

        // The byte size is formatted with unit names taken from the sizeUnit string array.
        String size = FormatUtil.fileSizeFormat(item.size, context.getResources().getStringArray(R.array.sizeUnit));

        setSizeAndLabel(itemViewHolder.appSizeTv, item, size);

        // The button is tagged with the app's package name.
        itemViewHolder.installBtn.setTag(item.package_name);
        itemViewHolder.installBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // horPos is the slot index 0, 1 or 2 given by updateView, paired with the block's
                // list position.
                mOnChildClickListener.onDownload(item, itemViewHolder.installBtn, position, horPos);
            }
        });


        itemViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnChildClickListener.onClickApp(item, position, horPos);
            }
        });
    }


    @Override
    protected void updateLayoutMargins(Context context, Row1Col3AppVerItem item) {
        // Only the bottom padding changes; the else branch resets it to 0 so reused views don't
        // keep padding from an earlier last item.
        if (item.mIsLastItemInAppBlock || item.mIsLastItemInGameBlock) {
            mView.setPadding(mView.getPaddingLeft(), mView.getPaddingTop(), mView.getPaddingRight(), mMarginEnd);
        } else {
            mView.setPadding(mView.getPaddingLeft(), mView.getPaddingTop(), mView.getPaddingRight(), 0);
        }
    }


    @Override
    public boolean setListviewParallaxAnim(FlymeListView listview, View parallaxView) {
        boolean result = false;
        // Returns false when there is no list or when createView has not yet built mViewHolder.
        if (null != listview && mViewHolder != null) {
            // The top bound is negated, so the range runs from above the resting position to below
            // it.
            int animateViewTop = -listview.getContext().getResources().getDimensionPixelOffset(R.dimen.parallax_offset_top);
            int animateViewBottom = listview.getContext().getResources().getDimensionPixelOffset(R.dimen.parallax_offset_bottom);
            setParallaxMargin(mViewHolder.itemViewHolder1.rootView);
            setParallaxMargin(mViewHolder.itemViewHolder2.rootView);
            setParallaxMargin(mViewHolder.itemViewHolder3.rootView);
            // Each slot gets a narrower range from left to right: slot 1 is pulled in by 20 at
            // both ends, slot 2 by 10, slot 3 not at all; with both dimens at 60, the ranges are
            // -40..40, -50..50 and -60..60, so the slots move out of step.
            listview.addAnimateView(mViewHolder.itemViewHolder1.rootView, parallaxView, animateViewTop + 20, animateViewBottom - 20);
            listview.addAnimateView(mViewHolder.itemViewHolder2.rootView, parallaxView, animateViewTop + 10, animateViewBottom - 10);
            listview.addAnimateView(mViewHolder.itemViewHolder3.rootView, parallaxView, animateViewTop, animateViewBottom);
            result = true;
        }
        return result;
    }


    private void setParallaxMargin(View animatedView) {
        // Only views inside a LinearLayout get the margin; any other layout params are left
        // unchanged.
        if (null != animatedView && (animatedView.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) animatedView.getLayoutParams();
            layoutParams.bottomMargin = animatedView.getResources().getDimensionPixelOffset(R.dimen.block_icon_title_refresh_height);
        }
    }

    /**
     * Shows the size followed by the first custom tag, e.g. size "12.5MB" with tag "Hot" gives
     * "12.5MB Hot"; app.tags must be non-null because its custom list is read directly.
     */
    private void setSizeAndLabel(TextView textView, AppStructItem app, String size) {

        String tag = null;
        String sizeText = null;

        if (app.tags.custom != null && app.tags.custom.size() > 0) {

            tag = app.tags.custom.get(0);
        }

        if (!TextUtils.isEmpty(size)) {
            sizeText = size;
        }

        if (!TextUtils.isEmpty(tag)) {
            textView.setText(String.format("%s %s", size, tag));
        } else {
            // With no tag, only the size is shown, or null text when the size string is empty.
            textView.setText(sizeText);
        }

    }

    /**
     * Views of one app slot, each looked up by id inside that slot's root.
     */
    private static class ItemViewHolder {
        private RelativeLayout rootView;
        private ImageView iconIv;
        private TextView titleTv;
        private TextView appSizeTv;
        private CirProButton installBtn;

        public ItemViewHolder(RelativeLayout rootView) {
            this.rootView = rootView;
            iconIv = rootView.findViewById(R.id.row1_col3_veritem_appicon);
            titleTv = rootView.findViewById(R.id.row1_col3_veritem_appname);
            appSizeTv = rootView.findViewById(R.id.row1_col3_veritem_appsize);
            installBtn = rootView.findViewById(R.id.btnInstall);
        }
    }


    /**
     * Finds the three slot roots by id inside row1col3_layout_view; the casts require each slot
     * root in the layout to be a RelativeLayout.
     */
    private static class BlockViewHolder {

        LinearLayout root;

        ItemViewHolder itemViewHolder1;
        ItemViewHolder itemViewHolder2;
        ItemViewHolder itemViewHolder3;

        public BlockViewHolder(View view) {
            root = view.findViewById(R.id.row1col3_layout_view);

            itemViewHolder1 = new ItemViewHolder((RelativeLayout) root.findViewById(R.id.block_row1col3_veritem1));
            itemViewHolder2 = new ItemViewHolder((RelativeLayout) root.findViewById(R.id.block_row1col3_veritem2));
            itemViewHolder3 = new ItemViewHolder((RelativeLayout) root.findViewById(R.id.block_row1col3_veritem3));
        }
    }
}
