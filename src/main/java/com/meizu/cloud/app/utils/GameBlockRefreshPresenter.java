/*
 * Routes a "more" request to its EnterMoreView, choosing error for a null item and success for any
 * other item.
 */
package com.meizu.cloud.app.utils;

import android.content.Context;

import com.meizu.cloud.app.block.structitem.IconTitleItem;

public class GameBlockRefreshPresenter implements GameBlockRefreshInteractor {

    private EnterMoreView mEnterMoreView;
    private Context mContext;

    public GameBlockRefreshPresenter(Context context, EnterMoreView enterMoreView) {
        mEnterMoreView = enterMoreView;
        mContext = context;
    }

    /**
     * This constructor leaves the view unset, so setEnterMoreView must be called before
     * onEnterMorePresenter, or that call dereferences null.
     */
    public GameBlockRefreshPresenter(Context context) {
        mContext = context;
    }

    public void setEnterMoreView(EnterMoreView enterMoreView) {
        this.mEnterMoreView = enterMoreView;
    }

    @Override
    public void onEnterMorePresenter(IconTitleItem iconTitleItem) {
        if (iconTitleItem == null) {
            mEnterMoreView.onEnterMoreError();
        } else {
            mEnterMoreView.onEnterMoreSuccess(iconTitleItem);
        }

    }


}
