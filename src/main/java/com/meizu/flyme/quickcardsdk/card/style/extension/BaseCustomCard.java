/*
 * Gives card styles a shared lifecycle: createCard runs the subclass's buildCard only when the
 * model has content, then marks the view as created and resumed, and otherwise sends onError to
 * the view's card listener. updateCard and destroyCard walk the creators the view holds, in list
 * order, to refresh or tear down each one. The image display and recycle hooks do nothing here.
 */
package com.meizu.flyme.quickcardsdk.card.style.extension;

import android.content.Context;

import com.meizu.flyme.quickcardsdk.card.ICreateCard;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;
import com.meizu.flyme.quickcardsdk.view.TemplateView;
import com.meizu.flyme.quickcardsdk.view.entity.creator.ICreator;

import java.util.List;

public abstract class BaseCustomCard implements ICreateCard {


    @Override
    public void createCard(Context context, TemplateView combineTemplate, QuickCardModel content) {
        // With null content nothing is built and the created and resumed flags are not set by this
        // call.
        if (content.getContent() != null) {
            buildCard(context, combineTemplate, content);
            combineTemplate.setCreateSuccessed(true);
            combineTemplate.setResumed(true);
        } else {
            if (combineTemplate.getICardListener() != null) {
                combineTemplate.getICardListener().onError((CombineTemplateView) combineTemplate);
            }
        }
    }

    @Override
    public void displayCardImage(TemplateView combineTemplateView, QuickCardModel content) {
    }

    @Override
    public void updateCard(Context context, TemplateView combineTemplate) {
        // Each creator gets the whole model plus its own index, so the creator at position 2 is
        // called with i = 2.
        List<ICreator> songListCreators = combineTemplate.getCreators();
        QuickCardModel quickCardModel = combineTemplate.getQuickCardModel();
        for (int i = 0; i < songListCreators.size(); i++) {
            songListCreators.get(i).updateView(quickCardModel, combineTemplate, i);
        }
    }
    @Override
    public void recycleCardImage(TemplateView combineTemplate) {
    }

    @Override
    public void destroyCard(Context context, TemplateView combineTemplate) {
        // Calls destroyView on each creator in list order.
        List<ICreator> songListCreators = combineTemplate.getCreators();
        for (int i = 0; i < songListCreators.size(); i++) {
            songListCreators.get(i).destroyView();
        }
    }

    protected abstract void buildCard(Context context, TemplateView combineTemplate, QuickCardModel content);

}
