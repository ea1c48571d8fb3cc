// Stand-in for the Flyme ActiveView load listener: told when a resource finished loading (status 7) or failed (status 8).
package com.meizu.flyme.activeview.listener;

public interface OnUpdateListener {
    void onUpdateFinished(int statusCode, int errorCode, String message);
}
