/*
 * Retrofit declarations for the information feed. Their paths are relative to the base URL of the
 * Retrofit instance that creates the interface. Two methods share the article-list path and query
 * names and differ only in return type.
 */
package com.meizu.flyme.gamecenter.net.service;

import com.meizu.flyme.gamecenter.net.bean.Information;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Each map entry in request2GirlCategory becomes one query parameter. isVideoSupport is sent as
 * the text true or false.
 */
public interface OpenServiceDelegate {

    /**
     * 获取资讯标签信息接口
     */
    @GET("api/tag/beauty/list.do")
    Observable<Wrapper<String[]>> request2GirlCategory(@QueryMap Map<String, String> param);

    /**
     * 获取资讯文章列表
     */
    @GET("api/index/list.do")
    Observable<String> request2InformationOld(
            @Query("service") String service,
            @Query("title") String title,
            @Query("cateId") String cateId,
            @Query("tag") String tag,
            @Query("page") String page,
            @Query("count") String count,
            @Query("isVideoSupport") boolean isVideoSupport);

    /**
     * 获取资讯列表
     */
    @GET("api/index/list.do")
    Observable<Wrapper<ArrayList<Information>>> request2Information(
            @Query("service") String service,
            @Query("title") String title,
            @Query("cateId") String cateId,
            @Query("tag") String tag,
            @Query("page") String page,
            @Query("count") String count,
            @Query("isVideoSupport") boolean isVideoSupport);
}
