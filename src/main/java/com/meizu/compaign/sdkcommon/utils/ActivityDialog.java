/*
 * Shows an AlertDialog from any Context. A Builder made with an Activity behaves like the normal
 * AlertDialog.Builder. For any other context, show() stores the builder in a static map under a
 * unique serial and starts this activity with that serial. onCreate looks the builder up and
 * builds the dialog against a themed wrapper of itself. Dismissing the dialog finishes the
 * activity, and finish() removes the map entry.
 */
package com.meizu.compaign.sdkcommon.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.mason.meizu.reflect.RClass;
import com.mason.meizu.reflect.RInstance;

import java.lang.reflect.InvocationTargetException;

/**
 * Hosts an {@link AlertDialog} built from a non-activity context.
 */
public class ActivityDialog extends Activity {

    private static final String TAG = "ActivityDialog";
    private static final String SN_KEY = "SN_KEY";

    /**
     * Shared by all instances and keyed by serial, so a builder lives here from show() until the
     * hosting activity calls finish().
     */
    private static LongSparseArray<Builder> sBuilderMap = new LongSparseArray<>();
    /**
     * Stays 0 when the intent has no SN_KEY extra.
     */
    private long mSn = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the navigation bar only below API 24 (N).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
        UiUtils.initWindowAttribute(this);
        ActionBar actionBar = getActionBar();
        if(actionBar != null) {
            actionBar.hide();
        }
        // With no extra, 0 is looked up and get() returns null. core.show then throws, and the
        // catch below finishes the activity.
        mSn = getIntent().getLongExtra(SN_KEY, 0);

        try {
            Builder core = sBuilderMap.get(mSn);
            core.show(this);
        } catch (Exception e) {
            Log.e(TAG, "onCreate, init Error: " + e.toString());
            finish();
        }

    }

    @Override
    public void finish() {
        // Runs on every finish, including the dismiss path and the init-failure path, so the
        // stored builder is released either way.
        sBuilderMap.remove(mSn);
        super.finish();
    }


    public static class Builder extends AlertDialog.Builder {

        private Context context = null;
        private DialogInterface.OnDismissListener onDismissListener = null;

        public Builder(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public AlertDialog create () {
            // For a non-Activity context, create() refuses and show() must be used instead.
            if (context instanceof Activity) {
                return super.create();
            }
            throw new IllegalArgumentException("Do not Supoort create!!");
        }

        @Override
        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            // The listener is kept here and also passed to super for Activity contexts. In the
            // host path, the host's own dismiss handler calls it and then closes the activity.
            this.onDismissListener = onDismissListener;
            super.setOnDismissListener(onDismissListener);
            return this;
        }

        @Override
        public AlertDialog show() {
            if (context instanceof Activity) {
                return super.show();
            }

            // Uses the current millis and steps up past taken keys: if t and t+1 are already
            // stored, the builder goes in at t+2.
            long sn = System.currentTimeMillis();
            while (sBuilderMap.indexOfKey(sn) >= 0) {
                sn++;
            }
            sBuilderMap.put(sn, this);

            Intent intent = new Intent(context, ActivityDialog.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(SN_KEY, sn);
            context.startActivity(intent);
            // In this path the dialog is only created later, inside the new activity, so the
            // caller gets null and no dialog handle.
            return null;
        }

        /**
         * Called from onCreate; any reflection failure is thrown there, logged, and the activity
         * finishes.
         */
        private AlertDialog show(final Activity activity) throws NoSuchFieldException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            RInstance iBuilder = new RInstance(AlertDialog.Builder.class, this);

            // Rebind the builder's controller params to a themed context of the hosting activity
            int theme = (int) new RClass(AlertDialog.class).execute("resolveDialogTheme",
                    new Object[]{Context.class, activity, int.class, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT});
            // The theme is resolved through AlertDialog's resolveDialogTheme with
            // THEME_DEVICE_DEFAULT_LIGHT, then wrapped around the activity. Writing it into P's
            // mContext makes the views inflate with an activity context.
            ContextThemeWrapper context = new ContextThemeWrapper(activity, theme);
            RInstance alertParams = new RInstance(iBuilder.getValue("P"));
            alertParams.setValue("mContext", context);

            // Calls super.create() directly because this class's own create() would throw: the
            // builder's context is still the non-Activity one.
            AlertDialog dialog = super.create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(onDismissListener != null) {
                        onDismissListener.onDismiss(dialog);
                    }
                    // Finishing here ties the activity's life to the dialog, so dismissing it also
                    // removes the builder from the map.
                    activity.finish();
                }
            });
            dialog.show();
            return dialog;
        }
    }
}
