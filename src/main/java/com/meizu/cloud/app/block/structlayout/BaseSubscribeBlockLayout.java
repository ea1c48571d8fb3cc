/*
 * Base for block layouts that show apps which can be subscribed to before release and downloaded
 * once published. Subclasses fill three maps keyed by app id: the root view, the install button
 * and the current state. updateSubscribeState derives a state from the publish flag and the cached
 * subscribed ids, and the update methods style the button from that state. A click on the button
 * either hands a download to the child-click listener or starts a subscribe through SubscribeUtil.
 * SubscribeUtil then reports back through the ISubscribeView callbacks, which update the state,
 * the cache, the button, a dialog and the subscriber count. createView must run first, because it
 * sets the context and the SubscribeUtil that the listeners and callbacks use.
 */
package com.meizu.cloud.app.block.structlayout;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meizu.cloud.app.block.structitem.AdAppBigItem;
import com.meizu.cloud.app.block.structitem.Row1Col3AppVerItem;
import com.meizu.cloud.app.block.structitem.SingleRowAppItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.presenter.ISubscribeView;
import com.meizu.cloud.app.presenter.SubscribeUtil;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.utils.ButtomUtils;
import com.meizu.cloud.app.utils.DialogUtil;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.base.app.BaseCommonActivity;
import com.meizu.cloud.base.app.SubscribeCache;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.ruiwei.rv.gamecenter.R;

import java.util.List;

public abstract class BaseSubscribeBlockLayout<T> extends AbsBlockLayout<T> implements ISubscribeView {

    /**
     * Button styles for updateInstallBtn: a filled background, or a coloured text with no
     * background.
     */
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_NO_BACKGROUND = 2;

    /**
     * The values are distinct bits; the private updateSubscribeButton tests the not-subscribed
     * state with a mask.
     */
    public static final int STATE_NOT_SUBSCRIBE = 1;        //预约
    public static final int STATE_SUBSCRIBED = 2;           //已预约
    public static final int STATE_PUBLISHED = 4;            //已发布

    protected Context mContext;
    protected SubscribeUtil mSubscribeUtil;
    /**
     * Root view of each app's entry, keyed by app id; setRootLayoutListener needs an entry for the
     * item's id.
     */
    protected SparseArray<ViewGroup> mVerLayouts = new SparseArray<>();
    /**
     * A missing id reads as 0, which equals none of the states.
     */
    protected SparseIntArray mCurrentStates = new SparseIntArray();
    /**
     * Install button of each app, keyed by app id; every method that styles or listens on a button
     * reads it from here.
     */
    protected SparseArray<CirProButton> mInstallBtns = new SparseArray<>();

    protected BaseSubscribeBlockLayout() {

    }

    protected BaseSubscribeBlockLayout(Context context, T data ) {
        super(context,data);
    }

    @Override
    public View createView(Context context, T data) {
        mContext = context;
        // Passes this layout as the view, so subscribe results arrive in onSubscribed,
        // onSubscribeError and onSubscribeResultMsg.
        mSubscribeUtil = new SubscribeUtil(this, context);
        // Returns no view; subclasses build it after calling this.
        return null;
    }

    @Override
    public void updateView(Context context, T data, ViewController viewController, int viewType) {
        // Each item reports one exposure event: is_uxip_exposured is set after the report, so
        // rebinding the same item sends nothing more. pos_ver is set to the view type before the
        // event data is built.
        if (data instanceof SingleRowAppItem) {
            SingleRowAppItem singleRowAppItem = (SingleRowAppItem) data;
            if (!singleRowAppItem.app.is_uxip_exposured) {
                singleRowAppItem.app.pos_ver = viewType;
                StatisticsManager.instance().onEventOnlyForUXIP("exposure",
                        "Page_featured", StatisticsUtil.buildExposureDataMap(singleRowAppItem.app));
                singleRowAppItem.app.is_uxip_exposured = true;
            }
        } else if (data instanceof AdAppBigItem) {
            AdAppBigItem adAppBigItem = (AdAppBigItem) data;
            if (!adAppBigItem.mAppAdBigStructItem.is_uxip_exposured) {
                adAppBigItem.mAppAdBigStructItem.pos_ver = viewType;
                StatisticsManager.instance().onEventOnlyForUXIP("exposure",
                        "Page_featured", StatisticsUtil.buildExposureDataMap(adAppBigItem.mAppAdBigStructItem));
                adAppBigItem.mAppAdBigStructItem.is_uxip_exposured = true;
            }
        }else if(data instanceof Row1Col3AppVerItem){
            // The three apps of this row are each checked and reported on their own.
            Row1Col3AppVerItem row1Col3AppVerItem = (Row1Col3AppVerItem) data;
            if (!row1Col3AppVerItem.mAppStructItem1.is_uxip_exposured) {
                row1Col3AppVerItem.mAppStructItem1.pos_ver = viewType;
                StatisticsManager.instance().onEventOnlyForUXIP("exposure",
                        "Page_featured", StatisticsUtil.buildExposureDataMap(row1Col3AppVerItem.mAppStructItem1));
                row1Col3AppVerItem.mAppStructItem1.is_uxip_exposured = true;
            }
            if (!row1Col3AppVerItem.mAppStructItem2.is_uxip_exposured) {
                row1Col3AppVerItem.mAppStructItem2.pos_ver = viewType;
                StatisticsManager.instance().onEventOnlyForUXIP("exposure",
                        "Page_featured", StatisticsUtil.buildExposureDataMap(row1Col3AppVerItem.mAppStructItem2));
                row1Col3AppVerItem.mAppStructItem2.is_uxip_exposured = true;
            }
            if (!row1Col3AppVerItem.mAppStructItem3.is_uxip_exposured) {
                row1Col3AppVerItem.mAppStructItem3.pos_ver = viewType;
                StatisticsManager.instance().onEventOnlyForUXIP("exposure",
                        "Page_featured", StatisticsUtil.buildExposureDataMap(row1Col3AppVerItem.mAppStructItem3));
                row1Col3AppVerItem.mAppStructItem3.is_uxip_exposured = true;
            }
        }
    }

    protected void setRootLayoutListener(final AppStructItem item, final int viewType, final int pageType){
        mVerLayouts.get(item.id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnChildClickListener != null ) {
                    // Any state other than not-subscribed, including published or no entry, marks
                    // the item as subscribed before it is handed to the listener.
                    item.isSubscribed = !(mCurrentStates.get(item.id) == STATE_NOT_SUBSCRIBE);
                    mOnChildClickListener.onClickApp(item, viewType, pageType);
                }
            }
        });
    }

    protected void setInstallBtnListener(final AppStructItem item, final int viewType){
        mInstallBtns.get(item.id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network the click stops here; the offline notice appears only when the
                // context is a BaseCommonActivity.
                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                    if (mContext instanceof BaseCommonActivity) {
                        BaseCommonActivity activity = (BaseCommonActivity) mContext;
                        activity.showOfflineNotice();
                    }
                    return;
                }
                if (mOnChildClickListener != null) {
                    // A click in the subscribed state does nothing.
                    if (mCurrentStates.get(item.id) == STATE_PUBLISHED) {
                        mOnChildClickListener.onDownload(item, mInstallBtns.get(item.id), viewType, 0);
                    } else if (mCurrentStates.get(item.id) == STATE_NOT_SUBSCRIBE) {
                        mSubscribeUtil.doSubscribeAction(mContext, item, 2);
                    }
                }
            }
        });
    }

    /**
     * Shows a message dialog with one button whose listener does nothing else; if createView has
     * not run yet, mContext is null and nothing is shown.
     */
    public void showCodeEmptyDialog(String title, String msg, String OKBtnMsg) {

        if (mContext == null) {
            return;
        }

        DialogUtil.showMessageDialog(mContext, title, msg, OKBtnMsg,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, null);
    }

    /**
     * A published app is always STATE_PUBLISHED. Otherwise the app is subscribed only if the
     * cached ids contain it. For example, id 42 with cached ids [7, 42] becomes STATE_SUBSCRIBED,
     * while a null or empty cache gives STATE_NOT_SUBSCRIBE.
     */
    protected void updateSubscribeState(int id, boolean isPublished) {
        if (isPublished) {
            mCurrentStates.put(id, STATE_PUBLISHED);
        } else {
            List<Integer> ids = getSubscribeIds();
            if (ids == null || ids.isEmpty()) {
                mCurrentStates.put(id, STATE_NOT_SUBSCRIBE);
            } else {
                if (ids.contains(id)) {
                    mCurrentStates.put(id, STATE_SUBSCRIBED);
                } else {
                    mCurrentStates.put(id, STATE_NOT_SUBSCRIBE);
                }
            }
        }
    }

    private List<Integer> getSubscribeIds() {
        return SubscribeCache.getSubscribeIds();
    }

    /**
     * Sets the text and a medium sans-serif face and makes the text show, then styles it by type;
     * any other type gets only the text. isNotSubscribe is passed through to the styling helper.
     */
    private void updateInstallBtn(int id, String text, int color, int type, boolean isNotSubscribe) {
        TextView textView = mInstallBtns.get(id).getTextView();
        textView.setText(text);
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        mInstallBtns.get(id).showText(true, false);
        if (type == TYPE_NORMAL) {
            textView.setEnabled(true);
            ButtomUtils.setBackgroundAndTextColor(mInstallBtns.get(id).getTextView(), color, isNotSubscribe);
        } else if (type == TYPE_NO_BACKGROUND) {
            textView.setEnabled(true);
            ButtomUtils.setTextColorAndNoBackground(mInstallBtns.get(id).getTextView(), color, isNotSubscribe);
        }
    }

    /**
     * A published app hands its button to the controller; every other state is styled as a
     * subscribe button.
     */
    public void updateSubscribeButton(int id, ViewController controller, AppStructItem appStructItem) {
        if (mCurrentStates.get(id) == STATE_PUBLISHED) {
            controller.changeViewDisplay(appStructItem, null, true, mInstallBtns.get(id));
        } else {
            updateSubscribeButton(controller, appStructItem);
        }
    }

    private void updateSubscribeButton(@Nullable ViewController controller, AppStructItem appStructItem) {
        // With states 1, 2 and 4, the mask matches only STATE_NOT_SUBSCRIBE. An id with no entry
        // reads as 0 and falls through to the subscribed text.
        if ((mCurrentStates.get(appStructItem.id) & STATE_NOT_SUBSCRIBE) == STATE_NOT_SUBSCRIBE) {
            updateInstallBtn(appStructItem.id, mContext.getString(R.string.subscribe_not_subscribe), R.color.theme_color, TYPE_NORMAL, true);
        } else if (mCurrentStates.get(appStructItem.id) == STATE_PUBLISHED) {
            // onSubscribed passes a null controller, so in that path a published app keeps its
            // button as it is.
            if (controller != null) {
                controller.changeViewDisplay(appStructItem, null, true, mInstallBtns.get(appStructItem.id));
            }
        } else {
            updateInstallBtn(appStructItem.id, mContext.getString(R.string.subscribe_subscribed), R.color.theme_color, TYPE_NORMAL, false);
        }
    }

    /**
     * Called after a successful subscribe so a subclass can refresh the count shown for that app.
     */
    protected abstract void updateSubscribedCountView(int id);

    @Override
    public void onSubscribed(AppStructItem item, boolean isSubSuccess) {
        // The state is stored before the button refresh so the refresh reads it as subscribed. The
        // id is added to the cache so that a later updateSubscribeState keeps the app subscribed.
        mCurrentStates.put(item.id, STATE_SUBSCRIBED);
        SubscribeCache.addSubscribeId(item.id);
        showCodeEmptyDialog(mContext.getString(R.string.subscribe_success_title), mContext.getString(R.string.subscribe_success_des), mContext.getString(R.string.subscribe_ok));
        updateSubscribeButton(null, item);
        updateSubscribedCountView(item.id);
        mSubscribeUtil.updateStats(mContext, item, "app_subscribed",
                "Page_featured", item.uxipPageSourceInfo);
    }

    @Override
    public void onUnSubscribe(int state) {
        // do nothing
    }

    @Override
    public void onSubscribeError(int code) {
        // The error code is appended to the localized error text, and the dialog title is left
        // empty.
        showCodeEmptyDialog("", mContext.getString(R.string.subscribe_error_code_title) + code, mContext.getString(R.string.subscribe_ok));
    }

    @Override
    public void onSubscribeResultMsg(String responseMsg) {
        showCodeEmptyDialog("", responseMsg, mContext.getString(R.string.subscribe_ok));
    }
}
