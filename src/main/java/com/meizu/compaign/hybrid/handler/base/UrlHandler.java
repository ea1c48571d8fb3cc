package com.meizu.compaign.hybrid.handler.base;

import android.net.Uri;

public interface UrlHandler {

    String getHandlerKey();

    void handleUrl(Uri uri);
}
