/*
 * Binds a block item that carries an animation resource to an ActiveView inside a recycler row,
 * and reports the item's exposure for statistics. On each update it records exposure, loads the
 * animation and routes clicks on the surrounding container to the holder's child click listener.
 * The constructor turns off automatic playback, so pauseAnimation and resumeAnimation let callers
 * control playback. setParallaxAnim hands the view to the recycler view for parallax scrolling.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.ActiveViewItem;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.flyme.activeview.listener.OnParallaxListener;
import com.meizu.flyme.activeview.listener.OnUpdateListener;
import com.meizu.flyme.activeview.views.ActiveView;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.MzRecyclerView;

/**
 * Holds one exposure manager per holder. It is looked up lazily from the fragment that owns the
 * page and reused by every later update.
 */
public class ActiveViewVH extends BaseVH {
    private View itemView;
    private ActiveView activeView;
    private FrameLayout container;
    private Context context;
    private IExposureManager manager;

    public ActiveViewVH(View itemView, Context context) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
        container = (FrameLayout) itemView.findViewById(R.id.activeview_container);
        activeView = (ActiveView) itemView.findViewById(R.id.activeview);
        // Playback does not start on load. It only runs when a caller resumes it.
        activeView.setAutoRunAnimation(false);
        activeView.setOnUpdateListener(new OnUpdateListener() {

            @Override
            public void onUpdateFinished(final int resultType, final int resultCode,
                    final String msg) {

                // When the update listener reports result type 7, the background is cleared and
                // the tag is reset to false, the same tag value that update sets before loading.
                if (resultType == 7 && activeView != null) {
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
    public void update(final AbsBlockItem item) {
        // The cast assumes the adapter only binds ActiveViewItem blocks here. A null item returns
        // before any view is touched.
        final ActiveViewItem activeItem = (ActiveViewItem) item;
        if (activeItem == null) {
            return;
        }
        if (activeItem.data != null) {
            // The manager must be initialised before the upload, because uploadExposureEvent picks
            // its path by whether a manager exists.
            initExposureManager(activeItem.data);
            uploadExposureEvent(activeItem.data, getAdapterPosition());
            if (!TextUtils.isEmpty(activeItem.data.animation)) {
                String oldResource = activeView.getUrl();
                activeView.setTag(false);
                // If the view already shows this resource, it is reloaded and then paused, so a
                // rebind of the same item leaves it stopped. A new resource is loaded and left in
                // whatever state the view chooses.
                if (!TextUtils.isEmpty(oldResource) && oldResource.equals(activeItem.data.animation)) {
                    activeView.updateResource(activeItem.data.animation);
                    activeView.pauseAnimation();
                } else {
                    activeView.updateResource(activeItem.data.animation);
                }
            }
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChildClickListener != null) {
                        // The position is read when the click happens, not when the row is bound,
                        // so it reflects any moves since binding.
                        onChildClickListener.onClickAd(activeItem.data,getAdapterPosition(),0);
                    }
                }
            });
        }
    }

    /**
     * 更新活动页面信息布局的margin
     *
     * @param context    context
     * @param activeItem 活动信息item
     */
    private void updateLayoutMargins(Context context, ActiveViewItem activeItem) {
        // When the item asks for extra top spacing, the block top margin is applied, but only if
        // the view sits in a LinearLayout.
        if (activeItem.needExtraMarginTop) {
            if (activeItem.needExtraMarginTop) {
                ViewGroup.LayoutParams layoutParams = activeView.getLayoutParams();
                if (layoutParams instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) layoutParams).topMargin = (int) context.getResources().getDimension(R.dimen.block_layout_margin_top);
                }
            } else {
                itemView.setPadding(itemView.getPaddingLeft(), 0, itemView.getPaddingRight(), itemView.getPaddingBottom());
            }
        }
    }

    public ActiveView getActiveView() {
        return activeView;
    }

    public void pauseAnimation() {
        activeView.pauseAnimation();
    }

    public void resumeAnimation() {
        activeView.resumeAnimation();
    }

    @Override
    public boolean setParallaxAnim(final MzRecyclerView recyclerView) {
        if (activeView != null) {
            activeView.setParallaxListener(new OnParallaxListener() {
                @Override
                public void onUpdateParallaxData(View view, Float[] parallaxs) {
                    // With fewer than two parallax values the view is registered without offsets.
                    // Otherwise the first two values are passed as its parallax offsets.
                    if (parallaxs == null || parallaxs.length < 2) {
                        recyclerView.addAnimateView(view, ActiveViewVH.this);
                    } else {
                        recyclerView.addAnimateView(view, ActiveViewVH.this, parallaxs[0], parallaxs[1]);
                    }
                }
            });
            // Returns true only when there is a view to register, so the caller knows the listener
            // was attached.
            return true;
        }
        return false;
    }

    private void initExposureManager(AppAdStructItem segment) {
        // If no fragment is found, the manager stays null and the lookup is tried again on the
        // next update.
        if (this.manager == null) {
            Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(this.context, R.id.main_container, FragmentUtil.convertPageTypeViaPageName(segment.cur_page));
            if (fragment != null) {
                this.manager = Exposure.with(fragment);
            }

        }
    }

    private void uploadExposureEvent(@NonNull final AppAdStructItem data, final int pisition) {
        if (manager != null) {
            // With a manager, the upload waits until the manager reports the block as exposed.
            // Without one, it is sent straight away.
            manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    realUploadExposureEvent(data, pisition);
                }
            });
        } else {
            realUploadExposureEvent(data, pisition);
        }
    }

    private void realUploadExposureEvent(AppAdStructItem data, int pisition) {
        // An item already flagged as exposed is not uploaded again. This holder never sets that
        // flag itself.
        if (!data.is_uxip_exposured) {
            UxipUploader.uploadExposureEvent(data, data.cur_page, pisition);
        }
    }
}
