/*
 * Declares how a block's "more" entry is handled: onEnterMorePresenter reports to an
 * EnterMoreView, and GameBlockRefresh is a separate callback for refresh clicks on a block item.
 */
package com.meizu.cloud.app.utils;

import android.content.Context;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.IconTitleItem;

public interface GameBlockRefreshInteractor {


    interface GameBlockRefresh {
         void onGameBlockRefreshClick(Context context, AbsBlockItem absBlockItem, int scenes);
    }

    interface EnterMoreView {
        void onEnterMoreError();
        void onEnterMoreSuccess(IconTitleItem iconTitleItem);
    }

    /**
     * 进入更多
     */
    void onEnterMorePresenter(IconTitleItem iconTitleItem);

}
