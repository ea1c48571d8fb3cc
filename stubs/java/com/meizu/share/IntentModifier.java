// Stand-in for the share library's hook that turns the target intent into the one for a chosen app (com.meizu.share.IntentModifier).
package com.meizu.share;

import android.content.Intent;
import android.content.pm.ResolveInfo;

public interface IntentModifier {
    Intent modify(Intent targetIntent, ResolveInfo chosen);
}
