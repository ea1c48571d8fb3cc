/*
 * Builds one CombineTemplateView per fetched card model, up to an optional limit, and delivers the
 * list to the callback. In activity mode the full model list is also stored on QuickCardManager
 * and each model is flagged as an activity card.
 */
package com.meizu.flyme.quickcardsdk.view.net;

import android.content.Context;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.net.callback.CreateCallBack;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;

import java.util.ArrayList;
import java.util.List;

public class CreateViewListNet extends BaseCreateViewNet<List<QuickCardModel>,
        List<CombineTemplateView>> {

    /**
     * Negative means no limit; it is set through setModelLimit and must be in place before the
     * result arrives.
     */
    private int modelLimit = -1;

    public CreateViewListNet(Context baseContext, CreateCallBack<List<CombineTemplateView>> callBack) {
            super(baseContext, callBack);
    }

    public CreateViewListNet(Context baseContext, boolean isActivity, CreateCallBack<List<CombineTemplateView>> callBack) {
        super(baseContext, isActivity, callBack);
    }

    public CreateViewListNet(Context baseContext, String pkgName, CreateCallBack<List<CombineTemplateView>> callback) {
        super(baseContext, pkgName, callback);
    }

    public CreateViewListNet(Context baseContext, String pkgName, boolean isActivity, CreateCallBack<List<CombineTemplateView>> callback) {
        super(baseContext, pkgName, isActivity, callback);
    }

    public void setModelLimit(int limit) {
        modelLimit = limit;
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onSuccess(List<QuickCardModel> cardModels) {

        // When the list is non-null but the context is gone or no callback is set, no callback
        // runs at all; a null list goes to onFailure.
        if (mWeakReferenceContext.get() != null && cardModels != null && mCallback != null) {
            if (isActivity) {
                // The whole list is stored here, not only the models that get turned into views.
                QuickCardManager.getInstance().setActiveList(cardModels);
            }
            List<CombineTemplateView> cardViews = new ArrayList<>();
            int length;
            // Caps the count: with 5 models, a limit of -1 or 8 builds 5 views, a limit of 3
            // builds 3, and 0 builds none, so the callback gets an empty list.
            if (modelLimit < 0 || modelLimit > cardModels.size()) {
                length = cardModels.size();
            } else {
                length = modelLimit;
            }

            QuickCardModel cardModel;
            for (int i = 0; i < length; i++) {
                cardModel = cardModels.get(i);
                cardModel.setActivity(isActivity);
                CombineTemplateView view ;
                // A card config, when set, takes precedence over the card style.
                if (mCardConfig != null){
                    view = new CombineTemplateView(mWeakReferenceContext.get(), cardModel,mSearchKey,mCardConfig);
                } else {
                    view = new CombineTemplateView(mWeakReferenceContext.get(), cardModel,mSearchKey,mCardStyle);
                }
                cardViews.add(view);
            }
            mCallback.onCreated(cardViews);
        } else if (cardModels == null) {
            onFailure("card models are null");
        }
    }

    @Override
    public void onFailure(String message) {
        if (mCallback != null) {
            mCallback.onFailure(message);
        }
    }

}
