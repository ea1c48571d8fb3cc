/*
 * Handles the gslb push broadcast. It hands the work to CommandService, which reads the JSON extra
 * and takes each name from the gslb.invalidate array. Every live GslbManager is then asked to drop
 * its cached conversion for that name.
 */
package com.meizu.gslb2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.flyme.internet.async.CommandService;

import org.json.JSONArray;
import org.json.JSONObject;

public class GslbDataRefreshReceiver extends BroadcastReceiver {
    private static final String EXTRA_PUSH_MESSAGE = "gslb";
    private static final String GSLB_ACTION = "com.meizu.flyme.gslb.push.broadcast";
    private static final String JSON_KEY_NAME = "name";
    private static final String JSON_KEY_INVALIDATE = "gslb.invalidate";
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (GSLB_ACTION.equals(intent.getAction())) {
            CommandService.execute(new Runnable() {
                @Override
                public void run() {
                    String message = intent.getStringExtra(EXTRA_PUSH_MESSAGE);
                    String[] keys = parseInvalidateKey(message);
                    if (keys != null && keys.length > 0) {
                        for (int i = 0; i < keys.length; i++) {
                            // Holding the list's monitor keeps managers that register meanwhile
                            // from modifying it during iteration.
                            synchronized (GslbManager.sManagerList) {
                                for (GslbManager manager : GslbManager.sManagerList) {
                                    manager.remove(keys[i]);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Expects an object whose gslb.invalidate array holds objects with a name field; two entries
     * give a two-element array. Any failure, including a null message or missing key, yields null
     * and nothing is removed.
     */
    private String[] parseInvalidateKey(String message) {
        try {
            JSONObject obj = new JSONObject(message);
            JSONArray ja = obj.getJSONArray(JSON_KEY_INVALIDATE);
            int len = ja.length();
            String[] keys = new String[len];
            for (int i = 0; i < len; i++) {
                keys[i] = ja.getJSONObject(i).getString(JSON_KEY_NAME);
            }
            return keys;
        } catch (Exception e) {
        }
        return null;
    }
}
