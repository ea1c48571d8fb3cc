/*
 * Contract for deciding from a list size whether a gift list shows a bottom placeholder.
 */
package com.meizu.cloud.app.utils;

public interface GameDetailsGiftListIneractor {
    interface addBottomPlaceHolderView {
        void onBottomPlaceHolderAdd();
        void onBottomPlaceHolderRemove();
    }


    void onBottomPlaceHolderPresenter(int listSize);
}
