/*
 * Shows a paged list of the current user's replies, which onRequestData fetches straight from the
 * game service in pages of ten starting at the offset start. The string-based getRequestUrl,
 * parseFirstPage and parseNextPage overrides all return null. A non-empty page becomes a
 * LoadResult that is passed to response(), and start then moves forward by the page size. An empty
 * page goes to handleEmpty, which uses the account token to choose the empty view. A failed
 * request shows either a sign-in prompt or a tap-to-retry view.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.meizu.cloud.app.request.structitem.MyReplyItem;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.fragment.BaseMoreListFragment;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.adapter.MyReplyAdapter;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.DataWrapper;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.meizu.flyme.gamecenter.net.exception.AuthFailureException;
import com.meizu.util.FetchToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MyReplyFragment extends BaseMoreListFragment<MyReplyItem> {

    /**
     * Offset sent with each request. It starts at 0 and grows by the number of items each
     * non-empty page delivers, so a full first page moves it from 0 to 10; nothing here resets it.
     */
    private int start = 0;

    @Override
    protected String getRequestUrl() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowDividerWhenScroll(false);
    }

    @Override
    public BaseRecyclerViewAdapter createRecyclerAdapter() {
        return new MyReplyAdapter(this);
    }

    @Override
    protected LoadResult<MyReplyItem> parseFirstPage(String response) {
        return null;
    }

    @Override
    protected void onRequestData() {
        // The request runs on an IO thread and both callbacks run on the main thread, because each
        // of them updates views.
        addDisposable(Api.gameService().request2MyReplyList(getContext(), String.valueOf(start), String.valueOf(10))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Wrapper<DataWrapper<MyReplyItem>>>() {
                    @Override
                    public void accept(Wrapper<DataWrapper<MyReplyItem>> response) throws Exception {
                        // Any page judged empty goes here, including one requested after earlier
                        // pages have loaded, so the empty-state view can follow a non-empty list.
                        if (!isDataValid(response)) {
                            handleEmpty();
                            return;
                        }
                        LoadResult<MyReplyItem> result = new LoadResult<>();
                        result.bMore = response.getValue().isMore();
                        // The more flag is stored in mbMore as well as in the result, so the list
                        // knows whether another page may be requested.
                        mbMore = result.bMore;
                        result.dataList = response.getValue().getData();
                        response(result);
                        // The offset advances only after the page has been handed on; ten items
                        // move start from 10 to 20.
                        start += response.getValue().getData().size();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An auth failure shows the sign-in prompt with no click listener, so
                        // tapping does not retry.
                        if (throwable instanceof AuthFailureException) {
                            showEmptyView(getString(R.string.unlogin_tips),
                                    getResources().getDrawable(R.drawable.ic_tap_to_login), null);
                            return;
                        }
                        // Any other error shows the generic empty text, and tapping it calls
                        // loadData again with the unchanged offset.
                        showEmptyView(getEmptyTextString(),
                                null, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadData();
                                    }
                                });
                    }
                }));
    }

    /**
     * Uses the account token to tell a signed-out user from one with no replies. A null or empty
     * token means signed out. If fetching the token fails, the error is printed and an empty view
     * offering a tap to load again is shown.
     */
    private void handleEmpty() {
        addDisposable(FetchToken.from(getContext())
                .fetch(false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String token) throws Exception {
                        if (TextUtils.isEmpty(token)) {
                            showEmptyView(getString(R.string.unlogin_tips),
                                    getResources().getDrawable(R.drawable.ic_tap_to_login), null);
                        } else {
                            showEmptyView(getString(R.string.my_reply_empty_hint),
                                    getResources().getDrawable(R.drawable.empty_reply), null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        showEmptyView(getEmptyTextString(),
                                null, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadData();
                                    }
                                });
                    }
                }));
    }

    /**
     * False when the wrapper, its value or its data list is null, or when the list has no items,
     * so a zero-length page counts as invalid.
     */
    private boolean isDataValid(Wrapper<DataWrapper<MyReplyItem>> data) {
        return !(null == data || null == data.getValue() || null == data.getValue().getData() || data.getValue().getData().size() <= 0);
    }

    @Override
    protected LoadResult<MyReplyItem> parseNextPage(String response) {
        return null;
    }
}
