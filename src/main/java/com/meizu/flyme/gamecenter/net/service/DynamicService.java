/*
 * Wraps the account, tracking and profile endpoints declared in DynamicServiceDelegate. Four calls
 * first obtain an access token through FetchToken and then chain the matching delegate request
 * onto it. The other three forward their arguments to the delegate directly.
 */
package com.meizu.flyme.gamecenter.net.service;

import android.content.Context;

import androidx.annotation.Nullable;

import com.meizu.cloud.app.request.model.AccountBalanceModel;
import com.meizu.cloud.app.request.model.AccountInfoModel;
import com.meizu.cloud.app.request.model.AccountScoreModel;
import com.meizu.flyme.gamecenter.net.bean.MGCInfo;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.meizu.util.FetchToken;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

public class DynamicService {

    /**
     * Delegate that performs the HTTP calls. This class only adds token acquisition around them.
     */
    private DynamicServiceDelegate delegate;

    public DynamicService(DynamicServiceDelegate delegate) {
        this.delegate = delegate;
    }

    public Observable<Wrapper<AccountInfoModel>> request2AccountInfo(Context context) {
        // flatMap waits for the token and issues the request with it. If the token stream fails,
        // the delegate is never called and the error reaches the subscriber. Every token-based
        // method here passes false to fetch.
        return FetchToken.from(context).fetch(false)
                .flatMap(new Function<String, Observable<Wrapper<AccountInfoModel>>>() {
                    @Override
                    public Observable<Wrapper<AccountInfoModel>> apply(String token) {
                        return delegate.request2AccountInfo(token);
                    }
                });
    }

    public Observable<Wrapper<AccountScoreModel>> request2AccountScore(Context context) {
        return FetchToken.from(context).fetch(false)
                .flatMap(new Function<String, Observable<Wrapper<AccountScoreModel>>>() {
                    @Override
                    public Observable<Wrapper<AccountScoreModel>> apply(String token) {
                        return delegate.request2AccountScore(token);
                    }
                });
    }

    /**
     * No token is needed, so the call goes straight to the delegate.
     */
    public Observable<Wrapper<List<String>>> request2GirlTab() {
        return delegate.request2GirlTab();
    }

    public Observable<Wrapper<AccountBalanceModel>> request2PayAccountInfo(Context context) {
        return FetchToken.from(context).fetch(false)
                .flatMap(new Function<String, Observable<Wrapper<AccountBalanceModel>>>() {
                    @Override
                    public Observable<Wrapper<AccountBalanceModel>> apply(String token) {
                        return delegate.request2PayAccountInfo(token);
                    }
                });
    }

    public Observable<String> getIdentityInfo(String appId, String accessToken){
        return delegate.getIdentityInfo(appId, accessToken);
    }
    /**
     * Retrofit leaves a null status out of the query rather than sending it as text.
     */
    public Observable<String> uploadTrackInfo(String action, String viewid, @Nullable Integer status){
        return delegate.uploadTrackInfo(action, viewid, status);
    }

    public Observable<Wrapper<MGCInfo>> getMGCInfo(Context context){
        return FetchToken.from(context).fetch(false).flatMap(new Function<String, Observable<Wrapper<MGCInfo>>>() {
            @Override
            public Observable<Wrapper<MGCInfo>> apply(String token) {
                // The Referer and from values are fixed, so only the token varies from call to
                // call.
                return delegate.getMGCInfo("https://api-game.meizu.com", "client", token);
            }
        });
    }
}
