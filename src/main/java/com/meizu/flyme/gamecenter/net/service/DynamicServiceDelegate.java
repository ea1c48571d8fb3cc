/*
 * Declares the Retrofit GET endpoints behind DynamicService. Each uses an absolute URL, so the
 * client's base URL is ignored for them. Five of the seven take the access token as a query
 * parameter.
 */
package com.meizu.flyme.gamecenter.net.service;

import com.meizu.cloud.app.request.model.AccountBalanceModel;
import com.meizu.cloud.app.request.model.AccountInfoModel;
import com.meizu.cloud.app.request.model.AccountScoreModel;
import com.meizu.flyme.gamecenter.net.bean.MGCInfo;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * Methods returning Observable<String> hand back the body as text. The others expect a Wrapper
 * around a model.
 */
public interface DynamicServiceDelegate {

    /**
     * 获取用户基本信息
     */
    @GET("https://ty-i.flyme.com/uc/oauth/member/getBasicInfo")
    Observable<Wrapper<AccountInfoModel>> request2AccountInfo(@Query("access_token") String accessToken);

    /**
     * 获取用户积分
     */
    @GET("https://jifen.flyme.cn/igrowth/oauth/account/getGrowthInfo")
    Observable<Wrapper<AccountScoreModel>> request2AccountScore(@Query("access_token") String accessToken);

    /**
     * 获取小姐姐图片内容
     */
    @GET("http://openapi.news.meizu.com/api/tag/beauty/list.do?service=gameCenter")
    Observable<Wrapper<List<String>>> request2GirlTab();

    /**
     * 获取用户余额信息
     */
    @GET("https://ty-pay.flyme.com/pay/oauth/account/get")
    Observable<Wrapper<AccountBalanceModel>> request2PayAccountInfo(@Query("access_token") String accessToken);

    /**
     * 实名认证
     * */
    @GET("https://ty-i.flyme.com/uc/oauth/cert/certCheck")
    Observable<String> getIdentityInfo(@Query("appId")String appId, @Query("access_token") String accessToken);

    /**
     * Sends a tracking event and keeps the reply as plain text. A null status is omitted from the
     * query.
     */
    @GET("https://t-e.flyme.cn/api/v1/track")
    Observable<String> uploadTrackInfo(@Query("action")String action, @Query("viewid") String viewid, @Query("status") Integer status);

    /**
     * 获取用户mgc基本信息
     */
    @GET("https://mgc.meizu.com/oauth/memeber/baseinfo")
    Observable<Wrapper<MGCInfo>> getMGCInfo(@Header("Referer") String referer, @Query("from") String from,
                                     @Query("access_token") String accessToken);
}
