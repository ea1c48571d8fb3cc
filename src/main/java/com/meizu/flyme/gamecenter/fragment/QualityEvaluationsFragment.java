/*
 * Shows a paged list of quality evaluations loaded from the URL passed in the fragment arguments,
 * and sends likes for them. initView sets up the vertical recycler list and adapter, creates the
 * LoadingHandler and starts the first fetchData. Later pages are requested whenever a scroll ends
 * at the bottom, using the adapter's current item count as the offset and 50 as the page size.
 * updateView appends each page and keeps the list footer in step with the handler's has-more flag.
 * From onResume until onStop, a bus subscription turns CommentAction events into like requests,
 * which need an account token or else start a login check.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.cloud.account.AuthListener;
import com.meizu.cloud.account.MzAuth;
import com.meizu.cloud.app.request.model.CommentCategoryInfo;
import com.meizu.cloud.app.request.model.LoadResult;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.structitem.EvaluateStructItem;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.MD5Util;
import com.meizu.cloud.app.utils.ObfuscatedDecode;
import com.meizu.cloud.base.fragment.BaseLoadViewFragment;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.adapter.QualityEvaluationsAdapter;
import com.meizu.flyme.gamecenter.gamedetail.deal.CommentAction;
import com.meizu.flyme.gamecenter.gamedetail.deal.CommentRefresh;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.StaticParam;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.meizu.flyme.rx.Bus;
import com.meizu.util.FetchToken;
import com.meizu.util.LoadingHandler;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 最新评测列表
 *
 */
public class QualityEvaluationsFragment extends BaseLoadViewFragment {

    /**
     * Bus subscription for CommentAction events; onRegisterRxBus disposes the old one before
     * making a new one, and onStop disposes it, so resuming twice never leaves two live
     * subscriptions.
     */
    private Disposable likeDisposable;
    private LoadingHandler<ResultModel<CommentCategoryInfo<EvaluateStructItem>>> loadingHandler;
    private MzRecyclerView mzRecyclerView;
    private QualityEvaluationsAdapter commentsAdapter;
    /**
     * Cleared by the first non-empty page so that only that page's first item gets isFirstOne; the
     * reload in onActivityResult does not set it back to true.
     */
    private boolean isFirstLoad = true;
    private MzAuth mzAuth;

    private String url;
    private String titleName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so any use of it by the base class during creation
        // already sees this value.
        mPageName = "Page_hottest_live_list";
        super.onCreate(savedInstanceState);
        mzAuth = new MzAuth(this);
        initData();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_mzrecycler_fragment, container, false);
    }

    /**
     * Copies the launch arguments into fields; url and title default to empty strings, and stay
     * null if there are no arguments at all. With a null or empty url every fetchData returns at
     * once and the list never loads.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromApp = bundle.getString("from_app");
            url = bundle.getString("url", "");
            titleName = bundle.getString("title_name", "");
        }
    }

    private int getScrollTabHeight() {
        return getResources().getDimensionPixelOffset(R.dimen.category_item_vertical_divider_height);
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        super.getActionBar().setTitle(titleName);
    }

    @Override
    protected void initView(View view) {
        mzRecyclerView = (MzRecyclerView) view.findViewById(R.id.recyclerView);
        mzRecyclerView.setHasFixedSize(true);
        mzRecyclerView.setPadding(mzRecyclerView.getPaddingLeft(), mzRecyclerView.getPaddingTop(),
                mzRecyclerView.getPaddingRight(), mzRecyclerView.getPaddingBottom());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL, false);
        mzRecyclerView.setLayoutManager(linearLayoutManager);
        mzRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll callback that leaves the list at its bottom asks for the next page.
                if (isSlideToBottom(recyclerView)) {
                    fetchData();
                }
            }
        });
        commentsAdapter = new QualityEvaluationsAdapter(getActivity());
        mzRecyclerView.setAdapter(commentsAdapter);
        super.initView(view);
        // Must exist before fetchData below, which calls into it.
        loadingHandler = LoadingHandler.from(getActivity());
        loadingHandler.setFragment(this);
        showProgress();
        fetchData();
    }

    /**
     * Requests one page with the adapter's current data item count as the offset and 50 as the
     * size, e.g. after two full pages the offset is 100. A result goes to updateView and then
     * showEmpty; an error goes only to showEmpty, so the list is left as it was.
     */
    private void fetchData() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        loadingHandler.fetchData(new LoadingHandler.LoadCallback<ResultModel<CommentCategoryInfo<EvaluateStructItem>>>() {
            @Override
            public void action1(ResultModel<CommentCategoryInfo<EvaluateStructItem>> result) {
                updateView(result);
                showEmpty();
            }
            @Override
            public void action2(Throwable throwable) {
                showEmpty();
            }
            @Override
            public void action3() {}
        }, Api.gameService().getQualityEvaluations(getContext(),url, String.valueOf(commentsAdapter.getDataItemCount()), String.valueOf(50)));
    }

    /**
     * Ends the loading state, then shows the empty view with a retry click only when the adapter
     * holds no items; the retry shows progress and fetches again from the same offset.
     */
    private void showEmpty() {
        hideProgress();
        hideEmptyView();
        if (commentsAdapter != null
                && commentsAdapter.getItemCount() == 0) {
            showEmptyView(getEmptyTextString(), null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showProgress();
                            fetchData();
                        }
                    });
        }
    }

    /**
     * Accepts a page only when the code is 200 and the data list is non-empty; anything else marks
     * that no more data remains. For an accepted page the server's more flag decides whether a
     * footer is shown, and the items are appended after any already loaded. Whenever no more data
     * remains the footer is hidden, so an error code or empty page also removes it.
     */
    private void updateView(ResultModel<CommentCategoryInfo<EvaluateStructItem>> resultModel) {
        if(resultModel!=null && resultModel.getCode()==200 && resultModel.getValue()!=null &&
                resultModel.getValue().data!=null && resultModel.getValue().data.size()>0) {
            LoadResult listLoadResult = new LoadResult<>();
            listLoadResult.dataList = resultModel.getValue().data;
            loadingHandler.setHasMore(resultModel.getValue().more);
            if (loadingHandler.isHasMore() && !commentsAdapter.hasFooter()) {
                commentsAdapter.showFooter();
            }
            if (isFirstLoad) {
                isFirstLoad = false;
                ((EvaluateStructItem) listLoadResult.dataList.get(0)).isFirstOne = true;
            }
            commentsAdapter.insertData(listLoadResult.dataList);
        } else {
            loadingHandler.setHasMore(false);
        }

        if (!loadingHandler.isHasMore()) {
            commentsAdapter.hideFooter();
        }
    }

    /**
     * True when visible extent plus scroll offset reaches the total range, e.g. extent 1000 and
     * offset 2000 against range 3000. A list shorter than the screen also counts, since offset 0
     * plus its extent already covers the range.
     */
    private boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 with RESULT_OK reloads from scratch: has-more is turned back on, the
        // adapter is emptied, and fetchData starts again at offset 0.
        if(resultCode== Activity.RESULT_OK){
            if(requestCode==3){
                if(loadingHandler!=null){
                    loadingHandler.setHasMore(true);
                }
                if(commentsAdapter!=null){
                    commentsAdapter.clearData();
                }
                fetchData();

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onRegisterRxBus();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (likeDisposable != null) {
            likeDisposable.dispose();
        }
    }

    private void onRegisterRxBus() {
        if (likeDisposable != null) {
            likeDisposable.dispose();
        }
        likeDisposable = Bus.get().onMainThread(CommentAction.class).subscribe(new Consumer<CommentAction>() {
            @Override
            public void accept(CommentAction action) throws Exception {
                if (action.comment != null) {
                    // Actions that carry no comment are ignored.
                    postLike(action.comment.getId());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
        addDisposable(likeDisposable);
    }

    /**
     * Fetches an account token on an IO thread; with no token it starts the login check, otherwise
     * it sends a like. The signature is the MD5 of id, device id, timestamp and a decoded key
     * string joined in that order, and the same timestamp is sent with the request. Any response
     * then posts a LIKE refresh through the other postLike; errors are printed or dropped.
     */
    private void postLike(final long id) {
        addDisposable(FetchToken.from(getContext())
                .fetch(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String token) throws Exception {
                        if (TextUtils.isEmpty(token)) {
                            login();
                        } else {
                            long timeStamp = System.currentTimeMillis();
                            String deviceId = DeviceUtil.getPhoneIMEI(getActivity());
                            String sig = MD5Util.MD5Encode(id + deviceId + timeStamp
                                    + new ObfuscatedDecode(StaticParam.KEY_CODES).toString());
                            Disposable disposable = Api.gameService().request2EvaluateLike(getContext(), id + "", String.valueOf(timeStamp), sig)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Wrapper<String>>() {
                                        @Override
                                        public void accept(Wrapper<String> wrapper) throws Exception {
                                            postLike(id, "CommentFragment");
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            throwable.printStackTrace();
                                        }
                                    });
                            addDisposable(disposable);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
    }

    /**
     * Runs MzAuth's check with the flag set to true; both callbacks are empty, so nothing here
     * resends the like after a login.
     */
    private void login() {
        mzAuth.checkAuth(new AuthListener() {
            @Override
            public void onSuccess(String accessToken, boolean isPassLogin) {

            }

            @Override
            public void onError(int code) {

            }
        },true);
    }

    /**
     * Broadcasts a LIKE CommentRefresh for the given id and page name on the bus; the like path
     * above passes the literal name CommentFragment.
     */
    public void postLike(long id, String currentPage) {
        CommentRefresh commentRefresh = new CommentRefresh();
        commentRefresh.currentPage = currentPage;
        commentRefresh.id = id;
        commentRefresh.state = CommentRefresh.State.LIKE;
        Bus.get().post(commentRefresh);
    }
}
