/*
 * Binds a two-slot row of video cards from one VideoCol2Item. Each slot loads a thumbnail, gets a
 * blurred, palette-tinted backdrop behind its text, and shows a title and an optional keyword
 * line. Each slot also reports clicks to the shared child click listener with its slot index. The
 * constructor resolves both slots' views once and reads the small image height. update() fills
 * slot one when gameInfo1 exists and slot two when gameInfo2 exists, hiding slot two otherwise,
 * and setTextLayoutBackground() fills each backdrop through an asynchronous Glide load into the
 * slot's GLBlurView.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.palette.graphics.Target;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.VideoCol2Item;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.blur.GLBlurView;
import com.meizu.flyme.gamecenter.PaletteBitmap;
import com.meizu.flyme.palette.PaletteUtil;
import com.meizu.thirdparty.glide.ClipBlurTransformation;
import com.meizu.thirdparty.glide.GlideApp;
import com.ruiwei.rv.gamecenter.R;

public class VideoCol2VH extends BaseVH {

    /**
     * Views for the first slot; the second slot's fields below mirror them, resolved by the same
     * child ids inside a different parent layout.
     */
    public View itemView1;
    public ImageView imageView1;
    public ConstraintLayout layoutText1;
    public GLBlurView blur1;
    public TextView txtTilte1;
    public TextView txtDesc1;

    public View itemView2;
    public ImageView imageView2;
    public ConstraintLayout layoutText2;
    public GLBlurView blur2;
    public TextView txtTilte2;
    public TextView txtDesc2;

    private Context context;
    /**
     * Pixel height of the card image, used as the denominator of the blur clip ratio.
     */
    public int mImageHeight;

    public VideoCol2VH(View itemView, Context context) {
        super(itemView, context);
        this.context = context;

        // Both slots reuse the same inner ids, so each lookup is scoped to its slot's container
        // rather than to itemView.
        itemView1 = itemView.findViewById(R.id.layout_item1);
        imageView1 = (ImageView) itemView1.findViewById(R.id.image);
        layoutText1 = (ConstraintLayout) itemView1.findViewById(R.id.layout_text);
        blur1 = (GLBlurView) itemView1.findViewById(R.id.blur);
        txtTilte1 = (TextView) itemView1.findViewById(R.id.txt_title);
        txtDesc1 = (TextView) itemView1.findViewById(R.id.txt_desc);


        itemView2 = itemView.findViewById(R.id.layout_item2);
        imageView2 = (ImageView) itemView2.findViewById(R.id.image);
        layoutText2 = (ConstraintLayout) itemView2.findViewById(R.id.layout_text);
        blur2 = (GLBlurView) itemView2.findViewById(R.id.blur);
        txtTilte2 = (TextView) itemView2.findViewById(R.id.txt_title);
        txtDesc2 = (TextView) itemView2.findViewById(R.id.txt_desc);

        mImageHeight = context.getResources().getDimensionPixelSize(R.dimen.video_small_image_height);

    }

    @Override
    public void update(AbsBlockItem item) {
        final VideoCol2Item col2Item = (VideoCol2Item) item;
        if (col2Item != null && col2Item.gameInfo1 != null) {
            // The same first thumbnail feeds both the plain image and the blurred backdrop.
            ImageUtil.load(col2Item.gameInfo1.thumb_image[0], imageView1);
            setTextLayoutBackground(context, col2Item.gameInfo1.thumb_image[0], blur1);
            txtTilte1.setText(col2Item.gameInfo1.title);
            // An empty keyword string collapses the description with GONE; setting VISIBLE again
            // matters because a recycled holder may still carry an earlier GONE.
            if (!TextUtils.isEmpty(col2Item.gameInfo1.keywords)) {
                txtDesc1.setText(col2Item.gameInfo1.keywords);
                txtDesc1.setVisibility(View.VISIBLE);
            } else {
                txtDesc1.setVisibility(View.GONE);
            }
            // The listener captures this bind's col2Item and replaces any earlier one; the last
            // argument 0 marks the first slot.
            itemView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChildClickListener != null) {
                        onChildClickListener.onClickConts(col2Item.gameInfo1, null, getAdapterPosition(), 0);
                    }
                }
            });
        }

        if (col2Item != null && col2Item.gameInfo2 != null) {
            // Made visible explicitly because an earlier bind of this recycled holder may have
            // left the slot INVISIBLE.
            itemView2.setVisibility(View.VISIBLE);
            ImageUtil.load(col2Item.gameInfo2.thumb_image[0], imageView2);
            setTextLayoutBackground(context, col2Item.gameInfo2.thumb_image[0], blur2);
            txtTilte2.setText(col2Item.gameInfo2.title);
            if (!TextUtils.isEmpty(col2Item.gameInfo2.keywords)) {
                txtDesc2.setText(col2Item.gameInfo2.keywords);
                txtDesc2.setVisibility(View.VISIBLE);
            } else {
                txtDesc2.setVisibility(View.GONE);
            }
            itemView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChildClickListener != null) {
                        onChildClickListener.onClickConts(col2Item.gameInfo2, null, getAdapterPosition(), 1);
                    }
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space, so the first card holds its
            // position in the row.
            itemView2.setVisibility(View.INVISIBLE);
        }
    }

    private void setTextLayoutBackground(Context context, String url, GLBlurView blurView) {
        // The clip ratio is the blur view's measured height over the image height, e.g. 60 px over
        // 180 px gives about 0.33; before the view is measured its height reads 0, so the ratio is
        // 0.
        RequestOptions options = new RequestOptions().error(ImageUtil.defaultImage())
                .transform(new ClipBlurTransformation((blurView.getMeasuredHeight() * 1.0f) / mImageHeight));

        // Loading as a PaletteBitmap delivers the bitmap and its extracted palette together in one
        // callback.
        GlideApp.with(context)
                .as(PaletteBitmap.class)
                .load(url)
                .apply(options)
                .into(new ViewTarget<GLBlurView, PaletteBitmap>(blurView) {
                    @Override
                    public void onResourceReady(@NonNull PaletteBitmap bitmap, @Nullable Transition<? super PaletteBitmap> transiton) {
                        int muted = PaletteUtil.getColorForTarget(Target.MUTED, bitmap.palette);

                        view.config()
                                .bitmap(bitmap.bitmap)
                                .colorFilter(new PorterDuffColorFilter(muted & 0xA0ffffff, PorterDuff.Mode.SRC_OVER))
                                .prepare();
                    }

                    // On failure the blur view shows the error drawable as a plain background
                    // instead of a blurred bitmap.
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        view.setBackground(errorDrawable);
                    }
                });
    }

    /**
     * Does nothing; none of this holder's views shows an install state.
     */
    @Override
    public void updateBtnSate(String appName) {

    }
}
