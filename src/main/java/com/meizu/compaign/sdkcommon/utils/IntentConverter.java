package com.meizu.compaign.sdkcommon.utils;

import android.content.Intent;

import java.net.URISyntaxException;

/**
 * Intent to and from its "intent:" uri form, as pages pass them.
 */
public class IntentConverter {

    public static Intent parseUri(String uri) throws URISyntaxException {
        return Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
    }

    public static String intent2String(Intent intent) {
        if (intent == null) {
            return "";
        }
        return intent.toUri(Intent.URI_INTENT_SCHEME);
    }
}
