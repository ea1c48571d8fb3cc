/*
 * Receives the broadcast from the PendingIntent that Sharer attaches to its share screen and
 * launches the chosen target itself. The picked intent is read from Intent.EXTRA_INTENT. Targets
 * inside this app's own package are ignored. ShareDispatcher gets the first chance to consume the
 * share. Otherwise the intent is started directly, or through QuickLookContextWrapper when
 * FlymeUtils.isFlyme9Above is true. Launch failures are logged and swallowed.
 */
package com.meizu.cloud.app.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.meizu.util.FlymeUtils;

import timber.log.Timber;

public class SenderReceiver extends BroadcastReceiver {
    private ShareDispatcher mDispatcher = new ShareDispatcher();

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent realIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // Returns early when there is no wrapped intent or no explicit component, or when the
        // target is in this app's package, so the receiver never relaunches this app's own
        // screens.
        if (realIntent == null || realIntent.getComponent() == null
                || context.getPackageName().equals(realIntent.getComponent().getPackageName())) {
            return;
        }
        // Clearing the selector makes the launch resolve through the explicit component alone.
        realIntent.setSelector(null);
        // True means a handler consumed the share, so the target page must not be started.
        if (!mDispatcher.handleShare(realIntent)) {
            try {
                if (FlymeUtils.isFlyme9Above(context)) {
                    // The wrapper reads its quick-look switch from the broadcast intent, not from
                    // realIntent.
                    new QuickLookContextWrapper(context, intent).startActivity(realIntent);
                } else {
                    context.startActivity(realIntent);
                }
            } catch (Exception e) {
                Timber.w(e);
            }

        }
    }

    /**
     * Decides the quick-look mode once, from the broadcast extra KEY_OPEN_WITH_QUICK_LOOK. It then
     * applies that mode to every activity start made through it.
     */
    private static class QuickLookContextWrapper extends ContextWrapper {
        private static final String KEY_OPEN_WITH_QUICK_LOOK = "KEY_OPEN_WITH_QUICK_LOOK";

        private static final String KEY_START_WINDOW_MODE = "start_windowmode";
        private final boolean mQuickLook;

        public QuickLookContextWrapper(Context base, Intent intent) {
            super(base);
            mQuickLook = intent.getBooleanExtra(KEY_OPEN_WITH_QUICK_LOOK, false);
        }

        @Override
        public void startActivity(Intent intent) {
            startActivity(intent, null);
        }

        @Override
        public void startActivity(Intent intent, Bundle options) {
            if (mQuickLook) {
                if (options == null) {
                    options = new Bundle();

                }
                // The window-mode option is added only in quick-look mode; a null options Bundle
                // is replaced by a fresh one first.
                options.putBoolean(KEY_START_WINDOW_MODE, true);
            }
            // add flag when the caller is not an activity context
            if (!(getBaseContext() instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }


            try {
                // Errors from the start are printed and swallowed here, so the catch in onReceive
                // never sees them.
                super.startActivity(intent, options);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
