/*
 * Checks the stored terms version and, when an update is due, shows a notice before handing
 * control back through a single positive callback. The major version is checked first, then the
 * minor version. When neither needs an update, the callback runs at once. Versions live in two
 * preference ints that saveVersion writes; both the notice and UserAgreementHelper write the MAJOR
 * and MINOR constants, which ends the minor-update check.
 */
package com.meizu.cloud.base.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.meizu.flyme.gamecenter.sp.SharedPrefer;
import com.meizu.open.pay.sdk.joor.Reflect;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.app.PermissionDialogBuilder;

public class UserAgreementVersionAlert {

    public static final String SP_MAJOR_VERSION = "sp_major_version";
    public static final String SP_MINOR_VERSION = "sp_minor_version";
    public static final int MAJOR = 0;
    public static final int MINOR = 1;


    /**
     * In every branch the callback runs only if it is non-null; when no update is due it runs
     * synchronously.
     */
    public static void checkAndShowAgreementUpdateDialog(final Activity activity,
                                                         final Callback callback)
    {
        if (isMajorUpdate(activity)) {
            showMajorUpdateDialog(activity, callback);
        } else if (isMinorUpdate(activity)) {
            showMinorUpdateDialog(activity, callback);
        } else {
            if (callback != null) {
                callback.onPositive();
            }
        }
    }

    /**
     * The stored default is 0, and saveVersion writes MAJOR (0), so this is true only when a
     * negative major value is stored.
     */
    private static boolean isMajorUpdate(Context context) {
        int major = SharedPrefer.from(context).read().getInt(SP_MAJOR_VERSION, 0);
        return major < 0;
    }

    /**
     * Example: with nothing stored, minor reads 0 and 1 > 0 is true; after saveVersion writes
     * MINOR (1), 1 > 1 is false.
     */
    private static boolean isMinorUpdate(Context context) {
        int minor = SharedPrefer.from(context).read().getInt(SP_MINOR_VERSION, 0);
        return 1 > minor;
    }

    /**
     * Save user agreement version.
     * @param context The context.
     * @param major The major version.
     * @param minor The minor version.
     */
    public static void saveVersion(Context context, int major, int minor) {
        // Both ints go in one editor and are written synchronously by commit, so they change
        // together.
        SharedPrefer.from(context)
                .edit()
                .putInt(SP_MAJOR_VERSION, major)
                .putInt(SP_MINOR_VERSION, minor)
                .commit();
    }

    /**
     * No dialog is built; the callback is invoked straight away.
     */
    private static void showMajorUpdateDialog(final Activity activity, final Callback callback) {
        if (callback != null) {
            callback.onPositive();
        }
    }

    /**
     * Dialog type 1 shows the notice titled with the instructions string and the clickable terms
     * text.
     */
    private static void showMinorUpdateDialog(final Activity activity, final Callback callback) {
        PermissionDialogBuilder mBuilder = new PermissionDialogBuilder(activity);
        mBuilder.setAppName(activity.getString(R.string.instructions_for_use));
        mBuilder.setBuilderDialogType(1);
        PermissionDialogBuilder.OnPermissionClickListener listener =
                new PermissionDialogBuilder.OnPermissionClickListener() {
                    @Override
                    public void onPermissionClick(DialogInterface dialog,
                                                  boolean isDetailPermission, boolean isAgree) {
                        // The version is saved and the callback run whatever isAgree says, so any
                        // button closes the notice for good and continues the flow.
                        saveVersion(activity, MAJOR, MINOR);
                        if (callback != null) {
                            callback.onPositive();
                        }
                    }
                };
        mBuilder.setOnPermissionListener(listener);
        mBuilder.setCustomTerms(getContentSpan(activity));
        mBuilder.create().show();
    }

    /**
     * Same span layout as in UserAgreementHelper, but both links always open the bundled asset
     * pages; the message text must contain both titles, or indexOf gives -1 and setSpan fails.
     */
    private static SpannableString getContentSpan(final Activity activity) {
        SpannableString resultSpan = new SpannableString(
                activity.getString(R.string.protocol_update_message,
                        activity.getString(R.string.user_agreement_title),
                        activity.getString(R.string.privacy_policy_title)));
        // The span is matched on privacy_policy_title, while the opened page is titled with
        // privacy_policy_title_out.
        int firstStart = resultSpan.toString().indexOf(activity.getString(R.string.user_agreement_title));
        int firstEnd = firstStart + activity.getString(R.string.user_agreement_title).length();
        ClickableSpan firstClickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                widget.cancelPendingInputEvents();
                Bundle bundle = new Bundle();
                bundle.putString("url", "file:///android_asset/userAgreementUrl.html");
                bundle.putBoolean("perform_internal", false);
                bundle.putBoolean("hide_action_bar_search", true);
                bundle.putString("title_name", activity.getString(R.string.user_agreement_title));
                Reflect.on("com.meizu.flyme.gamecenter.util.Navigation").
                        call("toHtml", activity, bundle);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(activity.getResources().getColor(com.meizu.common.R.color.mz_theme_color_blue));
            }
        };

        int secondStart = resultSpan.toString().indexOf(activity.getString(R.string.privacy_policy_title));
        int secondEnd = secondStart + activity.getString(R.string.privacy_policy_title).length();
        ClickableSpan secondClickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                widget.cancelPendingInputEvents();
                Bundle bundle = new Bundle();
                bundle.putString("url", "file:///android_asset/privateAgreementUrl.html");
                bundle.putBoolean("perform_internal", false);
                bundle.putBoolean("hide_action_bar_search", true);
                bundle.putString("title_name", activity.getString(R.string.privacy_policy_title_out));
                Reflect.on("com.meizu.flyme.gamecenter.util.Navigation").
                        call("toHtml", activity, bundle);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(activity.getResources().getColor(com.meizu.common.R.color.mz_theme_color_blue));
            }
        };
        resultSpan.setSpan(new UnderlineSpan(), firstStart, firstEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        resultSpan.setSpan(firstClickSpan, firstStart, firstEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        resultSpan.setSpan(new UnderlineSpan(), secondStart, secondEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        resultSpan.setSpan(secondClickSpan, secondStart, secondEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return resultSpan;
    }

    /**
     * Package-private, so only classes in this package can pass a callback.
     */
    interface Callback {
        void onPositive();
    }
}
