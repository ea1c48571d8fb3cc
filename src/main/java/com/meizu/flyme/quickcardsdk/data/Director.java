/*
 * Assembles a card view from a header link, a footer node and entity containers. The constructor
 * wraps the given TemplateView in a builder held by a DefaultRenderer, which is both root node and
 * renderer. Each set or add call binds the node to this director, gives it a builder from the
 * renderer, then has the renderer place its child view. build asks the root for the final view.
 * The nested classes are plain data nodes for buttons and links.
 */
package com.meizu.flyme.quickcardsdk.data;

import android.content.Context;

import com.meizu.flyme.quickcardsdk.models.CardButtonActionModel;
import com.meizu.flyme.quickcardsdk.view.TemplateView;

import java.util.List;

public class Director {
    private Context context;
    private CardNode root;
    protected Renderer renderer;

    public Director(Context context, TemplateView view) {
        this.context = context;
        root = new DefaultRenderer(new TemplateView.Builder(view));
        setRenderer(root);
    }

    /**
     * The cast requires the node to also implement Renderer; any other CardNode throws
     * ClassCastException here.
     */
    private void setRenderer(CardNode renderer) {
        this.renderer = (Renderer) renderer;
    }

    public TemplateView build() {
        return root.buildView(context);
    }

    public Director setHeader(LinkItem item) {
        // Order matters: initBuilder reads this director's renderer, and the render step uses the
        // builder it sets.
        item.setDirector(this);
        item.initBuilder();
        renderer.renderHeader(item, context);
        return this;
    }

    public Director setFooter(CardNode buttonList) {
        buttonList.setDirector(this);
        buttonList.initBuilder();
        renderer.renderFooter(buttonList, context);
        return this;
    }

    /**
     * Returns this so calls can be chained; each call adds another entity rather than replacing
     * one.
     */
    public Director addEntity(ItemContainer container) {
        container.setDirector(this);
        container.initBuilder();
        renderer.renderEntity(container, context);
        return this;
    }


    public static class ButtonList extends CardNode {
        private List<CardButtonActionModel> buttons;

        public ButtonList setButtons(List<CardButtonActionModel> buttons) {
            this.buttons = buttons;
            return this;
        }

        public List<CardButtonActionModel> getButtons() {
            return buttons;
        }
    }


    public static class LinkItem extends CardNode {
        private String text;
        private String url;

        public LinkItem setText(String text) {
            this.text = text;
            return this;
        }

        public LinkItem setUrl(String url) {
            this.url = url;
            return this;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }
    }
}
