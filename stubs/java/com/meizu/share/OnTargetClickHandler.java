// Stand-in for the share library's target click hook (com.meizu.share.OnTargetClickHandler).
package com.meizu.share;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public interface OnTargetClickHandler {
    /** Hands on the intent for the chosen app; sender is the request's IntentSender, or null. */
    void onTargetClick(Activity activity, Intent intent, IntentSender sender);
}
