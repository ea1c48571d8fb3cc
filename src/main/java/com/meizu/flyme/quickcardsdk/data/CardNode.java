/*
 * Base for nodes of a card template, each owning a TemplateView.Builder that produces its view. A
 * node gets its builder either in the constructor or, after setDirector, from initBuilder.
 * createChildView and buildView need that builder set first.
 */
package com.meizu.flyme.quickcardsdk.data;

import android.content.Context;
import android.view.View;

import com.meizu.flyme.quickcardsdk.view.TemplateView;

public abstract class CardNode {

    private TemplateView.Builder builder;
    private Director director;

    public CardNode() {

    }

    public CardNode(TemplateView.Builder builder) {
        this.builder = builder;
    }

    public View createChildView(Context context) {
        return builder.buildChild(context, this);
    }

    public TemplateView buildView(Context context) {
        return builder.build(context);
    }

    public TemplateView.Builder getBuilder() {
        return builder;
    }


    /**
     * Copy-constructs a builder from this node's builder; DefaultRenderer hands these out to nodes
     * as their own builders.
     */
    public TemplateView.Builder newBuilder() {
        return new TemplateView.Builder(builder);
    }

    public void  setDirector(Director director){
        this.director = director;
    }

    // Takes a fresh builder copied from the director's renderer.
    public void initBuilder(){
        this.builder = director.renderer.createBuilder();
    }
}
