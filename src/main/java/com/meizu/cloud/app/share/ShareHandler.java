/*
 * Contract for per-package share hooks. A true result from handle stops SenderReceiver from
 * starting the chosen target.
 */
package com.meizu.cloud.app.share;

import android.content.ComponentName;
import android.content.Intent;

public interface ShareHandler {
    String packageName();

    boolean checkToHandle(ComponentName componentName);

    /**
     * 处理分享
     *
     * @return true 表示已处理，不再启动目标页面
     */
    boolean handle(Intent intent);
}
