/*
 * Requests the activity card list with itself as the network callback, then forwards prepare,
 * success and failure to the attached view cast to ActiveCardCallback. Each of these does nothing
 * once the view is gone.
 */
package com.meizu.flyme.quickcardsdk.presenter;

import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.callback.CardCallbacks;
import com.meizu.flyme.quickcardsdk.net.INet;
import com.meizu.flyme.quickcardsdk.net.RequestManager2;

import java.util.List;

public class ActivityCardPresenter extends WeakViewPresenter implements INet<List<QuickCardModel>> {

    @Override
    public void onSuccess(List<QuickCardModel> data) {
        notifyCardsLoaded(data);
    }

    /**
     * 获取活动页卡片
     */
    public void fetchActivityCards() {
        // The request's results come back through onPrepare, onSuccess and onFailure below.
        RequestManager2.getInstance().requestCommonCardList("fetchActivityCard", false, this);
    }

    @Override
    public void onPrepare() {
        // The view given to setView must implement ActiveCardCallback, or this cast throws
        // ClassCastException.
        if (getView() != null) {
            ((CardCallbacks.ActiveCardCallback)getView()).onActivePrepareCard();
        }
    }

    public void notifyCardsLoaded(List<QuickCardModel> models) {
        if (getView() != null) {
            ((CardCallbacks.ActiveCardCallback)getView()).updateActiveSuccess(models);
        }
    }

    @Override
    public void onFailure(String msg) {
        if (getView() != null) {
            ((CardCallbacks.ActiveCardCallback)getView()).loadFailure(msg);
        }
    }
}
