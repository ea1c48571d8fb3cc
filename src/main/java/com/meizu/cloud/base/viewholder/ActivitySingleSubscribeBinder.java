/*
 * Binds an activity entry whose game can be subscribed to rather than installed, using the same
 * card layout as the plain activity row. The binder gives its click listener, view controller and
 * adapter to each holder when it is created. Each bind registers the card with the inherited
 * subscribeUtil, fills in the game info with a subscriber count, loads the banner and records a
 * one-time exposure. A successful subscription is posted on the event bus as a
 * SubscribeRefreshEvent. updateSubscribeState2 and updateButton read the row's item again from the
 * adapter to redraw the count and the button in place.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.meizu.cloud.app.event.SubscribeRefreshEvent;
import com.meizu.cloud.app.request.structitem.ActivityStructItem;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.multitype.ItemViewBinder;
import com.meizu.cloud.app.utils.multitype.MultiTypeAdapter;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.TagView;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.flyme.rx.Bus;
import com.meizu.thirdparty.glide.ActivityBestTransformation;
import com.meizu.thirdparty.glide.GlideApp;
import com.meizu.thirdparty.glide.TopRoundedCornerTransformation;
import com.ruiwei.rv.gamecenter.R;

/**
 * 活动Item
 */

public class ActivitySingleSubscribeBinder extends ItemViewBinder<ActivityStructItem, ActivitySingleSubscribeBinder.ActivitySingleSubscribeItemVH> {
    /**
     * Given to each holder when it is created, and from there to subscribeUtil on every bind, so
     * it must be set before the list creates holders.
     */
    private AbsBlockLayout.OnChildClickListener onChildClickListener;
    /**
     * Captured by each holder and passed both to the base holder and to each subscribe-button
     * update.
     */
    private ViewController viewController;

    @NonNull
    @Override
    public ActivitySingleSubscribeItemVH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.block_activity_single_item, parent, false);
        return FormatUtil.createVH(
                view,
                new ActivitySingleSubscribeItemVH(view, view.getContext(), onChildClickListener, viewController, getAdapter())
        );
    }

    @Override
    public void onBindViewHolder(@NonNull ActivitySingleSubscribeItemVH holder, @NonNull ActivityStructItem item, int position) {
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

    public static class ActivitySingleSubscribeItemVH extends BaseSubcribeVH {
        private Context context;
        /**
         * Used only for lookups by adapter position in updateSubscribeState2 and updateButton.
         */
        private MultiTypeAdapter adapter;
        private AbsBlockLayout.OnChildClickListener onChildClickListener;
        private ViewController viewController;
        /**
         * Created lazily on the first successful fragment lookup and reused after that.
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

        public ActivitySingleSubscribeItemVH(View itemView, Context context, AbsBlockLayout.OnChildClickListener onChildClickListener,
                                  ViewController viewController, MultiTypeAdapter adapter) {
            // The base holder gets the context argument, while this class keeps the item view's
            // own context.
            super(itemView, context, viewController);
            this.context = itemView.getContext();
            this.adapter = adapter;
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

        @Override
        public void onSubscribed(AppStructItem appInfo, boolean isSuccessful) {
            // The base handling runs first. Then the game's id, package name and subscriber count
            // are posted on the bus for anything listening for SubscribeRefreshEvent.
            super.onSubscribed(appInfo, isSuccessful);
            SubscribeRefreshEvent event = new SubscribeRefreshEvent();
            event.id = appInfo.id;
            event.packageName = appInfo.package_name;
            event.subscribedCount = appInfo.subscribe_count;
            Bus.get().post(event);
        }

        public void update(@NonNull ActivityStructItem item, int position) {
            // Items without game info are skipped, so the views keep whatever the previous bind
            // left in them.
            if (item == null || item.gameInfo == null) {
                return;
            }

            initExposureManager(item);
            // Registers the install button and the game area with subscribeUtil for this game id
            // before updateInstallLayout uses the same util.
            subscribeUtil.addSubscriptionLayouts(item.gameInfo.id, install, content);
            updateInstallLayout(item.gameInfo, position);
            updateActivityLayout(item, position);
            // Unlike the plain activity row, exposure is handled last, after all the views are
            // filled.
            uploadExposure(item, position);
        }

        // Raises the shown subscriber count when the bound game is the one with the given id
        @Override
        protected void updateSubscribeState2(int id) {
            // Returns when there is no adapter, when the holder has no position (negative, for
            // example while detached), or when the position is past the end of the data.
            if (null == adapter || getAdapterPosition() < 0 || adapter.getData().size() <= getAdapterPosition()) {
                return;
            }
            // The item is read from the adapter by its current position rather than taken from the
            // last bind, so the count that changes is the one behind this row.
            ActivityStructItem appStructItem = (ActivityStructItem) adapter.getData().get(getAdapterPosition());
            AppUpdateStructItem gameInfo = appStructItem.gameInfo;
            if (id == gameInfo.id) {
                // The increment is made on the shared item, so a later bind or updateButton also
                // shows the raised count.
                gameInfo.subscribe_count++;
                // Puts the formatted count into the subscribe_number string, then passes the count
                // and that text to formatLessThan1000ForSubscribe, and shows its result.
                // updateInstallLayout and updateButton build the same text.
                String amountString = String.format(context.getResources().getString(R.string.subscribe_number), FormatUtil.formatAppDownloadCountsForSubscribe(context, gameInfo.subscribe_count));
                amountString = FormatUtil.formatLessThan1000ForSubscribe(context, gameInfo.subscribe_count, amountString);
                amount.setText(amountString);
                gameInfo.subscribe_count = gameInfo.subscribe_count;
            }
        }

        /**
         * Redraws the count text and the subscribe button from the item now at this row's
         * position, without changing the count; the guard is the same as in updateSubscribeState2.
         */
        public void updateButton() {
            if (null == adapter || getAdapterPosition() < 0 || adapter.getData().size() <= getAdapterPosition()) {
                return;
            }
            ActivityStructItem appStructItem = (ActivityStructItem) adapter.getData().get(getAdapterPosition());
            AppUpdateStructItem gameInfo = appStructItem.gameInfo;
            String amountString = String.format(context.getResources().getString(R.string.subscribe_number), FormatUtil.formatAppDownloadCountsForSubscribe(context, gameInfo.subscribe_count));
            amountString = FormatUtil.formatLessThan1000ForSubscribe(context, gameInfo.subscribe_count, amountString);
            amount.setText(amountString);
            // The state is set on the util first, and the button is then drawn from it.
            subscribeUtil.updateSubscribeState(gameInfo.id, gameInfo.isPublished);
            subscribeUtil.updateSubscribeButton(viewController, gameInfo, null);
        }
        private void updateActivityLayout(ActivityStructItem item, final int position) {
            // Same banner pipeline as the plain activity row: the subject-based transformation
            // runs first, then the top corners are rounded. The same default image serves as
            // placeholder, null-URL fallback and error image.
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
                    .into(new ViewTarget<FrameLayout, Drawable>(activity) {
                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            getView().setBackground(placeholder);
                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            getView().setBackground(resource);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            getView().setBackground(errorDrawable);
                        }
                    });


            activity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChildClickListener != null) {
                        // Uses the bind-time position captured by the listener.
                        onChildClickListener.onClickConts(item, null, position, 0);
                    }
                }
            });
        }

        private void updateInstallLayout(final AppUpdateStructItem gameInfo, final int position) {
            if (gameInfo.icon != null) {
                ImageUtil.load(gameInfo.icon, icon, ImageUtil.RADIUS_CORNER_8);
            }

            title.setText(gameInfo.name);
            tag.setTags(gameInfo.name, gameInfo.tags);
            tag.setVisibility(View.VISIBLE);

            // The amount view always shows the subscriber count here, with no hidden case, and the
            // text is built the same way as in updateSubscribeState2.
            String amountString = String.format(context.getResources().getString(R.string.subscribe_number), FormatUtil.formatAppDownloadCountsForSubscribe(context, gameInfo.subscribe_count));
            amountString = FormatUtil.formatLessThan1000ForSubscribe(context, gameInfo.subscribe_count, amountString);
            amount.setText(amountString);
            install.setTag(gameInfo.package_name);

            // The listener is given to subscribeUtil on every bind, before its state and button
            // calls.
            subscribeUtil.setOnChildClickListener(onChildClickListener);
            // Subscribe state is recorded from the game id and its published flag before the
            // button is drawn. The root and install listeners then get the game's pos_ver, and the
            // root listener also gets pos_hor.
            subscribeUtil.updateSubscribeState(gameInfo.id, gameInfo.isPublished);
            subscribeUtil.updateSubscribeButton(viewController, gameInfo, null);
            subscribeUtil.setRootLayoutListener(gameInfo, gameInfo.pos_ver, gameInfo.pos_hor);
            subscribeUtil.setInstallBtnListener(gameInfo, gameInfo.pos_ver);

            // The item's subscribed flag is refreshed from subscribeUtil after the button is set
            // up, so the model follows what the util reports for this id.
            gameInfo.isSubscribed = subscribeUtil.isAlreadySubscribed(gameInfo.id);

            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChildClickListener != null) {
                        // A click on the game area goes to onClickApp with the bind-time position
                        // and the game's pos_hor.
                        onChildClickListener.onClickApp(gameInfo, position, gameInfo.pos_hor);
                    }
                }
            });
        }

        private void initExposureManager(ActivityStructItem item) {
            // Looked up only while no manager exists; a failed lookup is tried again on the next
            // bind.
            if (manager == null) {
                Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(
                        context, R.id.main_container, FragmentUtil.convertPageTypeViaPageName(item.cur_page));
                if (fragment != null) {
                    manager = Exposure.with(fragment);
                }
            }
        }

        private void uploadExposure(@NonNull final ActivityStructItem item, final int pos_hor) {
            if (manager != null) {
                // Waits for the manager's callback when a manager exists; otherwise the upload
                // happens at once.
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
            // The flag on the item limits the upload to once per item. The bind position is stored
            // as pos_hor first, while the upload itself sends pos_ver.
            if (!item.is_uxip_exposured) {
                item.pos_hor = pos_hor;
                UxipUploader.uploadUxipExposureEvent(item.gameInfo, item.cur_page, item.pos_ver);
                item.is_uxip_exposured = true;
            }
        }

        @Override
        public void updateBtnSate(String packageName) {

        }
    }
}
