/*
 * Base for creators that leaves view building to subclasses, reports a load failure to the
 * container's card listener and makes destroy a no-op.
 */
package com.meizu.flyme.quickcardsdk.view.entity.creator.basic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.flyme.quickcardsdk.data.BaseItem;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;
import com.meizu.flyme.quickcardsdk.view.TemplateView;
import com.meizu.flyme.quickcardsdk.view.entity.creator.ICreator;

public abstract class BasicCreator implements ICreator {

    @Override
    public abstract View createEntityView(Context context, BaseItem item, ViewGroup parent, TemplateView templateView);

    @Override
    public void loadFailure(TemplateView container) {
        if(container.getICardListener() != null){
            // Nothing is reported when no listener is set, and the cast requires the container to
            // be a CombineTemplateView.
            container.getICardListener().onError((CombineTemplateView)container);
        }
    }

    @Override
    public void destroyView() {
    }
}
