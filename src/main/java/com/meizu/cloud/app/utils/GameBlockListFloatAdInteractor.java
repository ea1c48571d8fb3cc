/*
 * Declares the contract for a floating ad in a game block list: onAdClick takes a clicked ad item,
 * and the presenter reports outcomes through a GainAdFinishListener.
 */
package com.meizu.cloud.app.utils;

import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.utils.param.BlockGotoPageInfo;

import java.util.List;

public interface GameBlockListFloatAdInteractor {



    interface GainAdFinishListener {
        void onGainAdSuccess(List<AppAdStructItem> structItems, AppAdStructItem appAdStructItem);
        void onGainAdError();
        void onClickAdSuccess(BlockGotoPageInfo blockGotoPageInfo,AppAdStructItem appAdStructItem);
        void onClickAdError();
    }

    /**
     * 汇报点击
     */
    void onAdClick(AppAdStructItem appAdStructItem);

}
