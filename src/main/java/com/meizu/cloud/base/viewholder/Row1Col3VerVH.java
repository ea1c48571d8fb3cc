/*
 * Binds one row of three vertical app slots, each with an icon, a name, a size or download-count
 * line with an optional tag, and an install button, then reports each bound app as an exposure
 * event. update binds every slot at once unless the block item is flagged isAnim. In that case
 * startAnim plays a staggered animation per slot and binds each slot only when its first animation
 * ends. Running animator sets are kept in runningAnimators, and one activity-stopped listener per
 * holder cancels them. updateBtnSate later refreshes a single install button, using the block item
 * that the last update or startAnim stored.
 */
package com.meizu.cloud.base.viewholder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.Row1Col3AppVerItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.XCenterContext;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.base.viewholder.callback.AppBlockCallback;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.flyme.lifecycler.LifeCycler;
import com.meizu.flyme.lifecycler.func.Func1;
import com.ruiwei.rv.gamecenter.R;

import java.util.ArrayList;
import java.util.List;

public class Row1Col3VerVH extends BaseVH implements AppBlockCallback {

    private View itemView;
    private Context context;
    private RelativeLayout layoutView;
    private LinearLayout verItem1, verItem2, verItem3;
    private ImageView iconIv1, iconIv2, iconIv3;
    private TextView nameTv1, nameTv2, nameTv3;
    private TextView appSizeTv1, appSizeTv2, appSizeTv3;
    private CirProButton installBtn1, installBtn2, installBtn3;
    /**
     * Stagger counter for startAnim: each animated slot reads it and then increments it, so within
     * one call it only takes the values 0, 1 and 2 for the three slots.
     */
    private int animIndex = 0;
    /**
     * Block most recently bound by update or startAnim; updateBtnSate reads it, so until a
     * non-null item has been bound, button refreshes do nothing.
     */
    private Row1Col3AppVerItem row1Col3AppVerItem;
    private ViewController viewController;
    /**
     * Built lazily by initExposureManager on the first bind that finds a fragment, then reused for
     * the life of this holder.
     */
    private IExposureManager manager;
    /**
     * Animator sets that have started and not yet ended; the end listener removes each one, and
     * the activity-stopped listener empties the list.
     */
    private final List<AnimatorSet> runningAnimators = new ArrayList<>();
    /**
     * registerCancelListener runs once per animated slot, but this flag ensures the
     * activity-stopped listener is added only once per holder.
     */
    private boolean cancelListenerAdded = false;

    public Row1Col3VerVH(View itemView, Context context, ViewController viewController) {
        super(itemView, context);
        this.itemView = itemView;
        this.context = context;
        this.viewController = viewController;
        // Only the game-center branch of updateItemView changes this layout's padding.
        layoutView = (RelativeLayout) itemView.findViewById(R.id.row1col3_layout_view);
        //three verticle items under row
        verItem1 = (LinearLayout) itemView.findViewById(R.id.block_row1col3_veritem1);
        verItem2 = (LinearLayout) itemView.findViewById(R.id.block_row1col3_veritem2);
        verItem3 = (LinearLayout) itemView.findViewById(R.id.block_row1col3_veritem3);
        iconIv1 = (ImageView) verItem1.findViewById(R.id.row1_col3_veritem_appicon);
        iconIv2 = (ImageView) verItem2.findViewById(R.id.row1_col3_veritem_appicon);
        iconIv3 = (ImageView) verItem3.findViewById(R.id.row1_col3_veritem_appicon);
        nameTv1 = (TextView) verItem1.findViewById(R.id.row1_col3_veritem_appname);
        nameTv2 = (TextView) verItem2.findViewById(R.id.row1_col3_veritem_appname);
        nameTv3 = (TextView) verItem3.findViewById(R.id.row1_col3_veritem_appname);
        appSizeTv1 = (TextView) verItem1.findViewById(R.id.row1_col3_veritem_appsize);
        appSizeTv2 = (TextView) verItem2.findViewById(R.id.row1_col3_veritem_appsize);
        appSizeTv3 = (TextView) verItem3.findViewById(R.id.row1_col3_veritem_appsize);
        installBtn1 = (CirProButton) verItem1.findViewById(R.id.btnInstall);
        installBtn2 = (CirProButton) verItem2.findViewById(R.id.btnInstall);
        installBtn3 = (CirProButton) verItem3.findViewById(R.id.btnInstall);
    }

    @Override
    public void update(AbsBlockItem item) {
        setAbsBlockItem(item);
        // setAbsBlockItem still runs first. For an animating item the slots are left unbound here,
        // because startAnim binds them when their animations end.
        if (item != null && item.isAnim) {
            return;
        }
        // A null item casts to null and nothing is bound; any other item type throws
        // ClassCastException.
        Row1Col3AppVerItem row1Col3AppVerItem = (Row1Col3AppVerItem) item;
        if (row1Col3AppVerItem != null) {
            this.row1Col3AppVerItem = row1Col3AppVerItem;
            updateLayoutMargins(context, row1Col3AppVerItem);
            // A slot with no app is made INVISIBLE rather than GONE, so it keeps its space and the
            // other slots stay in their columns. The slot index 0, 1 or 2 becomes itemPosition in
            // the click callbacks.
            if (row1Col3AppVerItem.mAppStructItem1 != null) {
                updateItemView(context, verItem1, iconIv1, nameTv1, appSizeTv1, installBtn1,
                        row1Col3AppVerItem.mAppStructItem1, viewController, getAdapterPosition(), 0);
            } else {
                verItem1.setVisibility(View.INVISIBLE);
            }
            if (row1Col3AppVerItem.mAppStructItem2 != null) {
                updateItemView(context, verItem2, iconIv2, nameTv2, appSizeTv2, installBtn2,
                        row1Col3AppVerItem.mAppStructItem2, viewController, getAdapterPosition(), 1);
            } else {
                verItem2.setVisibility(View.INVISIBLE);
            }
            if (row1Col3AppVerItem.mAppStructItem3 != null) {
                updateItemView(context, verItem3, iconIv3, nameTv3, appSizeTv3, installBtn3,
                        row1Col3AppVerItem.mAppStructItem3, viewController, getAdapterPosition(), 2);
            } else {
                verItem3.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Starts the slot's first animation and binds the slot only inside that animation's end
     * listener, then starts the follow-up animation on the same layout. Until then the slot still
     * shows whatever it held before.
     */
    private void scale4Change(final Context context, final LinearLayout layout, final ImageView icon, final TextView nameTv, final TextView appsize, final CirProButton button, final AppStructItem item, final ViewController viewController, final int blockPosition, final int itemPosition) {
        // Each call starts 50 later than the previous one: the first slot animated gets 0, the
        // second 50 and the third 100. startAnim resets animIndex, so each call starts again
        // from 0.
        final AnimatorSet animatorSet = animatorUtil.scale4ChangeBefore(layout, animIndex * 50);
        animIndex++;
        // Android also calls onAnimationEnd when an animator is cancelled, so a slot cancelled by
        // the stop listener is still bound and still gets its follow-up animation.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                updateItemView(context, layout, icon, nameTv, appsize, button, item, viewController, blockPosition, itemPosition);
                animatorUtil.scale4ChangeAfter(layout).start();
            }
        });
        animatorSet.start();
        // Tracking is added after start so that the stop listener can cancel this set.
        registerCancelListener(context, animatorSet);
    }

    private void registerCancelListener(Context context, final AnimatorSet animatorSet) {
        // The context must be an Activity, or the cast throws ClassCastException. One stop
        // listener is added per holder and cancels the animations still tracked.
        runningAnimators.add(animatorSet);
        // This listener runs after the binding listener added in scale4Change, because it was
        // registered later.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                runningAnimators.remove(animatorSet);
            }
        });
        if (cancelListenerAdded) {
            return;
        }
        cancelListenerAdded = true;
        LifeCycler.with((Activity) context).addOnActivityStoppedListener(new Func1() {
            @Override
            public void run(Activity activity) {
                // The list is copied first because each cancel triggers onAnimationEnd, which
                // removes the set from runningAnimators. Iterating the live list while that
                // happens would throw ConcurrentModificationException.
                List<AnimatorSet> animators = new ArrayList<>(runningAnimators);
                runningAnimators.clear();
                for (AnimatorSet set : animators) {
                    set.cancel();
                }
            }
        });
    }

    private void updateItemView(final Context context, LinearLayout layout, final ImageView icon, TextView nameTv, TextView appsize, CirProButton button, final AppStructItem item, ViewController viewController, final int blockPosition, final int itemPosition) {
        // The manager must be looked up before the upload, because uploadExposureEvent chooses its
        // route based on whether a manager exists.
        initExposureManager(item);
        uploadExposureEvent(item, getAdapterPosition());
        // A reused holder may have hidden this slot during an earlier bind, so it is made visible
        // again here.
        layout.setVisibility(View.VISIBLE);
        ImageUtil.load(item.icon, icon, ImageUtil.RADIUS_CORNER_8);
        nameTv.setText(item.name);

        // In the game center the line shows the file size formatted with the unit strings, and the
        // row's side padding is reapplied on every bind. Anywhere else it shows the download count
        // inserted into the install-count string.
        if (XCenterContext.isGameCenter(context)) {
            String sizearray[] = context.getResources().getStringArray(R.array.sizeUnit);
            String allsize = FormatUtil.fileSizeFormat(item.size, sizearray);
            setSizeAndLabel(appsize, item, allsize);
            layoutView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.block_layout_paddingleft), 0, context.getResources().getDimensionPixelSize(R.dimen.block_layout_paddingright), 0);
        } else {
            String text = String.format(context.getString(R.string.install_counts_only),
                    FormatUtil.formatAppDownloadCounts(context, item.download_count));
            setSizeAndLabel(appsize, item, text);
        }
        // The true flag is passed on a full bind; updateBtnSate passes false when it only
        // refreshes the button.
        viewController.changeViewDisplay(item, null, true, button);
        button.setTag(item.package_name);
        // Both click listeners capture this bind's item and positions, and rebinding replaces
        // them. Without a child click listener, clicks do nothing.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener != null) {
                    onChildClickListener.onDownload(item, button, blockPosition, itemPosition);
                }
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener != null) {
                    onChildClickListener.onClickApp(item, blockPosition, itemPosition);
                }
            }
        });
    }

    /**
     * Both flags produce the same extra top padding. Otherwise the top padding is reset to 0,
     * because a reused holder would keep the value from its last bind.
     */
    private void updateLayoutMargins(Context context, Row1Col3AppVerItem row1Col3AppVerItem) {
        if (row1Col3AppVerItem.needModifyMarginTopF6) {
            itemView.setPadding(itemView.getPaddingLeft(), (int) context.getResources().getDimension(R.dimen.common_top_subscribe_extra_margin), itemView.getPaddingRight(), itemView.getPaddingBottom());
        } else if (row1Col3AppVerItem.needExtraMarginTop) {
            itemView.setPadding(itemView.getPaddingLeft(), (int) context.getResources().getDimension(R.dimen.common_top_subscribe_extra_margin), itemView.getPaddingRight(), itemView.getPaddingBottom());
        } else {
            itemView.setPadding(itemView.getPaddingLeft(), 0, itemView.getPaddingRight(), itemView.getPaddingBottom());
        }
    }

    // if custom.size>0 fetch the 1th element set text else set size field
    private void setSizeAndLabel(TextView appsize, AppStructItem item, String size) {
        // Only the custom list is null-checked, so item.tags must be non-null or this line throws.
        List<String> customs = item.tags.custom;
        String label = null;
        if (customs != null && item.tags.custom.size() > 0) {
            label = item.tags.custom.get(0);
        }

        String joinedText = null;
        if (!TextUtils.isEmpty(size)) {
            joinedText = size;
        }
        // With a size of "12.3 MB" and a first tag of "Hot", the text becomes "12.3 MB Hot".
        // Without a tag, an empty size leaves joinedText null, which clears the view.
        if (!TextUtils.isEmpty(label)) {
            appsize.setText(String.format("%s %s", size, label));
        } else {
            appsize.setText(joinedText);
        }
    }

    @Override
    public void startAnim(AbsBlockItem item) {
        // The stagger restarts, so the first slot animated in this call starts with no offset.
        animIndex = 0;
        Row1Col3AppVerItem row1Col3AppVerItem = (Row1Col3AppVerItem) item;
        if (row1Col3AppVerItem != null) {
            this.row1Col3AppVerItem = row1Col3AppVerItem;
            updateLayoutMargins(context, row1Col3AppVerItem);
            if (row1Col3AppVerItem.mAppStructItem1 != null) {
                scale4Change(context, verItem1, iconIv1, nameTv1, appSizeTv1, installBtn1,
                        row1Col3AppVerItem.mAppStructItem1, viewController, getAdapterPosition(), 0);
            } else {
                verItem1.setVisibility(View.INVISIBLE);
            }
            if (row1Col3AppVerItem.mAppStructItem2 != null) {
                scale4Change(context, verItem2, iconIv2, nameTv2, appSizeTv2, installBtn2,
                        row1Col3AppVerItem.mAppStructItem2, viewController, getAdapterPosition(), 1);
            } else {
                verItem2.setVisibility(View.INVISIBLE);
            }
            if (row1Col3AppVerItem.mAppStructItem3 != null) {
                scale4Change(context, verItem3, iconIv3, nameTv3, appSizeTv3, installBtn3,
                        row1Col3AppVerItem.mAppStructItem3, viewController, getAdapterPosition(), 2);
            } else {
                verItem3.setVisibility(View.INVISIBLE);
            }
            // The flag is cleared after the animations start, so the next update binds directly.
            // The animations already running still bind their slots when they end.
            row1Col3AppVerItem.isAnim = false;
        }
    }

    @Override
    public void updateBtnSate(String pkg) {
        if (row1Col3AppVerItem == null || TextUtils.isEmpty(pkg) || viewController == null) {
            return;
        }
        // pkg is compared with each slot's name field. The else-if chain refreshes only the first
        // slot that matches.
        if (row1Col3AppVerItem.mAppStructItem1 != null && row1Col3AppVerItem.mAppStructItem1.name.equals(pkg)) {
            viewController.changeViewDisplay(row1Col3AppVerItem.mAppStructItem1, null, false, installBtn1);
        } else if (row1Col3AppVerItem.mAppStructItem2 != null && row1Col3AppVerItem.mAppStructItem2.name.equals(pkg)) {
            viewController.changeViewDisplay(row1Col3AppVerItem.mAppStructItem2, null, false, installBtn2);
        } else if (row1Col3AppVerItem.mAppStructItem3 != null && row1Col3AppVerItem.mAppStructItem3.name.equals(pkg)) {
            viewController.changeViewDisplay(row1Col3AppVerItem.mAppStructItem3, null, false, installBtn3);
        }
    }

    private void initExposureManager(AppStructItem item) {
        // The page type comes from the item's cur_page. If no fragment is found, the manager stays
        // null and the lookup is retried on the next bind.
        if (manager == null) {
            Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context, R.id.main_container, FragmentUtil.convertPageTypeViaPageName(item.cur_page));
            if (fragment != null) {
                manager = Exposure.with(fragment);
            }
        }
    }

    private void uploadExposureEvent(@NonNull final AppStructItem item, final int position) {
        // With a manager, the upload is handed to its block exposure handling, which calls back
        // later. Without one, the event is uploaded at once.
        if (manager != null) {
            manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    realUploadExposureEvent(item, position);
                }
            });
        } else {
            realUploadExposureEvent(item, position);
        }
    }

    private void realUploadExposureEvent(AppStructItem item, int position) {
        // Items already flagged as exposed are skipped.
        if (!item.is_uxip_exposured) {
            UxipUploader.uploadExposureEvent(item, item.cur_page, position);
        }
    }
}
