/*
 * Shows the three top-ranked apps as a podium in which some entries are subscribable pre-release
 * items, and keeps their subscribe buttons and counts in step with subscription changes. bindView
 * puts items 1, 0 and 2 of the list into the left, middle and right slots, sending subscribable
 * entries through updateSubscribeItemView and the rest to the inherited bindItemView. A
 * SubscribeUtil built in the constructor owns each subscribable button and reports back through
 * onSubscribed, onSubscribeError and onSubscribeResultMsg. After a local subscription the count is
 * raised by one and a SubscribeRefreshEvent is posted, and each such event from the bus updates
 * the slot holding the matching id.
 */
package com.meizu.cloud.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Target;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.event.SubscribeRefreshEvent;
import com.meizu.cloud.app.presenter.ISubscribeView;
import com.meizu.cloud.app.presenter.SubscribeUtil;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.flyme.gamecenter.PaletteBitmap;
import com.meizu.flyme.palette.PaletteUtil;
import com.meizu.flyme.rx.Bus;
import com.meizu.thirdparty.glide.GlideApp;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds subscription handling to the top-three block; this view itself is the ISubscribeView that
 * its SubscribeUtil reports results to.
 */
public class RankTopThreeSubscribeItemView extends RankTopThreeItemView implements ISubscribeView {
    /**
     * Created once in the constructor with this view as its callback target, so every subscribable
     * slot shares one SubscribeUtil.
     */
    @NonNull
    private SubscribeUtil subscribeUtil;
    /**
     * Kept separately from getContext() because the bus registration casts it to BaseActivity to
     * tie the subscription to that activity's lifecycle.
     */
    @NonNull
    private Context context;
    /**
     * Ranked list as last bound, index 0 being first place; starts empty so the bus handler's size
     * check fails until bindView runs.
     */
    private List<AppUpdateStructItem> items;

    /**
     * Order matters: super must build blockLayout and blockHolder before the padding is set and
     * before bus events can touch the slots.
     */
    public RankTopThreeSubscribeItemView(@NonNull Context context, @NonNull ViewController viewController) {
        super(context, viewController);
        this.context = context;
        subscribeUtil = new SubscribeUtil(this, context);
        items = new ArrayList<>();
        initLayoutPadding();
        // The context passed in must be a BaseActivity, since onRegisterRxBus casts it to bind the
        // event stream until DESTROY.
        onRegisterRxBus(viewController);
    }

    /**
     * Expects a list of at least three entries, because indexes 0 to 2 are read directly; a null
     * list changes nothing and keeps the earlier items.
     */
    @Override public void bindView(final List<AppUpdateStructItem> items) {
        if(items != null) {
            this.items = items;
            blockLayout.setVisibility(VISIBLE);
            // The left slot (item1) shows the second-ranked entry, so index 1 is bound there with
            // position 0, which later draws the silver badge.
            if(items.get(1) != null) {
                if(items.get(1).version_status == Constants.Subscribe.SUBSCRIBE_TYPE) {
                    // Registers this slot's button and container with subscribeUtil under the item
                    // id before the slot is filled.
                    subscribeUtil.addSubscriptionLayouts(items.get(1).id, blockHolder.item1.installButton, blockHolder.item1.container);
                    updateSubscribeItemView(getContext()
                            ,blockHolder.item1.container
                            ,blockHolder.item1.appIcon
                            ,blockHolder.item1.bgIcon
                            ,blockHolder.item1.rankIcon
                            ,blockHolder.item1.appName
                            ,blockHolder.item1.appSize
                            ,blockHolder.item1.installButton
                            ,items.get(1)
                            ,viewController
                            ,0,0);
                }else {
                    bindItemView(getContext()
                            ,blockHolder.item1.container
                            ,blockHolder.item1.appIcon
                            ,blockHolder.item1.bgIcon
                            ,blockHolder.item1.rankIcon
                            ,blockHolder.item1.appName
                            ,blockHolder.item1.appSize
                            ,blockHolder.item1.installButton
                            ,items.get(1)
                            ,viewController
                            ,0,0);
                }
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's space, so the other two podium
                // columns stay where they are.
                blockHolder.item1.container.setVisibility(View.INVISIBLE);
            }
            // The middle slot (item2) holds first place, index 0, bound with position 1 so it gets
            // the tall gold column.
            if(items.get(0) != null) {
                if(items.get(0).version_status == Constants.Subscribe.SUBSCRIBE_TYPE) {
                    subscribeUtil.addSubscriptionLayouts(items.get(0).id, blockHolder.item2.installButton, blockHolder.item2.container);
                    updateSubscribeItemView(getContext()
                            ,blockHolder.item2.container
                            ,blockHolder.item2.appIcon
                            ,blockHolder.item2.bgIcon
                            ,blockHolder.item2.rankIcon
                            ,blockHolder.item2.appName
                            ,blockHolder.item2.appSize
                            ,blockHolder.item2.installButton
                            ,items.get(0)
                            ,viewController
                            ,1,1);
                }else {
                    bindItemView(getContext()
                            , blockHolder.item2.container
                            , blockHolder.item2.appIcon
                            , blockHolder.item2.bgIcon
                            , blockHolder.item2.rankIcon
                            , blockHolder.item2.appName
                            , blockHolder.item2.appSize
                            , blockHolder.item2.installButton
                            , items.get(0)
                            , viewController
                            , 1, 1);
                }
            }else {
                blockHolder.item2.container.setVisibility(View.INVISIBLE);
            }
            // The right slot keeps the same index as its position, 2, for third place.
            if(items.get(2) != null) {
                if(items.get(2).version_status == Constants.Subscribe.SUBSCRIBE_TYPE) {
                    subscribeUtil.addSubscriptionLayouts(items.get(2).id, blockHolder.item3.installButton, blockHolder.item3.container);
                    updateSubscribeItemView(getContext()
                            , blockHolder.item3.container
                            , blockHolder.item3.appIcon
                            , blockHolder.item3.bgIcon
                            , blockHolder.item3.rankIcon
                            , blockHolder.item3.appName
                            , blockHolder.item3.appSize
                            , blockHolder.item3.installButton
                            , items.get(2)
                            , viewController
                            ,2,2);
                }else {
                    bindItemView(getContext()
                            , blockHolder.item3.container
                            , blockHolder.item3.appIcon
                            , blockHolder.item3.bgIcon
                            , blockHolder.item3.rankIcon
                            , blockHolder.item3.appName
                            , blockHolder.item3.appSize
                            , blockHolder.item3.installButton
                            , items.get(2)
                            , viewController
                            ,2,2);
                }
            }else {
                blockHolder.item3.container.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Fills one podium slot for a subscribable item: icon, shortened name, subscribe count,
     * subscribe button, click handling and the rank artwork for its position; the from argument is
     * not read.
     */
    private void updateSubscribeItemView(Context context
            , final ConstraintLayout layout
            , ImageView appIcon
            , ImageView topfrom
            , final ImageView rankIv
            , TextView appName
            , TextView appDownCount
            , CirProButton progressView
            , final AppStructItem item
            , final ViewController viewController
            ,int position, int from) {
        layout.setVisibility(VISIBLE);
        ImageUtil.load(item.icon
                , appIcon,
                new int[]{
                        WindowUtil.dimen2px(context, R.dimen.block_row1col3_ver_item_width)
                        , WindowUtil.dimen2px(context, R.dimen.block_row1col3_ver_item_height)
                });
        String name = item.name;
        // Names longer than seven characters are cut to seven and given two dots, e.g. "Adventure
        // Quest" becomes "Adventu..".
        if(!TextUtils.isEmpty(name) && name.length() > 7 ){
            name = name.substring(0,7);
            name = String.format("%s..",name);
        }
        appName.setText(name);
        // The count is formatted into the subscribe_number string, then
        // formatLessThan1000ForSubscribe gets the raw count and that text and returns what is
        // shown.
        String textNumber = String.format(context.getResources().getString(R.string.subscribe_number)
                ,FormatUtil.formatAppDownloadCountsForSubscribe(context,item.subscribe_count));
        String subscribe_number = FormatUtil.formatLessThan1000ForSubscribe(context,item.subscribe_count,textNumber);
        appDownCount.setMaxWidth(context.getResources().getDimensionPixelSize(R.dimen.block_rank_top_three_item_max_width));
        appDownCount.setText(subscribe_number);
        // The button is tagged with the package name so it can be found again from the item.
        progressView.setTag(item.package_name);
        // The button is registered with subscribeUtil and its state recorded from isPublished
        // before isSubscribed is read back, so the item carries what subscribeUtil now holds for
        // this id.
        subscribeUtil.setOnChildClickListener(installBtnClickListener);
        subscribeUtil.addInstallBtnLayout(item.id, progressView);
        subscribeUtil.setInstallBtnListener(item, 0);
        subscribeUtil.updateSubscribeState(item.id, item.isPublished);
        item.isSubscribed = subscribeUtil.isAlreadySubscribed(item.id);
        // Color is not used here: on both success and failure of the icon load the button is
        // refreshed with a null color, so this target only delays the refresh until the load is
        // done.
        GlideApp.with(context)
                .as(PaletteBitmap.class)
                .load(item.icon)
                .into(new ViewTarget<CirProButton, PaletteBitmap>(progressView) {
                    @Override public void onResourceReady(@NonNull PaletteBitmap resource, @Nullable Transition<? super PaletteBitmap> transition) {
                        subscribeUtil.updateSubscribeButton(RankTopThreeSubscribeItemView.this.viewController, item, null);
                    }

                    @Override public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        subscribeUtil.updateSubscribeButton(RankTopThreeSubscribeItemView.this.viewController, item, null);
                    }
                });
        // Slot positions follow the podium order, so the listener turns them back into list
        // indexes before calling the inherited TopThreeOnClick.
        layout.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                // The first two slots show the second- and first-ranked items, so swap them back
                int tempPosition = position;
                // Traced: position 0 (left, second place) reports 1, position 1 (middle) reports
                // 0, and position 2 reports 2; case 1 runs on into case 2, which only breaks.
                switch (position) {
                    case 0 :
                        tempPosition = 1;
                        break;
                    case 1:
                        tempPosition = 0;
                    case 2:
                    default:
                        break;

                }
                TopThreeOnClick topThreeOnClick = getOnClick();
                if(topThreeOnClick != null) {
                    topThreeOnClick.onClick(layout, tempPosition);
                }
            }
        });
        // Each position sets its rank badge, its backdrop color and the backdrop height that forms
        // the podium steps.
        ViewGroup.LayoutParams layoutParams = topfrom.getLayoutParams();
        switch (position){
            case 0 :
                rankIv.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.top3_2));
                topfrom.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.top3_blue));
                // Side columns are 112dp high while the middle column is 131dp, so first place
                // stands 19dp taller.
                layoutParams.height = WindowUtil.dip2px(context,112.0f);
                topfrom.setLayoutParams(layoutParams);
                break;
            case 1 :
                rankIv.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.top3_1));
                topfrom.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.top3_yellow));
                layoutParams.height = WindowUtil.dip2px(context,131.0f);
                topfrom.setLayoutParams(layoutParams);
                break;
            case 2 :
                rankIv.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.top3_3));
                topfrom.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.top3_red));
                layoutParams.height = WindowUtil.dip2px(context,112.0f);
                topfrom.setLayoutParams(layoutParams);
                break;
            default:
                break;
        }
    }

    /**
     * Listens for SubscribeRefreshEvent on the main thread so subscription changes made elsewhere
     * update this block.
     */
    private void onRegisterRxBus(final ViewController viewController) {
        // bindUntilEvent ends the subscription when the activity is destroyed, so the listener
        // does not outlive the screen.
        Bus.get().onMainThread(SubscribeRefreshEvent.class)
                .compose(((BaseActivity) context).bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<SubscribeRefreshEvent>() {
                    @Override public void accept(SubscribeRefreshEvent event) {
                        // Updates are skipped until items are bound and all three slots with their
                        // count views exist.
                        if(items != null
                                && items.size() > 0
                                && viewController!= null
                                && blockHolder != null
                                && blockHolder.item1 != null
                                && blockHolder.item2 != null
                                && blockHolder.item3 != null
                                && blockHolder.item1.appSize != null
                                && blockHolder.item2.appSize != null
                                && blockHolder.item3.appSize != null) {
                            // Ids are checked in list order and only the first match is updated;
                            // index 0 is shown in item2, the middle slot.
                            if(items.get(0) != null && items.get(0).id == event.id){
                                subscribeUtil.updateSubscribeState(event.id, event.isPublished);
                                updateSubscribeButton(items.get(0));
                                // The count view is rewritten only when the event's count differs,
                                // and with notify off so handling an event posts no new one.
                                if(items.get(0).subscribe_count != event.subscribedCount) {
                                    items.get(0).subscribe_count = event.subscribedCount;
                                    updateSubscribedCountView(blockHolder.item2.appSize, items.get(0),false);
                                }
                            }else if(items.get(1) != null && items.get(1).id == event.id){
                                subscribeUtil.updateSubscribeState(event.id, event.isPublished);
                                updateSubscribeButton(items.get(1));
                                if(items.get(1).subscribe_count != event.subscribedCount) {
                                    items.get(1).subscribe_count = event.subscribedCount;
                                    // Index 1 lives in the left slot, item1, so its count goes to
                                    // item1.appSize.
                                    updateSubscribedCountView(blockHolder.item1.appSize, items.get(1),false);
                                }
                            }else if(items.get(2) != null && items.get(2).id == event.id){
                                subscribeUtil.updateSubscribeState(event.id, event.isPublished);
                                updateSubscribeButton(items.get(2));
                                if(items.get(2).subscribe_count != event.subscribedCount) {
                                    items.get(2).subscribe_count = event.subscribedCount;
                                    // Index 2 lives in the right slot, item3.
                                    updateSubscribedCountView(blockHolder.item3.appSize, items.get(2),false);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override public void accept(Throwable throwable) {

                    }
                });
    }

    /**
     * Shows the subscribe count of an item and, if asked, posts a refresh event for it.
     * @param subscribeCount text view showing the count
     * @param appStructItem item whose count is shown
     * @param shouldNotifyItem whether to post a {@link SubscribeRefreshEvent}
     */
    private void updateSubscribedCountView(@NonNull TextView subscribeCount,
                                           @NonNull AppStructItem appStructItem,
                                           @NonNull Boolean shouldNotifyItem
    ) {
        // Same formatting as in updateSubscribeItemView, so a count changed later looks like the
        // one drawn at bind time.
        String textNumber = String.format(context.getResources().getString(R.string.subscribe_number)
                ,FormatUtil.formatAppDownloadCountsForSubscribe(context,appStructItem.subscribe_count));
        String subscribe_number = FormatUtil.formatLessThan1000ForSubscribe(context,appStructItem.subscribe_count,textNumber);
        subscribeCount.setText(subscribe_number);
        // Only local subscriptions pass true; bus-driven updates pass false.
        if(shouldNotifyItem){
            refreshCurrentItem(appStructItem);
        }

    }

    /**
     * Builds an event with id, package name and current count; isPublished is left as the event's
     * default.
     */
    private void refreshCurrentItem(AppStructItem appStructItem) {
        SubscribeRefreshEvent event = new SubscribeRefreshEvent();
        event.id = appStructItem.id;
        event.packageName = appStructItem.package_name;
        event.subscribedCount = appStructItem.subscribe_count;
        // This view also hears its own event, but the item's count already equals the posted one,
        // so the count view is not touched a second time.
        Bus.get().post(event);
    }


    @Override public void onUnSubscribe(int position) {

    }

    /**
     * Called by subscribeUtil when a subscribe request ends; refreshes the button, then bumps and
     * shows the count for the slot holding this item.
     */
    @Override public void onSubscribed(final AppStructItem item, boolean isSuccess) {
        subscribeUtil.handleCommonSubscribedEvent(item, item.cur_page, isSuccess);
        updateSubscribeButton(item);
        if(item != null) {
            if (items != null
                    && items.size() > 0
                    && blockHolder != null
                    && blockHolder.item1 != null
                    && blockHolder.item2 != null
                    && blockHolder.item3 != null
                    && blockHolder.item1.appSize != null
                    && blockHolder.item2.appSize != null
                    && blockHolder.item3.appSize != null){
                // Ids are checked against indexes 0, 1 and 2; the matching entry's count goes up
                // by one, is shown in its slot and is posted with notify on, e.g. 999 becomes 1000
                // here and in other views showing the same id.
                if(item.id == items.get(0).id) {
                    updateSubscribedCountView(blockHolder.item2.appSize, synSubscribeCount(items.get(0),0),true);
                }else if(item.id == items.get(1).id) {
                    updateSubscribedCountView(blockHolder.item1.appSize, synSubscribeCount(items.get(1),1),true);
                }else if(item.id == items.get(2).id) {
                    updateSubscribedCountView(blockHolder.item3.appSize, synSubscribeCount(items.get(2),2),true);
                }
            }
        }
    }

    @Override public void onSubscribeError(int code) {
        // The title is left empty and the error code is appended to the message, e.g. code 500 is
        // shown after the error title string.
        subscribeUtil.showDialog("", context.getString(R.string.subscribe_error_code_title)+code
                , context.getString(R.string.subscribe_ok));
    }

    /**
     * Shows the server's message with the same empty title and OK button as the error dialog.
     */
    @Override public void onSubscribeResultMsg(String msg) {
        subscribeUtil.showDialog("", msg, context.getString(R.string.subscribe_ok));
    }

    /**
     * Loads the icon as a bitmap and uses its vibrant Palette color to tint the subscribe button;
     * if the load fails the button is refreshed with a null color.
     */
    private void updateSubscribeButton(@NonNull final AppStructItem item) {
        GlideApp.with(context)
                .asBitmap()
                .load(item.icon)
                .into(new SimpleTarget<Bitmap>() {
                    @Override public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // PaletteUtil picks the color for the VIBRANT target from the loaded
                        // bitmap.
                        int vibrantColor = PaletteUtil.getColorForTarget(Target.VIBRANT, resource);
                        subscribeUtil.updateSubscribeButton(viewController, item, vibrantColor);
                    }

                    @Override public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        subscribeUtil.updateSubscribeButton(viewController, item, null);
                    }
                });
    }
    /**
     * Raises the item's count by one in place and writes it back at the same index, so the bus
     * handler later sees the count already updated.
     */
    @NonNull
    private AppStructItem synSubscribeCount(@NonNull AppUpdateStructItem appUpdateStructItem,int position) {
        appUpdateStructItem.subscribe_count = appUpdateStructItem.subscribe_count + 1;
        items.set(position,appUpdateStructItem);
        return appUpdateStructItem;
    }

    /**
     * Sets only left and right padding from dimens, with zero top and bottom; skipped when the
     * inherited blockLayout is null.
     */
    private void initLayoutPadding(){
        if(blockLayout!= null){
            blockLayout.setPadding(context.getResources().getDimensionPixelSize(R.dimen.block_layout_paddingleft),
                    0,
                    context.getResources().getDimensionPixelSize(R.dimen.block_layout_paddingright),0);
        }
    }
}
