package com.meizu.flyme.quickcardsdk.view.remote;

import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.net.INet;
import com.meizu.flyme.quickcardsdk.net.RequestManager2;

import java.util.Map;

/**
 * A card another app shows as RemoteViews: its model, and the request of its content.
 */
public class RemoteCardModelData {
    private final QuickCardModel mQuickCardModel;

    public RemoteCardModelData(QuickCardModel quickCardModel) {
        mQuickCardModel = quickCardModel;
    }

    public QuickCardModel getQuickCardModel() {
        return mQuickCardModel;
    }

    /**
     * requests the card's content with the given parameters; the answer goes to the listener
     */
    public void initRemoteCard(Map<String, Object> params, INet<QuickCardModel> listener) {
        RequestManager2.getInstance().requestHigherCard(mQuickCardModel, params, false, listener);
    }
}
