package com.meizu.flyme.quickcardsdk.widget.expose;

/**
 * Decides whether an item still needs its exposure reported, and records that it was.
 */
public interface OnExposedAssistant {
    boolean onNormalCardFactor();

    boolean onCoreCardFactor();

    void onNormalCard();

    void onCoreCard();
}
