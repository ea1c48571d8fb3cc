/*
 * Builds a single CombineTemplateView from one fetched card model and hands it to the callback,
 * using the card config when set and a card style otherwise.
 */
package com.meizu.flyme.quickcardsdk.view.net;

import android.content.Context;

import com.meizu.flyme.quickcardsdk.config.CardCustomHelper;
import com.meizu.flyme.quickcardsdk.models.CardCustomType;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.net.callback.CreateCallBack;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;

public class CreateViewNet extends BaseCreateViewNet<QuickCardModel, CombineTemplateView> {

    /**
     * This class's own style field, set to the default custom style at construction; onSuccess
     * reads this field, not the one declared in the base class.
     */
    private CardCustomType mCardStyle = CardCustomHelper.getInstance().getDefaultCardCustom();

    public CreateViewNet(Context baseContext, CreateCallBack<CombineTemplateView> callBack) {
        super(baseContext, callBack);
    }

    public CreateViewNet(Context baseContext, String pkgName, CreateCallBack<CombineTemplateView> callBack) {
        super(baseContext, pkgName, callBack);
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onSuccess(QuickCardModel cardModel) {

            // A null model is reported through onFailure; a non-null model with a collected
            // context or no callback produces no callback.
            if (mWeakReferenceContext.get() != null && cardModel != null && mCallback != null) {
                CombineTemplateView cardView;
                if (mCardConfig != null){
                    cardView = new CombineTemplateView(mWeakReferenceContext.get(), cardModel,mSearchKey,mCardConfig);
                } else {
                    cardView = new CombineTemplateView(mWeakReferenceContext.get(), cardModel,mSearchKey,mCardStyle);
                }
                mCallback.onCreated(cardView);
            } else if (cardModel == null) {
                onFailure("card model is null");
            }
        }

    /**
     * Passes the message through unchanged when a callback is set.
     */
    @Override
    public void onFailure(String message) {
        if (mCallback != null) {
            mCallback.onFailure(message);
        }
    }

}
