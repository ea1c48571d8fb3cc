package com.meizu.util;

import android.content.Context;

import com.meizu.cloud.account.MzAccountAuthHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

/**
 * Gets the account token for a login-gated request. Emits "" when no account is signed in.
 */
public class FetchToken {
    private Context mContext;

    private FetchToken(Context context) {
        mContext = context.getApplicationContext();
    }

    public static FetchToken from(Context context) {
        return new FetchToken(context);
    }

    public Observable<String> fetch(final boolean invalidateToken) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                String token = MzAccountAuthHelper.getTokenSynchronize(mContext, invalidateToken);
                emitter.onNext(token == null ? "" : token);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }
}
