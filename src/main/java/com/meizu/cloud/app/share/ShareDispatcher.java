/*
 * Maps the package of the chosen component to a ShareHandler and asks it whether the share is
 * consumed. Packages with no handler give false, which makes SenderReceiver start the target
 * normally.
 */
package com.meizu.cloud.app.share;

import android.content.Intent;

import com.meizu.cloud.app.share.handler.QQHandler;
import com.meizu.cloud.app.share.handler.QQZoneHandler;
import com.meizu.cloud.app.share.handler.WXHandler;
import com.meizu.cloud.app.share.handler.WXShareBody;
import com.meizu.cloud.app.share.handler.WeiboHandler;

public class ShareDispatcher {

    private ShareHandler create(Intent intent) {
        // Needs a non-null component; SenderReceiver checks this before calling handleShare.
        String packageName = intent.getComponent().getPackageName();
        if (WXHandler.PACKAGE_NAME.equals(packageName)) {
            // Only this handler gets a body, rebuilt from the received intent's extras with
            // WXShareBody.toBody.
            return new WXHandler(WXShareBody.toBody(intent.getExtras()));
        } else if (QQHandler.PACKAGE_NAME.equals(packageName)){
            return new QQHandler();
        } else if (QQZoneHandler.PACKAGE_NAME.equals(packageName)) {
            return new QQZoneHandler();
        } else if ("com.sina.weibo".equals(packageName)) {
            return new WeiboHandler();
        }
        return null;
    }

    /**
     * Returns true only when a handler exists and its handle returns true.
     */
    public boolean handleShare(Intent intent) {
        ShareHandler handler = create(intent);
        if (handler == null) {
            return false;
        } else {
            return handler.handle(intent);
        }
    }
}
