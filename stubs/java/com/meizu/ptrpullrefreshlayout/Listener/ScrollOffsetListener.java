// Stand-in for the pull-to-refresh library's header offset callback (com.meizu.ptrpullrefreshlayout.Listener.ScrollOffsetListener).
package com.meizu.ptrpullrefreshlayout.Listener;

public interface ScrollOffsetListener {
    void updateScrollOffset(int offset);
}
