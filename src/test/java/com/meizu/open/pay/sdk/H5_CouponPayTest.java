package com.meizu.open.pay.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.meizu.account.pay.FlymePayListener;
import com.meizu.open.pay.hybrid.method.JsToAndroidBridge;
import com.meizu.open.pay.hybrid.ui.PayAlertActivity;
import com.meizu.open.pay.hybrid.ui.RequestActionActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import standin.StandInAccount;

/**
 * H5: coupon pay opens the bundled H5 pay page, which signs in by the remembered account; the page's
 * answer (not paid) reaches the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class H5_CouponPayTest {
    private static int sRequests;

    /**
     * OpenPaySDK refuses a request within a second of the one before, and the test clock starts
     * anew in each test, so each test moves it past the last one's.
     */
    private static void nextRequestWindow() {
        SystemClock.sleep(2000L * ++sRequests);
    }

    private static final String ORDER = "partner=1001&out_trade_no=T20260101&subject=Game&total_fee=6.00";

    @Test
    public void flymePayOpensPayPageAndReportsItsAnswer() throws Exception {
        nextRequestWindow();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Object[] result = new Object[3];
        MzOpenPayPlatform.flymePay(activity, ORDER, "token-1", new FlymePayListener() {
            @Override
            public void onPayResult(int code, String orderInfo, String message) {
                result[0] = code;
                result[1] = orderInfo;
                result[2] = message;
            }
        });

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(PayAlertActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("orderShow/index.html", intent.getStringExtra("url"));
        assertEquals(activity.getPackageName(), intent.getStringExtra("package_name"));
        JSONObject init = new JSONObject(intent.getStringExtra("data"));
        assertEquals(ORDER, init.getString("data"));
        assertEquals("token-1", init.getString("access_token"));

        // the page answers through its controller: the order stays unpaid
        PayControllerBuilder.getInstance(activity.getPackageName()).returnResult(PayHybridResultCode.PAY_ERROR_CANCEL, "canceled");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PayHybridResultCode.PAY_ERROR_CANCEL, result[0]);
        assertEquals(ORDER, result[1]);
        assertEquals("canceled", result[2]);
    }

    @Test
    public void bundledPayPageAnswersThroughItsBridge() throws Exception {
        nextRequestWindow();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Object[] result = new Object[1];
        MzOpenPayPlatform.flymePay(activity, ORDER, "token-1", new FlymePayListener() {
            @Override
            public void onPayResult(int code, String orderInfo, String message) {
                result[0] = code;
            }
        });
        Intent intent = shadowOf(activity).getNextStartedActivity();
        PayAlertActivity payActivity = Robolectric.buildActivity(PayAlertActivity.class, intent).setup().get();

        // the page bundle is unpacked from the assets, then the page opens in the pay fragment
        WebView webView = null;
        for (int i = 0; i < 400 && webView == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            webView = findWebView(payActivity.getWindow().getDecorView());
            if (webView == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull(webView);
        assertTrue(new java.io.File(payActivity.getCacheDir(), "payNative/views/orderShow/index.html").exists());

        // signed in, the page signs in by the remembered account and gets its token
        JsToAndroidBridge bridge = (JsToAndroidBridge) shadowOf(webView).getJavascriptInterface("androidJs");
        StandInAccount.signIn(activity);
        bridge.invoke("loginByRememberMe", "{\"remember_me\":\"\",\"callback\":\"onLogin\"}");
        String answer = null;
        for (int i = 0; i < 100 && (answer == null || !answer.contains("onLogin")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            answer = shadowOf(webView).getLastLoadedUrl();
            Thread.sleep(20);
        }
        assertTrue(answer, answer.contains("onLogin(200") && answer.contains(StandInAccount.data().getString("token")));

        // the page's cancel button: onPayResult through the androidJs bridge
        bridge.invoke("onPayResult", "{\"result\":\"2\",\"order_info\":{},\"message\":\"canceled\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PayHybridResultCode.PAY_ERROR_CANCEL, result[0]);
        assertTrue(payActivity.isFinishing());
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void withThePlatformPayAppThePlatformAnswersUnpaid() {
        nextRequestWindow();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        android.content.pm.PackageInfo payApp = new android.content.pm.PackageInfo();
        payApp.packageName = com.meizu.account.pay.MzPayPlatform.PAY_APP_PACKAGE;
        shadowOf(activity.getPackageManager()).installPackage(payApp);
        final Object[] result = new Object[1];
        MzOpenPayPlatform.flymePay(activity, ORDER, "token-1", new FlymePayListener() {
            @Override
            public void onPayResult(int code, String orderInfo, String message) {
                result[0] = code;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
        assertNotNull(result[0]);
        assertTrue((Integer) result[0] != 0);
    }

    @Test
    public void secondRequestWithinOneSecondIsRefused() {
        nextRequestWindow();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] codes = {-1, -1};
        OpenPaySDK.pay(activity, ORDER, null, true, "token-1", new FlymePayListener() {
            @Override
            public void onPayResult(int code, String orderInfo, String message) {
                codes[0] = code;
            }
        });
        OpenPaySDK.pay(activity, ORDER, null, true, "token-1", new FlymePayListener() {
            @Override
            public void onPayResult(int code, String orderInfo, String message) {
                codes[1] = code;
            }
        });
        assertEquals(-1, codes[0]);
        assertEquals(PayHybridResultCode.PAY_ERROR_BAD_REQUEST, codes[1]);
    }

    @Test
    public void missingTokenIsABadRequest() {
        nextRequestWindow();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] code = {-1};
        OpenPaySDK.pay(activity, ORDER, null, true, "", new FlymePayListener() {
            @Override
            public void onPayResult(int c, String orderInfo, String message) {
                code[0] = c;
            }
        });
        assertEquals(PayHybridResultCode.PAY_ERROR_BAD_REQUEST, code[0]);
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
    }

    @Test
    public void autoPayPermissionRequestOpensItsPage() {
        nextRequestWindow();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Object[] result = new Object[2];
        MzOpenPayPlatform.requestAutoPayPermission(activity, ORDER, "token-1", new IResultListener() {
            @Override
            public void onResult(int code, String msg) {
                result[0] = code;
                result[1] = msg;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RequestActionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("autoPay/index.html", intent.getStringExtra("url"));

        ActionControllerBuilder.getInstance(activity.getPackageName())
                .returnResult(PayHybridResultCode.PAY_ERROR_SERVICE_NOT_AVAILABLE, "pay service not available");
        shadowOf(Looper.getMainLooper()).idle(100, TimeUnit.MILLISECONDS);
        assertEquals(PayHybridResultCode.PAY_ERROR_SERVICE_NOT_AVAILABLE, result[0]);
    }
}
