package com.meizu.open.pay.hybrid.ui;

import android.content.Context;
import android.content.Intent;

import com.meizu.open.pay.sdk.ActionControllerBuilder;

import org.json.JSONObject;

public class RequestActionActivity extends HybridBaseActivity {

    public static Intent generateHybridIntent(Context context, String token,
                                              String package_name, JSONObject extParams,
                                              String payUrl) {
        Intent intent = new Intent(context, RequestActionActivity.class);
        intent.putExtras(HybridBaseActivity.getArgs(token, package_name, extParams, payUrl));
        return intent;
    }

    @Override
    protected void onDestroy() {
        if (ActionControllerBuilder.hasInstance(packageName)) {
            ActionControllerBuilder.getInstance(packageName).returnResult(1, "");
        }

        super.onDestroy();
    }
}
