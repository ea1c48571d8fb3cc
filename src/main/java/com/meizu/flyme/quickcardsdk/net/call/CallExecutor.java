package com.meizu.flyme.quickcardsdk.net.call;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.meizu.flyme.quickcardsdk.cache.CacheFileHelper;
import com.meizu.flyme.quickcardsdk.models.BaseData;
import com.meizu.flyme.quickcardsdk.utils.LogUtility;

import java.io.IOException;
import java.io.Serializable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs a card request and parses its envelope. With a cache key the value is kept on success
 * and given back when the request fails.
 */
public class CallExecutor<T> {
    private static final String TAG = "CallExecutor";

    public interface CallCallback<T> {
        void onSuccess(T t);

        void onFailure(String errorMsg);
    }

    private final Call mCall;
    private final TypeReference<BaseData<T>> mType;
    private final String mCacheKey;
    private final CallCallback<T> mCallback;

    public CallExecutor(Call call, TypeReference<BaseData<T>> type, String cacheKey, CallCallback<T> callback) {
        mCall = call;
        mType = type;
        mCacheKey = cacheKey;
        mCallback = callback;
    }

    public void execute() {
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failWithCache(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        failWithCache("http " + response.code());
                        return;
                    }
                    BaseData<T> data = JSON.parseObject(body.string(), mType);
                    if (data != null && data.getCode() == 200) {
                        T value = data.getValue();
                        if (mCacheKey != null && value instanceof Serializable) {
                            CacheFileHelper.saveObject(mCacheKey, value);
                        }
                        mCallback.onSuccess(value);
                    } else {
                        failWithCache(data == null ? "empty answer" : "code " + data.getCode() + " " + data.getMessage());
                    }
                } catch (Exception e) {
                    failWithCache(e.toString());
                } finally {
                    response.close();
                }
            }
        });
    }

    private void failWithCache(String errorMsg) {
        LogUtility.d(TAG, "request failed: " + errorMsg);
        if (mCacheKey != null) {
            T cached = CacheFileHelper.loadObject(mCacheKey);
            if (cached != null) {
                mCallback.onSuccess(cached);
                return;
            }
        }
        mCallback.onFailure(errorMsg);
    }
}
