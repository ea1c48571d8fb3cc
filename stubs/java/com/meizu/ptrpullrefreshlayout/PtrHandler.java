// Stand-in for the pull-to-refresh library's refresh handler (com.meizu.ptrpullrefreshlayout.PtrHandler).
package com.meizu.ptrpullrefreshlayout;

import android.view.View;

public interface PtrHandler {
    /** Whether a pull may start now, e.g. only when the content is at its top. */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
