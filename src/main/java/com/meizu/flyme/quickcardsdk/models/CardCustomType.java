package com.meizu.flyme.quickcardsdk.models;

/**
 * The host app whose look the cards take.
 */
public enum CardCustomType {
    FLYME_DEFAULT,
    FLYME_GAME,
    FLYME_NEWS,
    FLYME_GAMECENTER,
    FLYME_APPCENTER,
    FLYME_CALENDAR
}
