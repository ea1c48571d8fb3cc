// Stand-in for the share library's intent modifier (com.meizu.share.ShareIntentModifier): a copy of the target intent aimed at the chosen app.
package com.meizu.share;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

public class ShareIntentModifier implements IntentModifier {
    @Override
    public Intent modify(Intent targetIntent, ResolveInfo chosen) {
        Intent intent = new Intent(targetIntent);
        if (chosen != null && chosen.activityInfo != null) {
            intent.setComponent(new ComponentName(chosen.activityInfo.packageName, chosen.activityInfo.name));
        }
        return intent;
    }
}
