package com.meizu.flyme.quickcardsdk.view.net;

import android.content.Context;

import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.net.callback.CreateCallBack;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;

import java.util.List;

/**
 * Builds the card view of the first card a card package name request returns.
 */
public class PNCreateViewNet extends BaseCreateViewNet<List<QuickCardModel>, CombineTemplateView> {

    public PNCreateViewNet(Context baseContext, String searchKey, CreateCallBack<CombineTemplateView> callBack) {
        super(baseContext, searchKey, callBack);
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onSuccess(List<QuickCardModel> cardModels) {
        if (mCallback == null) {
            return;
        }
        if (cardModels == null || cardModels.isEmpty() || cardModels.get(0) == null) {
            mCallback.onFailure("no card");
            return;
        }
        if (mWeakReferenceContext.get() != null) {
            QuickCardModel cardModel = cardModels.get(0);
            CombineTemplateView cardView;
            if (mCardConfig != null) {
                cardView = new CombineTemplateView(mWeakReferenceContext.get(), cardModel, mSearchKey, mCardConfig);
            } else {
                cardView = new CombineTemplateView(mWeakReferenceContext.get(), cardModel, mSearchKey, mCardStyle);
            }
            mCallback.onCreated(cardView);
        }
    }

    @Override
    public void onFailure(String message) {
        if (mCallback != null) {
            mCallback.onFailure(message);
        }
    }
}
