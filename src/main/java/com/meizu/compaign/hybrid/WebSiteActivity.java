/*
 * Trampoline activity that applies window setup and hides the action bar, then sends its own
 * launch intent, extras included, to the activity class given by ThemeSupport and finishes.
 * IntentBuilder turns the extras collected through BundleBuilder into an intent aimed at this
 * class, and the deprecated actionMe helpers wrap it.
 */
package com.meizu.compaign.hybrid;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.meizu.compaign.hybrid.app.BundleBuilder;
import com.meizu.compaign.hybrid.support.theme.ThemeSupport;
import com.meizu.compaign.sdkcommon.utils.UiUtils;

public class WebSiteActivity extends Activity {

    @Deprecated
    public static void actionMe(Context context, String url, String show, String title, String subTitle, String color, int supportFlag, String aimedClassName) {
        IntentBuilder builder = new IntentBuilder(context);
        builder.setUrl(url).setShow(show).setTitle(title).setSubTitle(subTitle).setColor(color).setSupportFlag(supportFlag).setHybridClassName(aimedClassName);
        builder.startActivity();
    }

    @Deprecated
    public static void actionMe(Context context, String url, String show, String title, String subTitle, String color, String aimedClassName) {
        // Uses SUPPORT_FLAG_ALL, so every overlay feature of the web client is enabled.
        actionMe(context, url, show, title, subTitle, color, HybridWebViewClient.SUPPORT_FLAG_ALL, aimedClassName);
    }

    @Deprecated
    public static void actionMe(Context context, String url, String show, String title, String subTitle, String color) {
        actionMe(context, url, show, title, subTitle, color, HybridWebViewClient.SUPPORT_FLAG_ALL, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Immersive flags that hide the navigation bar are applied only below Android N.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        UiUtils.initWindowAttribute(this);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // forward the original intent to the themed activity and close this trampoline
        Intent intent = getIntent();
        // Only the target class changes; the action, data and extras of the launch intent are
        // kept.
        intent.setClass(this, ThemeSupport.getSupportedAppCompatActivity());
        startActivity(intent);
        // Finishing removes this activity, so pressing back does not return to an empty screen.
        finish();
    }

    public static class IntentBuilder extends BundleBuilder {

        protected Context context;

        public IntentBuilder(Context context) {
            this.context = context;
        }

        public Intent createIntent() {
            Intent intent = new Intent(context, WebSiteActivity.class);
            intent.putExtras(create());
            // Every built intent also carries setActionBar set to true, next to the bundle's
            // extras.
            intent.putExtra("setActionBar", true);
            return intent;
        }

        public void startActivity() {
            Intent intent = createIntent();
            // NEW_TASK lets the launch work when the stored context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
