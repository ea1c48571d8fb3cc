/*
 * Opens a hybrid page for an action request. generateHybridIntent packs its arguments with the
 * base class's builder. onDestroy reports result 1 with an empty token to this package's action
 * controller, then runs the base teardown.
 */
package com.meizu.open.pay.hybrid.ui;

import android.content.Context;
import android.content.Intent;

import com.meizu.open.pay.sdk.ActionControllerBuilder;

import org.json.JSONObject;

public class RequestActionActivity extends HybridBaseActivity {

    public static Intent generateHybridIntent(Context context, String url,
                                              String data, JSONObject display,
                                              String packageName) {
        Intent intent = new Intent(context, RequestActionActivity.class);
        intent.putExtras(HybridBaseActivity.getArgs(url, data, display, packageName));
        return intent;
    }

    @Override
    protected void onDestroy() {
        // hasInstance is checked first so that an absent controller is not fetched just to report
        // closing.
        if (ActionControllerBuilder.hasInstance(packageName)) {
            ActionControllerBuilder.getInstance(packageName).returnResult(1, "");
        }

        super.onDestroy();
    }
}
