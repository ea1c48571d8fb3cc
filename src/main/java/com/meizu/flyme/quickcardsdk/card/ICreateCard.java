package com.meizu.flyme.quickcardsdk.card;

import android.content.Context;

import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.view.TemplateView;

/**
 * Builds the content of a card view from its model, and keeps it up to date.
 */
public interface ICreateCard {
    void createCard(Context context, TemplateView combineTemplate, QuickCardModel content);

    void displayCardImage(TemplateView combineTemplateView, QuickCardModel content);

    void updateCard(Context context, TemplateView combineTemplate);

    void recycleCardImage(TemplateView combineTemplate);

    void destroyCard(Context context, TemplateView combineTemplate);
}
