/*
 * Binds a two-slot advertisement row. Each slot shows either an animated ActiveView, when the ad
 * carries an animation resource, or a rounded static image, plus a clickable ripple overlay and an
 * optional colored tag. update casts the block to AdvertiseItem and runs the same per-slot routine
 * for both slots. That routine also reports an exposure event, either through a lazily created
 * exposure manager or directly through UxipUploader. setParallaxAnim reads the visibility that
 * update left on the views, so its choice of views depends on update having bound data first.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.AdvertiseItem;
import com.meizu.cloud.app.request.structitem.AbstractStrcutItem;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.flyme.activeview.listener.OnParallaxListener;
import com.meizu.flyme.activeview.listener.OnUpdateListener;
import com.meizu.flyme.activeview.views.ActiveView;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.MzRecyclerView;

import io.reactivex.Observable;

import timber.log.Timber;

public class AdvertiseVH extends BaseVH {

    private Context context;

    private View itemView;

    /**
     * The slot-1 and slot-2 fields below are paired by index, so one updateActiveView call with
     * the matching set of views handles each slot.
     */
    private ActiveView activeView1Src;
    private ActiveView activeView2Src;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView1Ripple;
    private ImageView imageView2Ripple;
    private TextView tagView1;
    private TextView tagView2;

    /**
     * Created on the first bound AppAdStructItem and reused for later binds; it stays null if no
     * matching fragment is found, and exposures are then uploaded immediately.
     */
    private IExposureManager manager;

    public AdvertiseVH(View itemView, Context context) {
        super(itemView);
        this.context = context;
        this.itemView = itemView;
        activeView1Src = (ActiveView) itemView.findViewById(R.id.activeview1);
        // Each ActiveView is configured once here, so binding never starts its animation on its
        // own.
        setUpActiveView(activeView1Src);

        activeView2Src = (ActiveView) itemView.findViewById(R.id.activeview2);
        setUpActiveView(activeView2Src);

        imageView1 = (ImageView) itemView.findViewById(R.id.image1);
        imageView2 = (ImageView) itemView.findViewById(R.id.image2);
        imageView1Ripple = (ImageView) itemView.findViewById(R.id.image1_ripple);
        imageView2Ripple = (ImageView) itemView.findViewById(R.id.image2_ripple);
        tagView1 = (TextView) itemView.findViewById(R.id.image_tag1);
        tagView2 = (TextView) itemView.findViewById(R.id.image_tag2);
    }

    /**
     * Turns off automatic animation playback and installs an update listener. When the listener
     * reports type 7, the view's background is cleared and its tag is set to false, the same tag
     * value updateActiveView writes before loading a resource.
     */
    private void setUpActiveView(final ActiveView activeView) {
        activeView.setAutoRunAnimation(false);
        activeView.setOnUpdateListener(new OnUpdateListener() {
            @Override
            public void onUpdateFinished(int type, int result, String msg) {
                if (type == 7 &&
                        activeView != null) {
                    activeView.setBackground(null);
                    activeView.setTag(false);
                }
            }
        });
    }

    @Override
    public void updateBtnSate(String packageName) {

    }

    @Override
    public void update(AbsBlockItem data) {
        // The cast throws ClassCastException for any other block type; only a null block returns
        // early.
        AdvertiseItem item = (AdvertiseItem) data;
        if (item == null)
            return;
        updateLayoutMargins(context, item);

        // Both slots are bound in order. A null advertise hides that slot's views, while a
        // non-null value that is not an AppAdStructItem leaves the slot's views as a previous bind
        // left them.
        updateActiveView(item.advertise1, imageView1, activeView1Src, imageView1Ripple, tagView1);
        updateActiveView(item.advertise2, imageView2, activeView2Src, imageView2Ripple, tagView2);
    }

    private void updateActiveView(AbstractStrcutItem advertise, final ImageView imageView,
                                  final ActiveView activeView, final ImageView rippleView,
                                  final TextView tagView) {
        if (advertise != null) {
            if (advertise instanceof AppAdStructItem) {
                final AppAdStructItem adItem = (AppAdStructItem) advertise;
                // The manager is looked up before uploading, so once a fragment is found the
                // upload is deferred to the manager's block exposure handling instead of running
                // now.
                initExposureManager(adItem);
                uploadExposureEvent(adItem, getAdapterPosition());
                rippleView.setVisibility(View.VISIBLE);
                // An animation string selects the ActiveView. The static image is hidden with
                // INVISIBLE rather than GONE, so the slot keeps its layout space either way.
                if (!TextUtils.isEmpty(adItem.animation)) {
                    activeView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.INVISIBLE);
                    String oldUrl = activeView.getUrl();
                    activeView.setTag(false);
                    // When the view holds no URL or a different one, the new resource is loaded.
                    // When the same URL is already loaded, it is loaded again and the animation is
                    // paused, so rebinding the same ad does not leave it running.
                    if (TextUtils.isEmpty(oldUrl) || !oldUrl.equals(adItem.animation)) {
                        activeView.updateResource(adItem.animation);
                    } else {
                        activeView.updateResource(adItem.animation);
                        activeView.pauseAnimation();
                    }
                } else {
                    activeView.setVisibility(View.INVISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    // Falls back to the static image URL, with corners rounded by the
                    // radius_corner_8 dimension.
                    ImageUtil.load(adItem.img_url, imageView, context.getResources().
                            getDimensionPixelSize(R.dimen.radius_corner_8));
                }
                // The tag shows only when both its text and its color are non-empty. A color
                // string that Color.parseColor rejects logs a warning and keeps the theme color.
                if (TextUtils.isEmpty(adItem.tag) || TextUtils.isEmpty(adItem.tag_color)) {
                    tagView.setVisibility(View.GONE);
                } else {
                    tagView.setText(adItem.tag);
                    int color = context.getResources().getColor(R.color.theme_color);
                    try {
                        color = Color.parseColor(adItem.tag_color);
                    } catch (Exception e) {
                        Timber.w(e);
                    }
                    tagView.setBackgroundColor(color);
                    tagView.setVisibility(View.VISIBLE);
                }
                // A new listener is set on every bind and replaces the previous one, so clicks
                // report the currently bound item. The ad position and type fields are written
                // onto the item just before forwarding, and only when a child click listener is
                // present.
                rippleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onChildClickListener != null) {
                            adItem.ad_wdm_pos = 1;
                            adItem.ad_wdm_type = 2;
                            onChildClickListener.onClickAd(adItem, getAdapterPosition(), 0);
                        }
                    }
                });
            }
        } else {
            // A missing ad hides the image, animation and ripple but keeps their space, while the
            // tag is removed from layout with GONE.
            activeView.setVisibility(View.INVISIBLE);
            rippleView.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.INVISIBLE);
            tagView.setVisibility(View.GONE);
        }
    }

    /**
     * Emits the two ActiveViews in slot order, first then second, for callers that act on every
     * animated view.
     */
    public Observable<ActiveView> getActiveViews() {
        return Observable.fromArray(activeView1Src, activeView2Src);
    }

    /**
     * Returns false for a null recycler view without touching the layout; otherwise it zeroes the
     * top padding and registers views for parallax. Slot 1's visibility decides which views: a
     * visible ActiveView gives both ActiveViews listeners that register whatever view they report,
     * with the first two reported values as offsets when at least two are given. Otherwise, a
     * visible static image registers all six image, ripple and tag views with fixed offsets.
     */
    @Override
    public boolean setParallaxAnim(final MzRecyclerView recyclerView) {
        if (recyclerView == null)
            return false;
        itemView.setPadding(itemView.getPaddingLeft(), 0, itemView.getPaddingRight(), itemView.getPaddingBottom());
        int extraTop = itemView.getResources().getDimensionPixelOffset(R.dimen.parallax_offset_top2);
        int extraBottom = itemView.getResources().getDimensionPixelOffset(R.dimen.parallax_offset_bottom2);
        if (activeView1Src.getVisibility() == View.VISIBLE) {
            activeView1Src.setParallaxListener(new OnParallaxListener() {
                @Override
                public void onUpdateParallaxData(View overView, Float[] dataSet) {
                    if (dataSet != null && dataSet.length >= 2) {
                        recyclerView.addAnimateView(
                                overView, AdvertiseVH.this, dataSet[0], dataSet[1]);
                    } else {
                        recyclerView.addAnimateView(overView, AdvertiseVH.this);
                    }
                }
            });
            activeView2Src.setParallaxListener(new OnParallaxListener() {
                @Override
                public void onUpdateParallaxData(View overView, Float[] dataSet) {
                    if (dataSet != null && dataSet.length >= 2) {
                        recyclerView.addAnimateView(
                                overView, AdvertiseVH.this, dataSet[0], dataSet[1]);
                    } else {
                        recyclerView.addAnimateView(overView, AdvertiseVH.this);
                    }
                }
            });
        } else if (imageView1.getVisibility() == View.VISIBLE) {
            // With parallax_offset_top2 at 10px and parallax_offset_bottom2 at 20px, for example,
            // each view is registered with -10 and 20.0f.
            recyclerView.addAnimateView(imageView1, this, -extraTop, (float) extraBottom);
            recyclerView.addAnimateView(imageView2, this, -extraTop, (float) extraBottom);
            recyclerView.addAnimateView(imageView1Ripple, this, -extraTop, (float) extraBottom);
            recyclerView.addAnimateView(imageView2Ripple, this, -extraTop, (float) extraBottom);
            recyclerView.addAnimateView(tagView1, this, -extraTop, (float) extraBottom);
            recyclerView.addAnimateView(tagView2, this, -extraTop, (float) extraBottom);
        }
        // Returns true even when neither slot-1 view is visible and nothing was registered.
        return true;
    }

    /**
     * Sets the top and bottom margins of a view in a RelativeLayout from two block dimensions; a
     * null view or one with other layout params is left unchanged.
     */
    private void setParallaxMargin(View view) {
        if (view != null && view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.topMargin = view.getResources().getDimensionPixelOffset(R.dimen.block_icon_title_layout_margintop);
            params.bottomMargin = view.getResources().getDimensionPixelOffset(R.dimen.block_icon_title_refresh_height);
        }
    }

    private void updateLayoutMargins(Context context, AdvertiseItem item) {

    }

    /**
     * The page type for the fragment lookup comes from the item's cur_page, so the manager is tied
     * to the fragment matching the first item this holder binds.
     */
    private void initExposureManager(AppAdStructItem adStructItem){
        if (manager == null){
            Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context, R.id.main_container, FragmentUtil.convertPageTypeViaPageName(adStructItem.cur_page));
            if (fragment != null) {
                manager = Exposure.with(fragment);
            }
        }
    }

    private void uploadExposureEvent(@NonNull final AppAdStructItem adItem, final int pos){
        // With a manager, the upload runs from the callback whenever the manager handles the block
        // exposure; without one it happens synchronously.
        if (manager != null){
            manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    realUploadExposureEvent(adItem, pos);
                }
            });
        } else {
            realUploadExposureEvent(adItem, pos);
        }
    }

    private void realUploadExposureEvent(final AppAdStructItem adStructItem, final int pos){
        // Skips items already flagged is_uxip_exposured; the flag is only read here, never set.
        if (!adStructItem.is_uxip_exposured) {
            UxipUploader.uploadExposureEvent(adStructItem, adStructItem.cur_page, pos);
        }
    }

}
