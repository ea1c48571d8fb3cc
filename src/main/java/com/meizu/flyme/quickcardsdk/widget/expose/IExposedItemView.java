/*
 * Adds to the exposure view contract the data an item needs before reporting: card and quick card
 * models, position, scroll listener, optional assistant, plus a reset of its once-only flags.
 */
package com.meizu.flyme.quickcardsdk.widget.expose;

import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;

public interface IExposedItemView extends IExposedView {
    void setCardItemModel(CardItemModel cardItemModel);
    void setExposedPosition(int position);
    void setQuickCardModel(QuickCardModel quickCardModel);
    void setRecyclerScrollListener(OnRecyclerScrollListener onRecyclerScrollListener);

    void setExposedAssistant(OnExposedAssistant exposedAssistant);

    void onExposedUpdate();
}
