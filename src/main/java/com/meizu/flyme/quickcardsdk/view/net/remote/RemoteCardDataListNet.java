package com.meizu.flyme.quickcardsdk.view.net.remote;

import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.net.INet;
import com.meizu.flyme.quickcardsdk.net.callback.CreateCallBack;
import com.meizu.flyme.quickcardsdk.view.remote.RemoteCardModelData;

import java.util.ArrayList;
import java.util.List;

public class RemoteCardDataListNet implements INet<List<QuickCardModel>> {
    private final CreateCallBack<List<RemoteCardModelData>> mCallback;

    public RemoteCardDataListNet(CreateCallBack<List<RemoteCardModelData>> callback) {
        mCallback = callback;
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onSuccess(List<QuickCardModel> cardModels) {
        if (mCallback == null) {
            return;
        }
        List<RemoteCardModelData> list = new ArrayList<>();
        if (cardModels != null) {
            for (QuickCardModel model : cardModels) {
                if (model != null) {
                    list.add(new RemoteCardModelData(model));
                }
            }
        }
        mCallback.onCreated(list);
    }

    @Override
    public void onFailure(String errorMsg) {
        if (mCallback != null) {
            mCallback.onFailure(errorMsg);
        }
    }
}
