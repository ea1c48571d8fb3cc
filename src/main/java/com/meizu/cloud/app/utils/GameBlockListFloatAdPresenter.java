/*
 * Turns a clicked floating-ad item into page-navigation parameters and hands them to the listener
 * given at construction. Only click outcomes are reported here: a null item yields onClickAdError,
 * and any other item yields onClickAdSuccess.
 */
package com.meizu.cloud.app.utils;

import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.utils.param.BlockGotoPageInfo;

public class GameBlockListFloatAdPresenter implements GameBlockListFloatAdInteractor {

    private GainAdFinishListener mAdFinishListener;
    /**
     * One BlockGotoPageInfo is reused for every click. Each call overwrites the fields of the
     * object a listener received earlier, so a listener that keeps it must copy it.
     */
    private BlockGotoPageInfo mBlockGotoPageInfo = new BlockGotoPageInfo();

    public GameBlockListFloatAdPresenter(GainAdFinishListener adFinishListener) {
        mAdFinishListener = adFinishListener;
    }

    @Override
    public void onAdClick(AppAdStructItem appAdStructItem) {
        if (appAdStructItem == null) {
            mAdFinishListener.onClickAdError();
            return;
        };
        mBlockGotoPageInfo.app_id = appAdStructItem.content_id;
        mBlockGotoPageInfo.type = appAdStructItem.type;
        mBlockGotoPageInfo.url = appAdStructItem.url;
        mBlockGotoPageInfo.title = appAdStructItem.name;
        mBlockGotoPageInfo.source_page = appAdStructItem.cur_page;
        mBlockGotoPageInfo.ver_position = appAdStructItem.pos_ver;
        mBlockGotoPageInfo.hor_position = appAdStructItem.pos_hor;
        mBlockGotoPageInfo.block_id = appAdStructItem.block_id;
        mBlockGotoPageInfo.block_type = appAdStructItem.block_type;
        mBlockGotoPageInfo.block_name = appAdStructItem.block_name;
        mBlockGotoPageInfo.profile_id = appAdStructItem.profile_id;
        // source_page_id is set to the constant 1 for every item and is not copied from it.
        mBlockGotoPageInfo.source_page_id = 1;
        mBlockGotoPageInfo.rank_id = appAdStructItem.rank_id;
        mBlockGotoPageInfo.special_type = appAdStructItem.special_type;
        mBlockGotoPageInfo.activityId = appAdStructItem.activity_id;
        mBlockGotoPageInfo.versionStatus = appAdStructItem.version_status;
        mAdFinishListener.onClickAdSuccess(mBlockGotoPageInfo,appAdStructItem);
    }
}
