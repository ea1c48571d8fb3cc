/*
 * Retrofit declarations for the image endpoints. Their paths under android/unauth are resolved
 * against the Retrofit base URL.
 */
package com.meizu.flyme.gamecenter.net.service;

import com.meizu.cloud.app.request.structitem.GirlsTabImagesStructItem;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ReaderServiceDelegate {

    /**
     * 获取小姐姐内容列表
     */
    @GET("android/unauth/img/channelImgList.do")
    Observable<Wrapper<List<GirlsTabImagesStructItem>>> request2GirlList(@Query("type") String type,
                                                                         @Query("position") String position,
                                                                         @Query("nt") String nt,
                                                                         @Query("operator") String operator);

    /**
     * Although declared as POST, both values travel in the query string and no body parameters are
     * declared, so Retrofit sends an empty body.
     */
    @POST("android/unauth/img/labelImgList.do")
    Observable<Wrapper<List<GirlsTabImagesStructItem>>> request2GirlDetails(@Query("labelId") String labelId,
                                                                            @Query("page") String page);
}
