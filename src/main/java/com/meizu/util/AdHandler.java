package com.meizu.util;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.meizu.flyme.gamecenter.sp.SharedPrefer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Fetches the ads of the feed page: the float ads (less the ones the user closed) and the
 * full-screen ad.
 */
public class AdHandler {
    private static final String SP_FILE = "float_ad";
    private static final String KEY_CLOSED_IDS = "closed_float_ad_ids";

    public interface FloatCallback {
        void onSuccess(List<AppAdStructItem> result, AppAdStructItem nodeItem);

        void onError(Throwable t);
    }

    private Context mContext;

    private AdHandler(Context context) {
        mContext = context.getApplicationContext();
    }

    public static AdHandler from(Context context) {
        return new AdHandler(context);
    }

    public void fetchFloatData(final FloatCallback callback) {
        Api.gameService().request2Ad()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Wrapper<List<AppAdStructItem>>>() {
                    @Override
                    public void accept(Wrapper<List<AppAdStructItem>> wrapper) throws Exception {
                        List<AppAdStructItem> floatAds = new ArrayList<>();
                        AppAdStructItem fullScreenAd = null;
                        if (wrapper != null && wrapper.getValue() != null) {
                            Set<String> closedIds = getClosedFloatAdIds();
                            for (AppAdStructItem item : wrapper.getValue()) {
                                if (TextUtils.equals(item.position_type, Constants.AdConstants.AD_FLOAT_IMAGE)) {
                                    if (!closedIds.contains(String.valueOf(item.content_id))) {
                                        floatAds.add(item);
                                    }
                                } else if (fullScreenAd == null && TextUtils.equals(item.position_type, Constants.AdConstants.AD_FULL_SCREEN)) {
                                    fullScreenAd = item;
                                }
                            }
                        }
                        if (callback != null) {
                            callback.onSuccess(floatAds, fullScreenAd);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callback != null) {
                            callback.onError(throwable);
                        }
                    }
                });
    }

    public void addFloatAdId(int contentId) {
        Set<String> ids = new HashSet<>(getClosedFloatAdIds());
        ids.add(String.valueOf(contentId));
        SharedPrefer.from(mContext).open(SP_FILE).edit().putStringSet(KEY_CLOSED_IDS, ids).apply();
    }

    private Set<String> getClosedFloatAdIds() {
        return SharedPrefer.from(mContext).open(SP_FILE).read().getStringSet(KEY_CLOSED_IDS, new HashSet<String>());
    }
}
