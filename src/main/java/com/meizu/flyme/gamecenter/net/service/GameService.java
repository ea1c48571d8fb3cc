/*
 * Exposes the game center's network calls as RxJava Observables, each produced by one
 * GameServiceDelegate held since construction. Most methods are plain pass-throughs that hand
 * their arguments, sometimes reordered or joined by fixed extra values, to a single delegate
 * method. The others first obtain an access token with FetchToken.from(context).fetch(false) and
 * use flatMap to issue the delegate request for each emitted token, so the request always waits
 * for the token. A few token-based methods also build a signed parameter map from device and
 * account identifiers before calling the delegate. Apart from the delegate, the class keeps no
 * state between calls.
 */
package com.meizu.flyme.gamecenter.net.service;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.cloud.account.MzAccountUtil;
import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.block.requestitem.CloseBetaCodeItem;
import com.meizu.cloud.app.block.requestitem.WelfareActivityRankStructItem;
import com.meizu.cloud.app.block.structitem.RnC1GiftVO;
import com.meizu.cloud.app.request.RequestManager;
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
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.param.BasicDeviceParamProvider;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.cloud.coupon.item.CouponRequestParam;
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
import com.meizu.util.FetchToken;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Path;

/**
 * Every public method returns the Observable built by the delegate or by the token chain, so
 * subscribing, choosing threads and disposing are left to the caller. Where a Context parameter is
 * used, it serves token fetching or reading device and account identifiers.
 */
public class GameService {
    /**
     * The only field. It is set once by the constructor and never reassigned in this class, so
     * every request from one instance goes through the same delegate. A null delegate throws
     * NullPointerException directly from the pass-through methods, and inside the flatMap of
     * token-based methods, where RxJava delivers it as onError.
     */
    private GameServiceDelegate delegate;

    /**
     * Stores the delegate without checking it; no request is made until a method is called.
     */
    public GameService(GameServiceDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Forwards only the paging pair, startIndex then pageLimit, to delegate.getIndex. The delegate
     * method runs as soon as this method is called, because pass-through methods do no deferring
     * of their own.
     */
    public Observable<Wrapper<Index>> request2Index(String type, String startIndex, String pageLimit) {
        return delegate.getIndex(startIndex, pageLimit);
    }

    /**
     * The act string and the caller's params map go to the delegate unchanged. Any keys the caller
     * puts in the map are the only request parameters this method contributes.
     */
    public Observable<Wrapper<Index>> request2Common(String act, Map<String, String> params) {
        return delegate.request2Common(act, params);
    }

    /**
     * Looks up by appId; getPkgAppDetails below takes a package name in place of the id, with the
     * same int status and the same Wrapper<AppDetails> result type.
     */
    public Observable<Wrapper<AppDetails>> request2AppDetails(String appId, int status) {
        return delegate.getAppDetails(appId, status);
    }

    public Observable<Wrapper<WelfareDetails>> request2WelfareAppDetails(String appId) {
        return delegate.getWelfareAppDetails(appId);
    }

    public Observable<Wrapper<AppDetails>> getPkgAppDetails(String pkgName, int status) {
        return delegate.getPkgAppDetails(pkgName, status);
    }

    /**
     * This method and the next two share the parameters url, fill, start and max in that order.
     * They differ only in the delegate method they call and the item type inside DataWrapper.
     */
    public Observable<Wrapper<DataWrapper<AppUpdateStructItem>>> request2Refresh(String url, String fill, String start, String max) {
        return delegate.request2Refresh(url, fill, start, max);
    }

    public Observable<Wrapper<DataWrapper<AppAdStructItem>>> requestAdRefresh(String url, String fill, String start, String max) {
        return delegate.requestAdRefresh(url, fill, start, max);
    }

    public Observable<Wrapper<DataWrapper<RnC1GiftVO>>> requestGiftAppRefresh(String url, String fill, String start, String max) {
        return delegate.requestGiftAppRefresh(url, fill, start, max);
    }

    /**
     * Two-stage chain: FetchToken emits a token for this context, and flatMap turns each emitted
     * token into a delegate.getComment call with the token appended last. The delegate is not
     * called until a token arrives. If the token fetch fails, that error reaches the subscriber
     * and no comment request is made. If the fetch emits several tokens, one request is made per
     * token and flatMap merges their results.
     */
    public Observable<Wrapper<DataWrapper<Comment>>> request2Comment(final Context context, final String start, final String max, final String gameId, final String buildIn) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<Wrapper<DataWrapper<Comment>>>>() {
            @Override
            public Observable<Wrapper<DataWrapper<Comment>>> apply(String token) {
                // The parameters are declared final so that the anonymous Function can capture
                // them. They are read only when apply runs, after the token has arrived.
                return delegate.getComment(start, max, gameId, buildIn, token);
            }
        });
    }

    /**
     * Same token flow as request2Comment, with no buildIn argument. request2CommentByScore follows
     * with the identical shape, so these two differ only in which delegate method receives start,
     * max, gameId and the token.
     */
    public Observable<Wrapper<DataWrapper<Comment>>> request2CommentByTime(final Context context, final String start, final String max, final String gameId) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<Wrapper<DataWrapper<Comment>>>>() {
            @Override
            public Observable<Wrapper<DataWrapper<Comment>>> apply(String token) {
                return delegate.getCommentByTime(start, max, gameId, token);
            }
        });
    }

    public Observable<Wrapper<DataWrapper<Comment>>> request2CommentByScore(final Context context, final String start, final String max, final String gameId) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<Wrapper<DataWrapper<Comment>>>>() {
            @Override
            public Observable<Wrapper<DataWrapper<Comment>>> apply(String token) {
                return delegate.getCommentByScore(start, max, gameId, token);
            }
        });
    }

    /**
     * The fixed "0" after the token is also used by request2MyReplyList, and neither method lets
     * the caller change it.
     */
    public Observable<Wrapper<DataWrapper<MyCommentItem>>> request2MyCommentList(final Context context, final String start, final String max) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<Wrapper<DataWrapper<MyCommentItem>>>>() {
            @Override
            public Observable<Wrapper<DataWrapper<MyCommentItem>>> apply(String token) {
                return delegate.getMyCommentList(start, max, token, "0");
            }
        });
    }

    public Observable<Wrapper<DataWrapper<MyReplyItem>>> request2MyReplyList(final Context context, final String start, final String max) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<Wrapper<DataWrapper<MyReplyItem>>>>() {
            @Override
            public Observable<Wrapper<DataWrapper<MyReplyItem>>> apply(String token) {
                return delegate.getMyReplyList(start, max, token, "0");
            }
        });
    }

    /**
     * Unlike the other comment readers, this one returns the raw response String, so parsing the
     * replies is the caller's job.
     */
    public Observable<String> request2CommentDetailReplies(final Context context, final String start, final String max, final String evaluateId) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<String>>() {
            @Override
            public Observable<String> apply(String token) {
                return delegate.getCommentDetailReplies(start, max, evaluateId, token);
            }
        });
    }

    /**
     * Token-free: developerId, start and max reach the delegate in the order declared here.
     */
    public Observable<Wrapper<DataWrapper<AppDetails>>> request2OtherApp(String developerId, String start, String max) {
        return delegate.request2OtherApp(developerId, start, max);
    }

    /**
     * The token comes after appId and ver. request2GiftOld below takes the same appId and ver
     * without any token and returns a ResultModel instead of a Wrapper.
     */
    public Observable<Wrapper<Gifts>> request2AppGifts(final Context context, final String appId, final String ver) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<Wrapper<Gifts>>>() {
            @Override
            public Observable<Wrapper<Gifts>> apply(String token) {
                return delegate.getAppGifts(appId, ver, token);
            }
        });
    }

    public Observable<ResultModel<AppGiftStructItem>> request2GiftOld(String appId, String ver) {
        return delegate.getAppGiftsOld(appId, ver);
    }

    /**
     * The page value goes to the delegate as a String, with no conversion or range check here.
     */
    public Observable<ResultModel<SearchHotModel<AppStructItem>>> request2HotSearchApp(String page) {
        return delegate.request2HotSearchApp(page);
    }

    /**
     * The caller builds the full parameter map; this method adds nothing to it.
     */
    public Observable<Wrapper<SearchAppInfos>> request2SuggestApp(Map<String, String> params) {
        return delegate.request2SuggestApp(params);
    }

    /**
     * api_diff is passed unchanged to delegate.checkUpdate. The result is a list of update entries
     * inside a ResultModel.
     */
    public Observable<ResultModel<List<ServerUpdateAppInfo<GameEntryInfo>>>> request2Update(String api_diff) {
        return delegate.checkUpdate(api_diff);
    }

    /**
     * The four strings are forwarded in declared order, and none of them is checked or filled in
     * here.
     */
    public Observable<Wrapper<List<Issue>>> request2Issue(String origin, String secret, String referer, String xwith) {
        return delegate.request2Issue(origin, secret, referer, xwith);
    }

    /**
     * Token-free detail lookup; the authenticated version of the same data comes from
     * request2GiftData, which also takes an access token.
     */
    public Observable<Wrapper<Gift>> request2GiftDetails(String gift_id, String ver) {
        return delegate.request2GiftDetails(gift_id, ver);
    }

    /**
     * The caller supplies access_token and uid directly instead of going through FetchToken. The
     * five values reach delegate.request2GiftCodeV2 in the order declared here.
     */
    public Observable<Wrapper<GiftCode>> request2GiftCode(String giftId, String pc, String access_token, String uid, int isFlyme) {
        return delegate.request2GiftCodeV2(giftId, pc, access_token, uid, isFlyme);
    }

    public Observable<Wrapper<GiftCode>> request2GiftCodeOld(final Context context, final String appId, final String pkgcode, final String pc, final int isFlyme) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<Wrapper<GiftCode>>>() {
            @Override
            public Observable<Wrapper<GiftCode>> apply(String token) {
                return delegate.request2GiftCodeV2(appId, token, pkgcode, pc, isFlyme);
            }
        });
    }

    /**
     * The delegate expects gift_id, accessToken, ver, while this method declares ver before
     * accessToken. Keep the swap if either signature changes.
     */
    public Observable<Wrapper<Gift>> request2GiftData(String gift_id, String ver, String accessToken) {
        return delegate.request2GiftData(gift_id, accessToken, ver);
    }

    /**
     * special_id is sent apart from the params map, which is forwarded as-is.
     */
    public Observable<Wrapper<GameInfo>> request2SpecialDetails(String special_id, Map<String, String> params) {
        return delegate.request2SpecialDetails(special_id, params);
    }

    /**
     * Same shape as request2SpecialDetails, but the result is a paged DataWrapper of GameInfo
     * rather than a single GameInfo.
     */
    public Observable<Wrapper<DataWrapper<GameInfo>>> request2Collection(String collection_id, Map<String, String> params) {
        return delegate.request2Collection(collection_id, params);
    }

    /**
     * All search criteria travel in the caller's map.
     */
    public Observable<Wrapper<DataWrapper<GameInfo>>> request2SearchApp(Map<String, String> params) {
        return delegate.request2SearchApp(params);
    }

    /**
     * The fetched token goes third, between eval_id and from. request2EvaluateTread below uses the
     * same order, with dislike in the first position.
     */
    public Observable<Wrapper<String>> request2EvaluateLike(final Context context, final String like, final String eval_id, final String from) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<Wrapper<String>>>() {
            @Override
            public Observable<Wrapper<String>> apply(String token) {
                return delegate.request2EvaluateLike(like, eval_id, token, from);
            }
        });
    }

    public Observable<Wrapper<String>> request2EvaluateTread(final Context context, final String dislike, final String eval_id, final String from) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<Wrapper<String>>>() {
            @Override
            public Observable<Wrapper<String>> apply(String token) {
                return delegate.request2EvaluateTread(dislike, eval_id, token, from);
            }
        });
    }

    /**
     * Takes no arguments; the ad list comes straight from delegate.getAds.
     */
    public Observable<Wrapper<List<AppAdStructItem>>> request2Ad() {
        return delegate.getAds();
    }

    /**
     * The caller's params map is the only input.
     */
    public Observable<Wrapper<DataWrapper<IndexHot>>> request2IndexHot(Map<String, String> params) {
        return delegate.request2IndexHot(params);
    }

    /**
     * Same string-forwarding shape as request2Issue, minus the origin value.
     */
    public Observable<Wrapper<List<Information>>> requeset2IndexInformation(String secret, String referer, String xwith) {
        return delegate.requeset2IndexInformation(secret, referer, xwith);
    }

    /**
     * Paged like the others, through whatever keys the caller puts in params.
     */
    public Observable<Wrapper<DataWrapper<Index>>> request2PayTop(Map<String, String> params) {
        return delegate.request2PayTop(params);
    }

    /**
     * sign, fp and mode are computed by the caller; this method only appends the fetched token as
     * the last argument. request2HistoryVersionInfo, request2PatchInfo and request2TrialInfo take
     * related values but no token.
     */
    public Observable<ResultModel<DownloadInfo>> request2DownloadUrl(final Context context, final String appId,
                                                                     final String pkgcode, final String sign,
                                                                     final String fp, final String mode) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<ResultModel<DownloadInfo>>>() {
            @Override
            public Observable<ResultModel<DownloadInfo>> apply(String token) {
                return delegate.request2DownloadUrl(appId, pkgcode, sign, fp, mode, token);
            }
        });
    }

    /**
     * Token after gameId. The ResultModel<IdentityModel> comes from the delegate unchanged.
     */
    public Observable<ResultModel<IdentityModel>> request2IdentityStrategy(final Context context, final String gameId) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<ResultModel<IdentityModel>>>() {
            @Override
            public Observable<ResultModel<IdentityModel>> apply(String token) {
                return delegate.request2IdentityStrategy(gameId, token);
            }
        });
    }

    /**
     * Token-free: sign, pushId and time are forwarded as they are, and the raw String response is
     * returned.
     */
    public Observable<String> request2PushMsg(String sign, String pushId, String time) {
        return delegate.request2PushMsg(sign, pushId, time);
    }

    /**
     * Token after appId. The result type is ResultModel<CloseBetaCodeItem>, not the
     * Wrapper<CloseBeta> of request2Beta.
     */
    public Observable<ResultModel<CloseBetaCodeItem>> request2CloseBeta(final Context context, final String appId) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<ResultModel<CloseBetaCodeItem>>>() {
            @Override
            public Observable<ResultModel<CloseBetaCodeItem>> apply(String token) {
                return delegate.request2CloseBeta(appId, token);
            }
        });
    }

    /**
     * Token-free. The six values keep their declared order, with is_book last, which is also where
     * request2PatchInfo puts it.
     */
    public Observable<ResultModel<DownloadInfo>> request2HistoryVersionInfo(
            String id, String mode, String fp, String sign, String pkgcode, String is_book
    ) {
        return delegate.request2HistoryVersionInfo(
                id, mode, fp, sign, pkgcode, is_book
        );
    }

    /**
     * Like request2HistoryVersionInfo, but it adds patchFromVerCode and patchToVerCode after id
     * and has no fp value.
     */
    public Observable<ResultModel<DownloadInfo>> request2PatchInfo(
            String id, String patchFromVerCode, String patchToVerCode, String mode, String sign, String pkgcode, String is_book
    ) {
        return delegate.request2PatchInfo(
                id, patchFromVerCode, patchToVerCode, mode, sign, pkgcode, is_book
        );
    }

    /**
     * Five values in declared order. It shares the DownloadInfo result with the other download
     * lookups.
     */
    public Observable<ResultModel<DownloadInfo>> request2TrialInfo(
            String id, String pid, String mode, String sign, String fp
    ) {
        return delegate.request2TrialInfo(
                id, pid, mode, sign, fp
        );
    }

    /**
     * Returns the raw String, unlike request2HistoryVersionInfo, which yields a typed
     * DownloadInfo.
     */
    public Observable<String> request2HistoryVersion(String id) {
        return delegate.request2HistoryVersion(id);
    }

    /**
     * appId is sent apart from the params map; the result lists AppDetails in a DataWrapper.
     */
    public Observable<Wrapper<DataWrapper<AppDetails>>> request2Recommend(String appId, Map<String, String> params) {
        return delegate.request2Recommend(appId, params);
    }

    /**
     * Calls delegate.request2SubscribeList. This is a different call from this class's own
     * request2SubscribeList, which fetches a token and calls
     * request2SubscribeListWithPreInstallInfo.
     */
    public Observable<Wrapper<Integer>> request2Subscribe(Map<String, String> params) {
        return delegate.request2SubscribeList(params);
    }

    /**
     * Appends the fixed value 1 after the token, and the caller cannot change it.
     */
    public Observable<Wrapper<SubscribeInfo>> request2AddSubscribe(final Context context, final String app_id) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<Wrapper<SubscribeInfo>>>() {
            @Override
            public Observable<Wrapper<SubscribeInfo>> apply(String token) {
                return delegate.request2AddSubscribe(app_id, token, 1);
            }
        });
    }

    /**
     * The fastjson JSONArray is handed over as it is; the reply lists one RemindersInfo per
     * updated entry as the delegate returns it.
     */
    public Observable<Wrapper<List<SubscribeInfo.RemindersInfo>>> request2UpdateReminders(JSONArray reminders) {
        return delegate.request2UpdateReminders(reminders);
    }

    /**
     * The fixed int 2 goes before appId, which stays a long.
     */
    public Observable<Wrapper<SubscribeInfo.RemindersInfo>> request2OpenServiceInfo(long appId) {
        return delegate.request2OpenServiceInfo(2, appId);
    }

    /**
     * Token follows the subscription id.
     */
    public Observable<Wrapper<String>> request2CancelSubscribe(final Context context, final String id) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<Wrapper<String>>>() {
            @Override
            public Observable<Wrapper<String>> apply(String token) {
                return delegate.request2CancelSubscribe(id, token);
            }
        });
    }

    /**
     * appId is sent apart from the params map.
     */
    public Observable<Wrapper<ActivationCode>> request2ActivationCode(String appId, Map<String, String> params) {
        return delegate.request2ActivationCode(appId, params);
    }

    /**
     * The caller's map carries the text to check; the raw response is wrapped as Wrapper<String>.
     */
    public Observable<Wrapper<String>> request2SensitiveWord(Map<String, String> params) {
        return delegate.request2SensitiveWord(params);
    }

    /**
     * Takes accessToken from the caller rather than fetching it, unlike request2AddComment.
     * evaluateType stays an int.
     */
    public Observable<Wrapper<Object>> request2CommentPermission(String gameId, String app_id, String build_in, int evaluateType, String accessToken) {
        return delegate.request2CommentPermission(gameId, app_id, build_in, evaluateType, accessToken);
    }

    /**
     * Calls delegate.request2Comment, which is not this class's request2Comment (that one reads
     * comments through getComment). The token is appended after categoryId.
     */
    public Observable<ResultModel<Comment>> request2AddComment(final Context context, final String appId, final String star, final String comment, final String categoryId) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<ResultModel<Comment>>>() {
            @Override
            public Observable<ResultModel<Comment>> apply(String token) {
                return delegate.request2Comment(appId, star, comment, categoryId, token);
            }
        });
    }
    /**
     * The fetched token is placed between categoryId and evaluateType, not at the end.
     */
    public Observable<ResultModel<Comment>> request2CommentReply(final Context context, final String gameId, final String star,
                                                                 final String comment, final String categoryId, final int evaluateType,
                                                                 final String replyUserName, final String replyId) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<ResultModel<Comment>>>() {
            @Override
            public Observable<ResultModel<Comment>> apply(String token) {
                return delegate.request2CommentReply(gameId, star, comment, categoryId, token, evaluateType, replyUserName, replyId);
            }
        });
    }

    /**
     * The caller passes accessToken directly; no token is fetched here.
     */
    public Observable<Wrapper<CloseBeta>> request2Beta(String beta_id, String accessToken) {
        return delegate.request2Beta(beta_id, accessToken);
    }

    /**
     * The fetched token is the only argument sent.
     */
    public Observable<Wrapper<List<Integer>>> request2PaidGameList(final Context context) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<Wrapper<List<Integer>>>>() {
            @Override
            public Observable<Wrapper<List<Integer>>> apply(String token) {
                return delegate.request2PaidGameList(token);
            }
        });
    }

    /**
     * Both subscription list methods send only the token. They differ in the delegate method they
     * call: this one calls request2SubscribeListWithPreInstallInfo, the next
     * request2SubscribeListWithVersionType.
     */
    public Observable<Wrapper<List<SubscribeItem>>> request2SubscribeList(final Context context) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<Wrapper<List<SubscribeItem>>>>() {
            @Override
            public Observable<Wrapper<List<SubscribeItem>>> apply(String token) {
                return delegate.request2SubscribeListWithPreInstallInfo(token);
            }
        });
    }

    public Observable<Wrapper<List<SubscribeItem>>> request2MySubscribeList(final Context context) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<Wrapper<List<SubscribeItem>>>>() {
            @Override
            public Observable<Wrapper<List<SubscribeItem>>> apply(String token) {
                return delegate.request2SubscribeListWithVersionType(token);
            }
        });
    }

    /**
     * Typed variant: the response is parsed into a DataReultModel of GiftItem. request2MyGiftStr
     * below returns the raw String instead.
     */
    public Observable<Wrapper<DataReultModel<GiftItem>>> request2MyGift(final Context context, final String startIndex, final String pageLimit) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<Wrapper<DataReultModel<GiftItem>>>>() {
            @Override
            public Observable<Wrapper<DataReultModel<GiftItem>>> apply(String token) {
                return delegate.request2MyGift(startIndex, pageLimit, token);
            }
        });
    }

    public Observable<String> request2MyGiftStr(final Context context, final String startIndex, final String pageLimit) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<String>>() {
            @Override
            public Observable<String> apply(String token) {
                return delegate.request2MyGiftStr(startIndex, pageLimit, pageLimit, token);
            }
        });
    }

    /**
     * Forwards to the delegate's lower-case request2download with the id only.
     */
    public Observable<Wrapper<AppStructDetailsItem>> request2Download(String id) {
        return delegate.request2download(id);
    }

    /**
     * task_id and app_id stay long. access_token and uid come from the caller, not from
     * FetchToken.
     */
    public Observable<Wrapper<Object>> collectCoupon(String access_token, long task_id, long app_id, String uid) {
        return delegate.collectCoupon(access_token, task_id, app_id, uid);
    }

    /**
     * This overload takes pre-computed version, timestamp and sign values. The next overload
     * builds its call from a CouponRequestParam, and Java chooses between them by argument list.
     */
    public Observable<Wrapper<ListWrapper<CouponStructItem>>> request2CouponListByGameId(long gameId, String version, long timestamp, String sign, String access_token) {
        return delegate.requset2CouponListbyGameId(gameId, version, timestamp, sign, access_token);
    }

    public Observable<Wrapper<ListWrapper<CouponStructItem>>> request2CouponListByGameId(@NonNull CouponRequestParam param) {
        // Unpacks the getters in the order app_id, start, limit, access_token, uid. A null param
        // throws NullPointerException here, synchronously, before any Observable exists.
        return delegate.requset2CouponListbyGameId(param.getApp_id(),param.getStart(), param.getLimit(), param.getAccess_token(), param.getUid());
    }

    /**
     * appId is a boxed Long, so a null can be passed through to the delegate, while query_type,
     * index and size are primitives.
     */
    public Observable<Wrapper<ListWrapper<MyCouponStructItem>>> request2MyCouponList(String access_token, String uid, int query_type, int index, int size, Long appId) {
        return delegate.request2MyCouponList(access_token, uid, query_type, index, size, appId);
    }

    /**
     * Only the url is sent; the category blocks come back nested as BlocksResultModel of
     * CategoryBlockResultModel.
     */
    public Observable<ResultModel<BlocksResultModel<CategoryBlockResultModel<CategoryTagInfo>>>> request2Category(String url) {
        return delegate.request2Category(url);
    }

    /**
     * Live list items stay as fastjson JSONObject, so the caller maps them to concrete types.
     */
    public Observable<ResultModel<BlocksResultModel<CSLiveBlockResultModel<JSONObject>>>> request2LiveList(String startIndex, String pageLimit) {
        return delegate.request2LiveList(startIndex, pageLimit);
    }

    public Observable<ResultModel<BlocksResultModel<CSLiveZonesStructItem>>> request2LiveZone(String startIndex, String pageLimit) {
        return delegate.request2LiveZone(startIndex, pageLimit);
    }

    /**
     * Six strings forwarded in declared order, with subType and gameId last.
     */
    public Observable<ResultModel<CSLiveBlocksResultModel<GameCSLiveStructItem>>> request2HotLive(String type, String appId, String startIndex, String pageLimit, String subType, String gameId) {
        return delegate.request2HotLive(type, appId, startIndex, pageLimit, subType, gameId);
    }

    /**
     * rank_live_id comes first, then the paging pair.
     */
    public Observable<ResultModel<CSLiveBlocksResultModel<GameCSLiveStructItem>>> request2RankLive(String rank_live_id, String startIndex, String pageLimit) {
        return delegate.request2RankLive(rank_live_id, startIndex, pageLimit);
    }

    /**
     * Same response shape as request2LiveList, with gameId appended after the paging pair.
     */
    public Observable<ResultModel<BlocksResultModel<CSLiveBlockResultModel<JSONObject>>>> request2LiveZoneDetails(String startIndex, String pageLimit, String gameId) {
        return delegate.request2LiveZoneDetails(startIndex, pageLimit, gameId);
    }

    public Observable<ResultModel<AppStructDetailsItem>> getAppInfo(@Path("app_id") String id) {
        return delegate.getAppInfo(id);
    }

    /**
     * The caller's start and max are sent first, then the fetched token.
     */
    public Observable<String> request2AppHistory(final Context context, final String start, final String max) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<String>>() {
            @Override
            public Observable<String> apply(String token) {
                return delegate.request2AppHistory(start, max, token);
            }
        });
    }

    /**
     * Here the token follows length, whereas batchReadMsg, deleteMsg and readMsg pass it first.
     */
    public Observable<ResultModel<MsgStructItem>> getMsg(final Context context, final int msgGroup, final int length, final long ts) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<ResultModel<MsgStructItem>>>() {
            @Override
            public Observable<ResultModel<MsgStructItem>> apply(String token) {
                return delegate.requestMsg(msgGroup, length, token, ts);
            }
        });
    }

    /**
     * The Function returns ObservableSource and declares throws Exception. RxJava turns any
     * exception thrown in apply into onError, so the subscriber sees it as an error. The token
     * comes after couponId.
     */
    public Observable<ResultModel<CouponSimpleItem>> getCouponById(final Context context, final String couponId) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, ObservableSource<ResultModel<CouponSimpleItem>>>() {
            @Override
            public ObservableSource<ResultModel<CouponSimpleItem>> apply(String token) throws Exception {
                return delegate.getCouponById(couponId,token);
            }
        });
    }

    /**
     * loadMore is forwarded unchanged after ts.
     */
    public Observable<String> getMsgStr(final Context context, final int msgGroup, final int length, final long ts, final int loadMore) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<String>>() {
            @Override
            public Observable<String> apply(String token) {
                return delegate.requestMsgStr(msgGroup, length, token, ts, loadMore);
            }
        });
    }

    /**
     * Token first, then msgGroup and readTime, in contrast to getMsg, which places the token after
     * length.
     */
    public Observable<ResultModel<String>> batchReadMsg(final Context context, final int msgGroup, final long readTime) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<ResultModel<String>>>() {
            @Override
            public Observable<ResultModel<String>> apply(String token) {
                return delegate.batchReadMsg(token, msgGroup, readTime);
            }
        });
    }

    /**
     * deleteMsg and readMsg share this exact shape: token first, then the message id, with a
     * ResultModel<String> result.
     */
    public Observable<ResultModel<String>> deleteMsg(final Context context, final String id) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<ResultModel<String>>>() {
            @Override
            public Observable<ResultModel<String>> apply(String token) {
                return delegate.deleteMsg(token, id);
            }
        });
    }

    public Observable<ResultModel<String>> readMsg(final Context context, final String id) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<ResultModel<String>>>() {
            @Override
            public Observable<ResultModel<String>> apply(String token) {
                return delegate.readMsg(token, id);
            }
        });
    }

    /**
     * The fetched token is the sole argument; the count arrives as ResultModel<Integer>.
     */
    public Observable<ResultModel<Integer>> getUnreadMsgCount(final Context context) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<ResultModel<Integer>>>() {
            @Override
            public Observable<ResultModel<Integer>> apply(String token) {
                return delegate.getUnreadMsgCount(token);
            }
        });
    }

    /**
     * Raw String response; parsing is left to the caller.
     */
    public Observable<String> request2Discovery(String start, String max) {
        return delegate.request2Discovery(start, max);
    }

    /**
     * The three values go to the delegate in declared order, ver first.
     */
    public Observable<ResultModel<DataReultModel<AppGiftStructItem>>> request2GiftList(String ver, String start, String max) {
        return delegate.request2GiftList(ver, start, max);
    }

    /**
     * request2Rank and request2RankByUrl take the same url, start and max, and differ only in
     * which delegate method they call.
     */
    public Observable<String> request2Rank(String url, String start, String max) {
        return delegate.request2Rank(url, start, max);
    }

    public Observable<String> request2RankByUrl(String url, String start, String max) {
        return delegate.request2RankByUrl(url, start, max);
    }

    /**
     * Token first, then start and limit.
     */
    public Observable<String> request2MyBetaCode(final Context context, final String start, final String limit) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public Observable<String> apply(String token) {
                return delegate.request2MyBetaCode(token, start, limit);
            }
        });
    }

    public Observable<String> request2NewServerPager(String start, String max) {
        return delegate.request2NewServerPager(start, max);
    }

    /**
     * offset follows start and max.
     */
    public Observable<String> request2ServerRank(String start, String max, String offset) {
        return delegate.request2ServerRank(start, max, offset);
    }

    /**
     * request2RankList and request2RankListByUrl follow the same paired pattern as the rank
     * methods above.
     */
    public Observable<String> request2RankList(String url, String start, String pageLimit) {
        return delegate.request2RankList(url, start, pageLimit);
    }

    public Observable<String> request2RankListByUrl(String url, String start, String pageLimit) {
        return delegate.request2RankListByUrl(url, start, pageLimit);
    }

    /**
     * Adds a fifth value, the result of DeviceUtil.isYunosProject() turned into text with
     * String.valueOf, after the four caller values.
     */
    public Observable<String> request2Search(String page, String page_size, String q, String from_where) {
        return delegate.request2Search(page, page_size, q, from_where,String.valueOf(DeviceUtil.isYunosProject()));
    }

    /**
     * Six strings forwarded in declared order, with the two ids last.
     */
    public Observable<String> request2SearchNews(String url, String searchWord, String startIndex, String pageLimit, String searchId, String sessionId) {
        return delegate.request2SearchNews(url, searchWord, startIndex, pageLimit, searchId, sessionId);
    }

    public Observable<ResultModel<SearchSuggestModel>> request2SearchSuggest(String q) {
        return delegate.request2SearchSuggest(q);
    }

    /**
     * Only the url is sent; the raw String response is returned.
     */
    public Observable<String> request2SearchEmpty(String url) {
        return delegate.request2SearchEmpty(url);
    }

    /**
     * request2SpecialStr and request2SpecialStrByUrl share url, startIndex and pageLimit and call
     * different delegate methods.
     */
    public Observable<String> request2SpecialStr(String url, String startIndex, String pageLimit) {
        return delegate.request2SpecialStr(url, startIndex, pageLimit);
    }

    public Observable<String> request2SpecialStrByUrl(String url, String startIndex, String pageLimit) {
        return delegate.request2SpecialStrByUrl(url, startIndex, pageLimit);
    }

    /**
     * Two overloads of requestCommon, chosen by arity. The four-argument version adds blockType
     * before start and max.
     */
    public Observable<String> requestCommon(String url, String start, String max) {
        return delegate.requestCommon(url, start, max);
    }

    public Observable<String> requestCommon(String url, String blockType, String start, String max) {
        return delegate.requestCommon(url, blockType, start, max);
    }

    public Observable<ResultModel<BlocksResultModel<BlockResultModel<SpecialStructItem>>>> request2Special(String url) {
        return delegate.request2Special(url);
    }

    public Observable<String> request2GameTab() {
        return delegate.request2GameTab();
    }

    /**
     * Five-argument request2GameArticle returns a raw String and includes tag. The four-argument
     * overload below omits tag and returns a typed ResultModel<GameArticleModel>.
     */
    public Observable<String> request2GameArticle(String url, String start, String max, String cuid, String tag) {
        return delegate.request2GameArticle(url, start, max, cuid, tag);
    }

    public Observable<String> request2GameArticleByUrl(String url, String start, String max, String cuid, String tag) {
        return delegate.request2GameArticleByUrl(url, start, max, cuid, tag);
    }

    /**
     * Token-free. buildIn comes after gameId, as in request2Comment, and the result is a typed
     * ResultModel.
     */
    public Observable<ResultModel<DataReultModel<AppCommentItem>>> getEvaluate(String start, String pageLimit, String gameId, String buildIn) {
        return delegate.getEvaluate(start, pageLimit, gameId, buildIn);
    }

    public Observable<String> request2IndexOld(String type, String startIndex, String pageLimit) {
        return delegate.request2Index(startIndex, pageLimit);
    }

    /**
     * request2Best and request2BestByUrl differ only in which delegate method receives the url and
     * paging values.
     */
    public Observable<String> request2Best(String url, String start, String max) {
        return delegate.request2Best(url, start, max);
    }

    public Observable<String> request2BestByUrl(String url, String start, String pageLimit) {
        return delegate.request2BestByUrl(url, start, pageLimit);
    }

    /**
     * Both ints are turned into Strings in pageSize, page order. For example pageSize 20 and page
     * 1 are sent as "20" and "1".
     */
    public Observable<Wrapper<SearchHotModel<SearchHotItem>>> request2SearchHotItems(int pageSize, int page) {
        return delegate.request2SearchHotItems(String.valueOf(pageSize), String.valueOf(page));
    }

    public Observable<ResultModel<GameArticleModel>> request2GameArticle(String url, String start, String max, String cuid) {
        return delegate.request2GameArticle(url, start, max, cuid);
    }

    /**
     * Fetched token first, then the caller's packages: the reverse of request2AppHistory.
     */
    public Observable<String> request2RemoveHistory(final Context context, final String packages) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public Observable<String> apply(String token) {
                return delegate.request2RemoveHistory(token, packages);
            }
        });
    }

    /**
     * Paged by startIndex and pageLimit only; the raw String is returned.
     */
    public Observable<String> request2EvaluateList(String startIndex, String pageLimit) {
        return delegate.request2EvaluateList(startIndex, pageLimit);
    }

    public Observable<String> request2EvaluateSensitiveWord() {
        return delegate.request2EvaluateSensitiveWord();
    }

    /**
     * Calls delegate.request2AppDetails with the id alone. This is not this class's
     * request2AppDetails, which calls getAppDetails with a status.
     */
    public Observable<ResultModel<AppStructDetailsItem>> request2AppDetailsOld(String id) {
        return delegate.request2AppDetails(id);
    }

    /**
     * request2AppActivity and request2AppActivityByUrl share one signature and call different
     * delegate methods.
     */
    public Observable<ResultModel<ActivityWebviewInfo>> request2AppActivity(String url) {
        return delegate.request2AppActivity(url);
    }

    public Observable<ResultModel<ActivityWebviewInfo>> request2AppActivityByUrl(String url) {
        return delegate.request2AppActivityByUrl(url);
    }

    /**
     * The token sits between giftId and ver, the same position request2GiftData uses for its
     * caller-supplied token.
     */
    public Observable<ResultModel<GiftItem>> request2GiftDetail(final Context context, final String giftId, final String ver) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<ResultModel<GiftItem>>>() {
            @Override
            public Observable<ResultModel<GiftItem>> apply(String token) {
                return delegate.request2GiftDetail(giftId, token, ver);
            }
        });
    }

    /**
     * Sends the fetched token as the only argument; the response is an untyped
     * ResultModel<Object>.
     */
    public Observable<ResultModel<Object>> request2ExchangeToken(final Context context) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<ResultModel<Object>>>() {
            @Override
            public Observable<ResultModel<Object>> apply(String token) {
                return delegate.request2ExchangeToken(token);
            }
        });
    }

    public Observable<ResultModel<JSONObject>> request2OrderStatus(String orderId) {
        return delegate.request2OrderStatus(orderId);
    }

    /**
     * Four strings forwarded in declared order, ending with ticket_id and order_num.
     */
    public Observable<ResultModel<JSONObject>> request2CheckUser(String version, String id, String ticket_id, String order_num) {
        return delegate.request2CheckUser(version, id, ticket_id, order_num);
    }

    public Observable<ResultModel<OrderResultModel.HadPay>> request2AddOrder(String from, String version, String id, String chose_pay_type) {
        return delegate.request2AddOrder(from, version, id, chose_pay_type);
    }

    /**
     * createOrder and createActivityOrder below take the same four values. This one parses a typed
     * NoPay receipt, and createActivityOrder returns the raw String.
     */
    public Observable<ResultModel<OrderResultModel.NoPay<OrderResultModel.Receipt>>> createOrder(String from, String version, String id, String extra_params) {
        return delegate.createOrder(from, version, id, extra_params);
    }

    public Observable<String> createActivityOrder(String from, String version, String id, String extra_params) {
        return delegate.createActivityOrder(from, version, id, extra_params);
    }

    /**
     * Same first three values as request2AddOrder, with ticket_id last; the result type is also
     * HadPay.
     */
    public Observable<ResultModel<OrderResultModel.HadPay>> checkOrder(String from, String version, String id, String ticket_id) {
        return delegate.checkOrder(from, version, id, ticket_id);
    }

    /**
     * Token appended after paid_game_ids and client_id.
     */
    public Observable<ResultModel<String>> request2HistorySubmit(final Context context, final String paid_game_ids, final String client_id) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<ResultModel<String>>>() {
            @Override
            public Observable<ResultModel<String>> apply(String token) {
                return delegate.request2HistorySubmit(paid_game_ids, client_id, token);
            }
        });
    }

    /**
     * Builds a six-entry map (activity_id, imei, sn, timestamp, uid, zippo_ids) only to compute a
     * signature. The delegate receives lotteryId, timestamp, the unmodified giftIds, the token and
     * the sign. All of this runs inside apply, after the token arrives.
     */
    public Observable<String> request2Lottery(final Context context, final String lotteryId, final String giftIds) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<String>>() {
            @Override
            public Observable<String> apply(String token) {
                HashMap<String, String> params = new HashMap<>();
                // Captured once and used both in the signed map and in the delegate call, so the
                // signature and the request carry the same millisecond value.
                String timestamp = String.valueOf(System.currentTimeMillis());
                params.put("activity_id", lotteryId);
                // Device and account identifiers are read when the token arrives, not when this
                // method is called.
                params.put("imei", BasicDeviceParamProvider.getInstance(context).getImei());
                params.put("sn", BasicDeviceParamProvider.getInstance(context).getSn());
                params.put("timestamp", timestamp);
                params.put("uid", MzAccountUtil.getMZAccountUserId(context));
                // giftIds is split on commas with any surrounding whitespace and rebuilt by
                // Arrays.toString: "12, 34 ,56" becomes "[12, 34, 56]", "7" becomes "[7]" and ""
                // becomes "[]". A null giftIds throws inside apply and reaches the subscriber as
                // onError.
                params.put("zippo_ids", Arrays.toString(giftIds.split("\\s*,\\s*")));
                // The sign is computed only after all six entries are in the map.
                String sign = RequestManager.getGiftSign(params);
                // Here timestamp comes before giftIds, whereas request2Task passes giftIds before
                // timestamp.
                return delegate.request2Lottery(lotteryId, timestamp, giftIds, token, sign);
            }
        });
    }

    /**
     * Same signing scheme as request2Lottery, with two differences: the signed map also holds a
     * content entry, and the ids go under task_ids. That makes seven signed entries.
     */
    public Observable<String> request2Task(final Context context, final String lotteryId, final String giftIds) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<String>>() {
            @Override
            public Observable<String> apply(String token) {
                HashMap<String, String> params = new HashMap<>();
                String timestamp = String.valueOf(System.currentTimeMillis());
                params.put("activity_id", lotteryId);
                // content is always signed as an empty string here, and this method sends no
                // content value to the delegate.
                params.put("content", "");
                params.put("imei", BasicDeviceParamProvider.getInstance(context).getImei());
                params.put("sn", BasicDeviceParamProvider.getInstance(context).getSn());
                params.put("timestamp", timestamp);
                params.put("uid", MzAccountUtil.getMZAccountUserId(context));
                // Same split and rebuild as in request2Lottery: "3,4" becomes "[3, 4]" before
                // signing.
                params.put("task_ids", Arrays.toString(giftIds.split("\\s*,\\s*")));
                String sign = RequestManager.getGiftSign(params);
                // Argument order is lotteryId, giftIds, timestamp, token, sign.
                return delegate.request2Task(lotteryId, giftIds, timestamp, token, sign);
            }
        });
    }

    /**
     * showTime stays a long and goes to delegate.getGuider.
     */
    public Observable<Wrapper<NeedGuider>> requestNeedGuider(long showTime) {
        return delegate.getGuider(showTime);
    }

    /**
     * Nine values, the last being a caller map of extra parameters; all are forwarded in declared
     * order.
     */
    public Observable<Wrapper<String>> downloadCallback(String did, String appId, String vc, String vn
            , String sign, String chan, String et, String url, Map<String, String> params) {
        return delegate.downloadCallback(did, appId, vc, vn, sign, chan, et, url, params);

    }

    public Observable<Wrapper<String>> openCallback(String did, String appId, String et, String ref) {
        return delegate.openCallback(did, appId, et, ref);
    }

    /**
     * The response comes back as a fastjson JSONObject with no model mapping.
     */
    public Observable<JSONObject> requestSearchRecomData(String start, String max) {
        return delegate.requestSearchRecomData(start, max);
    }

    /**
     * requestRefresh, requestIndieGameRefresh and requestEntertainmentRefresh share start, max and
     * times, and differ only in the delegate method.
     */
    public Observable<String> requestRefresh(String start, String max, String times) {
        return delegate.requestRefresh(start, max, times);
    }

    public Observable<String> requestIndieGameRefresh(String start, String max, String times) {
        return delegate.requestIndieGameRefresh(start, max, times);
    }

    public Observable<String> requestWelfareIndex(String url, String startIndex, String pageLimit) {
        return delegate.requestWelfareIndex(url, startIndex, pageLimit);
    }

    /**
     * status stays an int after the paging pair.
     */
    public Observable<String> request2WelfareDetailActivity(String appId, String startIndex, String pageLimit, int status) {
        return delegate.request2WelfareDetailActivity(appId, startIndex, pageLimit, status);
    }

    public Observable<String> request2WelfareRank(String type, String appId, String startIndex, String pageLimit) {
        return delegate.request2WelfareRank(type, appId, startIndex, pageLimit);
    }

    public Observable<ResultModel<DataReultModel<GiftCollectionItem>>> requestGiftCollection(String url, String start, String max) {
        return delegate.requestGiftCollection(url, start, max);
    }

    /**
     * blockId is an int placed between url and blockType.
     */
    public Observable<String> requestNativeNewsRankList(String url, int blockId, String blockType, String start, String max) {
        return delegate.requestNativeNewsRankList(url, blockId, blockType, start, max);
    }

    /**
     * appId is a long and status an int. Both keep their declared positions.
     */
    public Observable<String> requestDetailNativeNewsRankList(String url, long appId, String startIndex, String max, int status) {
        return delegate.requestDetailNativeNewsRankList(url, appId, startIndex, max, status);
    }

    public Observable<String> requestEntertainmentRefresh(String start, String max, String times) {
        return delegate.requestEntertainmentRefresh(start, max, times);
    }

    /**
     * The caller supplies the url. The token is appended last, after from.
     */
    public Observable<Wrapper<String>> request2ActivityTask(final Context context, final String url, final String activityId, final String taskId, final String content, final String from) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<Wrapper<String>>>() {
            @Override
            public Observable<Wrapper<String>> apply(String token) {
                return delegate.request2ActivityTask(url, activityId, taskId, content, from, token);
            }
        });
    }

    public Observable<Wrapper<List<RelateInfo>>> request2RelateInfos(String url, String start, String limit) {
        return delegate.request2RelateInfos(url, start, limit);

    }

    public Observable<JSONObject> requestLiveMore(String url, String startIndex, String pageLimit) {
        return delegate.requestLiveMore(url, startIndex, pageLimit);
    }

    /**
     * The url and map are forwarded; building the upload parameters is the caller's job.
     */
    public Observable<String> upLoadImage(String url, Map<String, String> params) {
        return delegate.upLoadImage(url, params);
    }

    /**
     * Signs the caller's params only when the url matches one of two activity paths. Any other url
     * reaches delegate.request2Oauth with params untouched. The token is always sent as the third
     * argument.
     */
    public Observable<String> request2Oauth(final Context context, final String url, final Map<String, String> params) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<String>>() {
            @Override
            public Observable<String> apply(String token) {
                // The zippo path is checked first, so a url containing both path fragments takes
                // this branch.
                if (url.contains("/oauth/activity/zippo/do/")) {
                    HashMap<String, String> webParams = new HashMap<>();
                    String timestamp = String.valueOf(System.currentTimeMillis());
                    // activity_id is the text after the last slash:
                    // ".../oauth/activity/zippo/do/123" gives "123". A url ending in a slash gives
                    // an empty activity_id.
                    int index = url.lastIndexOf("/");
                    webParams.put("activity_id", url.substring(index + 1));
                    webParams.put("imei", BasicDeviceParamProvider.getInstance(context).getImei());
                    webParams.put("sn", BasicDeviceParamProvider.getInstance(context).getSn());
                    webParams.put("timestamp", timestamp);
                    webParams.put("uid", MzAccountUtil.getMZAccountUserId(context));
                    // params must hold a "zippo_ids" entry. Otherwise get returns null, split
                    // throws NullPointerException, and RxJava reports it as onError.
                    webParams.put("zippo_ids", Arrays.toString(params.get("zippo_ids").split("\\s*,\\s*")));
                    String sign = RequestManager.getGiftSign(webParams);
                    // Writes timestamp and sign into the caller's own map, replacing any earlier
                    // values. The map passed to the delegate is therefore the caller's map with
                    // these two keys added.
                    params.put("timestamp", timestamp);
                    params.put("sign", sign);
                } else if (url.contains("/oauth/activity/task/do/")) {
                    HashMap<String, String> webParams = new HashMap<>();
                    String timestamp = String.valueOf(System.currentTimeMillis());
                    int index = url.lastIndexOf("/");
                    webParams.put("activity_id", url.substring(index + 1));
                    // A missing "content" key puts a null value into the HashMap, which HashMap
                    // accepts. A missing "task_ids" key on the later line throws instead.
                    webParams.put("content", params.get("content"));
                    webParams.put("imei", BasicDeviceParamProvider.getInstance(context).getImei());
                    webParams.put("sn", BasicDeviceParamProvider.getInstance(context).getSn());
                    webParams.put("timestamp", timestamp);
                    webParams.put("uid", MzAccountUtil.getMZAccountUserId(context));
                    webParams.put("task_ids", Arrays.toString(params.get("task_ids").split("\\s*,\\s*")));
                    String sign = RequestManager.getGiftSign(webParams);
                    params.put("timestamp", timestamp);
                    params.put("sign", sign);
                }
                return delegate.request2Oauth(url, params, token);
            }
        });
    }

    public Observable<String> getDailyRecommend(String start, String max) {
        return delegate.getDailyRecommend(start, max);
    }

    /**
     * The token is the only argument; the counts arrive as UserCountInfo.
     */
    public Observable<Wrapper<UserCountInfo>> getGiftCouponCount(final Context context) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<Wrapper<UserCountInfo>>>() {
            @Override
            public Observable<Wrapper<UserCountInfo>> apply(final String token) {
                return delegate.getGiftCouponCount(token);
            }
        });
    }

    /**
     * Sends the preformatted params string without a token. The weekly variant below fetches one
     * first.
     */
    public Observable<ResultModel<Boolean>> reportAppsPlayTime(String params) {
        return delegate.reportAppsPlayTime(params);
    }

    /**
     * Uses the application Context from BaseApplication instead of taking one from the caller.
     */
    public Observable<ResultModel<Boolean>> reportAppsPlayTimeInWeek(final String params) {
        return FetchToken.from(BaseApplication.getContext()).fetch(false)
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(@io.reactivex.annotations.NonNull String token) throws Exception {
                        // A null or empty token is dropped, so no request is made and the
                        // subscriber receives only onComplete, with no item and no error.
                        return !TextUtils.isEmpty(token);
                    }
                })
                .flatMap(new Function<String, ObservableSource<ResultModel<Boolean>>>() {
                    @Override
                    public ObservableSource<ResultModel<Boolean>> apply(final String token) throws Exception {
                        return delegate.reportAppsPlayTimeInWeek(token, params);
                    }
                });
    }

    /**
     * Takes no arguments; the published ids come back as a list of Integer.
     */
    public Observable<Wrapper<List<Integer>>> getSubscribePublished() {
        return delegate.getSubscribePublished();
    }

    public Observable<Wrapper<HotRecommend>> getHotRecommendData(String url) {
        // The two trailing values are fixed for every caller; only url is supplied.
        return delegate.getHotRecommendData(url, "0", "5");
    }

    /**
     * The token is appended after url, start and max.
     */
    public Observable<ResultModel<CommentCategoryInfo<EvaluateStructItem>>> getQualityEvaluations(final Context context, final String url,
                                                                                                  final String start, final String max) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<ResultModel<CommentCategoryInfo<EvaluateStructItem>>>>() {
            @Override
            public Observable<ResultModel<CommentCategoryInfo<EvaluateStructItem>>> apply(String token) {
                return delegate.getQualityEvaluations(url, start, max, token);
            }
        });
    }

    /**
     * Seven values forwarded in declared order, with startTime kept as a long.
     */
    public Observable<String> reportSubscribeDownload(final String packageId, final String from,
                                                      final String pkgcode, final String type,
                                                      final String versioncode, final String action,
                                                      final long startTime) {
        return delegate.reportSubscribeDownload(packageId, from, pkgcode, type, versioncode, action, startTime);
    }

    public Observable<Wrapper<List<WelfareActivityRankStructItem>>> getMineCenterActivityInfo(final Context context) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<Wrapper<List<WelfareActivityRankStructItem>>>>() {
            @Override
            public Observable<Wrapper<List<WelfareActivityRankStructItem>>> apply(String token) {
                return delegate.getMineCenterActivityInfo();
            }
        });
    }

    public Observable<Wrapper<WelfareAtyDesc>> getWelfareAtyDesc(final Context context) {
        return delegate.requestWelfareAtyDesc();
    }

    /**
     * type stays an int, and the delegate chooses which agreement to return.
     */
    public Observable<Wrapper<Agreement>> getAgreement(int type) {
        return delegate.getAgreement(type);
    }

    /**
     * The fetched token is the sole argument.
     */
    public Observable<Wrapper<WxOpenPlatformVO>> getWxOpenPlatformInfo(final Context context) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, ObservableSource<Wrapper<WxOpenPlatformVO>>>() {
            @Override
            public ObservableSource<Wrapper<WxOpenPlatformVO>> apply(String token) throws Exception {
                return delegate.requestWxOpenPlatformInfo(token);
            }
        });
    }

    /**
     * Token first, then forwardInfoId, reserved, openId and scene in declared order.
     */
    public Observable<Wrapper<String>> sendSubscribeMessage(final Context context, final int forwardInfoId, final String reserved, final String openId, final String scene) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, ObservableSource<Wrapper<String>>>() {
            @Override
            public ObservableSource<Wrapper<String>> apply(String token) throws Exception {
                return delegate.sendSubscribeMessage(token, forwardInfoId, reserved, openId, scene);
            }
        });
    }

    /**
     * Token-only request, the same shape as getMiaoCoin and getMiaoCoinExpiredOrders.
     */
    public Observable<Wrapper<CloudGameRegisterVO>> getCloudGameRegisterInfo(final Context context) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, ObservableSource<Wrapper<CloudGameRegisterVO>>>() {
            @Override
            public ObservableSource<Wrapper<CloudGameRegisterVO>> apply(String token) throws Exception {
                return delegate.getCloudGameRegisterInfo(token);
            }
        });
    }

    public Observable<Wrapper<MiaoCoinVO>> getMiaoCoin(final Context context) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, ObservableSource<Wrapper<MiaoCoinVO>>>() {
            @Override
            public ObservableSource<Wrapper<MiaoCoinVO>> apply(String token) throws Exception {
                return delegate.getMiaoCoin(token);
            }
        });
    }

    /**
     * Token first, then id as a long and cls as an int.
     */
    public Observable<Wrapper<List<MiaoCoinOrderVO>>> getMiaoCoinOrders(final Context context, final long id, final int cls) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, ObservableSource<Wrapper<List<MiaoCoinOrderVO>>>>() {
            @Override
            public ObservableSource<Wrapper<List<MiaoCoinOrderVO>>> apply(String token) throws Exception {
                return delegate.getMiaoCoinOrders(token, id, cls);
            }
        });
    }

    public Observable<Wrapper<List<MiaoCoinExpiredOrderVO>>> getMiaoCoinExpiredOrders(final Context context) {
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, ObservableSource<Wrapper<List<MiaoCoinExpiredOrderVO>>>>() {
            @Override
            public ObservableSource<Wrapper<List<MiaoCoinExpiredOrderVO>>> apply(String token) throws Exception {
                return delegate.getMiaoCoinExpiredOrders(token);
            }
        });
    }

    /**
     * Takes no arguments and no token; the delegate's Observable is returned unchanged.
     */
    public Observable<Wrapper<ConfigurationVO>> getConfiguration(){
        return delegate.getConfiguration();
    }
}
