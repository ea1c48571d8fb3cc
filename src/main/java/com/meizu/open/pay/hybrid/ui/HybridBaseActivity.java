/*
 * Hosts web pages as fragments for one flow. The first page is built from the launching intent's
 * extras, and later pages are pushed, finished back to or closed through the activity's helpers.
 * Every page gets a "webViewLayerType" argument, set to a hardware layer unless a subclass
 * overrides the two getters. The static helpers build a launching intent whose extras come from
 * HybridBaseFragment.getArgs.
 */
package com.meizu.open.pay.hybrid.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.meizu.open.pay.sdk.charge.ChargeLoger;

import org.json.JSONObject;

public class HybridBaseActivity extends HybridContainerActivity {

    /**
     * Result code set by finishEndAll; it differs from RESULT_OK (-1) and RESULT_CANCELED (0), so
     * the caller can tell it apart from finishModule's results.
     */
    public static final int ACTIVITY_RESULT_CODE_END = 11;

    private static final String TAG = "HybridBaseActivity";
    protected String packageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance finishes at once, so packageName and the page are only set up on a
        // fresh start.
        if (savedInstanceState != null) {
            Log.e(TAG, "cant restore pay activity from history!");
            finish();
        } else {
            initPkgName();
            initContent();
        }
    }

    @Override
    protected void setWaitProgressCancelable() {
        setWaitProgressDialogCancelable(false);
    }

    private void initPkgName() {
        // Stays null when the intent lacks "package_name".
        packageName = getIntent().getStringExtra("package_name");
    }

    protected void initContent() {
        initFragmentFromIntent();
    }

    @Override
    protected HybridBaseFragment createFragment() {
        return new PayFragment();
    }

    protected void initFragmentFromIntent() {
        Bundle argsFromIntent = getIntent().getExtras();
        String url = null;
        if (argsFromIntent != null) {
            url = argsFromIntent.getString("url");
        }
        // With no extras no fragment is created at all. With extras but no "url" entry,
        // initFragment gets a null url.
        if (argsFromIntent != null) {
            Bundle args = new Bundle();
            // Works on a copy, so adding the layer type leaves the intent's own extras unchanged.
            args.putAll(argsFromIntent);
            args.putInt("webViewLayerType", getDefaultLayerType());
            initFragment(url, args,false);
        }
    }

    public void startPage(Fragment fromFragment, String url, String data) {
        Bundle args = new Bundle();
        args.putString("data", data);
        args.putInt("webViewLayerType", getPageLayerType());
        startFragment(fromFragment, url, args);

    }

    public void startPageForResult(int requestCode, Fragment fragment, String url, String data) {
        Bundle args = new Bundle();
        args.putString("data", data);
        args.putInt("webViewLayerType", getPageLayerType());
        startFragmentForResult(fragment, url, requestCode, args);
    }

    public void startAimPageForResult(int requestCode, Fragment fragment, String url, Bundle args) {
        Bundle newArgs = new Bundle();
        // Copies the caller's bundle before adding the layer type, so the caller's args stay
        // unchanged.
        newArgs.putAll(args);
        newArgs.putInt("webViewLayerType", getPageLayerType());
        startFragmentForResult(fragment, url, requestCode, newArgs);
    }

    public void finishPage(Fragment fragment, String url, String data) {
        finishTo(fragment, url, data);
    }

    public void finishModule(boolean isOk, String data) {
        Intent intent = new Intent();
        intent.putExtra("data", data);
        // The "data" extra is returned whether isOk is true or false; only the result code
        // differs.
        setResult(isOk ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
        finish();
    }

    public static Bundle getArgs(String url, String data, JSONObject display, String packageName) {
        return HybridBaseFragment.getArgs(url, data, display, packageName);
    }

    public static Intent generateHybridIntent(Context ctx, String url, String data,
            JSONObject display, String packageName) {
        // Always targets this exact class, even when a subclass calls the helper.
        Intent intent = new Intent(ctx, HybridBaseActivity.class);
        intent.putExtras(getArgs(url, data, display, packageName));
        return intent;
    }

    public void finishEndAll() {
        ChargeLoger.e("request finish end all!");
        // Sets no data intent, unlike finishModule.
        setResult(ACTIVITY_RESULT_CODE_END);
        finish();
    }

    @Override
    protected int getContainerType() {
        return 2;
    }

    protected int getDefaultLayerType() {
        return View.LAYER_TYPE_HARDWARE;
    }

    protected int getPageLayerType() {
        return View.LAYER_TYPE_HARDWARE;
    }
}
