package com.meizu.cloud.base.fragment;

import com.meizu.cloud.app.adapter.BaseAppListAdapter;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewControllerPageInfo;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;

import android.os.Bundle;

/**
 * A paged list of games with install buttons: the page makes the list's adapter, this class
 * gives it the buttons' controller.
 */
public abstract class BaseAppStructItemListFragment<T> extends BaseMoreListFragment<T> {

    protected ViewController mViewController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewController = new ViewController(getActivity(), new ViewControllerPageInfo());
        if (mPageName != null) {
            mViewController.setStatisticWdmPageName(mPageName);
        }
    }

    public abstract BaseAppListAdapter createAppListAdapter();

    @Override
    public BaseRecyclerViewAdapter createRecyclerAdapter() {
        BaseAppListAdapter adapter = createAppListAdapter();
        if (adapter != null) {
            adapter.setBtnController(mViewController);
            adapter.setFromApp(fromApp);
        }
        return adapter;
    }

    public String getTitle() {
        return getPageTitle();
    }

    protected String getPageTitle() {
        return getArguments() != null ? getArguments().getString("title_name", "") : "";
    }
}
