// Stand-in for the pull-to-refresh library's refresh callback (com.meizu.ptrpullrefreshlayout.Listener.OnPullRefreshListener).
package com.meizu.ptrpullrefreshlayout.Listener;

public interface OnPullRefreshListener {
    void startGetData();
}
