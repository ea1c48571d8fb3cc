/*
 * Decides whether the guide page has content by requesting the guide path and checking whether the
 * JSON reply holds a non-empty `value.blocks` array. The request blocks the calling thread until
 * it completes, fails, or the activity is destroyed, and every failure yields false.
 */
package com.meizu.flyme.gamecenter.activity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.flyme.gamecenter.net.Api;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.functions.Consumer;

import java.util.concurrent.atomic.AtomicBoolean;

public class GameWizardChecker {
    public static boolean checkGuiderHasBlocks(BaseActivity activity) {
        String guiderPath = GameWizardActivity.GUIDER_URL;
        if (!TextUtils.isEmpty(GameWizardActivity.GUIDER_URL)) {
            // Strips the service prefix from the full URL, leaving the relative path that
            // `request2Best` expects.
            guiderPath = GameWizardActivity.GUIDER_URL.replace("http://service.example/games/", "");
        }
        // Mutable holder the callbacks can set; it starts false, so a stream cut short by activity
        // destruction reports no blocks.
        final AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        // Requests starting at 0 with a count of 5, both passed as strings.
        Api.gameService().request2Best(guiderPath, String.valueOf(0), String.valueOf(5))
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .blockingSubscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        atomicBoolean.set(hasData(s));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        atomicBoolean.set(false);
                    }
                });
        return atomicBoolean.get();
    }

    /**
     * Returns true only for a reply such as {"value":{"blocks":[{}]}}; a missing key or empty
     * array gives false, and so does unparsable text or a null "value", through the catch.
     */
    private static boolean hasData(String result) {
        try {
            JSONObject object = JSON.parseObject(result);
            if (object.containsKey("value")) {
                JSONObject valueObj = object.getJSONObject("value");
                if (valueObj.containsKey("blocks")) {
                    JSONArray blocks = valueObj.getJSONArray("blocks");
                    if (blocks != null && blocks.size() > 0) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
