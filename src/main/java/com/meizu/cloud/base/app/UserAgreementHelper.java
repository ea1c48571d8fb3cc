/*
 * Decides whether the user must accept the terms, and shows the permission and terms dialog when
 * they must. showAgreement reads the stored confirmation flag and request timestamp.
 * fetchAgreement then loads the cached agreement on an IO thread and, back on the main thread,
 * either shows the declaration dialog or accepts at once. Accepting runs the caller's callback,
 * starts a remote refresh and stores the flag. The refresh caches any agreement the server marks
 * for popout and can clear the flag, so the dialog returns on a later launch.
 */
package com.meizu.cloud.base.app;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fm.config.TextCompatible;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.Agreement;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.meizu.flyme.gamecenter.sp.SharedPrefer;
import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;
import com.meizu.open.pay.sdk.joor.Reflect;
import com.ruiwei.rv.gamecenter.R;
import com.trello.rxlifecycle2.android.ActivityEvent;

import flyme.support.v7.app.PermissionDialogBuilder;
import flyme.support.v7.app.SecondaryConfirmationPermissionDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class UserAgreementHelper {

    /**
     * Preferences key for the agreement JSON; RemoteAgreementConsumer writes the same literal
     * string, so the two must stay equal.
     */
    private static final String AGREEMENT_CACHE = "agreement_cache";
    private BaseActivity activity;
    /**
     * Both URLs start empty, so the term links open the bundled pages until fetchAgreement fills
     * them from a cached agreement.
     */
    private String privateAgreementUrl = "";
    private String userAgreementUrl = "";
    private UserAgreementCallback userAgreementCallback;
    private static final boolean DEBUG_ENV = false;
    public static final String AGREEMENT_CONFIRMED = "agreement_confirmed";
    /**
     * Last request timestamp, loaded by showAgreement and sent with the remote request; a nonzero
     * value lets a new remote agreement reset the confirmation.
     */
    int timestamp = 0;

    public UserAgreementHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores the callback that onAgree uses, so this must run before any dialog can call onAgree.
     * If the cache is empty, the default agreement from the string resource is parsed instead.
     */
    public void fetchAgreement(final UserAgreementCallback callback) {
        this.userAgreementCallback = callback;
        Observable.just(AGREEMENT_CACHE)
                .map(new Function<String, Agreement>() {
                    @Override
                    public Agreement apply(String key) throws Exception {
                        Context context = BaseApplication.getContext();
                        String content = SharedPrefer.from(context).read()
                                .getString(key, context.getString(R.string.default_agreement));
                        Timber.d(content);
                        Agreement model = JSONUtils.parseJSONObject(content,
                                new TypeReference<Agreement>() {});
                        return model;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<Agreement>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Agreement>() {
                    @Override
                    public void accept(Agreement agreement) throws Exception {
                        // The emission is dropped while the activity is closing, so that no dialog
                        // is attached to a finishing window.
                        if(activity.isFinishing()) {
                            return;
                        }
                        if(agreement != null && agreement.license != null) {
                            // Index 0 is taken as the privacy link and index 1 as the user link;
                            // with fewer than two entries no dialog is shown and no callback runs.
                            if (agreement.license.licenseInfo.length > 1) {
                                privateAgreementUrl = agreement.license.licenseInfo[0].url;
                                userAgreementUrl = agreement.license.licenseInfo[1].url;
                                setDeclaration();
                            }
                        } else {
                            // A cache that parses to null, or that has no license, counts as
                            // nothing to accept, so the flow goes straight on.
                            onAgree();
                        }
                    }
                });
    }

    /**
     * commit() writes synchronously, so the flag is on disk before the method returns.
     */
    private void confirmedAgreement() {
        SharedPreferences.Editor editor = SharedPrefer.from(BaseApplication.getContext()).edit();
        editor.putBoolean(AGREEMENT_CONFIRMED, true);
        editor.commit();
    }

    /**
     * Clearing the flag makes showAgreement return true again on the next check.
     */
    final void unconfirmedAgreement() {
        SharedPreferences.Editor editor = SharedPrefer.from(BaseApplication.getContext()).edit();
        editor.putBoolean(AGREEMENT_CONFIRMED, false);
        editor.commit();
    }

    /**
     * The default is DEBUG_ENV (false), so a missing key reads as not confirmed.
     */
    private boolean isAgreementConfirmed() {
        return SharedPrefer.from(BaseApplication.getContext()).read()
                .getBoolean(AGREEMENT_CONFIRMED, DEBUG_ENV);
    }

    /**
     * Shown after the first dialog is refused; this gives the user one more chance before the app
     * is closed.
     */
    private void showSecondaryConfirmationPermissionDialog() {
        String[] permission = new String[] {
                Manifest.permission.INTERNET,
                Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        SecondaryConfirmationPermissionDialog dialog = new SecondaryConfirmationPermissionDialog
                .Builder().setPermission(permission).build();
        SecondaryConfirmationPermissionDialog.PermissionDialogCallBack callBack =
                new SecondaryConfirmationPermissionDialog.PermissionDialogCallBack() {
                    @Override
                    public void onPermissionClick(DialogInterface dialog, boolean isAgree) {
                        if (isAgree) {
                            onAgree();
                        } else {
                            // Declining a second time closes this activity and every activity
                            // below it that shares its affinity.
                            activity.finishAffinity();
                        }
                    }
                };

        dialog.show(activity,callBack);
    }

    /**
     * The caller is notified first, then the remote refresh starts, and the confirmation is stored
     * last.
     */
    private void onAgree() {
        userAgreementCallback.onAgree();
        fetchRemoteAgreement();
        confirmedAgreement();
    }


    /**
     * Builds the first-run permission dialog and puts the clickable terms text inside it.
     */
    private void setDeclaration() {
        String appName = activity.getString(com.flyme.perf.R.string.app_name);
        String[] permissions = new String[] {
                Manifest.permission.INTERNET,
                Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // These descriptions are matched to the permissions array by index, so both arrays must
        // keep the same order and length.
        String[] desp = new String[] {
                activity.getString(R.string.permission_desc_internet),
                activity.getString(R.string.permission_desc_get_accounts),
                activity.getString(R.string.permission_desc_write_external_storage)
        };
        PermissionDialogBuilder mBuilder = new PermissionDialogBuilder(activity);
        mBuilder.setAppName(appName);
        mBuilder.setBuilderDialogType(3);
        mBuilder.setPermission(permissions, desp);
        mBuilder.setShowAlmostDenyBtn(false);

        PermissionDialogBuilder.OnPermissionClickListener listener =
                new PermissionDialogBuilder.OnPermissionClickListener() {
                    @Override
                    public void onPermissionClick(DialogInterface dialog,
                                                  boolean isDetailPermission, boolean isAgree) {
                        if (isAgree) {
                            // Recording MAJOR 0 and MINOR 1 here means UserAgreementVersionAlert
                            // will not later offer its minor-update dialog for the same terms.
                            UserAgreementVersionAlert.saveVersion(
                                    activity,
                                    UserAgreementVersionAlert.MAJOR,
                                    UserAgreementVersionAlert.MINOR);
                            onAgree();
                        } else {
                            showSecondaryConfirmationPermissionDialog();
                        }
                    }
                };
        mBuilder.setOnPermissionListener(listener);
        mBuilder.setCustomTerms(getContentSpan());
        mBuilder.create().show();
    }

    /**
     * Formats the declaration text with both titles, then makes each title an underlined link.
     */
    private SpannableString getContentSpan() {
        SpannableString resultSpan = new SpannableString(
                activity.getString(TextCompatible.declareContent(),
                activity.getString(R.string.user_agreement_title),
                activity.getString(TextCompatible.privacyPolicyTitle())));
        // indexOf finds the first occurrence, so the formatted text must contain each title; a
        // missing title gives -1, and setSpan rejects that range.
        int firstStart = resultSpan.toString().indexOf(activity.getString(R.string.user_agreement_title));
        int firstEnd = firstStart + activity.getString(R.string.user_agreement_title).length();
        ClickableSpan firstClickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The remote URL is used only once the terms have been confirmed; otherwise,
                // including during the first dialog, the bundled asset page opens with an explicit
                // title.
                if(!TextUtils.isEmpty(userAgreementUrl) && isAgreementConfirmed()) {
                    // Cancelling pending input stops a queued long-press from firing on the view
                    // after the click.
                    widget.cancelPendingInputEvents();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", userAgreementUrl);
                    bundle.putBoolean("perform_internal", false);
                    bundle.putBoolean("hide_action_bar_search", true);
                    // The screen is opened by name through reflection, so renaming Navigation or
                    // its toHtml method breaks this only at runtime.
                    Reflect.on("com.meizu.flyme.gamecenter.util.Navigation")
                            .call("toHtml", activity, bundle);
                } else {
                    widget.cancelPendingInputEvents();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "file:///android_asset/userAgreementUrl.html");
                    bundle.putBoolean("perform_internal", false);
                    bundle.putBoolean("hide_action_bar_search", true);
                    bundle.putString("title_name", activity.getString(R.string.user_agreement_title));
                    Reflect.on("com.meizu.flyme.gamecenter.util.Navigation").
                            call("toHtml", activity, bundle);
                }

            }

            // Only the color is set here, without calling super, so the default link styling is
            // skipped and the underline comes from the separate UnderlineSpan.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(activity.getResources().getColor(com.meizu.common.R.color.mz_theme_color_blue));
            }
        };

        int secondStart = resultSpan.toString().indexOf(activity.getString(TextCompatible.privacyPolicyTitle()));
        int secondEnd = secondStart + activity.getString(TextCompatible.privacyPolicyTitle()).length();
        ClickableSpan secondClickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if(!TextUtils.isEmpty(privateAgreementUrl) && isAgreementConfirmed()) {
                    widget.cancelPendingInputEvents();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", privateAgreementUrl);
                    bundle.putBoolean("perform_internal", false);
                    bundle.putBoolean("hide_action_bar_search", true);
                    Reflect.on("com.meizu.flyme.gamecenter.util.Navigation")
                            .call("toHtml", activity, bundle);
                } else {
                    widget.cancelPendingInputEvents();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "file:///android_asset/privateAgreementUrl.html");
                    bundle.putBoolean("perform_internal", false);
                    bundle.putBoolean("hide_action_bar_search", true);
                    bundle.putString("title_name", activity.getString(R.string.privacy_policy_title_out));
                    Reflect.on("com.meizu.flyme.gamecenter.util.Navigation").
                            call("toHtml", activity, bundle);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(activity.getResources().getColor(com.meizu.common.R.color.mz_theme_color_blue));
            }
        };
        // INCLUSIVE_EXCLUSIVE means text inserted at the start of a title joins the span, while
        // text inserted at its end does not.
        resultSpan.setSpan(new UnderlineSpan(), firstStart, firstEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        resultSpan.setSpan(firstClickSpan, firstStart, firstEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        resultSpan.setSpan(new UnderlineSpan(), secondStart, secondEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        resultSpan.setSpan(secondClickSpan, secondStart, secondEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return resultSpan;
    }

    /**
     * Runs on the IO scheduler with no main-thread switch and no lifecycle binding, so the
     * consumer runs off the UI thread and may finish after the activity is gone.
     */
    public void fetchRemoteAgreement() {
        RemoteAgreementConsumer onResult = new RemoteAgreementConsumer();
        onResult.helper = this;
        // Must follow showAgreement, which loads timestamp; otherwise the request sends the
        // initial 0.
        Api.gameService().getAgreement(timestamp)
                .subscribeOn(Schedulers.io())
                .subscribe(onResult, new RemoteAgreementErrorConsumer());
    }

    /**
     * Returns true when the dialog flow is needed. It also loads timestamp for
     * fetchRemoteAgreement.
     */
    public boolean showAgreement() {
        boolean confirmed =  isAgreementConfirmed();
        this.timestamp = SharedPreferencesUtil
                .getRequestAgreementTimestamp(activity);
        long oldVersionAgreementTimestamp =
                SharedPreferencesUtil.getOldVersionRequestAgreementTimestamp(activity);
        // A stored old-version timestamp counts as earlier acceptance: the flag is set and no
        // dialog is requested, even if the flag was false.
        if(oldVersionAgreementTimestamp > 0) {
            confirmedAgreement();
            return false;
        }
        return !confirmed;
    }

    public interface UserAgreementCallback {
        void onAgree();
    }

    /**
     * Static class with the helper set by hand after construction, so helper is null until
     * fetchRemoteAgreement assigns it.
     */
    static class RemoteAgreementConsumer implements Consumer<Wrapper<Agreement>> {
        UserAgreementHelper helper;

        @Override
        public void accept(Wrapper<Agreement> agreementWrapper) throws Exception {
            // Results other than code 200, results with no value, and agreements not marked
            // isPopout leave the cache and flags as they are.
            if(agreementWrapper == null || agreementWrapper.getCode() != 200) {
                return;
            }
            final Agreement agreement = agreementWrapper.getValue();
            if(agreement == null) {
                return;
            }
            if(!agreement.isPopout) {
                return;
            }
            // The new agreement replaces the cached one that fetchAgreement will read and show on
            // the next run.
            SharedPreferences.Editor editor = SharedPrefer.from(BaseApplication.getContext()).edit();
            editor.putString("agreement_cache", JSON.toJSONString(agreement));
            editor.commit();
            // Example: on a first run timestamp is 0, so the agreement is cached and the
            // confirmation kept; on a later run with a stored timestamp, the flag is cleared and
            // the dialog shows again.
            if(helper.timestamp != 0) {
                helper.unconfirmedAgreement();
            }
            // The new request timestamp is recorded and the old-version marker cleared, so the
            // early return in showAgreement no longer applies.
            SharedPreferencesUtil.setRequestAgreementTimestamp(BaseApplication.getContext());
            SharedPreferencesUtil.clearOldVersionRequestAgreementTimestamp(BaseApplication.getContext());
        }
    }

    /**
     * Logs fetch failures; passing an error consumer keeps RxJava from raising
     * OnErrorNotImplementedException.
     */
    static class RemoteAgreementErrorConsumer implements Consumer<Throwable> {
        @Override
        public void accept(Throwable throwable) throws Exception {
            Timber.w(throwable);
        }
    }
}
