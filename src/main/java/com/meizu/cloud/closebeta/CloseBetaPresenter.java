/*
 * Drives the closed-beta screens: it checks the user's login, asks the business layer for a beta
 * code, and turns each response code into calls on the view plus a refresh event on the bus. It
 * also puts downloads behind a network check and forwards launch and time-formatting calls to a
 * CloseBetaBizImpl built with the fromApp given at construction. Grabbing runs doCodeGrabbing,
 * then the login check, then startGrabbing, then the listener's onSuccess or onFailed. Saved codes
 * and bookings go through SharedPreferencesUtil, and statistics events go through
 * StatisticsManager.
 */
package com.meizu.cloud.closebeta;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.account.AuthListener;
import com.meizu.cloud.account.MzAuth;
import com.meizu.cloud.app.block.requestitem.CloseBetaCodeItem;
import com.meizu.cloud.app.block.structitem.CloseBetaItem;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.event.CloseBetaRefreshEvent;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.base.app.BaseCommonActivity;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.flyme.gamecenter.net.bean.AppDetails;
import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;
import com.meizu.flyme.rx.Bus;
import com.ruiwei.rv.gamecenter.R;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class CloseBetaPresenter {

    private static final String TAG = "CloseBetaPresenter";


    /**
     * The view receives all dialogs and notices, and it is fixed at construction.
     */
    private ICloseBetaView closeBetaView;
    private ICloseBetaBiz closeBetaBiz;
    /**
     * Created lazily on the first grab from that call's context and kept for later calls, so it
     * stays tied to that first activity.
     */
    private MzAuth mzAuth;


    public CloseBetaPresenter(ICloseBetaView closeBetaView) {
        // Without fromApp, downloads carry no perform source.
        this(closeBetaView,null);
    }

    public CloseBetaPresenter(ICloseBetaView closeBetaView,String fromApp) {
        this.closeBetaView = closeBetaView;
        closeBetaBiz = new CloseBetaBizImpl(fromApp);
    }

    /**
     * The context must be a FragmentActivity on the first call, for MzAuth. position and refresh
     * are only used to post a refresh event after a result.
     */
    public void doCodeGrabbing(final Context context,final AppUpdateStructItem item,final int position,final boolean refresh) {
        if (mzAuth == null) {
            mzAuth = new MzAuth((FragmentActivity) context);
        }
        mzAuth.checkAuth(new AuthListener() {
            @Override
            public void onSuccess(String accessToken, boolean isPassLogin) {
                startGrabbing(context,item,position,refresh);
            }

            @Override
            public void onError(int error) {
                // A failed login check only logs; no dialog is shown and no code is requested.
                Timber.w("user do not login. errorCode = " + error);
            }
        });
    }

    public void doCodeGrabbing(final Context context,final AppUpdateStructItem item) {
        // This form never posts a refresh event, because refresh is false.
        doCodeGrabbing(context,item,0,false);
    }

    public void downloadApp(final Context context, final ViewController controller, int gameId) {
        downloadApp(context,controller,gameId,null);
    }

    public void downloadApp(final Context context, final ViewController controller, int gameId,@Nullable final IDownloadCallback downloadCallback) {
        // When offline, the request is skipped and the callback is not called; the notice is only
        // shown for a BaseCommonActivity.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            if(context instanceof BaseCommonActivity)
                ((BaseCommonActivity)context).showOfflineNotice();
            return;
        }
        closeBetaBiz.downloadGame(context,controller,gameId,downloadCallback);
    }

    public int launchApp(Context context,ViewController controller,String target_pkgName) {
       return closeBetaBiz.launchApp(context,controller,target_pkgName);
    }

    private void startGrabbing(Context context,AppUpdateStructItem item,int position,boolean refresh) {
        // The view's offline notice is shown before every grab attempt. The waiting dialog
        // follows, and both listener callbacks hide it first.
        closeBetaView.showOfflineNotice(context);
        closeBetaView.showWaitingDialog(context);
        closeBetaBiz.doGrabBetaCode(context,item.id, new OnCloseBetaEventListener<CloseBetaCodeItem>() {
            @Override
            public void onSuccess(ResultModel<CloseBetaCodeItem> codeItemResult) {
                closeBetaView.hideWaitingDialog(context);
                // A null model ends the flow with only the waiting dialog hidden.
                if(codeItemResult == null) {
                    return;
                } else if (codeItemResult.getCode() == 200 && codeItemResult.getValue() != null) {
                    SharedPreferencesUtil.saveCloseBetaCodeBook(context,item.id+"",codeItemResult.getValue().code);
                    closeBetaView.showCodeGrabSuccess(context
                                                , context.getString(R.string.close_beta_code_2),"",codeItemResult.getValue().code,context.getString(R.string.close_beta_install1));
                    if (refresh) {
                        refreshCurrentItem(item,true,position);
                    }
                }else if (codeItemResult.getValue() != null && codeItemResult.getCode() == 123112) {
                    SharedPreferencesUtil.saveCloseBetaCodeBook(context,item.id+"",codeItemResult.getValue().code);
                    closeBetaView.showCodeGrabSuccess(context
                            , context.getString(R.string.close_beta_code),context.getString(R.string.close_beta_already_has_code),SharedPreferencesUtil.getCloseBetaCodeBook(context,item.id+""),context.getString(R.string.close_beta_ok2));
                    if (refresh) {
                        refreshCurrentItem(item,true,position);
                    }
                } else if(codeItemResult.getCode() == 123113
                            || codeItemResult.getCode() == 123114) {
                    closeBetaView.showCodeEmptyDialog(context
                            , null, context.getString(R.string.close_beta_codes_empty),context.getString(R.string.close_beta_ok));
                    if (refresh) {
                        refreshCurrentItem(item,false,position);
                    }
                } else {
                    // Any other code is shown appended to the error text, and no refresh event is
                    // posted.
                    closeBetaView.showEmptyDialog(context, null, context.getString(R.string.close_beta_error_code)+codeItemResult.getCode()
                            ,context.getString(R.string.close_beta_ok2));
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                // A request error only closes the waiting dialog.
                closeBetaView.hideWaitingDialog(context);
            }

        });
    }


    /**
     * hasCode is posted as 1 when a code was obtained and 0 when none is left.
     */
    public void refreshCurrentItem(AppUpdateStructItem item,boolean hasCode,int position) {
        // Posts a CloseBetaRefreshEvent on the shared bus carrying the id, package name and list
        // position for its subscribers; the presenter keeps no record of it.
        CloseBetaRefreshEvent closeBetaRefreshEvent = new CloseBetaRefreshEvent();
        closeBetaRefreshEvent.id = item.id;
        closeBetaRefreshEvent.packageName = item.package_name;
        closeBetaRefreshEvent.codeNum = hasCode ? 1 : 0;
        closeBetaRefreshEvent.position = position;
        Bus.get().post(closeBetaRefreshEvent);

    }



    public void saveCloseBetaBook(Context context,String username,AppUpdateStructItem item) {
        // Stores the booking under the given username through SharedPreferencesUtil.
        SharedPreferencesUtil.saveCloseBetaBook(context,username,item);
    }

    public void saveCloseBetaBook(Context context,String username,CloseBetaItem item) {
        // A CloseBetaItem is booked through the app it wraps.
        saveCloseBetaBook(context,username,item.app);

    }

     public boolean isAppInstalled(Context context,String packageName) {
        // A null or empty name returns false without querying the package manager; otherwise the
        // app counts as installed when package info is found.
        if(!TextUtils.isEmpty(packageName)) {
            return PackageManagerHelper.queryPackageInfoByPackageName(context,packageName) != null;
        }
        return false;
    }



    public String getCloseBeteCodeTime(Context context,long time) {
        return closeBetaBiz.getCloseBeteCodeTime(context,time);
    }



    /**
     * Synchronized on the presenter, so concurrent calls build and send their events one at a
     * time. A null item sends nothing, and numeric fields are sent as strings.
     */
    public synchronized void updateStats(Context context, AppStructItem item, String eventId, String eventType) {

        if (item == null) {
            return;
        }
        Map<String, String> properties = new HashMap<>();
        properties.put("app_package_name", item.package_name);
        properties.put("app_id", String.valueOf(item.id));
        properties.put("app_name", item.name);
        properties.put("block_id", String.valueOf(item.block_id));
        properties.put("block_name", String.valueOf(item.block_name));
        properties.put("block_type", String.valueOf(item.block_type));

        StatisticsManager.instance().onEventOnlyForUXIP(eventId, eventType, properties);
    }

    /**
     * Sends only the package name, id and name; this path has no block fields.
     */
    public synchronized void updateStats(AppDetails details, String eventId, String eventType) {
        if(details == null) {
            return;
        }
        Map<String, String> properties = new HashMap<>();
        properties.put("app_package_name", details.getPackage_name());
        properties.put("app_id", String.valueOf(details.getId()));
        properties.put("app_name", details.getName());

        StatisticsManager.instance().onEventOnlyForUXIP(eventId, eventType, properties);
    }

    /**
     * The business layer calls this with -1 when app details come back without a usable value.
     */
    public interface IDownloadCallback {
        void onDownloadFailed(int code);
    }
}
