/*
 * Adds a video_type string to BlocksResultModel and tests it for the exact value "online".
 */
package com.meizu.cloud.app.request.model;

import android.text.TextUtils;

public class CSLiveBlocksResultModel<T> extends BlocksResultModel<T> {

    public String video_type;

    /**
     * True only for exactly "online"; null, "" or "Online" all give false.
     */
    public boolean isOnlineLive() {
        if (!TextUtils.isEmpty(video_type)) {
            return "online".equals(video_type);
        }
        return false;
    }
}
