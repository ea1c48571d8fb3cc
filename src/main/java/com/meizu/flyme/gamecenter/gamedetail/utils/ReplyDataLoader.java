/*
 * Loads one page of replies to a single comment from the game service and merges it into a
 * CommentDetailAdapter. The page is appended below the current rows for a push or prepended above
 * them for a pull. A Builder fills one instance with the adapter, refresh layout, position,
 * evaluate id and load type, and onRealLoad then starts the request. The request runs and is
 * parsed on the io scheduler, and its results are applied on the main thread. The current field
 * moves with each page, growing after a push and shrinking after a pull. When a pull brings it to
 * 0, pull-to-refresh is switched off.
 */
package com.meizu.flyme.gamecenter.gamedetail.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.TypeReference;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.utils.diffcallback.ReplyDiffCallback;
import com.meizu.cloud.base.fragment.BaseMoreListFragment;
import com.meizu.flyme.gamecenter.adapter.CommentDetailAdapter;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.CommendDetail;
import com.meizu.flyme.gamecenter.net.bean.CommentDetailReply;
import com.meizu.ptrpullrefreshlayout.PtrFrameLayout;
import com.meizu.ptrpullrefreshlayout.PtrPullRefreshLayout;
import com.meizu.ptrpullrefreshlayout.PtrUIHandler;
import com.meizu.ptrpullrefreshlayout.indicator.PtrIndicator;

import flyme.support.v7.util.DiffUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于处理游戏玩家评论详情页加载更多数据的事务，从中解放加载数据的责任框架
 */

public class ReplyDataLoader {

    /**
     * Any other value is treated like a pull when offsets are computed, unless current is 0, but
     * the subscriber's switch then ignores the result.
     */
    public static final int LOAD_TYPE_PUSH = 0;
    public static final int LOAD_TYPE_PULL = 1;

    // 记录当前的 position
    private int current;

    // 记录评论信息ID
    private long evaluateId;

    /**
     * This is read both when offsets are chosen and again when the response arrives, so it decides
     * where rows go.
     */
    private int loadType;

    private CommentDetailAdapter adapter;
    private PtrPullRefreshLayout refreshLayout;

    /**
     * clear cancels pending requests but leaves the container usable for later ones.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The constructor is private so that instances come only from Builder.
     */
    private ReplyDataLoader() {
    }

    private void setAdapter(CommentDetailAdapter adapter) {
        this.adapter = adapter;
    }

    private void setRefreshLayout(PtrPullRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    private void setCurrent(int current) {
        this.current = current;
    }

    private void setEvaluateId(long evaluateId) {
        this.evaluateId = evaluateId;
    }

    private void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    /**
     * The call does nothing if the adapter or refresh layout was never set. An unset evaluate id
     * is still sent as 0. Current changes only when a response arrives, so two calls made before a
     * response both use the same offset.
     */
    public void onRealLoad(Context context) {
        if (!assureParamsNotNull()) return;
        onRequestReplyData(context);
    }

    public void onDestroy() {
        // Cancelled requests run none of their callbacks, so this loader does not stop a refresh
        // indicator that is still showing.
        disposables.clear();
    }

    /**
     * 加载评论详情回复数据
     */
    private void onRequestReplyData(Context context) {
        // Pages hold at most 10 items. A push load requests offset current, count 10. For a pull
        // load: current 0 gives offset 0, count 10; current 7 gives offset 0, count 7, which are
        // the items above it; current 25 gives offset 15, count 10.
        String offset = "0";
        String count = "0";
        if (current == 0 || loadType == LOAD_TYPE_PUSH) {
            offset = String.valueOf(current);
            count = String.valueOf(10);
        } else if (current < 10) {
            count = String.valueOf(current);
        } else {
            offset = String.valueOf(current - 10);
            count = String.valueOf(10);
        }

        Disposable disposable = Api.gameService()
                .request2CommentDetailReplies(context, offset, count, String.valueOf(evaluateId))
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(@NonNull String s) throws Exception {
                        // An empty body drops the item, so the stream only completes and the
                        // completion action stops the refresh.
                        return !TextUtils.isEmpty(s);
                    }
                })
                .map(new Function<String, BaseMoreListFragment.LoadResult<CommentDetailReply>>() {
                    @Override
                    public BaseMoreListFragment.LoadResult<CommentDetailReply> apply(@NonNull String result) throws Exception {
                        BaseMoreListFragment.LoadResult<CommentDetailReply> loadResult =
                                new BaseMoreListFragment.LoadResult<>();
                        // Parsing runs here, on the io thread, because it is upstream of
                        // observeOn.
                        ResultModel<CommendDetail> resultModel = JSONUtils.parseResultModel(result,
                                new TypeReference<ResultModel<CommendDetail>>() {
                                });
                        // A missing model, a non-200 code or a missing value returns the result
                        // with no data assigned.
                        if (resultModel == null || resultModel.getCode() != 200 || resultModel.getValue() == null) {
                            return loadResult;
                        }
                        CommendDetail detail = resultModel.getValue();
                        // A detail with no replies still gets an empty list and bMore false, but
                        // the next filter then drops it.
                        if (detail == null || detail.getReplys() == null || detail.getReplys().isEmpty()) {
                            loadResult.dataList = new ArrayList<CommentDetailReply>();
                            loadResult.bMore = false;
                        } else {
                            loadResult.dataList = detail.getReplys();
                            loadResult.bMore = detail.isMore_replys();
                        }
                        return loadResult;
                    }
                })
                .filter(new Predicate<BaseMoreListFragment.LoadResult<CommentDetailReply>>() {
                    @Override
                    public boolean test(@NonNull BaseMoreListFragment.LoadResult<CommentDetailReply> loadResult) throws Exception {
                        // Only non-empty pages reach the subscriber, so current and the adapter
                        // change only when rows actually arrive.
                        return loadResult.dataList != null && loadResult.dataList.size() > 0;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseMoreListFragment.LoadResult<CommentDetailReply>>() {
                    @Override
                    public void accept(@NonNull BaseMoreListFragment.LoadResult<CommentDetailReply> replyLoadResult)
                            throws Exception {
                        // This runs on the main thread, so the adapter changes happen there.
                        switch (loadType) {
                            case LOAD_TYPE_PUSH:
                                addToBottom(replyLoadResult.dataList);
                                break;
                            case LOAD_TYPE_PULL:
                                addToTop(replyLoadResult.dataList);
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // On an error the adapter and current stay as they were, and only the
                        // refresh indicator is stopped.
                        stopRefresh();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Completion follows every successful or filtered-out response, so the
                        // indicator is stopped once each request ends.
                        stopRefresh();
                    }
                });
        disposables.add(disposable);
    }

    /***
     * 将数据添加至 top
     */
    private void addToTop(@NonNull List<CommentDetailReply> list) {
        // A pull moves the window start up by the rows received; for example current 25 with 10
        // replies becomes 15.
        current -= list.size();
        // When there are no rows yet, the header divider is turned on and the page is inserted
        // directly, with no diff.
        if (adapter.getDataList() == null || adapter.getDataList().isEmpty()) {
            if (adapter.getHeaderData() != null) {
                adapter.getHeaderData().showHeaderDivider = true;
            }
            adapter.insertData(list);
        } else {
            List<CommentDetailReply> oldData = adapter.getDataList();
            // The new page goes first and the old rows follow it, keeping the order on screen.
            List<CommentDetailReply> newData = new ArrayList<>();
            newData.addAll(list);
            newData.addAll(oldData);
            // ReplyDiffCallback compares the old list with the combined one so the adapter gets
            // item-level insert notifications.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ReplyDiffCallback(oldData, newData));
            diffResult.dispatchUpdatesTo(adapter);
            adapter.setData(newData);
        }

        // At 0 nothing is left above, so a handler is added that disables the pull layout once its
        // UI next resets. A new handler is added each time this point is reached.
        if (current == 0) {
            refreshLayout.addPtrUIHandler(new PtrUIHandler() {
                @Override
                public void onUIReset(PtrFrameLayout frame) {
                    refreshLayout.setEnabled(false);
                }

                @Override
                public void onUIRefreshPrepare(PtrFrameLayout frame) {

                }

                @Override
                public void onUIRefreshBegin(PtrFrameLayout frame) {

                }

                @Override
                public void onUIRefreshComplete(PtrFrameLayout frame) {

                }

                @Override
                public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
                                               PtrIndicator ptrIndicator) {

                }
            });
        }
    }

    /**
     * The adapter's data list must already exist here, because rows are appended to it directly.
     */
    private void addToBottom(@NonNull List<CommentDetailReply> list) {
        current += list.size();
        adapter.getDataList().addAll(list);
        // The insert range starts at the old current value. For example, current 10 with 10 new
        // replies notifies positions 10 to 19, so current must equal the row count before the
        // append.
        adapter.notifyItemRangeInserted(current - list.size(), list.size());
    }

    private boolean assureParamsNotNull() {
        // Only these two are required; the context, evaluate id and load type are not checked.
        return adapter != null && refreshLayout != null;
    }

    private void stopRefresh() {
        // stopRefresh is called only while a refresh is running.
        if (refreshLayout.getRefreshState()) {
            refreshLayout.stopRefresh();
        }
    }

    /**
     * Builder 辅助函数
     */
    private interface IReplyDataLoaderBuilder {

        /* 装载数据源 */
        Builder setAdapter(CommentDetailAdapter adapter);

        /* 装载下拉刷新容器 */
        Builder setRefreshLayout(PtrPullRefreshLayout refreshLayout);

        /* 装载当前数据的 position */
        Builder setCurrent(int current);

        /* 装载评论信息ID */
        Builder setEvaluateId(long evaluateId);

        /* 装载下拉或上拉行为 */
        Builder setLoadType(int loadType);
    }


    /**
     * Each setter writes straight into the single loader created in the constructor, and build
     * returns that same object. Calling build twice gives the same instance, and setters called
     * after build still change it.
     */
    public static class Builder implements IReplyDataLoaderBuilder {

        private ReplyDataLoader replyDataLoader;

        public Builder() {
            replyDataLoader = new ReplyDataLoader();
        }

        @Override
        public Builder setAdapter(CommentDetailAdapter adapter) {
            replyDataLoader.setAdapter(adapter);
            return this;
        }

        @Override
        public Builder setRefreshLayout(PtrPullRefreshLayout refreshLayout) {
            replyDataLoader.setRefreshLayout(refreshLayout);
            return this;
        }

        @Override
        public Builder setCurrent(int current) {
            replyDataLoader.setCurrent(current);
            return this;
        }

        @Override
        public Builder setEvaluateId(long evaluateId) {
            replyDataLoader.setEvaluateId(evaluateId);
            return this;
        }

        @Override
        public Builder setLoadType(int loadType) {
            replyDataLoader.setLoadType(loadType);
            return this;
        }

        public ReplyDataLoader build() {
            return replyDataLoader;
        }
    }
}
