/*
 * Binds one row of four vertical app slots, each with an icon, a name and an install button, and
 * shows a divider unless the row is the last in its app block. update binds directly unless the
 * block item is flagged isAnim. startAnim instead plays staggered per-slot animations and binds
 * each slot when its first animation ends. Running animator sets are tracked in runningAnimators
 * and cancelled by one activity-stopped listener per holder. Each bound app is reported as an
 * exposure event, either through a fragment-bound exposure manager or directly.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.Row1Col4AppVerItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AppStructItem;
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

public class Row1Col4VerVH extends BaseVH implements AppBlockCallback{

    private ViewController viewController;
    private Context context;
    private View itemView;
    private LinearLayout item1, item2, item3, item4;
    private ImageView item1Iv, item2Iv, item3Iv, item4Iv;
    private TextView item1Tv, item2Tv, item3Tv, item4Tv;
    private CirProButton item1Btn, item2Btn, item3Btn, item4Btn;
    /**
     * Stagger counter: reset by startAnim and incremented per animated slot, so within one call it
     * runs from 0 to 3.
     */
    private int animIndex = 0;
    /**
     * Last block seen by update or startAnim; updateBtnSate does nothing while it is null.
     */
    private Row1Col4AppVerItem row1Col4AppVerItem;
    /**
     * Cleared after the first padding change, so the horizontal padding is added only once per
     * holder.
     */
    private boolean needPadding = true;
    private IExposureManager manager;
    /**
     * Animator sets started and not yet ended. End listeners remove them, and the activity-stopped
     * listener drains the list.
     */
    private final List<AnimatorSet> runningAnimators = new ArrayList<>();
    /**
     * Keeps the activity-stopped listener to one per holder, although each animated slot calls
     * registerCancelListener.
     */
    private boolean cancelListenerAdded = false;
    private View dividerLine;

    public Row1Col4VerVH(View itemView, Context context, ViewController viewController) {
        super(itemView, context);
        this.viewController = viewController;
        this.context = context;
        this.itemView = itemView;
        item1 = (LinearLayout) itemView.findViewById(R.id.block_row1col4_item1);
        item2 = (LinearLayout) itemView.findViewById(R.id.block_row1col4_item2);
        item3 = (LinearLayout) itemView.findViewById(R.id.block_row1col4_item3);
        item4 = (LinearLayout) itemView.findViewById(R.id.block_row1col4_item4);
        item1Iv = (ImageView) item1.findViewById(R.id.row1_col4_item_icon);
        item2Iv = (ImageView) item2.findViewById(R.id.row1_col4_item_icon);
        item3Iv = (ImageView) item3.findViewById(R.id.row1_col4_item_icon);
        item4Iv = (ImageView) item4.findViewById(R.id.row1_col4_item_icon);
        item1Tv = (TextView) item1.findViewById(R.id.row1col4_item_appname);
        item2Tv = (TextView) item2.findViewById(R.id.row1col4_item_appname);
        item3Tv = (TextView) item3.findViewById(R.id.row1col4_item_appname);
        item4Tv = (TextView) item4.findViewById(R.id.row1col4_item_appname);
        item1Btn = (CirProButton) item1.findViewById(R.id.btnInstall);
        item2Btn = (CirProButton) item2.findViewById(R.id.btnInstall);
        item3Btn = (CirProButton) item3.findViewById(R.id.btnInstall);
        item4Btn = (CirProButton) item4.findViewById(R.id.btnInstall);
        dividerLine = itemView.findViewById(R.id.block_divider);
    }

    @Override
    public void update(AbsBlockItem item) {
        setAbsBlockItem(item);
        // An animating item is only recorded through setAbsBlockItem; startAnim binds its slots
        // later, inside the animation end listeners.
        if (item != null && item.isAnim) {
            return;
        }
        // A null item skips binding; an item of another type throws ClassCastException.
        Row1Col4AppVerItem row1Col4AppVerItem = (Row1Col4AppVerItem) item;
        if (row1Col4AppVerItem != null) {
            this.row1Col4AppVerItem = row1Col4AppVerItem;
            updateLayoutMargins(context);
            // An empty slot is made INVISIBLE so it keeps its column. The index 0 to 3 passed here
            // is reported as itemPosition on clicks.
            if (row1Col4AppVerItem.mAppStructItem1 != null) {
                updateItemView(context, row1Col4AppVerItem.mAppStructItem1, item1, item1Iv, item1Tv, item1Btn
                        , viewController, getAdapterPosition(), 0);
            } else {
                item1.setVisibility(View.INVISIBLE);
            }
            if (row1Col4AppVerItem.mAppStructItem2 != null) {
                updateItemView(context, row1Col4AppVerItem.mAppStructItem2, item2, item2Iv, item2Tv, item2Btn
                        , viewController, getAdapterPosition(), 1);
            } else {
                item2.setVisibility(View.INVISIBLE);
            }
            if (row1Col4AppVerItem.mAppStructItem3 != null) {
                updateItemView(context, row1Col4AppVerItem.mAppStructItem3, item3, item3Iv, item3Tv, item3Btn
                        , viewController, getAdapterPosition(), 2);
            } else {
                item3.setVisibility(View.INVISIBLE);
            }
            if (row1Col4AppVerItem.mAppStructItem4 != null) {
                updateItemView(context, row1Col4AppVerItem.mAppStructItem4, item4, item4Iv, item4Tv, item4Btn
                        , viewController, getAdapterPosition(), 3);
            } else {
                item4.setVisibility(View.INVISIBLE);
            }

            // The divider is set in both branches because a reused holder would otherwise keep its
            // last visibility.
            if (row1Col4AppVerItem.mIsLastItemInAppBlock){
                dividerLine.setVisibility(View.GONE);
            }else{
                dividerLine.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void updateBtnSate(String pkg) {
        if (row1Col4AppVerItem == null || TextUtils.isEmpty(pkg) || viewController == null) {
            return;
        }

        // Each slot's name field is matched against pkg. The else-if chain refreshes only the
        // first match, passing false instead of the full-bind flag.
        if (row1Col4AppVerItem.mAppStructItem1 != null && row1Col4AppVerItem.mAppStructItem1.name.equals(pkg)) {
            viewController.changeViewDisplay(row1Col4AppVerItem.mAppStructItem1, null, false, item1Btn);
        } else if (row1Col4AppVerItem.mAppStructItem2 != null && row1Col4AppVerItem.mAppStructItem2.name.equals(pkg)) {
            viewController.changeViewDisplay(row1Col4AppVerItem.mAppStructItem2, null, false, item2Btn);
        } else if (row1Col4AppVerItem.mAppStructItem3 != null && row1Col4AppVerItem.mAppStructItem3.name.equals(pkg)) {
            viewController.changeViewDisplay(row1Col4AppVerItem.mAppStructItem3, null, false, item3Btn);
        } else if (row1Col4AppVerItem.mAppStructItem4 != null && row1Col4AppVerItem.mAppStructItem4.name.equals(pkg)) {
            viewController.changeViewDisplay(row1Col4AppVerItem.mAppStructItem4, null, false, item4Btn);
        }
    }

    /**
     * Starts the slot's first animation, binds the slot when that animation ends, and then starts
     * the follow-up animation on the same layout.
     */
    private void scale4Change(final Context context, final AppStructItem item, final LinearLayout layout, final ImageView icon, final TextView nameTv, final CirProButton button, final ViewController viewController, final int blockPosition, final int itemPosition) {
        // The start offset grows by 50 per call, so four slots get 0, 50, 100 and 150. startAnim
        // resets animIndex, so each call starts again from 0.
        final AnimatorSet animatorSet = animatorUtil.scale4ChangeBefore(layout, animIndex * 50);
        animIndex++;
        // Cancelling also calls onAnimationEnd, so a slot cancelled on activity stop is still
        // bound here.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                updateItemView(context, item, layout, icon, nameTv, button, viewController, blockPosition, itemPosition);
                animatorUtil.scale4ChangeAfter(layout).start();
            }
        });
        animatorSet.start();
        // Tracking starts only after the set has started, which lets the stop listener cancel it.
        registerCancelListener(context, animatorSet);
    }

    private void registerCancelListener(Context context,final AnimatorSet animatorSet) {
        // The context must be an Activity, or the cast throws ClassCastException. One stop
        // listener is added per holder and cancels the animations still tracked.
        runningAnimators.add(animatorSet);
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
                // The list is copied before cancelling, because each cancel triggers
                // onAnimationEnd, which removes that set from runningAnimators. Iterating the live
                // list would throw ConcurrentModificationException.
                List<AnimatorSet> animators = new ArrayList<>(runningAnimators);
                runningAnimators.clear();
                for (AnimatorSet set : animators) {
                    set.cancel();
                }
            }
        });
    }

    protected void updateItemView(final Context context, final AppStructItem item, final LinearLayout layout, ImageView icon, TextView nameTv, final CirProButton button, final ViewController viewController, final int blockPosition, final int itemPosition) {
        // The exposure event is reported before the destroyed-activity check, so it is sent even
        // when binding stops early.
        initExposureManager(item);
        uploadExposureEvent(item,getAdapterPosition());
        layout.setVisibility(View.VISIBLE);
        // A null icon skips the image load, leaving the view with whatever image it already held.
        if (item.icon != null) {
            // the host activity is gone, nothing more to bind
            if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                return;
            }
            ImageUtil.load(item.icon, icon, ImageUtil.RADIUS_CORNER_8);
        }
        nameTv.setText(item.name);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChildClickListener.onClickApp(item, blockPosition, itemPosition);
            }
        });

        // The button is refreshed with the full-bind flag and tagged with the app's package name.
        viewController.changeViewDisplay(item,null,true,button);
        button.setTag(item.package_name);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChildClickListener.onDownload(item, button, blockPosition, itemPosition);
            }
        });
    }

    private void updateLayoutMargins(Context context) {
        // The padding is added on top of the current padding, so repeated calls would keep growing
        // it. The flag limits it to the first call: with left padding 0 and a dimension of 12 px,
        // the left padding becomes 12 and stays 12.
        if (itemView != null && needPadding == true) {
            itemView.setPadding(itemView.getPaddingLeft() + context.getResources().getDimensionPixelSize(R.dimen.block_row1col4_padding_start), itemView.getPaddingTop(), itemView.getPaddingRight() + context.getResources().getDimensionPixelSize(R.dimen.block_row1col4_padding_start), itemView.getPaddingBottom());
            needPadding = false;
        }
    }

    @Override
    public void startAnim(AbsBlockItem item) {
        Row1Col4AppVerItem row1Col4AppVerItem = (Row1Col4AppVerItem) item;
        // Restarting the stagger gives the four slots offsets of 0, 50, 100 and 150 in this call.
        animIndex = 0;
        if (row1Col4AppVerItem != null) {
            this.row1Col4AppVerItem = row1Col4AppVerItem;
            updateLayoutMargins(context);
            if (row1Col4AppVerItem.mAppStructItem1 != null) {
                scale4Change(context, row1Col4AppVerItem.mAppStructItem1, item1, item1Iv, item1Tv, item1Btn
                        , viewController, getAdapterPosition(), 0);
            } else {
                item1.setVisibility(View.INVISIBLE);
            }
            if (row1Col4AppVerItem.mAppStructItem2 != null) {
                scale4Change(context, row1Col4AppVerItem.mAppStructItem2, item2, item2Iv, item2Tv, item2Btn
                        , viewController, getAdapterPosition(), 1);
            } else {
                item2.setVisibility(View.INVISIBLE);
            }
            if (row1Col4AppVerItem.mAppStructItem3 != null) {
                scale4Change(context, row1Col4AppVerItem.mAppStructItem3, item3, item3Iv, item3Tv, item3Btn
                        , viewController, getAdapterPosition(), 2);
            } else {
                item3.setVisibility(View.INVISIBLE);
            }
            if (row1Col4AppVerItem.mAppStructItem4 != null) {
                scale4Change(context, row1Col4AppVerItem.mAppStructItem4, item4, item4Iv, item4Tv, item4Btn
                        , viewController, getAdapterPosition(), 3);
            } else {
                item4.setVisibility(View.INVISIBLE);
            }
            // The divider is handled immediately, without waiting for the slot animations.
            if (row1Col4AppVerItem.mIsLastItemInAppBlock){
                dividerLine.setVisibility(View.GONE);
            }else{
                dividerLine.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initExposureManager(AppStructItem item) {
        // The fragment is found from the page type named by the item's cur_page. If none is found,
        // the lookup runs again on the next bind.
        if (manager == null) {
            Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context, R.id.main_container, FragmentUtil.convertPageTypeViaPageName(item.cur_page));
            if (fragment != null) {
                manager = Exposure.with(fragment);
            }
        }
    }

    private void uploadExposureEvent(@NonNull final AppStructItem item, final int position) {
        // With a manager, the upload waits for its block exposure handling to call back. Otherwise
        // the event is uploaded immediately.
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
        // The upload is skipped for items already flagged as exposed.
        if (!item.is_uxip_exposured) {
            UxipUploader.uploadExposureEvent(item, item.cur_page, position);
        }
    }
}
