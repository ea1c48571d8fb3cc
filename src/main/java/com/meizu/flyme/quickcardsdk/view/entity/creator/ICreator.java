/*
 * Contract each card entity creator fulfils: build the entity view once from a data item and
 * template view, then refresh it from later card models, report exposure, reload or clear images,
 * handle load failure and release listeners.
 */
package com.meizu.flyme.quickcardsdk.view.entity.creator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.flyme.quickcardsdk.data.BaseItem;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.view.TemplateView;

public interface ICreator {

    View createEntityView(Context context, BaseItem item, ViewGroup parent, TemplateView templateView);

    void loadFailure(TemplateView container);

    void destroyView();

    void updateView(QuickCardModel model , TemplateView container ,int position);

    void exposedView();

    void displayCardImage(QuickCardModel model , TemplateView container ,int position);

    void recycleCardImage(TemplateView container);
}
