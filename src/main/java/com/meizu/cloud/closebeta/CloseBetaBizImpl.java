/*
 * Performs the network side of the closed-beta flow: it requests a beta code for a game, fetches
 * app details and hands them to a ViewController to start a download, launches an installed app,
 * and formats a remaining time. Both requests run on the io scheduler and deliver their results on
 * the Android main thread. When the context is a BaseActivity, each request is bound to it and
 * stops at DESTROY. The only state is fromApp, which is set once at construction and added to each
 * download action.
 */
package com.meizu.cloud.closebeta;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.block.requestitem.CloseBetaCodeItem;
import com.meizu.cloud.app.core.PerformAction;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.model.AppStructDetailsItem;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.utils.AlertUtil;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.flyme.gamecenter.net.Api;
import com.ruiwei.rv.gamecenter.R;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class CloseBetaBizImpl implements ICloseBetaBiz {

    /**
     * fromApp may be null; downloadGame then leaves the action's perform source unset.
     */
    public CloseBetaBizImpl(String fromApp) {
        this.fromApp = fromApp;
    }

    private String fromApp;


    @Override
    public void doGrabBetaCode(final Context context, int gameId, final OnCloseBetaEventListener closeBetaEventListener) {
        // The game id is sent as its decimal string. The work runs on io and the callbacks run on
        // the main thread, so the listener may touch views.
        Observable<ResultModel<CloseBetaCodeItem>> observable = Api.gameService().request2CloseBeta(context, gameId + "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        if(context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            // Binding until DESTROY ends the subscription when the activity is destroyed, so
            // neither listener callback runs after that; any other context gets no such binding.
            observable = observable.compose(activity.bindUntilEvent(ActivityEvent.DESTROY));
        }
        observable.subscribe(new Consumer<ResultModel<CloseBetaCodeItem>>() {
                                 @Override
                                 public void accept(ResultModel<CloseBetaCodeItem> closeBetaCodeItemResultModel) {
                                     // The raw ResultModel is passed through unchecked, and the
                                     // caller decides what each response code means, including a
                                     // null model.
                                     closeBetaEventListener.onSuccess(closeBetaCodeItemResultModel);
                                 }
                             },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        closeBetaEventListener.onFailed(throwable);
                    }
                }
        );
    }

    @Override
    public void downloadGame(final Context context, final ViewController controller, int gameId, final CloseBetaPresenter.IDownloadCallback downloadCallback) {

        Observable<ResultModel<AppStructDetailsItem>> observable = Api.gameService().request2AppDetailsOld(gameId+"").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        if(context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            observable = observable.compose(activity.bindUntilEvent(ActivityEvent.DESTROY));
        }
        observable.subscribe(new Consumer<ResultModel<AppStructDetailsItem>>() {
                                 @Override
                                 public void accept(ResultModel<AppStructDetailsItem> appModel) {
                                     // Only a 200 response with a value starts the download; any
                                     // other code, or a missing value, falls to the dialog branch.
                                     if(context != null && appModel != null && appModel.getCode() == 200 && appModel.getValue() != null) {
                                         // Statistics fields from the controller are copied onto
                                         // the details item before it is wrapped, so the download
                                         // carries the current page's info; source_page is only
                                         // overwritten when the controller has a non-empty one.
                                         appModel.getValue().page_info = controller.getStatisticPageInfo();
                                         appModel.getValue().install_page = controller.getStatisticWdmPageName();
                                         if (!TextUtils.isEmpty(controller.getSourcePage())) {
                                             appModel.getValue().source_page = controller.getSourcePage();
                                         }
                                         PerformAction performAction = new PerformAction(appModel.getValue());
                                         if(!TextUtils.isEmpty(fromApp)) {
                                             performAction.setPerformSource(fromApp);
                                         }
                                         controller.performClick(performAction);
                                     }else {
                                         // This branch casts the context to Activity so it can
                                         // skip the dialog once the activity is destroyed, so
                                         // callers reaching it must pass an Activity. The callback
                                         // hears of the failure, with -1, only when the dialog is
                                         // shown.
                                         if (context != null && !((Activity) context).isDestroyed()) {
                                             AlertUtil.showDialog(context, context.getString(R.string.close_beta_download_disalbe));
                                             if(downloadCallback != null) {
                                                 downloadCallback.onDownloadFailed(-1);
                                             }
                                         }
                                     }
                                 }
                             },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A transport error only shows a dialog; the download callback is not
                        // called on this path.
                        if (context != null && !((Activity) context).isDestroyed()) {
                            AlertUtil.showDialog(context, context.getString(R.string.gift_get_app_error));
                        }
                    }
                }
        );
    }

    @Override
    public int launchApp(Context context, ViewController controller, String target_pkgName) {
        // The context must be a FragmentActivity for this cast.
        return ViewController.launchAppIfPossible((FragmentActivity) context, target_pkgName, null);
    }

    @Override
    public String getCloseBeteCodeTime(Context context,long time) {
        String codeTime = "";
        // Any negative remainder is reported as overdue instead of a duration.
        if(time < 0) {
            return context.getString(R.string.gift_overdue);
        } else {
            // time is in seconds. For example, 90061 gives day 1, hour (90061-86400)/3600 = 1,
            // minute (3661-3600)/60 = 1 and second 1, each followed by its unit string.
            long day = time / (3600 * 24);
            // Day, hour and minute parts are left out when they are zero, but seconds are always
            // appended, so 0 yields just a zero-second string.
            if(day > 0) {
                codeTime = day + context.getString(R.string.simplified_day);
            }
            long hour = (time - day * 3600 * 24) / 3600;
            if(hour > 0) {
                codeTime += hour + context.getString(R.string.simplified_hour);
            }
            long minute = (time - day * 3600 * 24 - hour * 3600) / 60;
            if(minute > 0) {
                codeTime += minute + context.getString(R.string.simplified_min);
            }
            long second = time - day * 3600 * 24 - hour * 3600 - minute * 60;
            codeTime += second + context.getString(R.string.simplified_second);
            return codeTime;
        }
    }
}
