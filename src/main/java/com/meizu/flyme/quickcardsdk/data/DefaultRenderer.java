/*
 * Renderer that also acts as the Director's root node, holding the card's main builder. Each
 * render call builds the given node's child view and attaches it to that node's own builder as
 * header, footer or entity.
 */
package com.meizu.flyme.quickcardsdk.data;

import android.content.Context;

import com.meizu.flyme.quickcardsdk.view.TemplateView;

public class DefaultRenderer extends CardNode implements Renderer {

    DefaultRenderer(TemplateView.Builder builder) {
        super(builder);
    }

    @Override
    public void renderHeader(CardNode data, Context context) {
        data.getBuilder().setHeader(data.createChildView(context));
    }

    @Override
    public void renderFooter(CardNode data, Context context) {
        data.getBuilder().setFooter(data.createChildView(context));
    }

    @Override
    public void renderEntity(CardNode data, Context context) {
        data.getBuilder().addEntity(data.createChildView(context));
    }

    @Override
    public TemplateView.Builder createBuilder() {
        return newBuilder();
    }

}
