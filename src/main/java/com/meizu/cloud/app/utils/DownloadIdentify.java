/*
 * Decides whether a download may go ahead under the server's identity strategy.
 * checkIdentityStrategy requests the app's strategy on an IO thread and passes the result, on the
 * main thread, to inspectIdentity. inspectIdentity either reports success, reports failure, or
 * shows one of two prompts on the current foreground activity. The prompts end by calling the
 * listener; their confirm buttons also run cancelFlow, which moves the DownloadWrapper to the
 * cancel state and restarts its work flow. mIdentifyDialog is the only state kept, and it stops a
 * second identity prompt from stacking on one already showing.
 */
package com.meizu.cloud.app.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.downlad.DownloadTaskFactory;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.app.request.model.IdentityModel;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.utils.recover.GameSDKServiceRecovery;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.flyme.foreground.Foreground;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.lifecycler.LifeCycler;
import com.ruiwei.rv.gamecenter.R;
import com.trello.rxlifecycle2.android.ActivityEvent;

import flyme.support.v7.app.AlertDialog;
import flyme.support.v7.app.AlertDialog.Builder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public class DownloadIdentify{
    /**
     * Application context: dialogs and activity starts instead use the foreground activity from
     * getActivity().
     */
    private Context mContext;
    private static final String TAG = "DownloadIdentify";
    private AlertDialog mIdentifyDialog = null;

    public DownloadIdentify(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * When identityCheckDisabled is true, the listener gets success synchronously and no request
     * is made. Otherwise a null wrapper is sent as appId "-1". A result code of 200 goes to
     * inspectIdentity, while any other code or a request error reports onIdentifyFail.
     */
    @SuppressLint("CheckResult")
    public void checkIdentityStrategy(final DownloadWrapper downloadWrapper, @NotNull final DownloadIdentifyListener listener, final boolean isUpdate, boolean identityCheckDisabled) {
        if (identityCheckDisabled) {
            listener.onIdentifySuccess(downloadWrapper);
        } else {
            String appId = downloadWrapper == null ? "-1" : String.valueOf(downloadWrapper.getAppId());
            Observable<ResultModel<IdentityModel>> observable = Api.gameService().request2IdentityStrategy(mContext, appId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            Context context = mContext;
            if (context instanceof BaseActivity)
                observable.compose(((BaseActivity) context).bindUntilEvent(ActivityEvent.DESTROY));

            observable.subscribe(identityModelResultModel -> {
                        if (identityModelResultModel.getCode() == 200) {
                            inspectIdentity(identityModelResultModel.getValue(), downloadWrapper, listener, isUpdate);
                        } else {
                            listener.onIdentifyFail();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            listener.onIdentifyFail();
                        }
                    });

        }
    }

    /**
     * Allowed downloads succeed at once, and for updates a refusal only reports failure, with no
     * dialog. Otherwise, reasonCode -3 clears the wrapper's download info and shows the server's
     * notifyContext text. Any other code shows the identity prompt, which offers Skip only when
     * reasonCode is -1.
     */
    public void inspectIdentity(IdentityModel model, DownloadWrapper downloadWrapper, DownloadIdentifyListener listener, boolean isUpdate) {
        Timber.tag(TAG).d("canDownload = %1$s , reasonCode = %2$s ", model.isDownload, model.reasonCode);
        if (model.isAllowDownload()) {
            listener.onIdentifySuccess(downloadWrapper);
        } else if (isUpdate) {
            listener.onIdentifyFail();
        } else {
            if (model.reasonCode == -3) {
                if (downloadWrapper != null)
                    downloadWrapper.eraseDownloadInfo();
                showCanNotDownloadDialog(model.notifyContext, downloadWrapper, listener);
            } else
                showIdentityDialog(model.reasonCode == -1, downloadWrapper, listener);
        }

    }


    /**
     * Needs a foreground FragmentActivity with window focus; without one it returns without
     * showing anything or calling the listener. The only button reports failure and cancels the
     * flow. The dialog is dismissed if the activity is destroyed while it is showing.
     */
    public void showCanNotDownloadDialog(String notifyContext, DownloadWrapper downloadWrapper, DownloadIdentifyListener identifyListener) {
        if (getActivity() == null || !getActivity().hasWindowFocus())
            return;
        Builder builder = new Builder(getActivity(), R.style.DialogTheme)
                .setTitle(R.string.prompt)
                .setMessage(notifyContext);
        builder.setPositiveButton(com.meizu.open.pay.R.string.ok, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (identifyListener != null)
                    identifyListener.onIdentifyFail();
                cancelFlow(downloadWrapper);
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
        LifeCycler.with(getActivity()).addOnActivityDestroyedListener(activity -> {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        });
    }


    /**
     * Shows nothing if an identity prompt is already showing or there is no focused foreground
     * activity. setCancelable(false) means the user can leave only through a button. Skip, present
     * when allowSuc is true, treats the check as passed. The confirm button opens the identity
     * page, cancels the download flow and reports failure.
     */
    public void showIdentityDialog(boolean allowSuc, final DownloadWrapper downloadWrapper, final DownloadIdentifyListener listener) {
        if (getActivity() == null || !getActivity().hasWindowFocus())
            return;
        if (mIdentifyDialog == null || !mIdentifyDialog.isShowing()) {
            String message = getActivity().getString(R.string.identity_check_message);
            String subString = getActivity().getString(R.string.identity_check_message);
            SpannableString identifyMessage = FormatUtil.customizeStringStyle(message, subString, new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.transparent45)));
            Builder builder = new Builder(getActivity(), R.style.DialogTheme)
                    .setTitle(R.string.prompt)
                    .setMessage(identifyMessage);
            builder.setCancelable(false);
            if (allowSuc) {
                builder.setNegativeButton(getActivity().getString(R.string.wizard_skip), (dialog, which) -> {
                    dialog.cancel();
                    if (listener != null)
                        listener.onIdentifySuccess(downloadWrapper);
                });
            }

            builder.setPositiveButton(R.string.identity_check_yes, (dialog, which) -> {
                goToIdentifyPage();
                dialog.cancel();
                cancelFlow(downloadWrapper);
                if (listener != null)
                    listener.onIdentifyFail();
            });
            mIdentifyDialog = builder.create();
            mIdentifyDialog.show();
            // On any dismissal, when an activity and a wrapper are present, GameSDKServiceRecovery
            // is told whether the wrapper's package is currently installed.
            mIdentifyDialog.setOnDismissListener(dialog -> {
                if (getActivity() != null)
                    if (downloadWrapper != null)
                        GameSDKServiceRecovery.with(getActivity())
                                .recoverWhenDialogDismiss("com.meizu.gamecenter.service", "com.meizu.account.login.NotExistActivity",
                                        PackageManagerHelper.queryPackageInfoByPackageName(getActivity(), downloadWrapper.getPackageName()) != null);
            });
            LifeCycler.with(getActivity()).addOnActivityDestroyedListener(activity -> {
                if (mIdentifyDialog != null && mIdentifyDialog.isShowing())
                    mIdentifyDialog.dismiss();
            });
        }
    }

    /**
     * Does nothing for a null wrapper. Erasing the info and restarting the work flow happen only
     * when setState accepts the CANCEL state.
     */
    private void cancelFlow(DownloadWrapper downloadWrapper) {
        if (downloadWrapper == null || mContext == null) return;
        if (downloadWrapper.setState(State.UrlState.CANCEL)) {
            downloadWrapper.eraseDownloadInfo();
            DownloadTaskFactory.getInstance(mContext).startWorkFlow(null, downloadWrapper);
        }
    }

    /**
     * Returns the current foreground activity only when it is a FragmentActivity, and otherwise
     * null; instanceof is already false for null.
     */
    private FragmentActivity getActivity() {
        Activity resultActivity = Foreground.get().activity();
        return resultActivity instanceof FragmentActivity && resultActivity != null ? (FragmentActivity) resultActivity : null;
    }


    /**
     * Fires the START_INFO action only when com.ruiwei.account is installed with versionCode 572
     * or higher (for example, 571 returns silently). A foreground FragmentActivity must also exist
     * to start it from.
     */
    private void goToIdentifyPage() {
        int versionCode;
        try {
            versionCode = mContext.getPackageManager().getPackageInfo("com.ruiwei.account", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        if (versionCode < 572) {
            return;
        }
        final Intent intent = new Intent();
        intent.setAction("com.meizu.account.action.START_INFO");

        FragmentActivity activity = getActivity();
        if (activity != null)
            activity.startActivity(intent);
    }

    /**
     * Outcome callback; success carries the wrapper that may proceed.
     */
    public interface DownloadIdentifyListener {
        void onIdentifySuccess(DownloadWrapper downloadWrapper);

        void onIdentifyFail();
    }

}
