/*
 * Binds a one-column video article card: a thumbnail, a blurred background behind the text, a
 * title and optional keywords. update loads the article's first thumbnail into imageView with a
 * fit-center transform and the default image as placeholder, fallback and error. Once that request
 * finishes, whether it succeeds or fails, setTextLayoutBackground loads the same URL again as a
 * PaletteBitmap. That bitmap is cut by VideoClipBitmapTransformation using the text layout and
 * item heights, and it feeds the GLBlurView with a tint from the muted palette colour. Tapping the
 * card passes the article to onChildClickListener.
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

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.VideoCol1Item;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.blur.GLBlurView;
import com.meizu.flyme.gamecenter.PaletteBitmap;
import com.meizu.flyme.palette.PaletteUtil;
import com.meizu.thirdparty.glide.GlideApp;
import com.meizu.thirdparty.glide.VideoClipBitmapTransformation;
import com.ruiwei.rv.gamecenter.R;

public class VideoCol1VH extends BaseVH {
    private Context context;
    public View itemView;
    public ImageView imageView;
    public GLBlurView blur;
    public ConstraintLayout layoutText;
    public TextView txtTilte;
    public TextView txtDesc;

    public VideoCol1VH(View itemView, Context context) {
        super(itemView, context);
        this.itemView = itemView;
        this.context = context;
        imageView = itemView.findViewById(R.id.image);
        blur = itemView.findViewById(R.id.blur);
        layoutText = itemView.findViewById(R.id.layout_text);
        txtTilte = itemView.findViewById(R.id.txt_title);
        txtDesc = itemView.findViewById(R.id.txt_desc);
    }

    @Override
    public void update(AbsBlockItem absBlockItem) {
        // A null item or missing article info returns before any view changes; a non-VideoCol1Item
        // item makes the cast throw.
        final VideoCol1Item videoCol1Item = (VideoCol1Item) absBlockItem;
        if (videoCol1Item == null || videoCol1Item.gameArticleInfo == null) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions().placeholder(ImageUtil.defaultImage())
                .fallback(ImageUtil.defaultImage())
                .error(ImageUtil.defaultImage()).transform(new FitCenter());
        // thumb_image must have at least one entry, because index 0 is read here and in both
        // callbacks.
        GlideApp.with(context).load(videoCol1Item.gameArticleInfo.thumb_image[0]).apply(requestOptions).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false lets Glide still show the error drawable in imageView.
                setTextLayoutBackground(context, videoCol1Item.gameArticleInfo.thumb_image[0]);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The blurred text background is built once the thumbnail load finishes, whether
                // it loads or fails. Returning false still lets Glide put the drawable into
                // imageView.
                setTextLayoutBackground(context, videoCol1Item.gameArticleInfo.thumb_image[0]);
                return false;
            }
        }).into(imageView);
        txtTilte.setText(videoCol1Item.gameArticleInfo.title);
        // Keywords stand in as the description and are hidden when empty.
        if(!TextUtils.isEmpty(videoCol1Item.gameArticleInfo.keywords)){
            txtDesc.setText(videoCol1Item.gameArticleInfo.keywords);
            txtDesc.setVisibility(View.VISIBLE);
        }else{
            txtDesc.setVisibility(View.GONE);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener != null) {
                    // Reports the article with this row's click-time adapter position; null and 0
                    // fill the remaining parameters.
                    onChildClickListener.onClickConts(videoCol1Item.gameArticleInfo, null, getAdapterPosition(), 0);
                }
            }
        });
    }

    private void setTextLayoutBackground(Context context, String clip) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.error(ImageUtil.defaultImage());
        // Layout heights are read when this runs, after the thumbnail request has finished, and
        // are given to the transformation that cuts the bitmap for the blur.
        requestOptions = requestOptions.transform(new VideoClipBitmapTransformation(layoutText.getHeight(), itemView.getHeight()));
        GlideApp.with(context).as(PaletteBitmap.class)
                .load(clip)
                .apply(requestOptions)
                .into(new ViewTarget<GLBlurView, PaletteBitmap>(blur) {
                    @Override
                    public void onResourceReady(@NonNull PaletteBitmap resource, @Nullable Transition<? super PaletteBitmap> transition) {
                        // The muted palette swatch of the loaded bitmap tints the blur.
                        int defColor = PaletteUtil.getColorForTarget(androidx.palette.graphics.Target.MUTED, resource.palette);
                        // Masking with 0xa0ffffff keeps the RGB and ANDs the alpha with 0xa0; for
                        // example, 0xff336699 becomes 0xa0336699, about 63% opaque, drawn over the
                        // blur with SRC_OVER.
                        blur.config()
                                .bitmap(resource.bitmap)
                                .colorFilter(new PorterDuffColorFilter(defColor & 0xa0ffffff, PorterDuff.Mode.SRC_OVER))
                                .prepare();
                    }
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // If the palette load fails, the error drawable becomes the blur view's
                        // plain background.
                        blur.setBackground(errorDrawable);
                    }
                });
    }

    @Override
    public void updateBtnSate(String schema) {

    }
}
