/*
 * Binds an activity entry, a game plus a promotional banner, into a card row of a multi-type list.
 * The binder inflates the card layout and gives its click listener and view controller to each new
 * holder, and each bind calls the holder's update. The update records an exposure for the item
 * once. It then fills in the game's icon, name, tags, install count and install button, and loads
 * the banner image as the background of the banner frame. Clicks on the banner, the install button
 * and the game area go to the shared child-click listener when one is set.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meizu.cloud.app.block.structlayout.AbsBlockLayout;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.ActivityStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.multitype.ItemViewBinder;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.TagView;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.thirdparty.glide.ActivityBestTransformation;
import com.meizu.thirdparty.glide.GlideApp;
import com.meizu.thirdparty.glide.TopRoundedCornerTransformation;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.RecyclerView;

/**
 * 活动Item
 */

public class ActivitySingleBinder extends ItemViewBinder<ActivityStructItem, ActivitySingleBinder.ActivitySingleItemVH> {
    /**
     * Read only when a holder is created, so it must be set before the list creates its holders;
     * holders made earlier keep the listener they were given.
     */
    private AbsBlockLayout.OnChildClickListener onChildClickListener;
    /**
     * Like the listener, this is captured by each holder when it is created and is used on every
     * bind to draw the install button.
     */
    private ViewController viewController;

    @NonNull
    @Override
    public ActivitySingleItemVH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated with attachToRoot false because the list attaches the row itself.
        View view = inflater.inflate(R.layout.block_activity_single_item, parent, false);
        return FormatUtil.createVH(
                view,
                new ActivitySingleItemVH(view, onChildClickListener, viewController)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull ActivitySingleItemVH holder, @NonNull ActivityStructItem item, int position) {
        // All binding happens in the holder; the binder keeps no per-item state.
        holder.update(item, position);
    }

    public AbsBlockLayout.OnChildClickListener getOnChildClickListener() {
        return onChildClickListener;
    }

    public void setOnChildClickListener(AbsBlockLayout.OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    public ViewController getViewController() {
        return viewController;
    }

    public void setViewController(ViewController viewController) {
        this.viewController = viewController;
    }

    public static class ActivitySingleItemVH extends RecyclerView.ViewHolder {

        private Context context;
        private AbsBlockLayout.OnChildClickListener onChildClickListener;
        private ViewController viewController;
        /**
         * Created lazily by initExposureManager and then reused for every later bind of this
         * holder.
         */
        private IExposureManager manager;

        private CardView root;
        private ConstraintLayout content;
        private TagView tag;
        private ImageView icon;
        private TextView title;
        private TextView amount;
        private CirProButton install;
        private FrameLayout activity;

        public ActivitySingleItemVH(View itemView, AbsBlockLayout.OnChildClickListener onChildClickListener,
                                  ViewController viewController) {
            super(itemView);
            this.context = itemView.getContext();
            this.onChildClickListener = onChildClickListener;
            this.viewController = viewController;

            root = itemView.findViewById(R.id.root);
            content = itemView.findViewById(com.airbnb.lottie.R.id.content);
            tag = itemView.findViewById(R.id.tag);
            icon = itemView.findViewById(androidx.media.R.id.icon);
            title = itemView.findViewById(androidx.media.R.id.title);
            amount = itemView.findViewById(R.id.amount);
            install = itemView.findViewById(R.id.btnInstall);
            activity = itemView.findViewById(R.id.activity);
        }

        public void update(@NonNull ActivityStructItem item, int position) {
            // Items without game info are skipped entirely, so the views keep whatever the
            // previous bind left in them.
            if (item == null || item.gameInfo == null) {
                return;
            }

            // The manager must be looked up before uploadExposureEvent, which uploads at once when
            // the manager is still null.
            initExposureManager(item);
            uploadExposureEvent(item, position);
            updateInstallLayout(item.gameInfo, position);
            updateActivityLayout(item, position);
        }

        private void updateActivityLayout(ActivityStructItem item, final int position) {
            // ActivityBestTransformation shapes the banner first, given the content subject or
            // null when there is no content. The top corners are rounded after it, since a
            // MultiTransformation applies its parts in order. The placeholder, the fallback for a
            // null URL and the error image all use the same top-rounded default image.
            RequestOptions options = new RequestOptions()
                    .placeholder(ImageUtil.defaultImageTop(ImageUtil.RADIUS_CORNER_8))
                    .fallback(ImageUtil.defaultImageTop(ImageUtil.RADIUS_CORNER_8))
                    .error(ImageUtil.defaultImageTop(ImageUtil.RADIUS_CORNER_8))
                    .transform(new MultiTransformation(
                            new ActivityBestTransformation(item.content != null ? item.content.getSubject() : null),
                            new TopRoundedCornerTransformation(ImageUtil.RADIUS_CORNER_8)
                    ));

            GlideApp.with(context)
                    .load(item.img_url)
                    .apply(options)
                    .into(new ViewTarget<View, Drawable>(activity) {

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

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // The transition is ignored, so the loaded banner appears without
                            // animation.
                            getView().setBackground(resource);
                        }
                    });


            activity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChildClickListener != null) {
                        // The position is the one from bind time, captured by the listener.
                        onChildClickListener.onClickConts(item, null, position, 0);
                    }
                }
            });
        }

        private void updateInstallLayout(final AppUpdateStructItem gameInfo, final int position) {
            // With no icon URL, the icon view is not reloaded and keeps whatever it showed before.
            if (gameInfo.icon != null) {
                ImageUtil.load(gameInfo.icon, icon, ImageUtil.RADIUS_CORNER_8);
            }

            title.setText(gameInfo.name);
            tag.setTags(gameInfo.name, gameInfo.tags);
            tag.setVisibility(View.VISIBLE);

            String amountString = FormatUtil.getInstallString(context, gameInfo);
            // When the install text is empty, the amount view is set to GONE so it takes no space
            // in the layout.
            if (!TextUtils.isEmpty(amountString)) {
                amount.setText(amountString);
                amount.setVisibility(View.VISIBLE);
            } else {
                amount.setVisibility(View.GONE);
            }

            // The view controller draws the install button from the game's state; binding passes
            // true as the third argument, while updateBtnSate passes false.
            viewController.changeViewDisplay(gameInfo, null, true, install);
            install.setTag(gameInfo.package_name);

            install.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChildClickListener != null) {
                        // Unlike the banner and game-area clicks, this reads the adapter position
                        // at click time rather than the position from bind time.
                        onChildClickListener.onDownload(gameInfo, install, getAdapterPosition(), 0);
                    }
                }
            });

            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChildClickListener != null) {
                        onChildClickListener.onClickApp(gameInfo, position, gameInfo.pos_hor);
                    }
                }
            });
        }

        /**
         * Redraws only the install button for the given game, using the same controller call as
         * binding but with false as the third argument.
         */
        public void updateBtnSate(AppUpdateStructItem gameInfo) {
            viewController.changeViewDisplay(gameInfo, null, false, install);
        }

        private void initExposureManager(ActivityStructItem item) {
            // The lookup runs only while no manager exists; when the fragment is not found, it is
            // tried again on the next bind.
            if (manager == null) {
                // Finds the fragment in the main container that matches the page type derived from
                // the item's cur_page.
                Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(
                        context, R.id.main_container, FragmentUtil.convertPageTypeViaPageName(item.cur_page));
                if (fragment != null) {
                    manager = Exposure.with(fragment);
                }
            }
        }

        private void uploadExposureEvent(@NonNull final ActivityStructItem item, final int pos_hor) {
            if (manager != null) {
                // With a manager, the upload waits until the manager calls back through
                // exposure(); without one it happens at once.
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

        private void realUploadExposureEvent(@NonNull ActivityStructItem item, final int pos_hor) {
            // The flag lives on the item, so rebinding the same item, even in another recycled
            // row, does not upload it again.
            if (!item.is_uxip_exposured) {
                // The parameter named pos_hor carries the bind position and is stored on the item
                // before the upload, which sends the game info, the page and the item's pos_ver.
                item.pos_hor = pos_hor;
                UxipUploader.uploadUxipExposureEvent(item.gameInfo, item.cur_page, item.pos_ver);
                item.is_uxip_exposured = true;
            }
        }

    }
}
