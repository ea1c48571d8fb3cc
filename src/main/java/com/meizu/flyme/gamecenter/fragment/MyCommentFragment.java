/*
 * Shows the user's own comments as a list that loads more in requests of 10, counted by item
 * offset. onRequestData asks from the current offset, wraps a non-empty page in a LoadResult with
 * the server's more flag, and advances the offset by the rows received. An empty or unusable
 * response triggers a token fetch, which chooses between a not-logged-in view and a no-comments
 * view. Request errors show the login view for auth failures and a retry view for everything else.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.meizu.cloud.app.request.structitem.MyCommentItem;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.fragment.BaseMoreListFragment;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.adapter.MyCommentAdapter;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.DataWrapper;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.meizu.flyme.gamecenter.net.exception.AuthFailureException;
import com.meizu.util.FetchToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * The comment record list page.
 */

public class MyCommentFragment extends BaseMoreListFragment<MyCommentItem> {
    // The start param to request to get the data.
    private int start = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the divider that would otherwise show while the list scrolls.
        setShowDividerWhenScroll(false);
    }

    @Override
    public BaseRecyclerViewAdapter createRecyclerAdapter() {
        return new MyCommentAdapter(this);
    }

    @Override
    protected void onRequestData() {
        // The offset and page size are sent as strings; with start 0 and 10 rows returned, the
        // next request asks from 10.
        Disposable subscribe = Api.gameService()
                .request2MyCommentList(getContext(), String.valueOf(start), String.valueOf(10))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Wrapper<DataWrapper<MyCommentItem>>>() {
                    @Override
                    public void accept(Wrapper<DataWrapper<MyCommentItem>> wrapper) throws Exception {
                        if (isDataValid(wrapper)) {
                            LoadResult<MyCommentItem> loadResult = new LoadResult<>();
                            // mbMore comes from the server's flag, not from the page size.
                            loadResult.bMore = wrapper.getValue().isMore();
                            mbMore = loadResult.bMore;
                            loadResult.dataList = wrapper.getValue().getData();
                            response(loadResult);
                            // The offset advances after response(), by the rows actually received;
                            // 7 rows from offset 20 move it to 27.
                            start += wrapper.getValue().getData().size();
                        } else {
                            // Any response that fails isDataValid, including an empty later page,
                            // ends in handleEmpty and its full-page empty view.
                            handleEmpty();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An auth failure shows the login prompt with no click listener; other
                        // errors offer a tap to retry.
                        if (throwable instanceof AuthFailureException) {
                            showEmptyView(getString(R.string.unlogin_tips),
                                    getResources().getDrawable(R.drawable.ic_tap_to_login), null);
                        } else {
                            showEmptyView(getEmptyTextString(), null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadData();
                                }
                            });
                        }
                    }
                });
        addDisposable(subscribe);
    }

    private void handleEmpty() {

        // An empty token is treated as not logged in. If the token fetch fails, the stack trace is
        // printed and the generic text with tap-to-retry is shown.
        Disposable subscribe = FetchToken.from(getContext()).fetch(false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String token) throws Exception {
                        // The login prompt has no click listener, while the no-comments view uses
                        // its own text and image.
                        if (TextUtils.isEmpty(token)) {//unlogin
                            showEmptyView(getString(R.string.unlogin_tips),
                                    getResources().getDrawable(R.drawable.ic_tap_to_login), null);
                        } else {//logined
                            showEmptyView(getString(R.string.my_comment_empty_hint),
                                    getResources().getDrawable(R.drawable.empty_comment), null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed token fetch falls back to the generic empty text with a tap to
                        // retry.
                        throwable.printStackTrace();
                        showEmptyView(getEmptyTextString(), null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadData();
                            }
                        });
                    }
                });
        addDisposable(subscribe);
    }

    private boolean isDataValid(Wrapper<DataWrapper<MyCommentItem>> wrapper) {
        // Valid only when the wrapper, its value and its data list are all non-null and the list
        // holds at least one item.
        return wrapper != null
                && wrapper.getValue() != null
                && wrapper.getValue().getData() != null
                && wrapper.getValue().getData().size() > 0;
    }

    /**
     * Returns null; this page builds its LoadResult in onRequestData rather than from a response
     * string, and the two hooks below do the same.
     */
    @Override
    protected LoadResult<MyCommentItem> parseResponse(String response) {
        return null;
    }

    @Override
    protected String getRequestUrl() {
        return null;
    }

    @Override
    protected LoadResult<MyCommentItem> parseMoreResponse(String response) {
        return null;
    }

}
