/*
 * Keeps one IWXAPI for the whole process. A static initializer creates and registers it, choosing
 * the app ID by comparing WXShareUtil.getAppSignPublicKey for this package with USER_SIGN. An
 * instance holds the WXShareBody that ShareDispatcher passes in, and its handle returns false.
 * toShare sends either a big-image message or a web-page message. The web-page message gets its
 * thumbnail from Glide, is built on an IO thread with RxJava, and is sent on the main thread.
 * toConfirmWxSubscription fetches template data from the server and sends a SubscribeMessage
 * request. It first stores scene, forwardId and reserved in public static fields.
 */
package com.meizu.cloud.app.share.handler;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.core.XCenterContext;
import com.meizu.cloud.app.share.ShareHandler;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.flyme.foreground.Foreground;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.meizu.flyme.gamecenter.net.bean.WxOpenPlatformVO;
import com.meizu.thirdparty.glide.GlideApp;
import com.meizu.util.AppCenterJumper;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class WXHandler implements ShareHandler {
    public static final String PACKAGE_NAME = "com.tencent.mm";
    private static final String USER_SIGN = "8ddb342f2da5408402d7568af21e29f9";
    private static final String USER_GAMECENTER_APPID = "YOUR_USER_WX_APP_ID";
    private static final String PRD_GAMECENTER_APPID = "YOUR_PRD_WX_APP_ID";

    // 订阅消息请求返回后保存的参数
    public static int scene;
    public static int forwardId;
    public static String reserved;

    private WXShareBody mWxBody;//controller要分享的内容
    /**
     * Static and assigned in register. Every send checks it for null before calling sendReq.
     */
    private static IWXAPI mAPI;//需要根据mAPI来分享内容

    /**
     * Calling this static method runs the class's static initializer first, so register has
     * already run.
     */
    public static IWXAPI getWxApi() {
        return mAPI;
    }

    static {
        // Runs once, when the class first initializes, for example when ShareDispatcher builds a
        // WXHandler. BaseApplication.getContext must already return a context at that point.
        register();
    }

    public WXHandler(WXShareBody body) {
        this.mWxBody = body;
    }
    /**
     * 注册OpenApi
     */
    private static void register() {
        Context context = BaseApplication.getContext();
        String sign = WXShareUtil.getAppSignPublicKey(context, context.getPackageName());

        // A null digest or a mismatch falls through to the PRD_GAMECENTER_APPID branch.
        if (sign != null && sign.equals(USER_SIGN)) {
            mAPI = WXAPIFactory.createWXAPI(BaseApplication.getContext(), USER_GAMECENTER_APPID, true);
            mAPI.registerApp(USER_GAMECENTER_APPID);
        } else {
            mAPI = WXAPIFactory.createWXAPI(BaseApplication.getContext(), PRD_GAMECENTER_APPID, true);
            mAPI.registerApp(PRD_GAMECENTER_APPID);
        }
    }

    @Override
    public String packageName() {
        return PACKAGE_NAME;
    }

    /**
     * Class name of the target activity that isShareToFriend compares with the chosen component.
     */
    private static final String WX_TO_FRIEND = "com.tencent.mm.ui.tools.ShareImgUI";

    @Override
    public boolean checkToHandle(ComponentName componentName) {
        return packageName().equals(componentName.getPackageName());
    }

    @Override
    public boolean handle(Intent intent) {
        return false;
    }

    /**
     * 是否要分享给好友
     *
     * @param intent : 分享时收到的广播
     * @return
     */
    private boolean isShareToFriend(Intent intent) {
        // Needs a non-null component on the intent.
        return WX_TO_FRIEND.equals(intent.getComponent().getClassName());
    }

    /**
     * 是否带有网页链接或大图
     */
    private boolean isShareToCircle(WXShareBody body) {
        // True when either the web-page URL or the big-image path is non-empty.
        return !TextUtils.isEmpty(body.h5Url) || !TextUtils.isEmpty(body.bigImage);
    }

    /**
     * Builds a web-page message with no thumbnail, titled with appName. An empty desc is replaced
     * by a fixed game or app sentence, depending on XCenterContext.isGameCenter.
     */
    private WXMediaMessage buildWXWebPageObjectNoIcon(Context context, WXShareBody body) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = body.h5Url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = body.appName;
        String desc = body.desc;
        if (TextUtils.isEmpty(desc)) {
            if (XCenterContext.isGameCenter(context)) {
                desc = "这个游戏挺好玩的，你也来试试吧！";
            } else {
                desc = "这个应用挺好玩的，你也来试试吧！";
            }
        }
        msg.description = desc;
        return msg;
    }

    /**
     * 分享应用
     *
     * @param body
     * @param toFriend
     */
    private void doShareApp(final WXShareBody body, final boolean toFriend) {
        // The thumbnail is decoded at 90x90 pixels.
        RequestOptions options = new RequestOptions().override(90, 90);
        Foreground foreground = Foreground.get();
        // With no foreground activity, the share is dropped silently, because the Glide request
        // needs an activity.
        if (foreground == null) {
            return;
        }
        Activity activity = foreground.activity();
        if (activity == null) {
            return;
        }

        // Both the success and failure callbacks send a request; only success attaches the bitmap
        // as thumbData.
        GlideApp.with(activity).asBitmap().load(body.shareIcon).apply(options).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull final Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                Observable.just(bitmap)
                        .map(new Function<Bitmap, SendMessageToWX.Req>() {
                            @Override
                            public SendMessageToWX.Req apply(Bitmap bitmap) throws Exception {
                                //构造需要分享的内容
                                WXMediaMessage msg = buildWXWebPageObjectNoIcon(BaseApplication.getContext(), WXHandler.this.mWxBody);
                                msg.thumbData = WXShareUtil.bmpToByteArray(bitmap, false);
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                // Each request gets a transaction tag built by
                                // WXShareUtil.buildTransaction from "webpage".
                                req.transaction = WXShareUtil.buildTransaction("webpage");
                                req.message = msg;
                                if (toFriend) {
                                    req.scene = SendMessageToWX.Req.WXSceneSession;//分享给好友
                                } else {
                                    req.scene = SendMessageToWX.Req.WXSceneTimeline;//分享到朋友圈
                                }
                                return req;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Consumer<SendMessageToWX.Req>() {
                                    @Override
                                    public void accept(SendMessageToWX.Req req) throws Exception {
                                        if (mAPI != null)
                                            mAPI.sendReq(req);
                                    }
                                });
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                //构造需要分享的内容
                Observable.just(errorDrawable).
                        map(new Function<Drawable, SendMessageToWX.Req>() {
                            @Override
                            public SendMessageToWX.Req apply(Drawable drawable) throws Exception {
                                WXMediaMessage msg = buildWXWebPageObjectNoIcon(BaseApplication.getContext(), WXHandler.this.mWxBody);
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = WXShareUtil.buildTransaction("webpage");
                                req.message = msg;
                                if (toFriend) {
                                    req.scene = SendMessageToWX.Req.WXSceneSession;//分享给好友
                                } else {
                                    req.scene = SendMessageToWX.Req.WXSceneTimeline;//分享到朋友圈
                                }
                                return req;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<SendMessageToWX.Req>() {
                            @Override
                            public void accept(SendMessageToWX.Req req) throws Exception {
                                if (mAPI != null)
                                    mAPI.sendReq(req);
                            }
                        });
            }
        });
    }

    /**
     * 分享大图
     *
     * @param body
     * @param toFriend
     */
    private void doShareBigPic(WXShareBody body, boolean toFriend) {
        //构造需要分享的内容
        WXImageObject imageObject = new WXImageObject();
        // The image is passed by file path, so bigImage must be a path the receiving app can read.
        imageObject.setImagePath(body.bigImage);
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = imageObject;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = WXShareUtil.buildTransaction("webpage");
        req.message = mediaMessage;

        //分享给好友
        if (toFriend) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            //分享到朋友圈
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        //发送分享
        if (mAPI != null)
            mAPI.sendReq(req);
    }

    /**
     * 执行分享
     *
     * @param toFriend
     */
    private void toShare(boolean toFriend) {
        // A non-empty bigImage takes priority; otherwise the web-page path with an icon is used.
        if (!TextUtils.isEmpty(mWxBody.bigImage)) {
            doShareBigPic(mWxBody, toFriend);
        } else {
            doShareApp(mWxBody, toFriend);
        }
    }

    public static boolean checkWxInstalled(Activity activity) {

        // When the package is missing, this opens its detail page and returns false, so callers
        // should stop the share flow.
        if (!PackageManagerHelper.isPackageInstalled(activity, PACKAGE_NAME)) {
            AppCenterJumper.toAppDetail(activity, PACKAGE_NAME);
            return false;
        } else {
            return true;
        }

    }

    /**
     * 请求微信开放平台信息并发起订阅消息请求
     *
     * @param context     上下文
     * @param targetAppId 记录到 forwardId 的跳转目标
     */
    public static void toConfirmWxSubscription(final Activity context, final int targetAppId) {

        // The Activity must be a BaseActivity; the cast throws ClassCastException otherwise. The
        // subscription is cut off when the activity is destroyed.
        Api.gameService().getWxOpenPlatformInfo(context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(((BaseActivity) context).<Wrapper<WxOpenPlatformVO>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Wrapper<WxOpenPlatformVO>>() {
                    @Override
                    public void accept(Wrapper<WxOpenPlatformVO> wrapper) throws Exception {
                        // Only a wrapper with code 200 and a non-null value goes on to send a
                        // request.
                        if (wrapper == null || wrapper.getCode() != 200) {
                            return;
                        }
                        WxOpenPlatformVO wxOpenPlatformVO = wrapper.getValue();
                        if (wxOpenPlatformVO == null) {
                            return;
                        }

                        SubscribeMessage.Req req = new SubscribeMessage.Req();

                        req.scene = wxOpenPlatformVO.scene;
                        req.templateID = wxOpenPlatformVO.template_id;
                        req.reserved = wxOpenPlatformVO.reserved;
                        // The static fields are written before sendReq, so they hold this
                        // request's values once it is sent.
                        scene = wxOpenPlatformVO.scene;
                        forwardId = targetAppId;
                        reserved = wxOpenPlatformVO.reserved;
                        if (mAPI != null)
                            mAPI.sendReq(req);
                    }
                }, new Consumer<Throwable>() {
                    // Network or server errors are ignored, and no request is sent.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }
}
