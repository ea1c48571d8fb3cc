/*
 * Binds one row of up to three vertical app cells, each with an icon, a name, a count line and a
 * button. A cell whose app has version_status equal to the subscribe type is bound in subscription
 * mode through subscribeUtil, any other app is bound in normal mode with its size or download
 * count, and a null app hides its cell. update binds at once unless the item is flagged isAnim,
 * while startAnim rebinds from the stored row, scaling subscription cells out, rebinding them when
 * the animation ends and scaling them back in. Started animations go into a shared list so that
 * one activity-stop listener can cancel them. Exposure events are reported through a lazily
 * created manager when a hosting fragment is found, and directly otherwise.
 */
package com.meizu.cloud.base.viewholder;

import android.animation.Animator;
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
import com.meizu.cloud.app.utils.Constants;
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

public class Row1Col3VerForSubscribeVH extends BaseSubcribeVH implements AppBlockCallback {
    private LinearLayout verItem1;
    private LinearLayout verItem2;
    private LinearLayout verItem3;
    private ImageView iconIv1;
    private ImageView iconIv2;
    private ImageView iconIv3;
    private TextView nameTv1;
    private TextView nameTv2;
    private TextView nameTv3;
    private TextView subscribeNumberTv1;
    private TextView subscribeNumberTv2;
    private TextView subscribeNumberTv3;
    private CirProButton installBtn1;
    private CirProButton installBtn2;
    private CirProButton installBtn3;
    private RelativeLayout layoutView;
    /**
     * The last row bound by update. startAnim, updateBtnSate, updateSubscribeState2 and
     * updateLayoutMargins read it, so update must have stored a row before any of them runs.
     */
    private Row1Col3AppVerItem item;
    private int animIndex = 0;
    /**
     * Holds every animator set started by scale4Change until its end callback removes it. The stop
     * listener reads this list to cancel whatever is still running.
     */
    private final List<Animator> runningAnimators = new ArrayList<>();
    /**
     * Keeps registration to one activity-stop listener per holder, however many animations are
     * started.
     */
    private boolean cancelListenerRegistered = false;
    /**
     * Stays null until a hosting fragment is found. Until then, exposure events are uploaded
     * directly.
     */
    private IExposureManager manager;

    /**
     * Copied into each subscription-mode app before binding, and only when it is non-empty.
     */
    private String fromApp;

    /**
     * Kept so that updateLayoutMargins can change the top padding of the whole row.
     */
    private View itemView;

    /**
     * The three cells use the same child ids, so each lookup is scoped to its own cell container
     * to get three separate sets of views.
     */
    public Row1Col3VerForSubscribeVH(View itemView, Context context, ViewController viewController, String fromApp) {
        super(itemView, context, viewController);
        this.itemView = itemView;
        this.fromApp = fromApp;
        layoutView = itemView.findViewById(R.id.row1col3_layout_view);
        verItem1 = itemView.findViewById(R.id.block_row1col3_veritem1);
        verItem2 = itemView.findViewById(R.id.block_row1col3_veritem2);
        verItem3 = itemView.findViewById(R.id.block_row1col3_veritem3);
        iconIv1 = verItem1.findViewById(R.id.row1_col3_veritem_appicon);
        iconIv2 = verItem2.findViewById(R.id.row1_col3_veritem_appicon);
        iconIv3 = verItem3.findViewById(R.id.row1_col3_veritem_appicon);
        nameTv1 = verItem1.findViewById(R.id.row1_col3_veritem_appname);
        nameTv2 = verItem2.findViewById(R.id.row1_col3_veritem_appname);
        nameTv3 = verItem3.findViewById(R.id.row1_col3_veritem_appname);
        subscribeNumberTv1 = verItem1.findViewById(R.id.row1_col3_veritem_appsize);
        subscribeNumberTv2 = verItem2.findViewById(R.id.row1_col3_veritem_appsize);
        subscribeNumberTv3 = verItem3.findViewById(R.id.row1_col3_veritem_appsize);
        installBtn1 = verItem1.findViewById(R.id.btnInstall);
        installBtn2 = verItem2.findViewById(R.id.btnInstall);
        installBtn3 = verItem3.findViewById(R.id.btnInstall);
    }

    @Override
    public void update(AbsBlockItem item) {
        // Hands the item to the base class before the isAnim check, so the base class holds the
        // latest item even when binding is skipped.
        super.setAbsBlockItem(item);
        // A row flagged isAnim is not bound here, and this.item keeps the previous row.
        if(item!=null && item.isAnim){
            return;
        }
        // A null item passes the cast and is caught by the next check. An item of any other block
        // type would throw ClassCastException here.
        Row1Col3AppVerItem row1Col3AppVerItem = (Row1Col3AppVerItem)item;
        if(row1Col3AppVerItem==null){
            return;
        }
        // Stored before the cells are bound, because updateItemView reads this field through
        // updateLayoutMargins.
        this.item = row1Col3AppVerItem;

        // Each cell is handled the same way: a subscription app is registered with subscribeUtil
        // and then bound in subscription mode, any other app is bound normally, and a null app
        // hides the cell.
        if (row1Col3AppVerItem.mAppStructItem1 != null) {
            if (row1Col3AppVerItem.mAppStructItem1.version_status == Constants.Subscribe.SUBSCRIBE_TYPE) {
                subscribeUtil.addSubscriptionLayouts(row1Col3AppVerItem.mAppStructItem1.id, installBtn1,
                        verItem1);
                updateItemView(context, verItem1, iconIv1, nameTv1, subscribeNumberTv1, installBtn1,
                        row1Col3AppVerItem.mAppStructItem1, viewController, getAdapterPosition(), 0);
            } else {
                updateItemViewNormal(context, verItem1, iconIv1, nameTv1, subscribeNumberTv1, installBtn1,
                        row1Col3AppVerItem.mAppStructItem1, viewController, getAdapterPosition(), 0);
            }
        } else {
            // The holder can be reused, so an empty slot has to be hidden explicitly. Both bind
            // methods set the cell back to VISIBLE when it has an app.
            verItem1.setVisibility(View.GONE);
        }

        if (row1Col3AppVerItem.mAppStructItem2 != null) {
            if (row1Col3AppVerItem.mAppStructItem2.version_status == Constants.Subscribe.SUBSCRIBE_TYPE) {
                subscribeUtil.addSubscriptionLayouts(row1Col3AppVerItem.mAppStructItem2.id, installBtn2,
                        verItem2);
                updateItemView(context, verItem2, iconIv2, nameTv2, subscribeNumberTv2, installBtn2,
                        row1Col3AppVerItem.mAppStructItem2, viewController, getAdapterPosition(), 1);
            } else {
                updateItemViewNormal(context, verItem2, iconIv2, nameTv2, subscribeNumberTv2, installBtn2,
                        row1Col3AppVerItem.mAppStructItem2, viewController, getAdapterPosition(), 1);
            }
        } else {
            verItem2.setVisibility(View.GONE);
        }
        if (row1Col3AppVerItem.mAppStructItem3 != null) {
            if (row1Col3AppVerItem.mAppStructItem3.version_status == Constants.Subscribe.SUBSCRIBE_TYPE) {
                subscribeUtil.addSubscriptionLayouts(row1Col3AppVerItem.mAppStructItem3.id, installBtn3,
                        verItem3);
                updateItemView(context, verItem3, iconIv3, nameTv3, subscribeNumberTv3, installBtn3,
                        row1Col3AppVerItem.mAppStructItem3, viewController, getAdapterPosition(), 2);
            } else {
                updateItemViewNormal(context, verItem3, iconIv3, nameTv3, subscribeNumberTv3, installBtn3,
                        row1Col3AppVerItem.mAppStructItem3, viewController, getAdapterPosition(), 2);
            }
        } else {
            verItem3.setVisibility(View.GONE);
        }
        row1Col3AppVerItem.isAnim=false;
        // The base update runs only after all three cells have been bound.
        super.update(row1Col3AppVerItem);
    }

    @Override
    public void updateBtnSate(String packageName) {
        // Does nothing when no row is bound, the name is empty or there is no controller.
        if (item != null && !TextUtils.isEmpty(packageName) && viewController != null ) {
            // The name fields are compared with packageName in cell order. Only the first match is
            // refreshed, even if two cells share a name.
            if (item.mAppStructItem1 != null && item.mAppStructItem1.name.equals(packageName)) {
                viewController.changeViewDisplay(item.mAppStructItem1, null, false, installBtn1);
            } else if (item.mAppStructItem2 != null && item.mAppStructItem2.name.equals(packageName)) {
                viewController.changeViewDisplay(item.mAppStructItem2, null, false, installBtn2);
            } else if (item.mAppStructItem3 != null && item.mAppStructItem3.name.equals(packageName)) {
                viewController.changeViewDisplay(item.mAppStructItem3, null, false, installBtn3);
            }
        }
    }

    // Scales the item out, rebinds it when the animation ends, then scales it back in.
    private void scale4Change(final Context context, final LinearLayout layout, final ImageView iconView, final TextView nameView, final TextView countView,
                              final CirProButton button, final AppStructItem item, final ViewController controller, final int position, final int index){
        // The start delay grows with each call: animIndex*50 gives 0, 50 and 100 for the three
        // cells of one startAnim call. startAnim resets animIndex, so each call starts at 0 again.
        final AnimatorSet animatorSet = animatorUtil.scale4ChangeBefore(layout,animIndex*50);
        // The counter is incremented after the delay is computed, so the first cell starts with no
        // delay.
        animIndex++;
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The set is removed before the rebind, so the stop listener cannot cancel a set
                // that has already finished.
                runningAnimators.remove(animation);
                // The cell is rebound while it is scaled out, so the new content appears as it
                // scales back in.
                updateItemView(context, layout, iconView, nameView, countView,
                        button, item, controller, position, index);
                // This scale-in animator is not added to runningAnimators, so the stop listener
                // does not cancel it.
                animatorUtil.scale4ChangeAfter(layout).start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.start();
        // The context must be an Activity for this cast. One stop listener per holder cancels
        // every running animation.
        registerCancelListener(context,animatorSet);
    }

    /**
     * Cancels the running animations when the hosting activity stops.
     */
    private void registerCancelListener(Context context,final AnimatorSet animatorSet){
        // Every started set is recorded, even after the listener already exists.
        runningAnimators.add(animatorSet);
        if (cancelListenerRegistered) {
            return;
        }
        cancelListenerRegistered = true;
        // The single listener reads runningAnimators when the activity stops, so later additions
        // are still cancelled.
        LifeCycler.with((Activity) context)
                .addOnActivityStoppedListener(new Func1<Activity>() {
                    @Override
                    public void run(Activity activity) {
                        // The loop runs over a copy because cancelling an AnimatorSet invokes its
                        // onAnimationEnd callback, which removes it from runningAnimators during
                        // the loop. That same callback also rebinds the cell and starts the
                        // scale-in.
                        for (Animator running : new ArrayList<>(runningAnimators)) {
                            running.cancel();
                        }
                    }
                });

    }

    /**
     * Normal-mode binding for an app that is not a subscription item: the count line shows its
     * size or download count, the button triggers onDownload, and the cell triggers onClickApp.
     */
    private void updateItemViewNormal(final Context context, final LinearLayout layout, final ImageView iconView, final TextView nameView, final TextView countView,
                                      final CirProButton button, final AppStructItem appStructItem, final ViewController viewController, final int position, final int index) {
        if (appStructItem != null) {
            // Exposure is set up and reported before the views are filled. A null app skips the
            // whole method and leaves the cell as it was.
            initExposureManager(appStructItem);
            uploadItemExposureEvent(appStructItem, getAdapterPosition());
            layout.setVisibility(View.VISIBLE);
            ImageUtil.load(appStructItem.icon, iconView, ImageUtil.RADIUS_CORNER_8);
            nameView.setText(appStructItem.name);
            // In the game center context the count line shows the formatted file size and the row
            // gets its side padding. Otherwise it shows the download count, and the padding is
            // left unchanged.
            if(XCenterContext.isGameCenter(context)) {
                countView.setText(FormatUtil.fileSizeFormat(appStructItem.size, context.getResources().getStringArray(R.array.sizeUnit)));
                layoutView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.block_layout_paddingleft), 0,
                        context.getResources().getDimensionPixelSize(R.dimen.block_layout_paddingright), 0);
            }else{
                countView.setText(String.format(context.getString(R.string.install_counts_only),
                        FormatUtil.formatAppDownloadCounts(context, appStructItem.download_count)));
            }
            // Lets the view controller set the button display for this app, passing true, unlike
            // the false passed from updateBtnSate.
            viewController.changeViewDisplay(appStructItem, null, true, button);
            button.setTag(appStructItem.package_name);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position and index are the values captured at bind time, with index 0, 1 or
                    // 2 for the cell.
                    onChildClickListener.onDownload(appStructItem, button, position, index);
                }
            });
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onChildClickListener.onClickApp(appStructItem, position, index);
                }
            });
        }
    }

    /**
     * Subscription-mode binding: the count line shows subscribers, and the button state, click
     * listeners and subscribed flag all come from subscribeUtil.
     */
    private void updateItemView(final Context context, final LinearLayout layout, final ImageView iconView, final TextView nameView, final TextView countView,
                                final CirProButton button, final AppStructItem appStructItem, final ViewController viewController, final int position, final int index) {
        if (appStructItem != null) {
            // An empty fromApp leaves the app's own fromApp value in place.
            if (!TextUtils.isEmpty(fromApp)) {
                appStructItem.fromApp = fromApp;
            }
            initExposureManager(appStructItem);
            uploadItemExposureEvent(appStructItem, getAdapterPosition());
            // Passes the stored row, not the app, so this.item must already be set, as update and
            // startAnim ensure.
            updateLayoutMargins(context, item);
            layout.setVisibility(View.VISIBLE);
            ImageUtil.load(appStructItem.icon, iconView, ImageUtil.RADIUS_CORNER_8);
            nameView.setText(appStructItem.name);

            // Builds the subscriber text from the subscribe_number template, then lets
            // formatLessThan1000ForSubscribe choose the final text from the raw count and that
            // string.
            String subscribeStr = String.format(context.getResources().getString(R.string.subscribe_number), FormatUtil.formatAppDownloadCountsForSubscribe(
                    context, appStructItem.subscribe_count));
            countView.setText(FormatUtil.formatLessThan1000ForSubscribe(context, appStructItem.subscribe_count, subscribeStr));
            layoutView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.block_layout_paddingleft), 0,
                    context.getResources().getDimensionPixelSize(R.dimen.block_layout_paddingright), 0);
            button.setTag(appStructItem.package_name);
            // The listener is handed over before the click listeners below are set.
            subscribeUtil.setOnChildClickListener(onChildClickListener);
            subscribeUtil.updateSubscribeState(appStructItem.id, appStructItem.isPublished);
            subscribeUtil.updateSubscribeButton(viewController, appStructItem, null);
            subscribeUtil.setRootLayoutListener(appStructItem, position, 0);
            subscribeUtil.setInstallBtnListener(appStructItem, position);
            // Runs after the state update, so the flag reflects what subscribeUtil holds for this
            // id.
            appStructItem.isSubscribed = subscribeUtil.isAlreadySubscribed(appStructItem.id);
        }
    }

    /**
     * Adds the extra top padding only when the row asks for it. Left, right and bottom padding
     * keep their current values.
     */
    private void updateLayoutMargins(Context context, Row1Col3AppVerItem item) {
        if (item.needModifyMarginTopF6) {
            itemView.setPadding(itemView.getPaddingLeft(),
                    (int) context.getResources().getDimension(R.dimen.common_top_subscribe_extra_margin),
                    itemView.getPaddingRight(),
                    itemView.getPaddingBottom());
        }
    }

    /**
     * Increments the local subscriber count for the cell whose app id matches and redisplays it,
     * for example 41 becomes 42 and the text is rebuilt from 42. Cells are checked in order, so
     * each app before the matching one must be non-null.
     */
    @Override
    protected void updateSubscribeState2(int id) {
        if (id == item.mAppStructItem1.id) {
            item.mAppStructItem1.subscribe_count += 1;
            subscribeNumberTv1.setText(getSubscribedCountStr(item.mAppStructItem1.subscribe_count));
            item.mAppStructItem1.subscribe_count = item.mAppStructItem1.subscribe_count;
        } else if (id == item.mAppStructItem2.id) {
            item.mAppStructItem2.subscribe_count += 1;
            subscribeNumberTv2.setText(getSubscribedCountStr(item.mAppStructItem2.subscribe_count));
            item.mAppStructItem2.subscribe_count = item.mAppStructItem2.subscribe_count;
        } else if (id == item.mAppStructItem3.id) {
            item.mAppStructItem3.subscribe_count += 1;
            subscribeNumberTv3.setText(getSubscribedCountStr(item.mAppStructItem3.subscribe_count));
            item.mAppStructItem3.subscribe_count = item.mAppStructItem3.subscribe_count;
        }
    }

    /**
     * Uses the same formatting as updateItemView, so a count refreshed after subscribing looks the
     * same as one shown at bind time. The int is widened to long for the formatters.
     */
    private String getSubscribedCountStr(int count) {
        String subscribeStr = String.format(context.getResources().getString(R.string.subscribe_number), FormatUtil.formatAppDownloadCountsForSubscribe(
                context, (long) count));
        return FormatUtil.formatLessThan1000ForSubscribe(context, (long) count, subscribeStr);
    }


    /**
     * Replays the stored row, not the argument. Subscription cells are animated while other cells
     * are rebound at once, and null slots are hidden.
     */
    @Override
    public void startAnim(AbsBlockItem item) {
        // Resets the stagger, so the first animated cell of each call starts without delay.
        animIndex = 0;
        if (this.item.mAppStructItem1 != null) {
            if (this.item.mAppStructItem1.version_status == Constants.Subscribe.SUBSCRIBE_TYPE) {
                subscribeUtil.addSubscriptionLayouts(this.item.mAppStructItem1.id, installBtn1,
                        verItem1);
                scale4Change(context, verItem1, iconIv1, nameTv1, subscribeNumberTv1, installBtn1,
                        this.item.mAppStructItem1, viewController, getAdapterPosition(), 0);
            } else {
                updateItemViewNormal(context, verItem1, iconIv1, nameTv1, subscribeNumberTv1, installBtn1,
                        this.item.mAppStructItem1, viewController, getAdapterPosition(), 0);
            }
        } else {
            verItem1.setVisibility(View.GONE);
        }

        if (this.item.mAppStructItem2 != null) {
            if (this.item.mAppStructItem2.version_status == Constants.Subscribe.SUBSCRIBE_TYPE) {
                subscribeUtil.addSubscriptionLayouts(this.item.mAppStructItem2.id, installBtn2,
                        verItem2);
                scale4Change(context, verItem2, iconIv2, nameTv2, subscribeNumberTv2, installBtn2,
                        this.item.mAppStructItem2, viewController, getAdapterPosition(), 1);
            } else {
                updateItemViewNormal(context, verItem2, iconIv2, nameTv2, subscribeNumberTv2, installBtn2,
                        this.item.mAppStructItem2, viewController, getAdapterPosition(), 1);
            }
        } else {
            verItem2.setVisibility(View.GONE);
        }
        if (this.item.mAppStructItem3 != null) {
            if (this.item.mAppStructItem3.version_status == Constants.Subscribe.SUBSCRIBE_TYPE) {
                subscribeUtil.addSubscriptionLayouts(this.item.mAppStructItem3.id, installBtn3,
                        verItem3);
                scale4Change(context, verItem3, iconIv3, nameTv3, subscribeNumberTv3, installBtn3,
                        this.item.mAppStructItem3, viewController, getAdapterPosition(), 2);
            } else {
                updateItemViewNormal(context, verItem3, iconIv3, nameTv3, subscribeNumberTv3, installBtn3,
                        this.item.mAppStructItem3, viewController, getAdapterPosition(), 2);
            }
        } else {
            verItem3.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the hosting fragment from the first app bound, using its cur_page. If no fragment
     * is found, the lookup is tried again on the next bind.
     */
    private void initExposureManager(AppStructItem appStructItem) {
        if (manager == null) {
            Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context, R.id.main_container,
                    FragmentUtil.convertPageTypeViaPageName(appStructItem.cur_page));
            if (fragment != null) {
                manager = Exposure.with(fragment);
            }
        }
    }

    /**
     * With a manager, the upload is passed to handleBlockExposureEvent as a callback. Without one,
     * it is sent immediately.
     */
    private void uploadItemExposureEvent(final @NonNull AppStructItem appStructItem, final int position) {
        if (manager != null) {
            manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    realUploadExposureEvent(appStructItem, position);
                }
            });
        } else {
            realUploadExposureEvent(appStructItem, position);
        }
    }

    /**
     * Skips apps whose is_uxip_exposured flag is already set. This method does not set that flag.
     */
    private void realUploadExposureEvent(AppStructItem appStructItem, int position) {
        if (!appStructItem.is_uxip_exposured) {
            UxipUploader.uploadExposureEvent(appStructItem, appStructItem.cur_page, position);
        }
    }
}
