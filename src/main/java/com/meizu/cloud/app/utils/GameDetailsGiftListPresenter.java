/*
 * Decides from the gift list's size whether the view adds or removes a bottom placeholder. The
 * test itself is delegated to TabScrollHelper with the gift spec.
 */
package com.meizu.cloud.app.utils;

import android.content.Context;

public class GameDetailsGiftListPresenter implements GameDetailsGiftListIneractor {

    private addBottomPlaceHolderView mAddBottomPlaceHolderView;
    private Context mContext;

    public  GameDetailsGiftListPresenter(Context context) {
        mContext = context;
    }

    public void setAddBottomPlaceHolderView(addBottomPlaceHolderView view) {
        this.mAddBottomPlaceHolderView = view;
    }

    /**
     * setAddBottomPlaceHolderView must run before this, because the constructor leaves the view
     * null.
     */
    @Override
    public void onBottomPlaceHolderPresenter(int listSize) {
        if (TabScrollHelper.with(mContext).isNeedAddBottomHolder(listSize,TabScrollHelper.GIFT_SPEC)) {
            mAddBottomPlaceHolderView.onBottomPlaceHolderAdd();
        } else {
            mAddBottomPlaceHolderView.onBottomPlaceHolderRemove();
        }
    }

}
