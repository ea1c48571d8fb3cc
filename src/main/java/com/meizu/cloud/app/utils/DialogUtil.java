/*
 * Builds the app's dialogs: a spinner progress dialog and a loading dialog that are returned
 * unshown, and a family of alert dialogs made with the flyme.support.v7 AlertDialog.Builder. Most
 * alert dialogs are created, passed to ReflectUtils.setButtonTextColor, shown, and then handed to
 * AlertUtil.bindLifeCycler with the caller's context. Most showMessageDialog overloads only fill
 * in defaults and forward to one of the builder overloads. Those defaults include the caution
 * icon, the DialogTheme style, the cancel label, or a string looked up from a resource id. The
 * date picker, the bottom cellular warning sheet and the video confirmation dialog each follow
 * their own path, and no state is kept between calls.
 */
package com.meizu.cloud.app.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.meizu.cloud.app.widget.GameDatePickerDialog;
import com.meizu.common.app.LoadingDialog;
import com.meizu.open.pay.R;

import flyme.support.v7.app.AlertDialog;
import flyme.support.v7.app.AlertDialog.Builder;
import flyme.support.v7.app.ShowAtBottomAlertDialog;

public class DialogUtil {

    /**
     * Value handed to each Builder.setCancelable call in this class, so those alert dialogs can be
     * closed with Back and then reach any OnCancelListener set on them.
     */
    public static final boolean ALERT_DIALOG_CAN_CANCEL = true;

    /**
     * Returns the dialog without showing it, so the caller must call show() and later dismiss it.
     * Back and outside touches are both disabled, so only the caller's own dismiss closes it.
     */
    public static ProgressDialog getWaitDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getResources().getString(R.string.WaitTip));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    /**
     * Returns an unshown LoadingDialog whose message is the loading_text resource of the
     * com.ruiwei.rv.gamecenter package. The caller shows and dismisses it.
     */
    public static LoadingDialog getLoadingDialog(Context context) {
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.setTitle("");
        loadingDialog.setMessage(context.getResources().getString(com.ruiwei.rv.gamecenter.R.string.loading_text));
        return loadingDialog;
    }

    /**
     * OK-only variant that supplies the default caution icon and forwards to the overload below.
     */
    public static AlertDialog showMessageDialog(Context context,
                                                String title,
                                                String message,
                                                OnClickListener positiveListener,
                                                OnCancelListener cancelListener) {
        return showMessageDialog(context, title, message, positiveListener, cancelListener, com.meizu.common.R.drawable.mz_ic_popup_caution);
    }

    /**
     * Builds, shows and returns an OK-only dialog labelled with the platform android.R.string.ok.
     * It can be cancelled with Back, which reaches cancelListener when one is given.
     */
    public static AlertDialog showMessageDialog(Context context,
                                                String title,
                                                String message,
                                                OnClickListener positiveListener,
                                                OnCancelListener cancelListener, int iconId) {
        Builder builder = new Builder(context);

        // A null or empty title leaves the dialog untitled. The message-only overloads further
        // down pass null here to get a dialog with just a message.
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }

        // Only a null message is skipped; an empty string is still set as the message.
        if (message != null) {
            builder.setMessage(message);
        }

        builder.setIcon(iconId);
        builder.setPositiveButton(context.getResources().getString(android.R.string.ok), positiveListener);
        builder.setCancelable(ALERT_DIALOG_CAN_CANCEL);
        if (cancelListener != null) {
            builder.setOnCancelListener(cancelListener);
        }
        AlertDialog dialog = builder.create();
        // The button-color call needs the object from create(), so it runs between create() and
        // show().
        ReflectUtils.setButtonTextColor(dialog);
        dialog.show();
        AlertUtil.bindLifeCycler(context, dialog);
        return dialog;
    }

    /**
     * Two-button variant that takes its negative label from R.string.cancel.
     */
    public static AlertDialog showMessageDialog(Context context, String title,
                                                String message,
                                                String positiveButton,
                                                OnClickListener positiveListener,
                                                OnClickListener negativeListener) {
        return showMessageDialog(context, title, message, positiveButton,
                context.getString(R.string.cancel), positiveListener, negativeListener);
    }

    /**
     * Adds the default caution icon.
     */
    public static AlertDialog showMessageDialog(Context context, String title,
                                                String message,
                                                String positiveButton,
                                                String negativeButton,
                                                OnClickListener positiveListener,
                                                OnClickListener negativeListener) {
        return showMessageDialog(context, title, message, positiveButton,
                negativeButton, positiveListener, negativeListener, com.meizu.common.R.drawable.mz_ic_popup_caution);
    }

    /**
     * Adds the DialogTheme style from the game center resources.
     */
    public static AlertDialog showMessageDialog(Context context, String title,
                                                String message,
                                                String positiveButton,
                                                String negativeButton,
                                                OnClickListener positiveListener,
                                                OnClickListener negativeListener, int iconId) {
        return showMessageDialog(context, title, message, positiveButton,
                negativeButton, positiveListener, negativeListener, iconId, com.ruiwei.rv.gamecenter.R.style.DialogTheme);
    }
    /**
     * Themed builder reached by the three overloads above. Unlike the OK-only variants it calls
     * neither setCancelable nor setOnCancelListener, and the positive label is the caller's own
     * text.
     */
    public static AlertDialog showMessageDialog(Context context, String title,
                                                String message,
                                                String positiveButton,
                                                String negativeButton,
                                                OnClickListener positiveListener,
                                                OnClickListener negativeListener, int iconId,
                                                int theme) {
        Builder builder = new Builder(context, theme);

        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }

        if (message != null) {
            builder.setMessage(message);
        }

        builder.setIcon(iconId);
        builder.setPositiveButton(positiveButton, positiveListener);
        // The negative button is added only when negativeListener is non-null, so a label passed
        // without a listener is dropped. For example, negativeButton "Cancel" with a null listener
        // gives a one-button dialog.
        if (negativeListener != null) {
            builder.setNegativeButton(negativeButton, negativeListener);
        }
        AlertDialog dialog = builder.create();
        ReflectUtils.setButtonTextColor(dialog);
        dialog.show();
        AlertUtil.bindLifeCycler(context, dialog);
        return dialog;
    }

    /**
     * OK with an optional Cancel button, using the caution icon.
     */
    public static AlertDialog showMessageDialog(Context context, String title,
                                                String message,
                                                OnClickListener positiveListener,
                                                OnClickListener negativeListener,
                                                OnCancelListener cancelListener) {
        return showMessageDialog(context, title, message, positiveListener,
                negativeListener, cancelListener,
                com.meizu.common.R.drawable.mz_ic_popup_caution);
    }

    /**
     * Works like the OK-only builder near the top of the class. It also adds a negative button
     * labelled from R.string.cancel when negativeListener is non-null.
     */
    public static AlertDialog showMessageDialog(Context context, String title,
                                                String message,
                                                OnClickListener positiveListener,
                                                OnClickListener negativeListener,
                                                OnCancelListener cancelListener,
                                                int iconId) {
        Builder builder = new Builder(context);

        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }

        if (message != null) {
            builder.setMessage(message);
        }

        builder.setIcon(iconId);
        builder.setPositiveButton(context.getResources().getString(android.R.string.ok), positiveListener);
        builder.setCancelable(ALERT_DIALOG_CAN_CANCEL);
        if (cancelListener != null) {
            builder.setOnCancelListener(cancelListener);
        }
        if (negativeListener != null) {
            builder.setNegativeButton(context.getString(R.string.cancel), negativeListener);
        }
        AlertDialog dialog = builder.create();
        ReflectUtils.setButtonTextColor(dialog);
        dialog.show();
        AlertUtil.bindLifeCycler(context, dialog);
        return dialog;
    }

    /**
     * Up to three buttons and no icon. The positive button is always added. The neutral button is
     * added only for a non-empty neutralButton. The negative button, always labelled from
     * R.string.cancel, is added only when negativeListener is given. The parameter order, neutral
     * before positive, differs from the other overloads.
     */
    public static AlertDialog showMessageDialog(Context context, String title,
                                                String message,
                                                String neutralButton,
                                                String positiveButton,
                                                OnClickListener negativeListener,
                                                OnClickListener neutralListener,
                                                OnClickListener positiveListener) {

        Builder builder = new Builder(context);

        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }

        if (message != null) {
            builder.setMessage(message);
        }

        builder.setPositiveButton(positiveButton, positiveListener);
        if (neutralButton != null && !neutralButton.isEmpty()) {
            builder.setNeutralButton(neutralButton, neutralListener);
        }
        builder.setCancelable(ALERT_DIALOG_CAN_CANCEL);
        if (negativeListener != null) {
            builder.setNegativeButton(context.getString(R.string.cancel), negativeListener);
        }
        AlertDialog dialog = builder.create();
        ReflectUtils.setButtonTextColor(dialog);
        dialog.show();
        AlertUtil.bindLifeCycler(context, dialog);
        return dialog;
    }

    /**
     * Resource-id variants: each resolves its ids with Resources.getString and forwards to the
     * OK-only String overload. An unknown id makes getString throw Resources.NotFoundException
     * before any dialog is built.
     */
    public static AlertDialog showMessageDialog(Context context,
                                                int title,
                                                int message,
                                                OnClickListener yesListener,
                                                OnCancelListener cancelListener) {
        Resources resources = context.getResources();
        return DialogUtil.showMessageDialog(context,
                resources.getString(title),
                resources.getString(message),
                yesListener,
                cancelListener);
    }

    public static AlertDialog showMessageDialog(Context context,
                                                int title,
                                                String message,
                                                OnClickListener yesListener,
                                                OnCancelListener cancelListener) {
        Resources resources = context.getResources();
        return DialogUtil.showMessageDialog(context,
                resources.getString(title),
                message,
                yesListener,
                cancelListener);
    }

    public static AlertDialog showMessageDialog(Context context,
                                                String title,
                                                int message,
                                                OnClickListener yesListener,
                                                OnCancelListener cancelListener) {
        Resources resources = context.getResources();
        return DialogUtil.showMessageDialog(context,
                title,
                resources.getString(message),
                yesListener,
                cancelListener);
    }

    /**
     * The null title is skipped by the title check, which yields a message-only dialog.
     */
    public static AlertDialog showMessageDialog(Context context,
                                                int message,
                                                OnClickListener yesListener,
                                                OnCancelListener cancelListener) {
        Resources resources = context.getResources();
        return DialogUtil.showMessageDialog(context,
                null,
                resources.getString(message),
                yesListener,
                cancelListener);
    }

    /**
     * A null title still selects the (Context, String, String, OnClickListener, OnCancelListener)
     * overload, because null cannot match the int title or int message parameters.
     */
    public static AlertDialog showMessageDialog(Context context,
                                                String message,
                                                OnClickListener yesListener,
                                                OnCancelListener cancelListener) {
        return DialogUtil.showMessageDialog(context,
                null,
                message,
                yesListener,
                cancelListener);
    }

    /**
     * The message argument becomes the dialog title, and no body text is set. builder.show() both
     * creates and shows the dialog, so button colors are applied after it is already visible.
     * Nothing is returned, so the caller cannot dismiss the dialog directly.
     */
    public static void showOKAndCancelDialog(Context context, String message,
                                             DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        Builder builder = new Builder(context);
        builder.setTitle(message).setPositiveButton(
                context.getResources().getString(android.R.string.ok), okListener);
        builder.setNegativeButton(context.getResources().getString(R.string.cancel), cancelListener);
        builder.setCancelable(ALERT_DIALOG_CAN_CANCEL);
        AlertDialog dialog = builder.show();
        ReflectUtils.setButtonTextColor(dialog);
        AlertUtil.bindLifeCycler(context, dialog);

    }

    /**
     * Resolves the title id and uses the resulting text as the title of the OK/Cancel dialog.
     */
    public static void showOKAndCancelDialog(Context context, int title,
                                             OnClickListener okListener, OnClickListener cancelListener) {
        showOKAndCancelDialog(context, context.getResources().getString(title), okListener, cancelListener);
    }

    /**
     * Supplies the platform OK label and the app's cancel label.
     */
    public static void showOKAndCancelDialog(Context context, String title, String message,
                                             OnClickListener okListener, OnClickListener cancelListener, OnCancelListener onCancelListener,int iconId) {
        showOKAndCancelDialog(context, title, message, context.getResources().getString(android.R.string.ok), context.getResources().getString(R.string.cancel), okListener, cancelListener, onCancelListener, iconId);
    }

    /**
     * Sets icon, title and message without null checks and registers onCancelListener even when it
     * is null. Both buttons are always added.
     */
    public static void showOKAndCancelDialog(Context context, String title, String message,
                                             String positive, String negative,
                                             OnClickListener okListener, OnClickListener cancelListener, OnCancelListener onCancelListener, int iconId) {
        Builder builder = new Builder(context);
        builder.setIcon(iconId);
        builder.setTitle(title);
        builder.setMessage(message).setPositiveButton(positive, okListener);
        builder.setNegativeButton(negative, cancelListener);
        builder.setCancelable(ALERT_DIALOG_CAN_CANCEL);
        builder.setOnCancelListener(onCancelListener);
        AlertDialog dialog = builder.show();
        ReflectUtils.setButtonTextColor(dialog);
        AlertUtil.bindLifeCycler(context, dialog);
    }

    /**
     * Uses the caution icon.
     */
    public static void showOKAndCancelDialog(Context context, String title, String message,
                                             OnClickListener okListener, OnClickListener cancelListener, OnCancelListener onCancelListener) {
        showOKAndCancelDialog(context, title, message, okListener, cancelListener, onCancelListener, com.meizu.common.R.drawable.mz_ic_popup_caution);
    }

    /**
     * Custom-view dialog where the view and the message are each set when non-null, so both can
     * appear together. The negative button is always present and labelled by the R.string.cancel
     * resource id. Returns the dialog already shown.
     */
    public static AlertDialog showViewDialog(Context context, String title, String message, View view,
                                             String positiveButton,
                                             OnClickListener positiveListener,
                                             OnClickListener negativeListener) {
        Builder builder = new Builder(context);

        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }

        if (view != null) {
            builder.setView(view);
        }

        if (message != null) {
            builder.setMessage(message);
        }

        builder.setPositiveButton(positiveButton, positiveListener);
        builder.setNegativeButton(R.string.cancel, negativeListener);
        AlertDialog dialog = builder.create();
        ReflectUtils.setButtonTextColor(dialog);
        dialog.show();
        AlertUtil.bindLifeCycler(context, dialog);
        return dialog;
    }

    /**
     * Creates and shows the date picker preset to year, monthOfYear and dayOfMonth, then returns
     * it. Unlike the alert dialogs, it is not passed to AlertUtil.bindLifeCycler.
     */
    public static GameDatePickerDialog showDatePickerDialog(Context context,
                                                            int year,
                                                            int monthOfYear,
                                                            int dayOfMonth,
                                                            long maxTime,
                                                            long minTime,
                                                            DialogInterface.OnCancelListener onCancelListener,
                                                            DialogInterface.OnDismissListener onDismissListener,
                                                            GameDatePickerDialog.OnDateSetListener onDateSetListener) {
        GameDatePickerDialog gameDatePickerDialog = new GameDatePickerDialog(context, 0, onDateSetListener, year, monthOfYear, dayOfMonth, false, false);
        gameDatePickerDialog.setOnDismissListener(onDismissListener);
        gameDatePickerDialog.setOnCancelListener(onCancelListener);
        // A bound of 0 or below leaves that side open. For example, minTime 0 with a positive
        // maxTime only caps the latest selectable date.
        if (minTime > 0) {
            gameDatePickerDialog.setMinDate(minTime);
        }
        if (maxTime > 0) {
            gameDatePickerDialog.setMaxDate(maxTime);
        }
        gameDatePickerDialog.show();
        return gameDatePickerDialog;
    }

    /**
     * Builds, without showing, a bottom dialog with two items taken from the download_over_mobile
     * and download_over_wlan strings. Both items use the same red color list, and item clicks are
     * delivered to onMobiletListener.
     */
    public static ShowAtBottomAlertDialog showCellularWarnDialog(Context context, long size,
                                                                 DialogInterface.OnClickListener onMobiletListener,
                                                                 DialogInterface.OnClickListener onWlanListener) {
        ShowAtBottomAlertDialog.Builder builder = new ShowAtBottomAlertDialog.Builder(context);
        String sizeString = null;
        // A size of 0 skips formatting and leaves sizeString null, which selects the text without
        // a size. Any other size is formatted with the sizeUnit array.
        if (size != 0) {
            sizeString = FormatUtil.fileSizeFormat(size, context.getResources().
                    getStringArray(com.ruiwei.rv.gamecenter.R.array.sizeUnit));
        }
        ColorStateList[] colors = {context.getResources().getColorStateList(com.meizu.common.R.color.mz_alert_showat_bottom_red),
                context.getResources().getColorStateList(com.meizu.common.R.color.mz_alert_showat_bottom_red)};
        String sizeTips;
        // A formatted result that is empty also falls back to the text without a size.
        if (sizeString != null && !TextUtils.isEmpty(sizeString)) {
            sizeTips = context.getResources().getString(com.ruiwei.rv.gamecenter.R.string.download_over_mobile, sizeString);
        } else {
            sizeTips = context.getResources().getString(com.ruiwei.rv.gamecenter.R.string.download_over_mobile_without_size);
        }
        String[] items = {sizeTips,
                context.getResources().getString(com.ruiwei.rv.gamecenter.R.string.download_over_wlan)};
        builder.setItems(items, onMobiletListener, true, colors);
        return builder.create();
    }

    /**
     * Returns an unshown, lifecycle-bound dialog titled with the ad_video_network_prompt text.
     * Only a cancel button is set here, and ReflectUtils is not applied.
     */
    public static AlertDialog getPlayVideoConfirmDialog(Context context) {
        Builder builder = new Builder(context);
        builder.setTitle(
                String.format(
                        context.getString(
                                com.ruiwei.rv.gamecenter.R.string.ad_video_network_prompt)));
        builder.setNegativeButton(context.getString(R.string.cancel), new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // cancel() rather than dismiss() also fires any OnCancelListener the caller sets
                // on the returned dialog.
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        AlertUtil.bindLifeCycler(context, dialog);
        return dialog;
    }
}
