/*
 * Receives callbacks from the IWXAPI obtained from WXHandler. onCreate and onNewIntent pass the
 * launching intent to handleIntent, which calls back onReq or onResp on this activity. Each
 * callback finishes the activity. A successful subscribe-message response first sends the user's
 * openId, together with the forward id, reserved value and scene kept in WXHandler's static
 * fields, to the game service on an IO thread.
 */
package com.meizu.flyme.gamecenter.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meizu.cloud.app.share.handler.WXHandler;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mAPI;
    private Handler mHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler holds the activity only weakly, and its handleMessage ignores every message
        // it gets.
        mHandler = new MyHandler(this);
        // Exceptions from getWxApi or handleIntent are only printed. The activity is not finished
        // on this path.
        try {
            mAPI = WXHandler.getWxApi();
            Intent intent = getIntent();
            mAPI.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see this newest intent instead
        // of the one that created the activity.
        setIntent(intent);
        mAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests are not processed; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 18: subscribe message response
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK && baseResp.getType() == ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE) {
            // Only an ERR_OK response of the subscribe-message type gets here. The result is
            // observed on the main thread, and a code other than 200 is only logged.
            Api.gameService().sendSubscribeMessage(this,
                    WXHandler.forwardId,
                    WXHandler.reserved,
                    baseResp.openId,
                    String.valueOf(WXHandler.scene))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Wrapper<String>>() {
                        @Override
                        public void accept(Wrapper<String> stringWrapper) throws Exception {
                            if (stringWrapper.getCode() != 200) {
                                Timber.d("send Subscribe Message error : %d",
                                        stringWrapper.getCode());
                            }
                        }
                    });
        }
        // Runs right after subscribing, without waiting for the network call, so the activity
        // closes whether or not the request succeeds.
        finish();
    }

    private static class MyHandler extends Handler{
        private final WeakReference<WXEntryActivity> wxEntryActivityWeakReference;

        public MyHandler(WXEntryActivity wxEntryActivity) {
            this.wxEntryActivityWeakReference = new WeakReference<>(wxEntryActivity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {

        }
    }
}
