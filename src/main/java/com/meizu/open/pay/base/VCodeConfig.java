package com.meizu.open.pay.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Which SMS carries the verification code: the sender's number (optional) and the pattern whose
 * first group is the code.
 */
public class VCodeConfig {
    public final String sender;
    public final String pattern;

    public VCodeConfig(JSONObject object) throws JSONException {
        sender = object.optString("sender", "");
        pattern = object.getString("pattern");
    }
}
