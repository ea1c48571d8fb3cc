// Stand-in for the share library's click handler (com.meizu.share.ShareClickHandler): passes the chosen intent to the caller's IntentSender, or starts it.
package com.meizu.share;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;

public class ShareClickHandler implements OnTargetClickHandler {
    @Override
    public void onTargetClick(Activity activity, Intent intent, IntentSender sender) {
        if (sender != null) {
            Intent fillIn = new Intent();
            fillIn.putExtra(Intent.EXTRA_INTENT, intent);
            fillIn.putExtra(Intent.EXTRA_CHOSEN_COMPONENT, intent.getComponent());
            try {
                sender.sendIntent(activity, 0, fillIn, null, null);
                return;
            } catch (IntentSender.SendIntentException e) {
                Log.w("ShareClickHandler", e);
            }
        }
        activity.startActivity(intent);
    }
}
