/*
 * Shows the user's Miao coins that are about to expire, as one unpaged list opened from the coin
 * detail page. Each load first checks login, then fetches the whole expiring-order list and passes
 * it to response(). onResponse inserts the rows and switches between the list and an empty view.
 * Request errors and an empty list both end on the same empty view, and tapping it reloads.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.account.AuthListener;
import com.meizu.cloud.account.MzAuth;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.base.fragment.BaseRecyclerViewFragment;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.adapter.MiaoWillExpiredOrderListAdapter;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.MiaoCoinExpiredOrderVO;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;

import flyme.support.v7.app.ActionBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

public class MiaoCoinWillExpiredFragment extends BaseRecyclerViewFragment {
    private MzAuth mzAuth;

    public static void jumpToMiaoCoinWillExpiredPage(FragmentActivity activity, Bundle bundle) {
        // A null bundle becomes an empty one, so the fragment always has arguments.
        bundle = bundle != null ? bundle : new Bundle();

        MiaoCoinWillExpiredFragment fragment = new MiaoCoinWillExpiredFragment();

        fragment.setArguments(bundle);
        BaseFragment.startFragment(activity, fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageName = "Page_my_remain_mcoin_7days";
        mzAuth = new MzAuth(this);
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        ActionBar actionBar = getActionBar();
        // getActionBar may return null here, so the title is set only when a bar exists.
        if (actionBar != null) {
            actionBar.setTitle(R.string.miao_coin_will_expired_title);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears the menu so this page shows no options.
        menu.clear();
    }

    @Override
    public BaseRecyclerViewAdapter createRecyclerAdapter() {
        return new MiaoWillExpiredOrderListAdapter(getActivity());
    }

    @Override
    protected void onRequestData() {
        // Every load, not just the first, checks login; on a login error only the code is logged
        // and no view changes.
        mzAuth.checkAuth(new AuthListener() {
            @Override
            public void onSuccess(String accessToken, boolean isPassLogin) {
                Disposable disposable = Api.gameService().getMiaoCoinExpiredOrders(getActivity())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Wrapper<List<MiaoCoinExpiredOrderVO>>>() {
                            @Override
                            public void accept(Wrapper<List<MiaoCoinExpiredOrderVO>> listWrapper) throws Exception {
                                // A wrapper that is null or not OK is dropped, with no call to
                                // response() and no empty view.
                                if (listWrapper != null && listWrapper.isOK()) {
                                    response(listWrapper.getValue());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                onErrorResponse(throwable);
                            }
                        });
                addDisposable(disposable);
            }

            @Override
            public void onError(int errorCode) {
                Timber.w("miao coin expried detail login error : %d", errorCode);
            }
        });
    }

    @Override
    protected boolean onResponse(Object result) {
        // Unchecked cast; it matches the List that onRequestData passes to response().
        List<MiaoCoinExpiredOrderVO> loadResult = (List<MiaoCoinExpiredOrderVO>) result;
        return handleExpiredOrders(loadResult);
    }

    protected boolean handleExpiredOrders(List<MiaoCoinExpiredOrderVO> loadResult) {
        // A null list, such as an OK wrapper with no value, returns false and leaves the view
        // unchanged.
        if (loadResult == null) {
            return false;
        }
        if (loadResult != null) {
            mAdapter.insertData(loadResult);
        }
        handleEmptySituation();

        return true;
    }

    private void handleEmptySituation() {
        // The choice uses the adapter's full item count after inserting, not the size of this
        // response alone.
        if (mAdapter.getDataItemCount() > 0) {
            hideEmptyView();
        } else {
            emptyViewShow();
        }
    }

    private void emptyViewShow() {
        // The empty view carries the expired-coins text and image; tapping it calls loadData to
        // retry.
        showEmptyView(getResources().getString(R.string.miao_coin_expired_empty_text), getResources().getDrawable(R.drawable.empty_miao_coin), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
    }

    @Override
    protected void onErrorResponse(Throwable e) {
        // Any request error shows the same empty view, with tap-to-retry, as an empty list.
        emptyViewShow();
    }
}
