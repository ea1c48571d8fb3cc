/*
 * Declares the business operations the presenter calls: requesting a beta code with the result
 * sent to a listener, fetching details to start a download, launching an installed package, and
 * formatting remaining seconds.
 */
package com.meizu.cloud.closebeta;

import android.content.Context;

import androidx.annotation.Nullable;

import com.meizu.cloud.app.core.ViewController;

public interface ICloseBetaBiz {

    void doGrabBetaCode(final Context context, int gameId, final OnCloseBetaEventListener closeBetaEventListener);

    void downloadGame(final Context context, final ViewController controller, int gameId, @Nullable final CloseBetaPresenter.IDownloadCallback downloadCallback);

    int launchApp(Context context,ViewController controller,String target_pkgName);

    String getCloseBeteCodeTime(Context context,long time);

}
