package com.meizu.cloud.app.request;

import android.content.Context;

import com.meizu.flyme.gamecenter.net.Api;

public class RequestConstants {

    /**
     * The game server's address for path: the host the app talks to, then path without its
     * leading slash.
     */
    public static String getRuntimeDomainUrl(Context context, String path) {
        if (path == null) {
            return Api.GAME_HTTP_URL;
        }
        return Api.GAME_HTTP_URL + (path.startsWith("/") ? path.substring(1) : path);
    }
}
