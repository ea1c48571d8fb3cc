/*
 * Manages game pre-booking ("subscribe") for list items, keyed by app id. Callers register each
 * item's install button and row layout, then set a per-id state; click handlers read that state to
 * either start a download or start a subscribe request. Requests go through Api.gameService after
 * an MzAuth check, and their outcomes are reported to an ISubscribeView. On success, the code may
 * store a reminder, add a calendar event (asking for calendar permission first), and offer a
 * pre-install download dialog. Pending requests share one CompositeDisposable, which cancelRequest
 * disposes.
 */
package com.meizu.cloud.app.presenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.fm.config.TextCompatible;
import com.meizu.cloud.account.AuthListener;
import com.meizu.cloud.account.MzAuth;
import com.meizu.cloud.app.block.structlayout.AbsBlockLayout;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.utils.AlertUtil;
import com.meizu.cloud.app.utils.ButtomUtils;
import com.meizu.cloud.app.utils.DialogUtil;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.CommonListItemView;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.app.BaseCommonActivity;
import com.meizu.cloud.base.app.SubscribeCache;
import com.meizu.cloud.base.viewholder.BusModel.SubscribeNotify;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.SubscribeInfo;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;
import com.meizu.flyme.rx.Bus;
import com.meizu.util.CalendarUtils;
import com.meizu.util.RxViewUtils;
import com.meizu.util.ToastUtil;
import com.ruiwei.rv.gamecenter.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import flyme.support.v7.app.AlertDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class SubscribeUtil {

    private static final String TAG = "SubscribePresenter";

    /**
     * Request code for the permission-controller screen opened from the calendar rationale dialog.
     */
    private final int APP_PERMISSION_REQUEST_CODE = 100;

    /**
     * Each id holds exactly one of these state values at a time, never a combination. An id with
     * no recorded state reads as 0, which matches none of them.
     */
    public static final int STATE_NOT_SUBSCRIBE = 1;
    public static final int STATE_SUBSCRIBED = 2;
    public static final int STATE_PUBLISHED = 4;
    public static final int STATE_INSTALLING_PRE_PKG = 8;

    /**
     * Compared with hasPrepareVersion in the subscribe response to decide whether to offer the
     * pre-install dialog.
     */
    public static final int HAS_PRE_INSTALL_PKG = 1;
    /**
     * Values for the type argument of the button-styling helpers. TYPE_NORMAL styles both
     * background and text; TYPE_NO_BACKGROUND styles only the text colour.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_NO_BACKGROUND = 2;

    /**
     * Holds the subscribe and unsubscribe request subscriptions. Per RxJava, once it has been
     * disposed, any request added afterwards is disposed immediately, so this instance stops
     * delivering results after cancelRequest.
     */
    private CompositeDisposable compositeDisposable;


    ISubscribeView mSubscribeView;
    private AbsBlockLayout.OnChildClickListener onChildClickListener;
    private CommonListItemView.OnInstallBtnClickListener onSearchClickListener;

    Context ctx;
    private MzAuth mzAuth;
    /**
     * These three maps are keyed by app id. Buttons and layouts come from the add* methods, and
     * states come from updateSubscribeState and setSubscriptionState.
     */
    private SparseArray<ViewGroup> verLayouts = new SparseArray<>();
    private SparseIntArray currentStates = new SparseIntArray();
    private SparseArray<CirProButton> installBtns = new SparseArray<>();

    /**
     * The context is cast to FragmentActivity for MzAuth, so a non-FragmentActivity context throws
     * ClassCastException here.
     */
    public SubscribeUtil(ISubscribeView view , Context context) {
        this.mSubscribeView = view;
        this.ctx = context;
        mzAuth = new MzAuth((FragmentActivity) ctx);
        compositeDisposable = new CompositeDisposable();
    }


    /**
     * currentState is the state being requested, not the present one. STATE_NOT_SUBSCRIBE means
     * cancel, and any other value means subscribe. For example, setInstallBtnListener passes
     * STATE_SUBSCRIBED for an unsubscribed item, which leads to doSubscribing. No request runs
     * until auth succeeds.
     */
    public void doSubscribeAction(final Context context, final AppStructItem item, final int currentState) {
        if (context == null) {
            return;
        }

        mzAuth.checkAuth(new AuthListener() {
            @Override
            public void onSuccess(String accessToken, boolean isPassLogin) {
                if (currentState == STATE_NOT_SUBSCRIBE) {
                    unSubscribing(context, item);
                } else {
                    doSubscribing(context, item);
                }
            }

            // A failed auth only logs; the view gets no callback and no state changes.
            @Override
            public void onError(int i) {
                // User do not login
                Timber.w("user do not login.");
            }
        });
    }

    /**
     * Sends the cancel request on the io scheduler and handles the result on the main thread. This
     * method does not change currentStates; it only passes the result to the view.
     */
    private void unSubscribing(final Context context, final AppStructItem item) {
          compositeDisposable.add( Api.gameService().request2CancelSubscribe(context, item.id + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Wrapper<String>>() {
                     @Override
                      public void accept(Wrapper<String> response) {
                       // A null wrapper only logs, so the view gets no callback for that request.
                       if(response == null) {
                         Timber.e("unsubscribe success but response is null");
                         return;
                      }
                        // Code 200 is the only success. Codes 123122 and 123001 map to fixed
                        // messages, and any other code goes to onSubscribeError unchanged.
                        if (response.getCode() == 200) {
                            mSubscribeView.onUnSubscribe(item.id);

                        }else {
                            if(context != null){
                                if(response.getCode() == 123122){
                                    mSubscribeView.onSubscribeResultMsg(context.getString(R.string.subscribe_not_subscribed));
                                }else if(response.getCode() == 123001){
                                    mSubscribeView.onSubscribeResultMsg(context.getString(R.string.subscribe_app_not_found));
                                }else{
                                    mSubscribeView.onSubscribeError(response.getCode());
                                }
                            }
                        }
                    }
              }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                         // Transport or parsing failures all show the same generic failure
                         // message, whatever the cause.
                         Timber.w("unsubscribe failed, caused by: " + throwable.getCause() + ", " + throwable.getMessage());
                      if(context != null){
                          mSubscribeView.onSubscribeResultMsg(context.getString(R.string.subscribe_subscribe_failed));
                      }
                  }
           }));
    }

    /**
     * Sends the add-subscribe request, then on success runs three steps in order: broadcast a
     * SubscribeNotify, handle the optional reminder and calendar event, then offer the optional
     * pre-install dialog. The view's onSubscribed call is made at different points depending on
     * which path is taken.
     */
    private void doSubscribing(final Context context,final AppStructItem item){
        compositeDisposable.add(Api.gameService().request2AddSubscribe(context, item.id + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Wrapper<SubscribeInfo>>() {
                               @SuppressLint("CheckResult")
                               @Override
                               public void accept(Wrapper<SubscribeInfo> response) {
                                   if(response == null) {
                                       Timber.e("subscribe success but response is null");
                                       return;
                                   }
                                   // 123121 is treated the same as 200, so it goes through the
                                   // full success path including the bus post and the reminder.
                                   if ((response.getCode() == 200 || response.getCode() == 123121)) {
                                       SubscribeNotify subscribeNotify = new SubscribeNotify();
                                       subscribeNotify.isSubscribe = true;
                                       // The bus notification is posted before any reminder,
                                       // permission or dialog step, so listeners hear about the
                                       // subscription even if a later step returns early.
                                       Bus.get().post(subscribeNotify);
                                       if(response.getValue() != null && response.getValue().remindersVo != null){
                                           SubscribeInfo.RemindersInfo remindersInfo = response.getValue().remindersVo;
                                           final long appId = remindersInfo.businessId;
                                           final long startTime = remindersInfo.time;
                                           final int eventId = remindersInfo.type;
                                           final String content = remindersInfo.message;
                                           final String successMessage = remindersInfo.successMessage;
                                           // The generic success toast is suppressed whenever a
                                           // reminder time exists, because successMessage is shown
                                           // once the calendar event is added. For example, time 0
                                           // leaves it true, and time 1700000000 sets it false.
                                           boolean showSubscriptionSuccess = true;
                                           if(startTime != 0){
                                               showSubscriptionSuccess = false;
                                               // The reminder is saved before the permission check,
                                               // so it is stored even if the calendar event is
                                               // never created.
                                               SharedPreferencesUtil.saveOrUpdateReminderInfo(context,appId,startTime,eventId);
                                               // If permission is missing and the context is not a
                                               // BaseActivity, no calendar event is added and no
                                               // permission is requested.
                                               if(!hasCalendarPermission()){
                                                   BaseActivity baseActivity = null;
                                                   if(context instanceof  BaseActivity){
                                                       baseActivity = (BaseActivity) context;
                                                   }
                                                   if(baseActivity != null){
                                                       // shouldShowRequestPermissionRationale is true after
                                                       // an earlier denial, so in that case an explanatory
                                                       // dialog is shown instead of the system prompt.
                                                       if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.M && (baseActivity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CALENDAR)
                                                               || baseActivity.shouldShowRequestPermissionRationale(Manifest.permission.READ_CALENDAR))){
                                                           showCalendarPermissionDialog(baseActivity);
                                                           // This return skips the pre-install check. The view
                                                           // is told of the subscription without the success
                                                           // toast, and the rationale dialog appears.
                                                           mSubscribeView.onSubscribed(item, showSubscriptionSuccess);
                                                           return;
                                                       }else{
                                                           // RxPermissions emits a single true only when both
                                                           // calendar permissions are granted. This
                                                           // subscription is not added to compositeDisposable,
                                                           // so cancelRequest does not stop it.
                                                           RxPermissions rxPermissions = new RxPermissions(baseActivity);
                                                           rxPermissions.request(Manifest.permission.WRITE_CALENDAR,Manifest.permission.READ_CALENDAR)
                                                                   .subscribe(aBoolean -> {
                                                                       // On denial nothing further happens, so neither the
                                                                       // calendar event nor the success message appears.
                                                                       if (aBoolean) {
                                                                           CalendarUtils.addCalendarEvent(context,startTime,appId,content);
                                                                           ToastUtil.showToast(context,successMessage);
                                                                       }
                                                                   });
                                                       }
                                                   }
                                               }else{
                                                   // Both permissions are already held, so the event is
                                                   // added and successMessage is shown right away.
                                                   CalendarUtils.addCalendarEvent(context,startTime,appId,content);
                                                   ToastUtil.showToast(context,successMessage);
                                               }
                                           }
                                           // The installed-package check uses the constructor's
                                           // ctx, while the other steps use the context passed in.
                                           // The dialog appears only when the server reports a
                                           // prepared version and the package is not yet
                                           // installed.
                                           if(HAS_PRE_INSTALL_PKG == response.getValue().hasPrepareVersion && !PackageManagerHelper.isPackageInstalled(ctx,item.package_name)){
                                               StatisticsManager.instance().onEventOnlyForUXIP("pre-install_dialog_exposure", null, new HashMap<String, String>() {{
                                                   put("app_id", String.valueOf(item.id));
                                               }});
                                               // The app id is stored through SharedPreferencesUtil
                                               // as soon as the dialog is about to be shown, before
                                               // the user makes a choice.
                                               SharedPreferencesUtil.saveNoNeedPreInstallPushId(context,String.valueOf(item.id));
                                               // The dialog cannot be cancelled, so one of its two
                                               // buttons always runs. Both buttons call
                                               // onSubscribed with false, so the generic success
                                               // toast never appears on this path.
                                               new AlertDialog.Builder(context, R.style.DialogTheme).setTitle(context.getString(R.string.subscribe_has_pre_install_pkg)).setPositiveButton(TextCompatible.installTextId(), new DialogInterface.OnClickListener() {
                                                   @Override
                                                   public void onClick(DialogInterface dialog, int which) {
                                                       // The installing state is set before onSubscribed,
                                                       // and both updateSubscribeState (when not published)
                                                       // and handleCommonSubscribedEvent keep this state
                                                       // instead of replacing it.
                                                       setSubscriptionState(item.id,STATE_INSTALLING_PRE_PKG);
                                                       mSubscribeView.onSubscribed(item, false);
                                                       StatisticsManager.instance().onEventOnlyForUXIP("pre-install_dialog_click", null, new HashMap<String, String>() {{
                                                           put("click_result", "install");
                                                       }});
                                                       // The download is started with position 0, because
                                                       // the item's list position is not known inside this
                                                       // callback.
                                                       download(item,0);
                                                   }
                                               }).setNegativeButton(com.meizu.open.pay.R.string.cancel, new DialogInterface.OnClickListener() {
                                                   @Override
                                                   public void onClick(DialogInterface dialog, int which) {
                                                       mSubscribeView.onSubscribed(item, false);
                                                       StatisticsManager.instance().onEventOnlyForUXIP("pre-install_dialog_click", null, new HashMap<String, String>() {{
                                                           put("click_result", "cancel");
                                                       }});
                                                   }
                                               }).setCancelable(false).show();
                                           }else{
                                               // No pre-install offer: the view is told directly,
                                               // with the success toast only if no reminder time
                                               // was set.
                                               mSubscribeView.onSubscribed(item, showSubscriptionSuccess);
                                           }
                                       }else{
                                           // With no reminder payload, the plain success toast is
                                           // always requested.
                                           mSubscribeView.onSubscribed(item, true);
                                       }
                                   } else {
                                       if(context != null){
                                           // The error-code mapping mirrors unSubscribing: 123120
                                           // and 123001 get fixed messages, and other codes go to
                                           // onSubscribeError.
                                           if(response.getCode() == 123120){
                                               mSubscribeView.onSubscribeResultMsg(context.getString(R.string.subscribe_not_int_subscribe_state));
                                           }else if(response.getCode() == 123001){
                                               mSubscribeView.onSubscribeResultMsg(context.getString(R.string.subscribe_app_not_found));
                                           }else{
                                               mSubscribeView.onSubscribeError(response.getCode());
                                           }
                                       }
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // A failure shows the generic failure message but is not logged,
                                // unlike the unsubscribe path.
                                if(throwable != null){
                                    if (context != null) {
                                        mSubscribeView.onSubscribeResultMsg(context.getString(R.string.subscribe_subscribe_failed));
                                    }
                                }
                            }
                        }
                ));

    }


    /**
     * Checked against the application context and true only when both WRITE_CALENDAR and
     * READ_CALENDAR are granted. Having just one counts as missing.
     */
    boolean hasCalendarPermission(){
        return ActivityCompat.checkSelfPermission(BaseApplication.getContext(), Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(BaseApplication.getContext(), Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * OK opens the permission-controller screen; Cancel only dismisses the dialog. AlertUtil ties
     * the dialog to the activity's lifecycle.
     */
    void showCalendarPermissionDialog(Activity activity){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.calendar_permision_dialog_title));
        builder.setMessage(activity.getString(R.string.calendar_permision_dialog_subscribe_message));
        builder.setPositiveButton(activity.getString(R.string.calendar_permision_dialog_ok_title), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startRequestPermissionActivity(activity);
            }
        });
        builder.setNegativeButton(activity.getString(com.meizu.open.pay.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.show();
        AlertUtil.bindLifeCycler(activity,dialog);
    }

    /**
     * Opens the permission screen for this package via an action string, passing only
     * WRITE_CALENDAR. The result arrives in the activity's onActivityResult with
     * APP_PERMISSION_REQUEST_CODE.
     */
    private void startRequestPermissionActivity(Activity activity) {
        Intent intent = new Intent("com.meizu.flyme.permissioncontroller.SHOW_APPSEC");
        intent.putExtra("style_full_lite", false);
        intent.putExtra("packageName", activity.getPackageName());
        intent.putExtra("permission", Manifest.permission.WRITE_CALENDAR);

        activity.startActivityForResult(intent,APP_PERMISSION_REQUEST_CODE);
    }

    /**
     * Overload that sends no from_app and no page-source info.
     */
    public synchronized void updateStats(Context context, AppStructItem item, String event, String value) {
        updateStats(context, item, event, value, null,null);
    }

    /**
     * Overload that takes from_app from the item; a null item passes null and is then dropped by
     * the full overload.
     */
    public synchronized void updateStats(Context context, AppStructItem item, String event, String value, UxipPageSourceInfo uxipPageSourceInfo) {
        updateStats(context, item, event, value, item == null ? null : item.fromApp, uxipPageSourceInfo);
    }

    /**
     * Builds the UXIP parameter map and sends it as the event. A null item sends nothing. The
     * overloads are synchronized on this instance.
     */
    public synchronized void updateStats(Context context, AppStructItem item, String event, String value, String from, UxipPageSourceInfo uxipPageSourceInfo) {
        if(item == null) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        // With page-source info, positions and source_* keys come from that info; otherwise
        // positions come from the item itself.
        if(null != uxipPageSourceInfo){
            map.put("source_page", uxipPageSourceInfo.source_page);
            map.put("source_block_id",String.valueOf(item.getSourceBlockId()));
            map.put("source_block_name",String.valueOf(item.getSourceBlockName()));
            map.put("source_block_type",String.valueOf(item.getSourceBlockType()));
            map.put("rank_id",String.valueOf(uxipPageSourceInfo.rank_id));
            // source_block_profile_id is only added when profile_id is positive. A value of 0 or
            // less leaves the key out.
            if(uxipPageSourceInfo.profile_id > 0){
                map.put("source_block_profile_id", String.valueOf(uxipPageSourceInfo.profile_id));
            }
            map.put("pos_ver",String.valueOf(uxipPageSourceInfo.pos_ver));
            map.put("pos_hor",String.valueOf(uxipPageSourceInfo.pos_hor));
            map.put("source_rank_id", String.valueOf(uxipPageSourceInfo.rank_id));
        }else{
            map.put("pos_ver",String.valueOf(item.pos_ver));
            map.put("pos_hor",String.valueOf(item.pos_hor));
        }
        // This overwrites the rank_id put just above, so the item's rank always wins. The
        // page-source rank survives only as source_rank_id; for example, info rank 7 and item rank
        // 3 give rank_id=3 and source_rank_id=7.
        map.put("rank_id", String.valueOf(item.rank_id));
        if (!TextUtils.isEmpty(from)) {
            map.put("from_app", from);
        }
        map.put("app_id", String.valueOf(item.id));
        map.put("block_id", String.valueOf(item.block_id));
        map.put("block_type", String.valueOf(item.block_type));
        map.put("block_name", item.block_name);
        map.put("position_ad_type", item.position_type);
        // The tracking URL is attached only for the "ad_platform_cpd" position type.
        if ("ad_platform_cpd".equals(item.position_type)) {
            map.put("position_type_url", item.ad_platform_track_url);
        }
        StatisticsManager.instance().onEventOnlyForUXIP(event, value, map);

    }

    /**
     * 取消预约请求
     */
    public void cancelRequest() {
        // Disposing cancels in-flight requests so their callbacks no longer reach the view.
        // Requests made after this point are disposed as soon as they are added.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }

    }

    /**
     * 为整个item条目设置点击监听
     */
    public void setRootLayoutListener(final AppStructItem item, final int pos, final int sourceType) {
        // Does nothing unless addSubscriptionLayouts registered a row layout for this id;
        // addInstallBtnLayout alone is not enough.
        if(verLayouts == null || verLayouts.get(item.id) == null) {
            return;
        }

        // Any state other than STATE_NOT_SUBSCRIBE counts as subscribed here, including an id with
        // no recorded state (0), which gives true. The block-layout listener is preferred over the
        // search listener.
        RxViewUtils.click(verLayouts.get(item.id), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 在点击跳转进来时候赋值
                item.isSubscribed = currentStates.get(item.id) != STATE_NOT_SUBSCRIBE;
                if(onChildClickListener != null) {
                    onChildClickListener.onClickApp(item, pos, 0);
                }else if (onSearchClickListener != null) {
                    onSearchClickListener.onInstallBtnClick(item);
                }
            }
        });
    }

    /**
     * Looks up the button registered for item.id. Only two states act on a click: published starts
     * a download, and not-subscribed starts a subscribe. Subscribed, installing, or an unrecorded
     * state makes the click do nothing.
     */
    public void setInstallBtnListener(final AppStructItem item, final int position) {
        RxViewUtils.click(installBtns.get(item.id), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果无网络提示错误并且不能进行操作
                if (!NetworkUtil.isNetworkAvailable(ctx)) {
                    // When offline, the notice is shown only if ctx is a BaseCommonActivity;
                    // either way the click stops here.
                    if (ctx instanceof  BaseCommonActivity) {
                        ((BaseCommonActivity) ctx).showOfflineNotice();
                    }
                    return;
                }

                if (currentStates.get(item.id) == STATE_PUBLISHED) {
                    download(item,position);
                } else if (currentStates.get(item.id) == STATE_NOT_SUBSCRIBE) {
                    doSubscribeAction(ctx, item, STATE_SUBSCRIBED);
                }
            }

        });
    }

    /**
     * Marks the item to skip the UI and as a pre-install before dispatching. The block listener
     * receives the registered button and position; the search listener receives only the item.
     */
    void download(AppStructItem item,int position){
        item.isSkipUi = true;
        item.isPreInstall = true;
        if(onChildClickListener != null) {
            onChildClickListener.onDownload(item, installBtns.get(item.id), position, 0);
        }else if(onSearchClickListener != null) {
            onSearchClickListener.onInstallBtnClick(item);
        }
    }
    /**
     * Shows the dialog only while ctx is a live Activity that is not finishing or destroyed. The
     * button's listener just lets the dialog close.
     */
    public void showDialog(String title, String msg, String btnTitle) {
        if(ctx != null &&  ctx instanceof Activity && !((Activity)ctx).isDestroyed() && !((Activity)ctx).isFinishing()) {
            DialogUtil.showMessageDialog(ctx, title, msg, btnTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }, null);
        }
    }

    /**
     * Published overrides every other state. Otherwise an installing state is kept, and the rest
     * is derived from the cached subscribed ids. For example, an id with state 8 stays 8 when
     * isPublished is false, and becomes 4 when it is true.
     */
    public void updateSubscribeState(int id,boolean isPublished) {
        if(isPublished) {
            currentStates.put(id, STATE_PUBLISHED);
            return;
        }
        if(currentStates.get(id) == STATE_INSTALLING_PRE_PKG){
            return;
        }

        List<Integer> ids = getSubscribeIds();
        if (ids.contains(id)) {
            //订阅了
            currentStates.put(id, STATE_SUBSCRIBED);
        } else {
            //没有订阅
            currentStates.put(id, STATE_NOT_SUBSCRIBE);
        }

    }

    private List<Integer> getSubscribeIds() {
        return SubscribeCache.getSubscribeIds();
    }

    /**
     * Requires a button registered for id. res is a colour resource handed to ButtomUtils, and a
     * type other than the two constants only updates text and typeface.
     */
    private void updateInstallBtn(int id, String text, int res, int type,boolean frameLine) {
        TextView textView = installBtns.get(id).getTextView();
        textView.setText(text);
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        installBtns.get(id).showText(true,false);
        if (type == TYPE_NORMAL) {
            textView.setEnabled(true);
            ButtomUtils.setBackgroundAndTextColor(installBtns.get(id).getTextView(), res,frameLine);
        } else if(type == TYPE_NO_BACKGROUND) {
            textView.setEnabled(true);
            ButtomUtils.setTextColorAndNoBackground(installBtns.get(id).getTextView(), res,frameLine);
        }
    }


    /**
     * Returns quietly when no button is registered. unable applies the already-booked style in
     * place of the colour, and the no-background branch ignores frameLine.
     */
    private void updateInstallBtnWithColor(int id, String text, int res, int type,boolean frameLine,boolean unable) {
        CirProButton cirProButton = installBtns.get(id);
        if(cirProButton == null) {
            return;
        }
        TextView textView = installBtns.get(id).getTextView();
        textView.setText(text);
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        installBtns.get(id).showText(true,false);
        if (type == TYPE_NORMAL) {
            textView.setEnabled(true);
            if(unable){//已经预约的那的样式
                ButtomUtils.setUnableButton(textView);
            }else{
                ButtomUtils.setBackgroundAndTextColorDrawable(installBtns.get(id).getTextView(), res,frameLine);
            }
        } else if(type == TYPE_NO_BACKGROUND) {
            textView.setEnabled(true);
            ButtomUtils.setTextColorAndNoBackground(installBtns.get(id).getTextView(), res);

        }
    }

    /**
     * 针对customize中的方法，通用的
     * @param viewController
     * @param item
     * @param color
     */
    public void updateSubscribeButton(@Nullable ViewController viewController, AppStructItem item, Integer color) {
        // Skips ids with no recorded state. Published and installing states both fall to the else
        // branch and show the "subscribed" label.
        if(currentStates.indexOfKey(item.id) < 0) {
            return;
        }
        if (currentStates.get(item.id) == STATE_NOT_SUBSCRIBE) {
            //更换为未选中时候的样式
            updateInstallBtnWrapper(item.id,ctx.getString(R.string.subscribe_not_subscribe), color, SubscribeUtil.TYPE_NORMAL,true,false);
        } else {
            //更换为选中时候的样式
            updateInstallBtnWrapper(item.id,ctx.getString(R.string.subscribe_subscribed), R.color.subscribed_bg, SubscribeUtil.TYPE_NORMAL,false,true);
        }

    }

    /**
     * A null colour routes to updateInstallBtn with the theme colour, which drops the unable flag.
     * Only the not-subscribed branch can pass null, because the subscribed branch always supplies
     * a resource id.
     */
    private void updateInstallBtnWrapper(int id,String text, Integer color, int type,boolean frameLine,boolean unable){
        if(color == null){
            updateInstallBtn(id,text, R.color.theme_color, type, frameLine);
        }else{
            updateInstallBtnWithColor(id,text, color, type, frameLine, unable);
        }
    }

    /**
     * 通用的订阅之后的操作
     * @param item 游戏信息
     * @param sourceId 埋点时的sourceid
     * @param isSubSuccess 是否显示订阅成功的toast提示
     */
    public void handleCommonSubscribedEvent(AppStructItem item, String sourceId,boolean isSubSuccess) {
        // Keeps an installing state set by the pre-install dialog. The id is added to
        // SubscribeCache before item.isSubscribed is read back from that cache.
        if (currentStates.get(item.id) != STATE_INSTALLING_PRE_PKG) {
            setSubscriptionState(item.id, SubscribeUtil.STATE_SUBSCRIBED);
        }
        if (isSubSuccess) {
            Toast.makeText(ctx, ctx.getString(R.string.subscribe_success_des2), Toast.LENGTH_LONG).show();
        }
        SubscribeCache.addSubscribeId(item.id);
        // Logged as "app_subscribed" with sourceId as the value and from_app from the item,
        // without page-source info.
        updateStats(ctx,item, "app_subscribed", sourceId,item.fromApp,null);
        item.isSubscribed = isAlreadySubscribed(item.id);
    }

    /**
     * Same steps as the overload above, but the statistics go through the overload that includes
     * page-source fields, taking from_app from the item.
     */
    public void handleCommonSubscribedEvent(@NonNull AppStructItem item, String sourceId, boolean isSubSuccess, @NonNull UxipPageSourceInfo uxipPageSourceInfo) {
        if (currentStates.get(item.id) != STATE_INSTALLING_PRE_PKG) {
            setSubscriptionState(item.id, SubscribeUtil.STATE_SUBSCRIBED);
        }
        if (isSubSuccess) {
            Toast.makeText(ctx, ctx.getString(R.string.subscribe_success_des2), Toast.LENGTH_LONG).show();
        }
        SubscribeCache.addSubscribeId(item.id);
        updateStats(ctx,item, "app_subscribed", sourceId,uxipPageSourceInfo);
        item.isSubscribed = isAlreadySubscribed(item.id);
    }

    /**
     * Registers both the button and the row for an id, replacing any earlier entries with the same
     * id.
     */
    public void addSubscriptionLayouts(int id, CirProButton installBtn, ViewGroup verLayout) {
        installBtns.put(id, installBtn);
        this.verLayouts.put(id, verLayout);
    }

    /**
     * Registers only the button, so setRootLayoutListener will do nothing for this id.
     */
    public void addInstallBtnLayout(int id, CirProButton installBtn) {
        installBtns.put(id, installBtn);
    }


    /**
     * Both listener kinds can be set at once. Row clicks and downloads use this one first and fall
     * back to the search listener only when this is null.
     */
    public void setOnChildClickListener(AbsBlockLayout.OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }


    public void setOnChildClickListener(CommonListItemView.OnInstallBtnClickListener onChildClickListener){
        this.onSearchClickListener = onChildClickListener;
    }

    /**
     * Sets the state directly, bypassing the published and installing rules that
     * updateSubscribeState applies.
     */
    public void setSubscriptionState(int id, int value) {
        currentStates.put(id, value);
    }

    /**
     * A null or empty cached id list gives false; otherwise the result is whether the list
     * contains appId.
     */
    public boolean isAlreadySubscribed(int appId) {
        List<Integer> ids = getSubscribeIds();
        return !(ids == null || ids.isEmpty()) && ids.contains(appId);
    }
}
