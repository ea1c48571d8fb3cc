package com.meizu.flyme.quickcardsdk.view.net;

import android.content.Context;

import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.net.callback.CreateCallBack;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;

/**
 * Builds the card view of a card fetched by its package name, passing on the search key.
 */
public class PackageNameAndSearchKeyNet extends BaseCreateViewNet<QuickCardModel, CombineTemplateView> {

    public PackageNameAndSearchKeyNet(Context baseContext, String searchKey, CreateCallBack<CombineTemplateView> callBack) {
        super(baseContext, searchKey, callBack);
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onSuccess(QuickCardModel cardModel) {
        if (mWeakReferenceContext.get() != null && cardModel != null && mCallback != null) {
            CombineTemplateView cardView;
            if (mCardConfig != null) {
                cardView = new CombineTemplateView(mWeakReferenceContext.get(), cardModel, mSearchKey, mCardConfig);
            } else {
                cardView = new CombineTemplateView(mWeakReferenceContext.get(), cardModel, mSearchKey, mCardStyle);
            }
            mCallback.onCreated(cardView);
        } else if (cardModel == null) {
            onFailure("card model is null");
        }
    }

    @Override
    public void onFailure(String message) {
        if (mCallback != null) {
            mCallback.onFailure(message);
        }
    }
}
