package com.meizu.pay.wxh5_sdk_wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.meizu.nowpay_sdk_wrapper.NowpayFactory;
import com.meizu.open.pay.sdk.PayControllerBuilder;
import com.meizu.open.pay.sdk.ThirdPartyPayController;
import com.meizu.pay_base_channel.ChannelPayInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * H6: third-party channel pay, the WeChat H5 page and the iPayNow plugin.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class H6_ThirdPartyPayTest {

    @Test
    public void wxH5PayOpensThePayPageAndHandsOverToWeChat() {
        WxH5Factory.init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] status = {-1};
        ChannelPayInfo order = new ChannelPayInfo("C1",
                "{\"mweb_url\":\"http://pay.example/wxh5/pay?out_trade_no=T1\",\"url_referer\":\"http://pay.example\"}",
                WxH5Factory.PAY_TYPE);
        new ThirdPartyPayController(activity).payByThirdParty(WxH5Factory.PAY_TYPE, order, new ThirdPartyPayController.PayResult() {
            @Override
            public void onResult(int statusCode, ChannelPayInfo result, String errMsg) {
                status[0] = statusCode;
            }
        });

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(WxH5PayActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<WxH5PayActivity> controller = Robolectric.buildActivity(WxH5PayActivity.class, intent).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        WebView webView = (WebView) content.getChildAt(0);
        assertEquals("http://pay.example/wxh5/pay?out_trade_no=T1", shadowOf(webView).getLastLoadedUrl());

        // back before WeChat was reached: the payment is canceled
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ThirdPartyPayController.THIRD_PARTY_PAY_RESULT_CODE_CANCEL, status[0]);
    }

    @Test
    public void nowpayWithoutWeChatFails() {
        NowpayFactory.init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Object[] result = new Object[2];
        new ThirdPartyPayController(activity).payByThirdParty(NowpayFactory.PAY_TYPE,
                new ChannelPayInfo("C2", "T2", NowpayFactory.PAY_TYPE), new ThirdPartyPayController.PayResult() {
                    @Override
                    public void onResult(int statusCode, ChannelPayInfo info, String errMsg) {
                        result[0] = statusCode;
                        result[1] = errMsg;
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ThirdPartyPayController.THIRD_PARTY_PAY_RESULT_CODE_ERROR, result[0]);
    }

    @Test
    public void unknownChannelIsReportedAsError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] status = {-1};
        new ThirdPartyPayController(activity).payByThirdParty("NO_SUCH_PAY", new ChannelPayInfo("C3", "", "NO_SUCH_PAY"),
                new ThirdPartyPayController.PayResult() {
                    @Override
                    public void onResult(int statusCode, ChannelPayInfo info, String errMsg) {
                        status[0] = statusCode;
                    }
                });
        assertEquals(ThirdPartyPayController.THIRD_PARTY_PAY_RESULT_CODE_ERROR, status[0]);
    }

    @Test
    public void orderWithoutQueryIsReportedAsError() throws Exception {
        WxH5Factory.init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] status = {-1};
        PayControllerBuilder.getInstance("test.standin.order").thirdPartPay(activity, WxH5Factory.PAY_TYPE,
                new JSONObject().put("charge_order_id", "C4"), new ThirdPartyPayController.PayResult() {
                    @Override
                    public void onResult(int statusCode, ChannelPayInfo info, String errMsg) {
                        status[0] = statusCode;
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ThirdPartyPayController.THIRD_PARTY_PAY_RESULT_CODE_ERROR, status[0]);
    }
}
