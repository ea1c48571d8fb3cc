/*
 * Forwards a fetched model list straight to a GetModelListCallback without building views, and
 * passes failures through; with no callback set, both results are dropped.
 */
package com.meizu.flyme.quickcardsdk.view.net;

import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.net.INet;
import com.meizu.flyme.quickcardsdk.net.callback.GetModelListCallback;

import java.util.List;

public class ModelListNet implements INet<List<QuickCardModel>> {

    private GetModelListCallback mCallback;

    public ModelListNet(GetModelListCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onPrepare() {

    }

    /**
     * The list goes on as received, including a null or empty list.
     */
    @Override
    public void onSuccess(List<QuickCardModel> cardModels) {
        if (mCallback != null) {
            mCallback.onViewListCreated(cardModels);
        }
    }

    @Override
    public void onFailure(String message) {
        if (mCallback != null) {
            mCallback.onFailure(message);
        }
    }
}
