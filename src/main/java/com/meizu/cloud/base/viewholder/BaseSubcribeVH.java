/*
 * Base row holder for list blocks that show apps with a subscribe action, built on the
 * inline-video behaviour of its parent. On binding, update records an exposure once per app struct
 * item, stamping the current page name and the 1-based row position before uploading. Subscribe
 * outcomes come back through the ISubscribeView callbacks. A success reports statistics through
 * SubscribeUtil, refreshes the button and passes the app id to the subclass hook
 * updateSubscribeState2, while errors and messages become dialogs. The constructor also listens on
 * the event bus for SubscribeCancel events and cancels the helper's pending request until the
 * activity is destroyed.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.AdAppBigItem;
import com.meizu.cloud.app.block.structitem.Row1Col3AppVerItem;
import com.meizu.cloud.app.block.structitem.SingleRowAppItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.presenter.ISubscribeView;
import com.meizu.cloud.app.presenter.SubscribeUtil;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.viewholder.BusModel.SubscribeCancel;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.flyme.rx.Bus;
import com.ruiwei.rv.gamecenter.R;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.functions.Consumer;

import java.util.Map;

public abstract class BaseSubcribeVH extends BaseVideoVH implements ISubscribeView {

    protected Context context;
    protected ViewController viewController;
    /**
     * Built with this holder as its view, so subscribe results arrive in the onSubscribed,
     * onSubscribeError and onSubscribeResultMsg callbacks below.
     */
    protected SubscribeUtil subscribeUtil;

    public BaseSubcribeVH(View itemView, Context context, ViewController viewController) {
        super(itemView);
        this.context = context;
        // The helper is created before cancel registers the bus listener, so a later cancel event
        // finds a helper to cancel.
        this.subscribeUtil = new SubscribeUtil(this, context);
        // The cast inside cancel requires context to be a BaseActivity; any other Context throws
        // ClassCastException while the holder is being built.
        cancel(context);
        this.viewController = viewController;
    }

    @Override
    public void onUnSubscribe(int id){

    }

    /**
     * Without a ViewController there is no page name, so nothing is recorded. Each supported item
     * type is checked against its is_uxip_exposured flag, and uploadExposureEvent sets that flag,
     * so rebinding the same item does not upload a second time.
     */
    @Override
    public void update(AbsBlockItem absBlockItem) {
        if (viewController == null) {
        } else if (absBlockItem instanceof SingleRowAppItem) {
            SingleRowAppItem singleRowAppItem = (SingleRowAppItem) absBlockItem;
            if (!singleRowAppItem.app.is_uxip_exposured) {
                singleRowAppItem.app.cur_page = viewController.getStatisticWdmPageName();
                // Adapter positions start at 0, so the first row reports pos_ver 1.
                singleRowAppItem.app.pos_ver = getAdapterPosition() + 1;
                uploadExposureEvent(singleRowAppItem.app, singleRowAppItem.app.pos_ver);
            }
        } else if (absBlockItem instanceof AdAppBigItem) {
            AdAppBigItem adAppBigItem = (AdAppBigItem) absBlockItem;
            if (!adAppBigItem.mAppAdBigStructItem.is_uxip_exposured) {
                adAppBigItem.mAppAdBigStructItem.cur_page = viewController.getStatisticWdmPageName();
                adAppBigItem.mAppAdBigStructItem.pos_ver = getAdapterPosition() + 1;
                uploadExposureEvent(adAppBigItem.mAppAdBigStructItem, adAppBigItem.mAppAdBigStructItem.pos_ver);
            }
        } else if (absBlockItem instanceof Row1Col3AppVerItem) {
            // Up to three apps share this row. Each non-null app gets the same row position and is
            // exposed on its own, so one already-exposed app does not stop the others.
            Row1Col3AppVerItem row1Col3AppVerItem = (Row1Col3AppVerItem) absBlockItem;
            if (row1Col3AppVerItem.mAppStructItem1 != null) {
                if (!row1Col3AppVerItem.mAppStructItem1.is_uxip_exposured) {
                    row1Col3AppVerItem.mAppStructItem1.cur_page = viewController.getStatisticWdmPageName();
                    row1Col3AppVerItem.mAppStructItem1.pos_ver = getAdapterPosition() + 1;
                    uploadExposureEvent(row1Col3AppVerItem.mAppStructItem1, row1Col3AppVerItem.mAppStructItem1.pos_ver);
                }
            }
            if (row1Col3AppVerItem.mAppStructItem2 != null) {
                if (!row1Col3AppVerItem.mAppStructItem2.is_uxip_exposured) {
                    row1Col3AppVerItem.mAppStructItem2.cur_page = viewController.getStatisticWdmPageName();
                    row1Col3AppVerItem.mAppStructItem2.pos_ver = getAdapterPosition() + 1;
                    uploadExposureEvent(row1Col3AppVerItem.mAppStructItem2, row1Col3AppVerItem.mAppStructItem2.pos_ver);
                }
            }
            if (row1Col3AppVerItem.mAppStructItem3 != null) {
                if (!row1Col3AppVerItem.mAppStructItem3.is_uxip_exposured) {
                    row1Col3AppVerItem.mAppStructItem3.cur_page = viewController.getStatisticWdmPageName();
                    row1Col3AppVerItem.mAppStructItem3.pos_ver = getAdapterPosition() + 1;
                    uploadExposureEvent(row1Col3AppVerItem.mAppStructItem3, row1Col3AppVerItem.mAppStructItem3.pos_ver);
                }
            }
        }

    }

    /**
     * Statistics are sent only when a ViewController supplies a page name, and items with a
     * non-empty source_page also pass their page-source info. The button refresh and the subclass
     * hook run in either case.
     */
    @Override
    public void onSubscribed(AppStructItem appStructItem, boolean hasSubscribed) {
        if (viewController != null) {
            if (!TextUtils.isEmpty(appStructItem.source_page)){
                subscribeUtil.handleCommonSubscribedEvent(appStructItem, viewController.getStatisticWdmPageName(), hasSubscribed, StatisticsUtil.transformUxipPageSourceInfo(appStructItem));
            } else {
                subscribeUtil.handleCommonSubscribedEvent(appStructItem, viewController.getStatisticWdmPageName(), hasSubscribed);
            }

        }
        subscribeUtil.updateSubscribeButton(null, appStructItem, null);
        updateSubscribeState2(appStructItem.id);
    }

    @Override
    public void onSubscribeError(int code) {
        // The error code is appended to the title text, so code 5 shows the title string followed
        // by "5".
        subscribeUtil.showDialog("", context.getString(R.string.subscribe_error_code_title) + code, context.getString(R.string.subscribe_ok));
    }

    @Override
    public void onSubscribeResultMsg(String msg) {
        subscribeUtil.showDialog("", msg, context.getString(R.string.subscribe_ok));
    }

    /**
     * Sends the exposure under the controller's current page name with a data map built from the
     * item, then marks the item exposed so update skips it on later binds. viewController must be
     * non-null, and update checks this before calling.
     */
    public void uploadExposureEvent(AppStructItem appStructItem, int pos) {
        StatisticsManager.instance().onEventOnlyForUXIP("exposure", viewController.getStatisticWdmPageName(), StatisticsUtil.buildExposureDataMap(appStructItem));
        appStructItem.is_uxip_exposured = true;
    }

    private void uploadRecomUxipExposureEvent(AppStructItem appStructItem, int pos) {
        Map<String, String> map = StatisticsUtil.recomStatisticMapAddPos(StatisticsUtil.buildRecomStatisticMap(appStructItem), appStructItem.block_id, pos, appStructItem.pos_hor);
        StatisticsManager.instance().onEventRealtimeForUXIP("recom_exp", appStructItem.cur_page, map);
    }

    /**
     * Receives SubscribeCancel events from the shared bus on the main thread. bindUntilEvent ends
     * the subscription when the activity is destroyed, so the bus stops calling into this holder
     * after that.
     */
    private void cancel(Context context) {
        Bus.get()
                .onMainThread(SubscribeCancel.class)
                .compose(((BaseActivity) context).bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<SubscribeCancel>() {
                    @Override
                    public void accept(SubscribeCancel baseModel) throws Exception {
                        if (subscribeUtil != null)
                        subscribeUtil.cancelRequest();
                    }
                }, new Consumer<Throwable>() {
                    // Supplying an error consumer stops RxJava from raising
                    // OnErrorNotImplementedException, and errors are otherwise ignored.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Called after each subscribe result with the app id, so a subclass can refresh its own view
     * of that app's state.
     */
    protected abstract void updateSubscribeState2(int id);
}
