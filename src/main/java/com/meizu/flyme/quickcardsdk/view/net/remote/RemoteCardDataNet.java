package com.meizu.flyme.quickcardsdk.view.net.remote;

import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.net.INet;
import com.meizu.flyme.quickcardsdk.net.callback.CreateCallBack;
import com.meizu.flyme.quickcardsdk.view.remote.RemoteCardModelData;

public class RemoteCardDataNet implements INet<QuickCardModel> {
    private final CreateCallBack<RemoteCardModelData> mCallback;

    public RemoteCardDataNet(CreateCallBack<RemoteCardModelData> callback) {
        mCallback = callback;
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onSuccess(QuickCardModel cardModel) {
        if (mCallback == null) {
            return;
        }
        if (cardModel == null) {
            mCallback.onFailure("no card");
        } else {
            mCallback.onCreated(new RemoteCardModelData(cardModel));
        }
    }

    @Override
    public void onFailure(String errorMsg) {
        if (mCallback != null) {
            mCallback.onFailure(errorMsg);
        }
    }
}
