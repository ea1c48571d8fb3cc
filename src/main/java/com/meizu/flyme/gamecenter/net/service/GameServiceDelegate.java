/*
 * Declares the game-center backend's HTTP endpoints as a Retrofit interface: Retrofit builds the
 * implementation from the annotations, and each method turns its arguments into one request and
 * returns an RxJava Observable of the decoded response. The interface keeps no state of its own.
 * Credentials and signatures such as access_token, timestamp and sign are passed into each call by
 * the caller. Responses are decoded either into typed wrappers such as ResultModel, Wrapper and
 * DataWrapper, or into plain String and JSONObject values that the caller interprets.
 */
package com.meizu.flyme.gamecenter.net.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.block.requestitem.CloseBetaCodeItem;
import com.meizu.cloud.app.block.requestitem.WelfareActivityRankStructItem;
import com.meizu.cloud.app.block.structitem.RnC1GiftVO;
import com.meizu.cloud.app.request.model.ActivityWebviewInfo;
import com.meizu.cloud.app.request.model.AppCommentItem;
import com.meizu.cloud.app.request.model.AppStructDetailsItem;
import com.meizu.cloud.app.request.model.BlockResultModel;
import com.meizu.cloud.app.request.model.BlocksResultModel;
import com.meizu.cloud.app.request.model.CSLiveBlockResultModel;
import com.meizu.cloud.app.request.model.CSLiveBlocksResultModel;
import com.meizu.cloud.app.request.model.CategoryBlockResultModel;
import com.meizu.cloud.app.request.model.CommentCategoryInfo;
import com.meizu.cloud.app.request.model.DataReultModel;
import com.meizu.cloud.app.request.model.DownloadInfo;
import com.meizu.cloud.app.request.model.GameArticleModel;
import com.meizu.cloud.app.request.model.GameEntryInfo;
import com.meizu.cloud.app.request.model.HotRecommend;
import com.meizu.cloud.app.request.model.IdentityModel;
import com.meizu.cloud.app.request.model.OrderResultModel;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.model.SearchHotModel;
import com.meizu.cloud.app.request.model.SearchSuggestModel;
import com.meizu.cloud.app.request.model.ServerUpdateAppInfo;
import com.meizu.cloud.app.request.structitem.AppGiftStructItem;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;
import com.meizu.cloud.app.request.structitem.CategoryTagInfo;
import com.meizu.cloud.app.request.structitem.CouponSimpleItem;
import com.meizu.cloud.app.request.structitem.CouponStructItem;
import com.meizu.cloud.app.request.structitem.EvaluateStructItem;
import com.meizu.cloud.app.request.structitem.GameCSLiveStructItem;
import com.meizu.cloud.app.request.structitem.GiftCollectionItem;
import com.meizu.cloud.app.request.structitem.GiftItem;
import com.meizu.cloud.app.request.structitem.MsgStructItem;
import com.meizu.cloud.app.request.structitem.MyCommentItem;
import com.meizu.cloud.app.request.structitem.MyCouponStructItem;
import com.meizu.cloud.app.request.structitem.MyReplyItem;
import com.meizu.cloud.app.request.structitem.NeedGuider;
import com.meizu.cloud.app.request.structitem.SearchHotItem;
import com.meizu.cloud.app.request.structitem.SpecialStructItem;
import com.meizu.cloud.app.request.structitem.SubscribeItem;
import com.meizu.flyme.gamecenter.net.bean.ActivationCode;
import com.meizu.flyme.gamecenter.net.bean.Agreement;
import com.meizu.flyme.gamecenter.net.bean.AppDetails;
import com.meizu.flyme.gamecenter.net.bean.CloseBeta;
import com.meizu.flyme.gamecenter.net.bean.CloudGameRegisterVO;
import com.meizu.flyme.gamecenter.net.bean.Comment;
import com.meizu.flyme.gamecenter.net.bean.ConfigurationVO;
import com.meizu.flyme.gamecenter.net.bean.DataWrapper;
import com.meizu.flyme.gamecenter.net.bean.GameInfo;
import com.meizu.flyme.gamecenter.net.bean.Gift;
import com.meizu.flyme.gamecenter.net.bean.GiftCode;
import com.meizu.flyme.gamecenter.net.bean.Gifts;
import com.meizu.flyme.gamecenter.net.bean.Index;
import com.meizu.flyme.gamecenter.net.bean.IndexHot;
import com.meizu.flyme.gamecenter.net.bean.Information;
import com.meizu.flyme.gamecenter.net.bean.Issue;
import com.meizu.flyme.gamecenter.net.bean.ListWrapper;
import com.meizu.flyme.gamecenter.net.bean.MiaoCoinExpiredOrderVO;
import com.meizu.flyme.gamecenter.net.bean.MiaoCoinOrderVO;
import com.meizu.flyme.gamecenter.net.bean.MiaoCoinVO;
import com.meizu.flyme.gamecenter.net.bean.RelateInfo;
import com.meizu.flyme.gamecenter.net.bean.SearchAppInfos;
import com.meizu.flyme.gamecenter.net.bean.SubscribeInfo;
import com.meizu.flyme.gamecenter.net.bean.UserCountInfo;
import com.meizu.flyme.gamecenter.net.bean.WelfareAtyDesc;
import com.meizu.flyme.gamecenter.net.bean.WelfareDetails;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.meizu.flyme.gamecenter.net.bean.WxOpenPlatformVO;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Has no fields, so one instance can be shared freely. Overloaded names such as requestCommon and
 * request2GameArticle are told apart by Retrofit through their full method signatures.
 */
public interface GameServiceDelegate {
    /**
     * Every query value is a String, so a null argument drops that parameter from the URL instead
     * of sending an empty value. That lets callers leave out expand or access_token when they have
     * none.
     */
    @GET("public/download")
    Observable<ResultModel<DownloadInfo>> request2DownloadUrl(@Query("game_id") String gameId, @Query("sign") String sign,
                                                              @Query("category_id") String categoryId,
                                                              @Query("page_id") String pageId,
                                                              @Query("expand") String expand,
                                                              @Query("access_token") String accessToken);

    /**
     * Form-encoded POST: the named fields and every entry of params go into one body. A params key
     * that matches a named field, such as sign, therefore appears twice. Null named fields are
     * left out, but Retrofit throws on a null params map or a null key or value inside it.
     */
    @FormUrlEncoded
    @POST("public/download/callback")
    Observable<Wrapper<String>> downloadCallback(@Field("sign") String sign,
                                                 @Field("category_id") String categoryId,
                                                 @Field("page_id") String pageId,
                                                 @Field("expand") String expand,
                                                 @Field("install_type") String installType,
                                                 @Field("version_codes") String versionCodes,
                                                 @Field("gameCode") String gameCode,
                                                 @Field("oaid") String oaid,
                                                 @FieldMap Map<String, String> params);


	/**
	 * 创建订单，要求用户登录
	 */
	@GET("oauth/order/add")
	Observable<ResultModel<OrderResultModel.NoPay<OrderResultModel.Receipt>>> createOrder(@Query("game_id") String gameId, @Query("flyme") String flyme, @Query("account_type") String accountType, @Query("access_token") String accessToken);

	/**
	 * 校验订单，要求用户登录
	 */
	@GET("oauth/order/check")
	Observable<ResultModel<OrderResultModel.HadPay>> checkOrder(@Query("order_number") String orderNumber,@Query("package_name") String gameId, @Query("version_code") String versionCode, @Query("access_token") String accessToken);

	/**
	 * Hits the same oauth/order/add path with the same query as createOrder. It differs only in
	 * decoding the body as ResultModel of HadPay rather than NoPay wrapping Receipt.
	 */
	@GET("oauth/order/add")
	Observable<ResultModel<OrderResultModel.HadPay>> request2AddOrder(@Query("game_id") String gameId, @Query("flyme") String flyme, @Query("account_type") String accountType, @Query("access_token") String accessToken);

	/**
	 * The leading '/' makes Retrofit resolve this path against the host root, so any path prefix
	 * in the base URL is dropped. Every other path here that starts with /games/ is resolved the
	 * same way.
	 */
	@GET("/games/oauth/coin/amount")
	Observable<Wrapper<MiaoCoinVO>> getMiaoCoin(@Query("access_token") String accessToken);

	/**
	 * startId and max are primitives, so both are always sent. Passing 0 sends startId=0, never an
	 * omitted parameter, unlike the nullable String paging values elsewhere.
	 */
	@GET("/games/oauth/coin/amount/detail")
	Observable<Wrapper<List<MiaoCoinOrderVO>>> getMiaoCoinOrders(@Query("access_token") String accessToken, @Query("startId") long startId, @Query("max") int max);

	@GET("/games/oauth/coin/amount/will/expire/detail")
	Observable<Wrapper<List<MiaoCoinExpiredOrderVO>>> getMiaoCoinExpiredOrders(@Query("access_token") String accessToken);

	/**
	 * Device-level check that carries no token. The data is returned as a generic fastjson
	 * JSONObject, so field lookup is left to the caller. request2CheckUser below adds flyme,
	 * account_type and the token for the user-level check.
	 */
	@GET("public/order/check_device_qualification")
	Observable<ResultModel<JSONObject>> request2OrderStatus(@Query("game_id") String gameId);

	@GET("oauth/order/check_user_qualification")
	Observable<ResultModel<JSONObject>> request2CheckUser(@Query("game_id") String gameId, @Query("flyme") String flyme, @Query("account_type") String accountType, @Query("access_token") String accessToken);

	/**
	 * Takes the same tracking parameters as request2DownloadUrl minus access_token, and decodes
	 * into the same DownloadInfo model.
	 */
	@GET("public/order/trial")
	Observable<ResultModel<DownloadInfo>> request2TrialInfo(@Query("game_id") String gameId, @Query("sign") String sign,
															@Query("category_id") String categoryId,
															@Query("page_id") String pageId,
															@Query("expand") String expand);


    /*付费游戏列表 */
    @GET("oauth/user/order/list")
    Observable<Wrapper<List<Integer>>> request2PaidGameList(@Query("access_token") String accessToken);

    /**
     * app_id and version_code fill path segments, so a null for either makes Retrofit throw rather
     * than omit it. Each value is percent-encoded, so a '/' inside one cannot add extra segments.
     */
    @GET("public/patch/download/{app_id}/{version_code}")
    Observable<ResultModel<DownloadInfo>> request2PatchInfo(@Path("app_id") String appId,
                                                            @Path("version_code") String code,
                                                            @Query("game_id") String gameId,
                                                            @Query("sign") String sign,
                                                            @Query("category_id") String categoryId,
                                                            @Query("page_id") String pageId,
                                                            @Query("expand") String expand);

    /**
     * Declared as String rather than a model type, so decoding the version list falls to the
     * caller.
     */
    @GET("public/version/list/{app_id}")
    Observable<String> request2HistoryVersion(@Path("app_id") String appId);

    /**
     * The version_id path segment selects the version. The tracking query values match those of
     * request2PatchInfo, and the result uses the same DownloadInfo model.
     */
    @GET("public/version/download/{version_id}")
    Observable<ResultModel<DownloadInfo>> request2HistoryVersionInfo(@Path("version_id") String versionId,
                                                                     @Query("game_id") String gameId,
                                                                     @Query("sign") String sign,
                                                                     @Query("category_id") String categoryId,
                                                                     @Query("page_id") String pageId,
                                                                     @Query("expand") String expand);

    /**
     * Splits its data: optype and apps travel in the form body, while access_token is appended to
     * the URL. encoded = false is Retrofit's default, so Retrofit form-encodes the two fields and
     * callers pass them unescaped.
     */
    @FormUrlEncoded
    @POST("oauth/history/submit")
    Observable<ResultModel<String>> request2HistorySubmit(@Field(value = "optype", encoded = false) String type,
                                                          @Field(value = "apps",encoded = false) String app,
                                                          @Query("access_token") String accessToken);

    /**
     * packages is a single query value, so several package names must already be joined into one
     * string by the caller.
     */
    @GET("oauth/history/del")
    Observable<String> request2RemoveHistory(@Query("access_token") String accessToken,
                                             @Query("packages") String packages);

    /**
     * Paging values are Strings formatted by the caller; a null start or max omits that parameter.
     */
    @GET("oauth/history")
    Observable<String> request2AppHistory(@Query("start") String start, @Query("max") String max,
                                          @Query("access_token") String accessToken);

	/**
	 * The whole apps document is one form field. Retrofit form-encodes it, so characters such as
	 * '{' and '"' are sent percent-escaped in the body.
	 */
	@FormUrlEncoded
	@POST("public/history/check_update")
	Observable<ResultModel<List<ServerUpdateAppInfo<GameEntryInfo>>>> checkUpdate(@Field(value = "apps", encoded = false) String json);

	/**
	 * Pages with three values, offset alongside start and max, rather than the usual pair.
	 */
	@GET("public/server/detail")
	Observable<String> request2ServerRank(@Query("start") String start,
										  @Query("max") String max,
										  @Query("offset") String offset);

	/**
	 * Uses the start, max and times triple that requestEntertainmentRefresh and
	 * requestIndieGameRefresh also send, each on its own path.
	 */
	@GET("public/feed/refreshpage")
	Observable<String> requestRefresh(@Query("start") String start,
										  @Query("max") String max,
										  @Query("times") String times);

	/**
	 * Paging values go in a form body rather than the query string, and the response is decoded
	 * straight into a fastjson JSONObject.
	 */
	@FormUrlEncoded
	@POST("public/search/index")
	Observable<JSONObject> requestSearchRecomData(@Field("start") String start, @Field("max") String max);

	@GET("public/server/layout")
	Observable<String> request2NewServerPager(@Query("start") String start,
										  @Query("max") String max);

	/**
	 * encoded = true keeps '/' in url unescaped. A value such as a/b/c is inserted as three
	 * segments instead of a%2Fb%2Fc, and start and max are then appended as query parameters.
	 */
	@GET("{url}")
	Observable<String> requestCommon(@Path(value = "url", encoded = true) String url, @Query("start") String start,
												@Query("max") String max);

	/**
	 * Overload that adds blockType. Query parameters follow declaration order, so the URL ends
	 * with blockType, then start, then max.
	 */
	@GET("{url}")
	Observable<String> requestCommon(@Path(value = "url", encoded = true) String url, @Query("blockType") String blockType, @Query("start") String start,
									 @Query("max") String max);
	/**
	 * This path parameter is not marked encoded, so Retrofit percent-encodes url and a value a/b
	 * is sent as a%2Fb inside one segment. The String-returning overload below uses encoded = true
	 * instead.
	 */
	@GET("{url}")
	Observable<ResultModel<GameArticleModel>> request2GameArticle(@Path(value = "url") String url,
																  @Query("start") String start,
																  @Query("max") String max, @Query("cuid") String cuid);
	/**
	 * Adds tag and returns a String. With encoded = true the url may span several path segments.
	 */
	@GET("{url}")
	Observable<String> request2GameArticle(@Path(value = "url", encoded = true) String url,
																	@Query("start") String start,
																	@Query("max") String max,
																	@Query("cuid") String cuid,
																	@Query("tag") String tag);

	@GET
	Observable<String> request2GameArticleByUrl(@Url String url, @Query("start") String start,
								@Query("max") String max, @Query("cuid") String cuid, @Query("tag") String tag);

	@GET("public/entertainment/refreshpage")
	Observable<String> requestEntertainmentRefresh(@Query("start") String start,
												   @Query("max") String max, @Query("times") String times);

	/**
	 * Only the path is supplied. The response is decoded into nested block models whose items are
	 * CategoryTagInfo.
	 */
	@GET("{url}")
	Observable<ResultModel<BlocksResultModel<CategoryBlockResultModel<CategoryTagInfo>>>> request2Category(@Path(value = "url", encoded = true) String url);

	/**
	 * Takes no parameters, so every call sends an identical request.
	 */
	@GET("public/article/getcategory")
	Observable<String> request2GameTab();

	@GET("public/play/refreshpage")
	Observable<String> requestIndieGameRefresh(@Query("start") String start, @Query("max") String max, @Query("times") String times);

	@GET("public/discovery/layout")
	Observable<String> request2Discovery(@Query("start") String start, @Query("max") String max);

	/**
	 * Form POST whose only body field is comment. Game id, star, category and token stay in the
	 * query string, so the free-text comment is the one value kept out of the URL.
	 */
	@FormUrlEncoded
	@POST("oauth/evaluate/add")
	Observable<ResultModel<Comment>> request2Comment(@Query("game_id") String gameId,
													 @Query("star") String star,
													 @Field("comment") String comment,
													 @Query("category_id") String categoryId,
													 @Query("access_token") String accessToken
													 );

	/**
	 * Same endpoint and split as request2Comment. evaluate_type is a primitive int and is always
	 * sent; the two String reply values drop out when null.
	 */
	@FormUrlEncoded
	@POST("oauth/evaluate/add")
	Observable<ResultModel<Comment>> request2CommentReply(@Query("game_id") String gameId,
													 @Query("star") String star,
													 @Field("comment") String comment,
													 @Query("category_id") String categoryId,
													 @Query("access_token") String accessToken,
													 @Query("evaluate_type") int evaluate_type,
													 @Query("reply_user_name") String reply_user_name,//回复昵称
													 @Query("id") String  replyId//回复评论评论id
	);

	/**
	 * evaluateType is a primitive and always present, while app_id and build_in drop out when
	 * null. The payload is typed as Object, so the caller inspects its shape.
	 */
	@GET("oauth/evaluate/available")
	Observable<Wrapper<Object>> request2CommentPermission(@Query("game_id") String gameId,
														  @Query("app_id") String app_id,
														  @Query("build_in") String build_in,
														  @Query("evaluate_type") int evaluateType,
													 @Query("access_token") String accessToken);

	/**
	 * POST with no body annotation, so Retrofit sends an empty body and everything travels in the
	 * path and query. The comment id fills the path and must not be null.
	 */
	@POST("public/evaluate/like/{comment_id}")
	Observable<Wrapper<String>> request2EvaluateLike(@Path("comment_id") String commentId, @Query("timestamp") String timestamp,
													 @Query("access_token") String accessToken, @Query("sign") String sign);

	/**
	 * Same shape as request2EvaluateLike, but under oauth/ and using the tread path.
	 */
	@POST("oauth/evaluate/tread/{comment_id}")
	Observable<Wrapper<String>> request2EvaluateTread(@Path("comment_id") String commentId, @Query("timestamp") String timestamp,
													 @Query("access_token") String accessToken, @Query("sign") String sign);

	/**
	 * Paged with start and max and filtered by product. getMyReplyList below uses the same
	 * parameters on the reply path.
	 */
	@GET("oauth/user/evaluate")
	Observable<Wrapper<DataWrapper<MyCommentItem>>> getMyCommentList(@Query("start") String start, @Query("max") String max,
																	 @Query("access_token") String accessToken,
																	 @Query("product") String product);

	@GET("oauth/user/reply")
	Observable<Wrapper<DataWrapper<MyReplyItem>>> getMyReplyList(@Query("start") String start, @Query("max") String max,
																 @Query("access_token") String accessToken,
																 @Query("product") String product);

	/**
	 * The caller picks the search endpoint through the encoded url path. q is URL-encoded by
	 * Retrofit, so spaces and non-ASCII search words are escaped automatically.
	 */
	@GET("{url}")
	Observable<String> request2Search(@Path(value = "url", encoded = true) String url, @Query("q") String searchWord,
									  @Query("searchId") String searchId,
									  @Query("sessionId") String sessionId,
									  @Query("isYunos") String isYunos);


	/**
	 * Sends only the path, with no query string.
	 */
	@GET("{url}")
	Observable<String> request2SearchEmpty(@Path(value = "url", encoded = true) String url);

	/**
	 * startIndex is sent as pageNo, and pageLimit is sent as max.
	 */
	@GET("{url}")
	Observable<String> request2SearchNews(@Path(value = "url", encoded = true) String url,
									  @Query("q") String searchWord,
									  @Query("pageNo") String startIndex,
									  @Query("max") String pageLimit,
									  @Query("searchId") String searchId,
									  @Query("sessionId") String sessionId);

	@GET("public/search/hotlist")
	Observable<ResultModel<SearchHotModel<AppStructItem>>> request2HotSearchApp(@Query("page") String page);

	/**
	 * Shares v2/public/search/hot with request2IndexHot. This one sends fixed start and max and
	 * decodes into SearchHotModel; the other takes arbitrary query pairs and decodes into paged
	 * IndexHot entries.
	 */
	@GET("v2/public/search/hot")
	Observable<Wrapper<SearchHotModel<SearchHotItem>>> request2SearchHotItems(@Query("start") String start,
																			  @Query("max") String max);

	/**
	 * Each map entry becomes one query parameter. Retrofit throws on a null map, key or value, so
	 * callers must strip nulls before the call.
	 */
	@GET("v2/public/search/hot")
	Observable<Wrapper<DataWrapper<IndexHot>>> request2IndexHot(@QueryMap Map<String, String> queryMap);

	/**
	 * All search criteria arrive through the query map, and results are decoded into a paged list
	 * of GameInfo.
	 */
	@GET("/public/search")
	Observable<Wrapper<DataWrapper<GameInfo>>> request2SearchApp(@QueryMap Map<String, String> queryMap);

	@GET("public/seek/suggest")
	Observable<ResultModel<SearchSuggestModel>> request2SearchSuggest(@Query("q") String searchWord);

    /**
     * Blocks are typed, but their items are left as raw JSONObject, so each block's content is
     * interpreted by the caller.
     */
    @GET("public/live/index")
    Observable<ResultModel<BlocksResultModel<CSLiveBlockResultModel<JSONObject>>>> request2LiveList(@Query("start") String startIndex,
                                                                           @Query("max") String pageLimit);

    /**
     * live_type and app_id choose the path and must be non-null. type and game_id refine the query
     * and are omitted when null.
     */
    @GET("public/live/{live_type}/{app_id}")
    Observable<ResultModel<CSLiveBlocksResultModel<GameCSLiveStructItem>>> request2HotLive(@Path("live_type") String type,
                                                                                         @Path("app_id") String appId,
                                                                                           @Query("start") String startIndex,
                                                                                           @Query("max") String pageLimit,
                                                                                           @Query("type") String subType,
                                                                                           @Query("game_id") String gameId);

    @GET("public/search/suggest")
    Observable<Wrapper<SearchAppInfos>> request2SuggestApp(@QueryMap Map<String, String> queryMap);

    //预约操作
    @GET("oauth/subscribe/add/{subscribe_id}")
    Observable<Wrapper<SubscribeInfo>> request2AddSubscribe(@Path("subscribe_id") String id,
                                                            @Query("access_token") String accessToken,
															@Query("need_reminders") int need_reminders);

    /**
     * Takes the same subscribe_id path segment as the add call but no reminder flag. In the add
     * call, need_reminders is a primitive int and always sent.
     */
    @GET("oauth/subscribe/cancel/{subscribe_id}")
    Observable<Wrapper<String>> request2CancelSubscribe(@Path("subscribe_id") String id,
                                                        @Query("access_token") String accessToken);

    /**
     * Only the encoded path is sent. The response is decoded into nested block models of
     * SpecialStructItem.
     */
    @GET("{url}")
    Observable<ResultModel<BlocksResultModel<BlockResultModel<SpecialStructItem>>>> request2Special(@Path( value = "url", encoded = true) String url);

    /**
     * String-returning twin of request2Special that adds paging. request2SpecialStrByUrl below
     * takes a full URL instead of a path.
     */
    @GET("{url}")
    Observable<String> request2SpecialStr(@Path( value = "url", encoded = true) String url, @Query("start") String startIndex,
                                               @Query("max") String pageLimit);

    @GET
    Observable<String> request2SpecialStrByUrl(@Url String url, @Query("start") String startIndex,
                                               @Query("max") String pageLimit);

    @FormUrlEncoded
    @POST("public/special/detail/{app_id}")
    Observable<Wrapper<GameInfo>> request2SpecialDetails(@Path( "app_id") String app_id, @FieldMap Map<String, String> params);

    /**
     * Same public/index path as getIndex further down. This one returns the body as a String,
     * while getIndex decodes it into Wrapper<Index>.
     */
    @GET("public/index")
    Observable<String> request2Index(@Query("start") String startIndex,
                                   @Query("max") String pageLimit);
    @GET("api/index/list.do")
    @Headers({"Pragma:no-cache",
            "Cache-Control:no-cache" ,"Accept: */*",
            "Accept-Encoding: gzip, deflate",
            "Accept-Language: zh-CN, en-US;q=0.8"})
    Observable<Wrapper<List<Information>>> requeset2IndexInformation(@Header("x-wap-profile") String secret,
                                                                     @Header("Referer") String referer,
                                                                 @Header("X-Requested-With") String xwith);

    /**
     * Uses the same fixed header set as requeset2IndexInformation, plus Origin as a fourth
     * per-call header.
     */
    @GET("worksheet/listworksheetallcategory")
    @Headers({"Pragma:no-cache",
            "Cache-Control:no-cache" ,"Accept: */*",
            "Accept-Encoding: gzip, deflate",
            "Accept-Language: zh-CN, en-US;q=0.8"})
    Observable<Wrapper<List<Issue>>> request2Issue(@Header("Origin") String origin,
                                                   @Header("x-wap-profile") String secret,
                                                    @Header("Referer") String referer,
                                                   @Header("X-Requested-With") String xwith);
    /**
     * status is a primitive int and always sent; app_id, start and max drop out when null.
     */
    @GET("public/activity/task/list")
    Observable<String> request2WelfareDetailActivity(@Query("app_id") String appId, @Query("start") String startIndex,
                                                  @Query("max") String pageLimit, @Query("status") int status);

    /**
     * The appId argument is sent under the query key id, not app_id.
     */
    @GET("public/welfare/block/list")
    Observable<String> request2WelfareRank(@Query("type") String type, @Query("id") String appId, @Query("start") String startIndex,
                                           @Query("max") String pageLimit);

    /**
     * A null access_token omits the parameter, so the call works without a login token.
     */
    @GET("public/download/real_name_info")
    Observable<ResultModel<IdentityModel>> request2IdentityStrategy(@Query("game_id") String gameId, @Query("access_token") String access_token );

    /*开服*/
    @GET("public/live/gamezone")
    Observable<ResultModel<BlocksResultModel<CSLiveZonesStructItem>>> request2LiveZone(@Query("start") String startIndex,
                                                          @Query("max") String pageLimit);

    /**
     * This query key is gameId in camel case, unlike game_id on most other endpoints.
     */
    @GET("public/live/gamezone/detail")
    Observable<ResultModel<BlocksResultModel<CSLiveBlockResultModel<JSONObject>>>> request2LiveZoneDetails(@Query("start") String startIndex,
                                                                                        @Query("max") String pageLimit,
                                                                                        @Query("gameId") String gameId);

    /**
     * No token parameter is declared, so any access_token for this oauth path must travel inside
     * queryMap.
     */
    @GET("oauth/subscribe/list/ids")
    Observable<Wrapper<Integer>> request2SubscribeList( @QueryMap Map<String, String> queryMap);

    /**
     * task_ids is one query value, so several ids must be joined by the caller. timestamp and sign
     * are supplied ready-made by the caller.
     */
    @GET("oauth/activity/task/do/{activity_id}")
    Observable<String> request2Task(@Path("activity_id") String activityId, @Query("task_ids") String taskIds,
                                          @Query("timestamp") String timestamp,
                                          @Query("access_token") String accessToken, @Query("sign") String sign);


	/**
	 * Query order in the URL follows declaration: event_type, task_id, activity_id, timestamp,
	 * sign and then access_token.
	 */
	@GET("oauth/game/event/report")
	Observable<Wrapper<String>> request2ActivityTask(@Query("event_type") String eventType,
													 @Query("task_id") String task_id,
													 @Query("activity_id") String activity_id,
													 @Query("timestamp") String timestamp,
													 @Query("sign") String sign,
													 @Query("access_token") String accessToken);

	/**
	 * 专区中游戏的排行榜
	 */
	@GET("{url}")
	Observable<String> request2Rank(@Path(value = "url", encoded = true) String url,
								   @Query("start") String start,
                                    @Query("max") String max);

    @GET
    Observable<String> request2RankByUrl(@Url String url,
                                    @Query("start") String start,
                                    @Query("max") String max);

    /**
     * The rank id fills the path and must be non-null. The response uses the same
     * CSLiveBlocksResultModel shape as request2HotLive.
     */
    @GET("public/live/rank/{live_rank_id}/list")
    Observable<ResultModel<CSLiveBlocksResultModel<GameCSLiveStructItem>>> request2RankLive(@Path("live_rank_id") String rank_live_id,
                                                                                         @Query("start") String startIndex,
    																					@Query("max") String pageLimit);

    /**
     * url is not marked encoded, so Retrofit escapes any '/' in it and the value fills exactly one
     * segment. request2Rank above uses encoded = true.
     */
    @GET("{url}")
    Observable<String> request2RankList(@Path(value = "url") String url, @Query("start") String start,
                                        @Query("max") String pageLimit);

    @GET
    Observable<String> request2RankListByUrl(@Url String url, @Query("start") String start,
                                        @Query("max") String pageLimit);

    @GET("/games/public/game/everydayrecommend")
    Observable<String> getDailyRecommend(@Query("start") String start, @Query("max") String max);

	/**
	 * Path and ByUrl variants of the same request: this one takes an encoded relative path,
	 * request2BestByUrl a full URL.
	 */
	@GET("{url}")
	Observable<String> request2Best(@Path(value = "url", encoded = true) String url, @Query("start") String start, @Query("max") String max);

	@GET
	Observable<String> request2BestByUrl(@Url String url, @Query("start") String start, @Query("max") String pageLimit);

	/**
	 * The encoded path may span several segments, and the body is decoded straight into a fastjson
	 * JSONObject.
	 */
	@GET("{url}")
    Observable<JSONObject> requestLiveMore(@Path(value = "url", encoded = true) String url, @Query("start") String startIndex, @Query("max") String pageLimit);

	/**
	 * msgGroup, length and ts are primitives and always sent; ts is written as the decimal form of
	 * the caller's long.
	 */
	@GET("/games/oauth/message/getMessages")
    Observable<ResultModel<MsgStructItem>> requestMsg(@Query("msgGroup") int msgGroup, @Query("length") int length, @Query("access_token") String access_token, @Query("ts") long ts);

    /**
     * Same endpoint as requestMsg plus a primitive loadMore that is always sent. The body stays a
     * String for the caller to parse.
     */
    @GET("/games/oauth/message/getMessages")
	Observable<String> requestMsgStr(@Query("msgGroup") int msgGroup, @Query("length") int length, @Query("access_token") String access_token, @Query("ts") long ts, @Query("loadMore") int loadMore);

    /**
     * ids is a single query value, so the caller joins several message ids into one string.
     * deleteMsg below takes ids the same way.
     */
    @GET("/games/oauth/message/batchRead")
    Observable<ResultModel<String>> readMsg(@Query("access_token") String access_token, @Query("ids") String ids);

    /**
     * Marks a whole message group as read up to readTime, rather than by id. Both values are
     * primitives and always sent.
     */
    @GET("/games/oauth/message/batchReadByReadTime")
    Observable<ResultModel<String>> batchReadMsg(@Query("access_token") String access_token, @Query("msgGroup") int msgGroup, @Query("readTime") long readTime);

    @GET("/games/oauth/message/countUnReadMessage")
    Observable<ResultModel<Integer>> getUnreadMsgCount(@Query("access_token") String access_token);

    @GET("/games/oauth/message/batchDelete")
    Observable<ResultModel<String>> deleteMsg(@Query("access_token") String access_token, @Query("ids") String ids);

    /**
     * POST with no parameters or body annotation, so Retrofit sends an empty body.
     */
    @POST("public/ad/list")
    Observable<Wrapper<List<AppAdStructItem>>> getAds();

    /**
     * This and the two methods after it share one shape: encoded url path plus isfill, start and
     * max. They differ only in the item type decoded from the response: ads, update items or gift
     * views.
     */
    @GET("{url}")
    Observable<Wrapper<DataWrapper<AppAdStructItem>>> requestAdRefresh(@Path(value = "url", encoded = true) String url, @Query("isfill") String fill, @Query("start") String start, @Query("max") String max);

    @GET("{url}")
    Observable<Wrapper<DataWrapper<AppUpdateStructItem>>> request2Refresh(@Path(value = "url", encoded = true) String url, @Query("isfill") String fill, @Query("start") String start, @Query("max") String max);

    @GET("{url}")
    Observable<Wrapper<DataWrapper<RnC1GiftVO>>> requestGiftAppRefresh(@Path(value = "url", encoded = true) String url, @Query("isfill") String fill, @Query("start") String start, @Query("max") String max);

	/**
	 * timestamp is a primitive int here, so it is always sent, 0 included.
	 */
	@GET("/games/public/index/license")
	Observable<Wrapper<Agreement>> getAgreement(@Query("timestamp")  int timestamp);

    /*礼包兑换相关接口*/
    @GET("oauth/user/gift/list")
    Observable<Wrapper<DataReultModel<GiftItem>>> request2MyGift(@Query("start") String startIndex,
                                                           @Query("max") String pageLimit,
                                                           @Query("access_token") String accessToken);

    /**
     * Same path as request2MyGift, but adds limit alongside max and returns the body as a String.
     */
    @GET("oauth/user/gift/list")
    Observable<String> request2MyGiftStr(@Query("start") String startIndex,
                                         @Query("max") String pageLimit, @Query("limit") String limit,
                                         @Query("access_token") String accessToken);

    /**
     * Shares public/gift/detail/{gift_id} with request2GiftDetail below. The request is the same;
     * the response is decoded into Wrapper<Gift> here and into ResultModel<GiftItem> there.
     */
    @GET("public/gift/detail/{gift_id}")
    Observable<Wrapper<Gift>> request2GiftData(@Path("gift_id") String gift_id, @Query("access_token") String accessToken,
                                               @Query("ver") String ver);

    /**
     * Has no public/ prefix and no token, so it resolves to a different path than
     * request2GiftData.
     */
    @GET("gift/detail/{gift_id}")
    Observable<Wrapper<Gift>> request2GiftDetails(@Path("gift_id") String gift_id, @Query("ver") String ver);

    @GET("{url}")
    Observable<ResultModel<DataReultModel<GiftCollectionItem>>> requestGiftCollection
            (@Path(value = "url", encoded = true) String url,
             @Query("start") String start,
             @Query("max") String max);

    @GET("public/gift/detail/{gift_id}")
    Observable<ResultModel<GiftItem>> request2GiftDetail(@Path("gift_id") String gift_id, @Query("access_token") String accessToken,
                                               @Query("ver") String ver);

    @GET("oauth/user/gift/receive/{gift_id}")
    Observable<Wrapper<GiftCode>> request2GiftCode(@Path("gift_id") String gift_id, @Query("access_token") String accessToken);

    /**
     * Uses the add path rather than receive and adds timestamp and sign. type is a primitive int
     * and is always sent.
     */
    @GET("oauth/user/gift/add/{gift_id}")
    Observable<Wrapper<GiftCode>> request2GiftCodeV2(@Path("gift_id") String gift_id, @Query("access_token") String accessToken,
                                                     @Query("timestamp") String timestamp, @Query("sign") String sign,
                                                     @Query("type") int type);

    /**
     * POST with only a path value; Retrofit sends an empty body.
     */
    @POST("public/welfare/detail/{app_id}")
    Observable<Wrapper<WelfareDetails>> getWelfareAppDetails(@Path("app_id") String app_id);

    @GET("/games/oauth/user/info")
    Observable<Wrapper<UserCountInfo>> getGiftCouponCount(@Query("access_token") String accessToken);

    @GET("oauth/exchange_token")
    Observable<ResultModel<Object>> request2ExchangeToken(@Query("access_token") String accessToken);

    /**
     * The argument named timestamp is sent under the query key sign.
     */
    @GET("public/open/callback")
    Observable<Wrapper<String>> openCallback(@Query("package_names") String packageNames,
                                             @Query("sign") String timestamp,
                                             @Query("open_type") String openType,
                                             @Query("version_codes") String versionCodes);

	/**
	 * The template oauth/user/beta/receive/{...} also backs request2ActivationCode and
	 * request2CloseBeta. They differ in the placeholder name, in how the token is passed and in
	 * the response type.
	 */
	@GET("oauth/user/beta/receive/{beta_id}")
	Observable<Wrapper<CloseBeta>> request2Beta(@Path("beta_id") String beta_id, @Query("access_token") String accessToken);

	/**
	 * type and businessId are primitives and always sent. businessId is a long written as its
	 * decimal value.
	 */
	@GET("/games/public/calendar_reminders/info")
	Observable<Wrapper<SubscribeInfo.RemindersInfo>> request2OpenServiceInfo(@Query("type") int type, @Query("businessId") long businessId);

	/**
	 * The whole JSONArray becomes the request body through the converter the Retrofit instance is
	 * built with. A null reminders argument makes Retrofit throw.
	 */
	@POST("/games/public/calendar_reminders/update_list")
	Observable<Wrapper<List<SubscribeInfo.RemindersInfo>>> request2UpdateReminders(@Body JSONArray reminders);

	/**
	 * The argument named ver fills the app_id path segment.
	 */
	@GET("public/detail/{app_id}")
	Observable<Wrapper<AppStructDetailsItem>> request2download(@Path("app_id") String ver);

	/**
	 * Pages with start and limit instead of the usual start and max.
	 */
	@GET("oauth/user/beta/list")
	Observable<String> request2MyBetaCode(@Query("access_token") String access_token,
                                          @Query("start") String start,
										  @Query("limit") String limit);

	/**
	 * Every query parameter, including any token, comes from queryMap. Null keys or values there
	 * make Retrofit throw.
	 */
	@GET("oauth/user/beta/receive/{code_id}")
	Observable<Wrapper<ActivationCode>> request2ActivationCode(@Path("code_id") String activation_code_id,
															   @QueryMap Map<String, String> queryMap);

    @GET("/games/oauth/user/thirdAuthorized/requestParams/get")
    Observable<Wrapper<WxOpenPlatformVO>> requestWxOpenPlatformInfo(@Query("access_token") String accessToken);

	/**
	 * forward_info_id is a primitive int and always sent; the String values drop out when null.
	 */
	@GET("/games/oauth/user/thirdAuthorized/callback")
	Observable<Wrapper<String>> sendSubscribeMessage(@Query("access_token") String accessToken,
													 @Query("forward_info_id") int forward_info_id,
													 @Query("reserved") String reserved,
													 @Query("openid") String openid,
													 @Query("scene") String scene);

    /**
     * appId (a long) and status (an int) are primitives and always sent. The encoded url may hold
     * several segments.
     */
    @GET("{url}")
    Observable<String> requestDetailNativeNewsRankList(@Path(value = "url", encoded = true) String url,
                                                           @Query("appId") long appId,
                                                           @Query("start") String startIndex,
                                                           @Query("max") String max,
                                                           @Query("status") int status);

	/**
	 * zippo_ids is one query value, so several ids must be joined by the caller before the call.
	 */
	@GET("oauth/activity/zippo/do/{activity_id}")
	Observable<String> request2Lottery(@Path("activity_id") String activityId,
									   @Query("timestamp") String timestamp,
									   @Query("zippo_ids") String zippoIds,
									   @Query("access_token") String accessToken, @Query("sign") String sign);

	/**
	 * As with request2SpecialDetails, the form body comes entirely from params, so an empty map
	 * posts an empty form.
	 */
	@FormUrlEncoded
	@POST("public/collection/detail/{app_id}")
	Observable<Wrapper<DataWrapper<GameInfo>>> request2Collection(@Path("app_id") String app_id, @FieldMap Map<String, String> params);

    /**
     * common_param is not marked encoded, so it fills one path segment and a value a/b is sent as
     * a%2Fb. Form pairs come only from params.
     */
    @FormUrlEncoded
    @POST("{common_param}")
    Observable<Wrapper<Index>> request2Common(@Path(value = "common_param") String common_param, @FieldMap Map<String, String> params);

    @GET("public/index")
    Observable<Wrapper<Index>> getIndex(@Query("start") String startIndex,
                                          @Query("max") String pageLimit);

    /**
     * Same path as getComment below, but sent as GET and with build_in instead of a token.
     * getComment is a POST whose values all sit in the query, so its body is empty.
     */
    @GET("public/evaluate/list")
    Observable<ResultModel<DataReultModel<AppCommentItem>>> getEvaluate(@Query("start") String start,
                                                                    @Query("max") String pageLimit,
                                                                    @Query("game_id") String gameId,
                                                                    @Query("build_in") String buildIn);

	@GET("public/evaluate/category/list")
	Observable<String> request2EvaluateList(@Query("start") String startIndex,
												 @Query("max") String pageLimit);

	@POST("public/evaluate/list")
	Observable<Wrapper<DataWrapper<Comment>>> getComment(@Query("start") String start, @Query("max") String max,
														 @Query("game_id") String gameId,
														 @Query("build_in") String buildIn,
														 @Query("access_token") String accessToken);

	/**
	 * Score and time orderings share one signature and differ only in path. Both POST an empty
	 * body with everything in the query.
	 */
	@POST("public/evaluate/score")
	Observable<Wrapper<DataWrapper<Comment>>> getCommentByScore(@Query("start") String start, @Query("max") String max,
														 @Query("game_id") String  gameId,
														 @Query("access_token") String accessToken);

	@POST("public/evaluate/time")
	Observable<Wrapper<DataWrapper<Comment>>> getCommentByTime(@Query("start") String start, @Query("max") String max,
																@Query("game_id") String  gameId,
																@Query("access_token") String accessToken);

	/**
	 * Same path as request2SensitiveWord. This one sends no parameters and returns a String; the
	 * other passes a query map and decodes into Wrapper<String>.
	 */
	@GET("public/evaluate/sensitive_word")
	Observable<String> request2EvaluateSensitiveWord();

	@GET("public/evaluate/sensitive_word")
	Observable<Wrapper<String>> request2SensitiveWord(@QueryMap Map<String, String> queryMap);

	@GET("public/game/paytop")
	Observable<Wrapper<DataWrapper<Index>>> request2PayTop(@QueryMap Map<String, String> queryMap);

	/**
	 * POST form of the detail lookup: the app id fills the path and status is a primitive int,
	 * always sent.
	 */
	@POST("public/detail/{app_id}")
    Observable<Wrapper<AppDetails>> getAppDetails(@Path( "app_id") String app_id, @Query("status") int status);

	/**
	 * request2AppDetails below declares the same GET path and the same
	 * ResultModel<AppStructDetailsItem> result.
	 */
	@GET("public/detail/{app_id}")
	Observable<ResultModel<AppStructDetailsItem>> getAppInfo(@Path("app_id") String app_id);

	/**
	 * Looks the app up by package_name in the query instead of by id in the path.
	 */
	@POST("public/detail")
	Observable<Wrapper<AppDetails>> getPkgAppDetails(@Query("package_name") String pkgName, @Query("status") int status);

	@GET("public/developers/{developer_id}/games")
	Observable<Wrapper<DataWrapper<AppDetails>>> request2OtherApp(@Path("developer_id") String developerId,
																  @Query("start") String start, @Query("max") String max);

	/**
	 * Parameterless POST to a host-root path; Retrofit sends an empty body.
	 */
	@POST("/games/public/common/config")
	Observable<Wrapper<ConfigurationVO>> getConfiguration();

	@GET("oauth/user/beta/receive/{app_id}")
	Observable<ResultModel<CloseBetaCodeItem>> request2CloseBeta(@Path("app_id") String appId, @Query("access_token") String accessToken);

	/**
	 * The evaluate id and paging go in the query string, and the reply list comes back as a String
	 * to be parsed by the caller.
	 */
	@POST("public/evaluate/reply/list")
	Observable<String> getCommentDetailReplies(@Query("start") String start, @Query("max") String max,
											   @Query("evaluate_id") String evaluate_id,
											   @Query("access_token") String accessToken);

    @GET("/games/oauth/cloud_game/login_info")
    Observable<Wrapper<CloudGameRegisterVO>> getCloudGameRegisterInfo(@Query("access_token") String accessToken);

	@GET("{url}")
	Observable<String> requestWelfareIndex(@Path( value = "url", encoded = true) String url, @Query("start") String startIndex,
										   @Query("max") String pageLimit);

	@GET("public/gift/list")
	Observable<ResultModel<DataReultModel<AppGiftStructItem>>> request2GiftList(@Query("ver") String ver,
																				@Query("start") String start, @Query("max") String max);

	/**
	 * blockId is a primitive int and always sent; blockType, start and max drop out when null.
	 */
	@GET("{url}")
	Observable<String> requestNativeNewsRankList(@Path( value = "url", encoded = true) String url,
												 @Query("blockId") int blockId,
												 @Query("blockType") String blockType,
												 @Query("start") String start, @Query("max") String max);

	@GET
	Observable<ResultModel<ActivityWebviewInfo>> request2AppActivityByUrl(@Url String url);

	@GET("{url}")
    Observable<ResultModel<ActivityWebviewInfo>> request2AppActivity(@Path( value = "url", encoded = true) String url);

	/**
	 * The encoded path picks the evaluation list. The result is decoded into CommentCategoryInfo
	 * of EvaluateStructItem.
	 */
	@GET("{url}")
	Observable<ResultModel<CommentCategoryInfo<EvaluateStructItem>>> getQualityEvaluations(@Path( value = "url", encoded = true) String url, @Query("start") String start,
											@Query("max") String max, @Query("access_token") String accessToken);

	@GET("public/detail/{app_id}")
    Observable<ResultModel<AppStructDetailsItem>> request2AppDetails(@Path( value = "app_id") String appId);

	/**
	 * The app id fills the path, and every other filter comes from queryMap, which must not hold
	 * null keys or values.
	 */
	@GET("public/detail/{app_id}/recommendations")
	Observable<Wrapper<DataWrapper<AppDetails>>> request2Recommend(@Path( value = "app_id") String appId, @QueryMap Map<String, String> queryMap);

	/**
	 * data is the only form field, so a batch of records must be serialized into one string before
	 * the call. The token rides in the query.
	 */
	@FormUrlEncoded
	@POST("/games/oauth/report/week/playtime")
	Observable<ResultModel<Boolean>> reportAppsPlayTimeInWeek(@Query("access_token") String accessToken,
          @Field("data") String data);

	/**
	 * Same path and ver field as getAppGifts below. This one sends no token and decodes into
	 * ResultModel<AppGiftStructItem> instead of Wrapper<Gifts>.
	 */
	@FormUrlEncoded
	@POST("public/gift/{app_id}/collect")
	Observable<ResultModel<AppGiftStructItem>> getAppGiftsOld(@Path( "app_id") String app_id,
														   @Field("ver") String ver);

	@FormUrlEncoded
	@POST("public/gift/{app_id}/collect")
	Observable<Wrapper<Gifts>> getAppGifts(@Path( "app_id") String app_id,
															  @Field("ver") String ver,
															  @Query("access_token") String accessToken);

	/**
	 * Posts play time without any token, unlike reportAppsPlayTimeInWeek. Both carry their records
	 * as one data string.
	 */
	@FormUrlEncoded
    @POST("stats/app/playtime")
    Observable<ResultModel<Boolean>> reportAppsPlayTime(@Field("data") String data);

    @GET("public/push_msg/click")
    Observable<String> request2PushMsg(@Query("sign") String sign,
                                    @Query("pushId") String pushId,
                                    @Query("time") String time);
    /**
     * showTime is a primitive long and always sent.
     */
    @GET("public/guider")
	Observable<Wrapper<NeedGuider>> getGuider(@Query("showTime") long showTime);

	@GET("/games/public/activity/user/center/recommend")
	Observable<Wrapper<List<WelfareActivityRankStructItem>>> getMineCenterActivityInfo();

	/**
	 * Returns the created order as a String, so the caller parses the order fields itself.
	 */
	@GET("oauth/activity/order/create")
	Observable<String> createActivityOrder(@Query("flyme") String flyme, @Query("account_type") String account_type,
												 @Query("access_token") String accessToken, @Query("productId") String productId);

	@GET("{url}")
	Observable<Wrapper<List<RelateInfo>>> request2RelateInfos(@Path( value = "url", encoded = true) String url, @Query("start") String startIndex,
															  @Query("max") String pageLimit);


	@GET("{url}")
	Observable<Wrapper<HotRecommend>> getHotRecommendData(@Path(value = "url", encoded = true) String url, @Query("start") String start, @Query("max") String max);

	/**
	 * app_id and limit are boxed Long, so null leaves them out of the form body. start and uid
	 * likewise drop out when null, while the token stays in the query.
	 */
	@FormUrlEncoded
	@POST("public/coupon/task/list")
	Observable<Wrapper<ListWrapper<CouponStructItem>>> requset2CouponListbyGameId(@Field("app_id") Long app_id, @Field("start") String start, @Field("limit") Long limit,
																				  @Query("access_token") String accessToken, @Field("uid") String uid);

	/**
	 * task_id and app_id are primitive longs and always sent; uid drops out when null.
	 */
	@FormUrlEncoded
	@POST("oauth/coupon/task/collect")
	Observable<Wrapper<Object>> collectCoupon(@Query("access_token")String access_token, @Field("task_id")long task_id, @Field("app_id")long app_id, @Field("uid") String uid);

	/**
	 * query_type, index and size are primitive ints and always sent, while appId is a boxed Long.
	 * For example, index 0, size 20 and a null appId give a body with uid, query_type, index=0 and
	 * size=20 but no app_id.
	 */
	@FormUrlEncoded
	@POST("oauth/coupon/mylist")
	Observable<Wrapper<ListWrapper<MyCouponStructItem>>> request2MyCouponList(@Query("access_token")String access_token,
																			  @Field("uid") String uid,
																			  @Field("query_type") int query_type,
																			  @Field("index") int index,
																			  @Field("size") int size,
																			  @Field("app_id") Long appId);

	@GET("/games/oauth/coupon/detail/{taskId}")
	Observable<ResultModel<CouponSimpleItem>> getCouponById(@Path("taskId")String id, @Query("access_token")String accessToken);

	@GET("/games/mgc/unlogin/tips")
	Observable<Wrapper<WelfareAtyDesc>> requestWelfareAtyDesc();

	/**
	 * access_token is declared after queryMap, so it is appended after the map's pairs. If
	 * queryMap also holds access_token, that key appears twice in the URL.
	 */
	@GET("{url}")
	Observable<String> request2Oauth(@Path(value = "url", encoded = true) String url, @QueryMap Map<String, String> queryMap, @Query("access_token") String accessToken);

	@GET("/games/public/history/check_subscribe_game")
	Observable<Wrapper<List<Integer>>> getSubscribePublished();

    /**
     * Same token-only signature as request2SubscribeListWithPreInstallInfo below; the two differ
     * in path only.
     */
    @GET("oauth/subscribe/mylist")
    Observable<Wrapper<List<SubscribeItem>>> request2SubscribeListWithVersionType(@Query("access_token") String accessToken);

    @GET("oauth/subscribe/list")
    Observable<Wrapper<List<SubscribeItem>>> request2SubscribeListWithPreInstallInfo(@Query("access_token") String accessToken);

    /**
     * Shares field names with downloadCallback but has no FieldMap. appid is a primitive long and
     * always present in the body.
     */
    @FormUrlEncoded
    @POST("/games/public/download/start")
    Observable<String> reportSubscribeDownload(@Field("sign") String sign,
                                          @Field("category_id") String categoryId,
                                          @Field("page_id") String pageId,
                                          @Field("expand") String expand,
                                          @Field("install_type") String installType,
                                          @Field("version_codes") String versionCodes,
                                               @Field("appid") long appId);

    /**
     * Multipart POST to a caller-supplied encoded path. Each entry of parts becomes one part whose
     * form-data name is the key, with its value turned into a body by the configured converter.
     */
    @Multipart
    @POST("{url}")
    Observable<String> upLoadImage(@Path(value = "url", encoded = true) String url, @PartMap Map<String, String> parts);
}
