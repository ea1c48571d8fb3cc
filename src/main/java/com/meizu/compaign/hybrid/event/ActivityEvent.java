/*
 * Forwards activity lifecycle to a listening page: resume and pause are sent as true and false,
 * and an activity result is sent as a JSON object holding requestCode, resultCode and the intent
 * as a string from IntentConverter.
 */
package com.meizu.compaign.hybrid.event;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.meizu.compaign.sdkcommon.utils.IntentConverter;

public class ActivityEvent extends EventBase{

    public void onResume() {
        onEvent(true);
    }
    public void onPause() {
        onEvent(false);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        JsonObject result = new JsonObject();
        result.addProperty("requestCode", requestCode);
        result.addProperty("resultCode", resultCode);
        result.addProperty("data", IntentConverter.intent2String(data));
        onEvent(result);
    }
}
