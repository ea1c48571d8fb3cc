/*
 * Contract the Director uses to place a node's view as header, footer or entity, and to give each
 * node a fresh builder.
 */
package com.meizu.flyme.quickcardsdk.data;

import android.content.Context;

import com.meizu.flyme.quickcardsdk.view.TemplateView;

public interface Renderer {

    void renderHeader(CardNode data, Context context);

    void renderFooter(CardNode data, Context context);

    void renderEntity(CardNode data, Context context);

    TemplateView.Builder createBuilder();

}
