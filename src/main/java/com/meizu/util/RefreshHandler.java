/*
 * Fetches the next batch for "refresh" buttons on home-page blocks of three kinds (apps, ads and
 * gift apps) through the game service, allowing one request at a time across all three. It keeps
 * one offset per block, stored as a string under reserved id + count + isEnd. Each request
 * advances that offset by the block's batch size so that successive refreshes page through the
 * server list. When the server reports no more data, or the request fails, the offset is removed
 * and the next request starts at 0. The flags and the offset map are shared by the three fetch
 * methods; all results arrive on the main thread, and onDestroy blocks any later fetch.
 */
package com.meizu.util;

import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.IconTitleItem;
import com.meizu.cloud.app.block.structitem.RnC1GiftVO;
import com.meizu.cloud.app.block.structitem.TitleItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.DataWrapper;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class RefreshHandler {

    /**
     * Shared by all three fetch methods, so a pending refresh of one kind makes calls of the other
     * kinds do nothing until it finishes.
     */
    private boolean isRefreshCompleted = true;
    /**
     * One flag for all blocks: after any block is reset, the next request from any block sends
     * start "0" and skips advancing its offset.
     */
    private boolean startWithZero = false;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Maps a block key to the start index of its next request; the values are decimal strings
     * written only by accumulateItemCount.
     */
    private HashMap<String,String> offsets = new HashMap<>();

    public interface RefreshCallBack {
        void onSuccess(List<AppUpdateStructItem> list);
        void onError(Throwable throwable);
    }

    public interface AdRefreshCallBack {
        void onSuccess(List<AppAdStructItem> list);
        void onError(Throwable throwable);
    }
    public interface GiftAppRefreshCallBack {
        void onSuccess(List<RnC1GiftVO> list);
        void onError(Throwable throwable);
    }

    /**
     * Does nothing, and calls no callback, while another refresh is pending or after onDestroy. If
     * the wrapper is null, no callback is made either.
     */
    public void fetchRefreshData(String blockType,final String reserved_id, final String count,int isEnd,AbsBlockItem absBlockItem,final RefreshCallBack callback) {
        if (isRefreshCompleted && !isDestroyed()) {
            isRefreshCompleted = false;
            // For example, reserved id "abc", count "4" and isEnd 0 give the key "abc40".
            String refreshFlag=reserved_id+count+isEnd;
            // The offset is advanced before the request is sent. For a row2_col2 block the
            // successive starts are 4, 8, 12 and so on; after a reset they are 0, then 4 again,
            // because the reset removed the key.
            Disposable disposable =Api.gameService().request2Refresh(reserved_id,String.valueOf(true),startWithZero?"0": accumulateItemCount(blockType,refreshFlag, absBlockItem),String.valueOf(evaluateRefreshCount(blockType,absBlockItem)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Wrapper<DataWrapper<AppUpdateStructItem>>>(){
                        @Override
                        public void accept(Wrapper<DataWrapper<AppUpdateStructItem>> wrapper) {
                            isRefreshCompleted = true;
                            startWithZero = false;
                            // Any null level, a false isMore or an empty list ends the paging for
                            // this block, so the next request starts again from 0.
                            if (wrapper == null || wrapper.getValue() == null || !wrapper.getValue().isMore() || wrapper.getValue().getData() == null || wrapper.getValue().getData().size() == 0) {

                                /**
                                 * 说明数据已经请求完毕，直接清空之前的index，下次进行重新请求，重新装填
                                 */
                                removeRefreshStart(refreshFlag);

                            }
                            // A non-null wrapper with a null value reaches the callback as
                            // onSuccess(null).
                            if (wrapper != null)
                                callback.onSuccess(wrapper.getValue() == null ? null : wrapper.getValue().getData());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            isRefreshCompleted = true;
                            // A failure also resets the block, so a retry starts from 0.
                            removeRefreshStart(refreshFlag);
                            callback.onError(throwable);
                        }
                    });

            compositeDisposable.add(disposable);
        }

    }
    /**
     * Ad variant of fetchRefreshData; the "/games/" part is removed from the id sent to the
     * server, but the offset key keeps the full id.
     */
    public void fetchAdRefreshData(String blockType,final String reserved_id, final String count,int isEnd,AbsBlockItem absBlockItem,final AdRefreshCallBack callback) {
        if (isRefreshCompleted && !isDestroyed()) {
            isRefreshCompleted = false;
            String refreshFlag=reserved_id+count+isEnd;
            Disposable disposable =Api.gameService().requestAdRefresh(reserved_id.replace("/games/",""),String.valueOf(true), startWithZero?"0": accumulateItemCount(blockType,refreshFlag, absBlockItem),String.valueOf(evaluateRefreshCount(blockType,absBlockItem)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Wrapper<DataWrapper<AppAdStructItem>>>() {
                        @Override
                        public void accept(Wrapper<DataWrapper<AppAdStructItem>> wrapper) throws Exception {
                            isRefreshCompleted = true;
                            startWithZero = false;
                            if (wrapper == null || wrapper.getValue() == null || !wrapper.getValue().isMore() || wrapper.getValue().getData() == null || wrapper.getValue().getData().size() == 0) {
                                /**
                                 * 说明数据已经请求完毕，直接清空之前的index，下次进行重新请求，重新装填
                                 */
                                removeRefreshStart(refreshFlag);

                            }
                            if (wrapper != null)
                                callback.onSuccess(wrapper.getValue() == null ? null : wrapper.getValue().getData());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            isRefreshCompleted = true;
                            removeRefreshStart(refreshFlag);
                            callback.onError(throwable);
                        }
                    });
            compositeDisposable.add(disposable);
        }

    }
    /**
     * Gift-app variant with the same gating, offset and reset rules as fetchAdRefreshData.
     */
    public void fetchGiftAppRefreshData(String blockType, final String reserved_id, final String count, int isEnd, AbsBlockItem absBlockItem, final GiftAppRefreshCallBack callback) {
        if (isRefreshCompleted && !isDestroyed()) {
            isRefreshCompleted = false;
            String refreshFlag=reserved_id+count+isEnd;
            Disposable disposable =Api.gameService().requestGiftAppRefresh(reserved_id.replace("/games/",""),String.valueOf(true), startWithZero?"0": accumulateItemCount(blockType,refreshFlag, absBlockItem),String.valueOf(evaluateRefreshCount(blockType,absBlockItem)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Wrapper<DataWrapper<RnC1GiftVO>>>() {
                        @Override
                        public void accept(Wrapper<DataWrapper<RnC1GiftVO>> wrapper) throws Exception {
                            isRefreshCompleted = true;
                            startWithZero = false;
                            if (wrapper == null || wrapper.getValue() == null || !wrapper.getValue().isMore() || wrapper.getValue().getData() == null || wrapper.getValue().getData().size() == 0) {
                                /**
                                 * 说明数据已经请求完毕，直接清空之前的index，下次进行重新请求，重新装填
                                 */
                                removeRefreshStart(refreshFlag);

                            }
                            if (wrapper != null)
                                callback.onSuccess(wrapper.getValue() == null ? null : wrapper.getValue().getData());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            isRefreshCompleted = true;
                            removeRefreshStart(refreshFlag);
                            callback.onError(throwable);
                        }
                    });
            compositeDisposable.add(disposable);
        }

    }

    /**
     * Disposing cancels pending requests and makes isDestroyed true, so every later fetch call is
     * ignored; the handler cannot be reused.
     */
    public void onDestroy() {
        if (!compositeDisposable.isDisposed())
            compositeDisposable.dispose();
    }

    private boolean isDestroyed() {
        return compositeDisposable.isDisposed();
    }


    /**
     * Advances and returns the start index for the block's next request. The first call for a key
     * stores the batch size rather than 0. For an IconTitleItem or TitleItem with child 3 the
     * results are "3", "6" and "9"; child 0 counts as 1. A listed 1-to-N type whose item is
     * neither class stores nothing, so the method returns null.
     */
    protected String accumulateItemCount(String blockType,String refreshFlag, AbsBlockItem absBlockItem) {
        if (blockType.equals("row2_col2_f5") || blockType.equals("row2_col2") || blockType.equals("row1_col4")) {
            //单个请求4个专题的 ，则每次走这儿
            if (!offsets.containsKey(refreshFlag))
                offsets.put(refreshFlag,"4");
            else
            {
                // The stored strings are always produced from ints by this method, so parseInt
                // gets a number.
                int index=4+Integer.parseInt(offsets.get(refreshFlag));
                offsets.put(refreshFlag,String.valueOf(index));
            }
        }
        else if (blockType.equals("row3_col1_f5") || blockType.equals("row3_col1") || blockType.equals("row1_col3_f5") || blockType.equals("row1_col3")
        || blockType.equals(Integer.valueOf(72)) || blockType.equals("rown_col4_f6") || "text_game_rown_col3_f7".equals(blockType) || "multi_r1_cn_ad".equals(blockType) || "gift_rn_c1_f8".equals(blockType))
        {
            //单个请求 1~N个的,则每次走这儿
            if (!offsets.containsKey(refreshFlag))
            {
                if (absBlockItem instanceof IconTitleItem) {
                    IconTitleItem iconTitleItem = (IconTitleItem) absBlockItem;
                    offsets.put(refreshFlag,iconTitleItem.child==0?String.valueOf(1):String.valueOf(iconTitleItem.child));
                } else if (absBlockItem instanceof TitleItem) {
                    TitleItem titleItem = (TitleItem) absBlockItem;
                    offsets.put(refreshFlag, titleItem.child == 0 ? String.valueOf(1) : String.valueOf(titleItem.child));
                }
            }
            else {
                if (absBlockItem instanceof IconTitleItem) {
                    IconTitleItem iconTitleItem = (IconTitleItem) absBlockItem;
                    int index = (iconTitleItem.child == 0? 1: iconTitleItem.child) + Integer.parseInt(offsets.get(refreshFlag));
                    offsets.put(refreshFlag, String.valueOf(index));
                } else if (absBlockItem instanceof TitleItem) {
                    TitleItem titleItem = (TitleItem) absBlockItem;
                    int index = (titleItem.child == 0? 1: titleItem.child) + Integer.parseInt(offsets.get(refreshFlag));
                    offsets.put(refreshFlag,String.valueOf(index));
                }
            }
        }
        else {return "1";}
        return offsets.get(refreshFlag);
    }

    /**
     * Gives the batch size sent as the count: 4 for the four-item layouts, the item's child count
     * (0 counts as 1) for the 1-to-N layouts, and 1 otherwise.
     */
    private int evaluateRefreshCount(String blockType,AbsBlockItem absBlockItem) {
        if (blockType.equals("row2_col2_f5") || blockType.equals("row2_col2") || blockType.equals("row1_col4")) {
            return 4;
        } else if (blockType.equals("row3_col1_f5") || blockType.equals("row3_col1") || blockType.equals("row1_col3") || blockType.equals("row1_col3_f5") || blockType.equals("rown_col4_f6") || "text_game_rown_col3_f7".equals(blockType) || "multi_r1_cn_ad".equals(blockType) || "gift_rn_c1_f8".equals(blockType)) {
            if (absBlockItem instanceof IconTitleItem) {
                IconTitleItem iconTitleItem = (IconTitleItem) absBlockItem;
                return iconTitleItem.child == 0 ? 1 : iconTitleItem.child;
            } else if (absBlockItem instanceof TitleItem) {
                TitleItem titleItem = (TitleItem) absBlockItem;
                return titleItem.child == 0 ? 1 : titleItem.child;
            }
        }

        return 1;
    }

    /**
     * Removes the block's offset and arms startWithZero, so the next request begins at the head of
     * the list.
     */
    private void removeRefreshStart(String refreshFlag) {
        /**
         * 说明数据已经请求完毕，直接清空之前的index，下次进行重新请求，重新装填
         */
        if(offsets.containsKey(refreshFlag))
            offsets.remove(refreshFlag);
        /**
         * 数据已经加载到最后一条，则开始从0开始请求
         */
        startWithZero = true;
    }

}
