// Stand-in for the share library's target lookup (com.meizu.share.ChooserTargetsFinder).
package com.meizu.share;

import android.content.Context;
import android.content.Intent;

import com.meizu.share.bean.ChooserTargets;

public interface ChooserTargetsFinder {
    /** The apps that take the target intent, unsorted and without labels or icons. */
    ChooserTargets loadResolveInfo(Context context, Intent targetIntent, Intent[] initialIntents);

    /** The same targets sorted, with their labels and icons loaded; may run off the main thread. */
    ChooserTargets sortAndLoadDisplayInfo(ChooserTargets targets);
}
