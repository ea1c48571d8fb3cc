/*
 * Wraps the two search-bar network calls, for hot words and for account info. Each is composed
 * with the activity's bindToLifecycle transformer, subscribed on an io thread and delivered on the
 * main thread, so callers get results ready for UI work.
 */
package com.meizu.flyme.gamecenter.gamehome.searchbar;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.request.model.AccountInfoModel;
import com.meizu.cloud.app.request.model.SearchHotModel;
import com.meizu.cloud.app.request.structitem.SearchHotItem;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SearchBarModel {

    private BaseActivity activity;

    public SearchBarModel(@NonNull FragmentActivity activity) {
        // The cast requires a BaseActivity, since bindToLifecycle is taken from it.
        this.activity = (BaseActivity) activity;
    }

    public Observable<Wrapper<SearchHotModel<SearchHotItem>>> requestHotSearch(int offset, int limit) {
        return Api.gameService().request2SearchHotItems(offset, limit).compose(activity.<Wrapper<SearchHotModel<SearchHotItem>>>bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Wrapper<AccountInfoModel>> requestAccountInfo() {
        return Api.dynamicService().request2AccountInfo(activity).compose(activity.<Wrapper<AccountInfoModel>>bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

}
