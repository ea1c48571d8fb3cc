/*
 * Builds one MultiCardView from the whole list of fetched card models and passes it to the
 * callback, copying over the style, config and search key held by the base class.
 */
package com.meizu.flyme.quickcardsdk.view.net;

import android.content.Context;

import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.net.callback.CreateCallBack;
import com.meizu.flyme.quickcardsdk.view.MultiCardView;

import java.util.List;

public class CreateMultiViewListNet extends BaseCreateViewNet<List<QuickCardModel>,
        MultiCardView> {

    public CreateMultiViewListNet(Context baseContext, CreateCallBack<MultiCardView> callBack) {
        super(baseContext, callBack);
    }

    public CreateMultiViewListNet(Context baseContext, boolean isActivity, CreateCallBack<MultiCardView> callBack) {
        super(baseContext, isActivity, callBack);
    }

    public CreateMultiViewListNet(Context baseContext, String pkgName, CreateCallBack<MultiCardView> callback) {
        super(baseContext, pkgName, callback);
    }

    public CreateMultiViewListNet(Context baseContext, String pkgName, boolean isActivity, CreateCallBack<MultiCardView> callback) {
        super(baseContext, pkgName, isActivity, callback);
    }

    /**
     * No preparation step; views are only built in onSuccess.
     */
    @Override
    public void onPrepare() {

    }

    @Override
    public void onSuccess(List<QuickCardModel> cardModels) {

        // Needs a live context, a non-null list and a callback. If any is missing, a callback that
        // is set receives "data error" instead, so a collected context is reported the same way as
        // a null list.
        if (mWeakReferenceContext.get() != null && cardModels != null && mCallback != null) {
            MultiCardView multiCardView = new MultiCardView(mWeakReferenceContext.get());
            multiCardView.setQuickCardModels(cardModels);
            multiCardView.setCardStyle(mCardStyle);
            multiCardView.setCardConfig(mCardConfig);
            multiCardView.setSearchKey(mSearchKey);
            mCallback.onCreated(multiCardView);
        } else {
            // 出错了
            if (mCallback != null) {
                mCallback.onFailure("data error");
            }
        }
    }

    /**
     * Network failures pass their message through unchanged.
     */
    @Override
    public void onFailure(String message) {
        if (mCallback != null) {
            mCallback.onFailure(message);
        }
    }
}
