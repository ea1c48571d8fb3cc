package com.meizu.flyme.quickcardsdk.net.callback;

import com.meizu.flyme.quickcardsdk.models.QuickCardModel;

import java.util.List;

public interface GetModelListCallback {
    void onViewListCreated(List<QuickCardModel> cardModels);

    void onFailure(String errorMsg);
}
