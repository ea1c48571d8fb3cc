/*
 * Binds a game evaluation card in a multi-type list: a top image drawn as the card background, the
 * game name with an optional score tag, and a user comment with its author. The binder creates and
 * binds holders. Each holder finds an exposure manager from the hosting fragment and records the
 * exposure, then fills the image section and the comment section. A click on the image goes to
 * onClickApp. A click on the comment area goes to onClickComment and also uploads a click event.
 * Both clicks do nothing when no listener is set.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meizu.cloud.app.block.structlayout.AbsBlockLayout;
import com.meizu.cloud.app.request.structitem.EvaluateStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.multitype.ItemViewBinder;
import com.meizu.cloud.app.widget.BaseStarRateWidget;
import com.meizu.cloud.app.widget.ScoreTagView;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.flyme.gamecenter.net.bean.Comment;
import com.meizu.thirdparty.glide.GlideApp;
import com.meizu.thirdparty.glide.ScaleThenDrawTransformation;
import com.meizu.thirdparty.glide.TopRoundedCornerTransformation;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.RecyclerView;

public class EvaluateRow1ColnBinder extends ItemViewBinder<EvaluateStructItem, EvaluateRow1ColnBinder.EvaluateRow1ColnItemVH> {

    /**
     * Handed to each holder when it is created, so a listener set after holders exist does not
     * reach them.
     */
    private AbsBlockLayout.OnChildClickListener onChildClickListener;
    private Context context;

    public EvaluateRow1ColnBinder(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public EvaluateRow1ColnItemVH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.block_evaluate_row1_coln_item, parent, false);
        return FormatUtil.createVH(view, new EvaluateRow1ColnItemVH(view, onChildClickListener, context));
    }

    @Override
    public void onBindViewHolder(@NonNull EvaluateRow1ColnItemVH holder, @NonNull EvaluateStructItem item, int position) {
        // The list position is passed through so the holder can use it for exposure and app
        // clicks.
        holder.update(item, position);
    }

    public AbsBlockLayout.OnChildClickListener getOnChildClickListener() {
        return onChildClickListener;
    }

    public void setOnChildClickListener(AbsBlockLayout.OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    public static class EvaluateRow1ColnItemVH extends RecyclerView.ViewHolder{

        private AbsBlockLayout.OnChildClickListener onChildClickListener;
        private ViewGroup root;
        private ConstraintLayout content;
        private ConstraintLayout background;
        private TextView game;
        private TextView desc;
        private TextView name;
        private Context context;
        /**
         * Looked up once and reused for later binds. While no fragment is found it stays null, and
         * the lookup repeats on each bind.
         */
        private IExposureManager manager;
        private ImageView image;
        private BaseStarRateWidget star;
        private ScoreTagView starTag;

        public EvaluateRow1ColnItemVH(View view, AbsBlockLayout.OnChildClickListener onChildClickListener, Context context ) {
            super(view);
            this.context = context;
            this.onChildClickListener = onChildClickListener;
            initView(view);
        }

        private void initView(View itemView) {
            root = itemView.findViewById(R.id.root);
            content = itemView.findViewById(com.airbnb.lottie.R.id.content);
            background = itemView.findViewById(R.id.background);
            game = itemView.findViewById(R.id.game);
            desc = itemView.findViewById(R.id.desc);
            name = itemView.findViewById(R.id.name);
            image = itemView.findViewById(com.airbnb.lottie.R.id.image);
            starTag = itemView.findViewById(R.id.scoreTagView);
        }

        public void update(@NonNull EvaluateStructItem item, int position) {
            // The exposure runs before the layouts are filled. Without a manager it uploads at
            // once; with one it waits for the manager's callback.
            initExposureManager(item);
            uploadExposureEvent(item, position);
            updateInstallLayout(item, position);
            updateCommentLayout(item, position);
        }

        private void updateCommentLayout(EvaluateStructItem item, int position) {
            // When evaluate is null, the comment text, name and click listener are cleared so an
            // earlier bind does not show through.
            if (item.evaluate != null) {
                Comment comment = item.evaluate;
                // Null or empty comments are set as they are; others are trimmed, so "  fun  "
                // shows as "fun".
                desc.setText(TextUtils.isEmpty(comment.getComment())
                            ? comment.getComment() : comment.getComment().trim());
                name.setText(comment.getUser_name());

                content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onChildClickListener != null) {
                                // Both the callback and the click upload are skipped when no
                                // listener is set.
                                onChildClickListener.onClickComment(item.evaluate, item);
                                UxipUploader.uploadUXIPCommentClickEvent(item);
                            }
                        }
                });
            } else {
                desc.setText(null);
                name.setText(null);
                content.setOnClickListener(null);
            }
        }

        private void updateInstallLayout(EvaluateStructItem item, int pos_hor){
            // Placeholder, fallback and error all use the same top-rounded default image. A loaded
            // image goes through ScaleThenDrawTransformation with the
            // block_welfare_common_margin_44 dimension, then gets top rounded corners.
            RequestOptions options = new RequestOptions()
                    .placeholder(ImageUtil.defaultImageTop(ImageUtil.RADIUS_CORNER_8))
                    .fallback(ImageUtil.defaultImageTop(ImageUtil.RADIUS_CORNER_8))
                    .error(ImageUtil.defaultImageTop(ImageUtil.RADIUS_CORNER_8))
                    .transform(new MultiTransformation<>(new ScaleThenDrawTransformation(context.getResources()
                            .getDimensionPixelSize(R.dimen.block_welfare_common_margin_44))
                            , new TopRoundedCornerTransformation(ImageUtil.RADIUS_CORNER_8)));
            // The target is the ConstraintLayout, not an ImageView, so each callback sets its
            // drawable as the view background. Setting it on load start and on failure keeps a
            // recycled card from showing the previous game's image.
            GlideApp.with(context).load(item.show_image).apply(options).into(new ViewTarget<View, Drawable>(background) {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    getView().setBackground(resource);
                }

                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    getView().setBackground(placeholder);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    getView().setBackground(errorDrawable);
                }
            });

            game.setText(item.name);

            // Both branches set visibility, so a recycled holder does not keep the previous item's
            // score tag state.
            if (item.showScore) {
                starTag.setVisibility(View.VISIBLE);
                starTag.setScoreWithBg(item.avg_score);
            } else {
                starTag.setVisibility(View.GONE);
            }

            background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChildClickListener != null) {
                        // The second argument is the bind position. item.pos_hor is assigned only
                        // in realUploadExposureEvent, so it holds whatever the last exposure
                        // upload for this item stored.
                        onChildClickListener.onClickApp(item, pos_hor, item.pos_hor);
                    }
                }
            });
        }

        private void initExposureManager(EvaluateStructItem item) {
            if (manager == null) {
                Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context
                        , R.id.main_container
                        , FragmentUtil.convertPageTypeViaPageName(item.cur_page));
                if (fragment != null) {
                    manager = Exposure.with(fragment);
                }
            }
        }

        private void uploadExposureEvent(@NonNull final EvaluateStructItem item, final int pos_hor) {
            if (manager != null) {
                manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                    @Override
                    public void exposure() {
                        realUploadExposureEvent(item, pos_hor);
                    }
                });
            } else {
                realUploadExposureEvent(item, pos_hor);
            }
        }

        private void realUploadExposureEvent(@NonNull final EvaluateStructItem item, int pos_hor) {
            // Skipped once the item is flagged as exposed. Otherwise pos_hor is stored on the
            // item, and the upload passes item.pos_ver as its position.
            if (!item.is_uxip_exposured) {
                item.pos_hor = pos_hor;
                UxipUploader.uploadUxipExposureEvent(item, item.cur_page, item.pos_ver);
            }
        }
    }
}
