package com.meizu.cloud.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.ruiwei.rv.gamecenter.R;

public class AlertUtil {

    /**
     * A dialog over a live activity; from any other context the message shows as a toast.
     */
    public static void showDialog(Context context, String message) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            Activity activity = (Activity) context;
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
            dialog.show();
            bindLifeCycler(activity, dialog);
        } else {
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A dialog in the given theme whose button runs the listener.
     */
    public static void showDialog(Context context, int themeResId, String message, DialogInterface.OnClickListener listener) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(context, themeResId)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .create();
        dialog.show();
        bindLifeCycler(context, dialog);
    }

    public static void showOfflineNotice(Context context) {
        if (context == null) {
            return;
        }
        showDialog(context, context.getString(R.string.lists_offline_notice));
    }

    /**
     * Dismisses the dialog when its activity is destroyed, so that the window does not leak.
     */
    public static void bindLifeCycler(Context context, final Dialog dialog) {
        if (!(context instanceof Activity) || dialog == null) {
            return;
        }
        final Activity activity = (Activity) context;
        final Application application = activity.getApplication();
        if (application == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed == activity) {
                    application.unregisterActivityLifecycleCallbacks(this);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
    }
}
