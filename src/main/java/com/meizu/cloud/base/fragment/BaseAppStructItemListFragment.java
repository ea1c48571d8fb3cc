package com.meizu.cloud.base.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.adapter.BaseAppListAdapter;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewControllerPageInfo;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;

/**
 * A paged list of games with install buttons: the page makes the list's adapter, this class
 * gives it the buttons' controller, and a tap on a game opens its details.
 */
public abstract class BaseAppStructItemListFragment<T> extends BaseMoreListFragment<T> {

    /** The buttons' controller; pages name it either way. */
    protected ViewController mViewController;
    protected ViewController viewController;
    /** The page info the controller is made with; a page marks its kind on it before onCreate. */
    protected ViewControllerPageInfo mViewControllerPageInfo = new ViewControllerPageInfo();
    /** The list's adapter as the page made it. */
    protected BaseAppListAdapter mAdapter;
    /** Number of games loaded so far, the start of the next page. */
    protected int loadedAppCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewController = new ViewController(getActivity(), mViewControllerPageInfo);
        viewController = mViewController;
        if (mPageName != null) {
            mViewController.setStatisticWdmPageName(mPageName);
        }
    }

    public abstract BaseAppListAdapter createAppListAdapter();

    @Override
    public BaseRecyclerViewAdapter createRecyclerAdapter() {
        final BaseAppListAdapter adapter = createAppListAdapter();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.setBtnController(mViewController);
            adapter.setFromApp(fromApp);
            adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Object item = adapter.getDataItemByViewPosition(position);
                    if (item instanceof AppStructItem && getActivity() != null) {
                        onAppItemClick(position, (AppStructItem) item);
                        Bundle bundle = new Bundle();
                        bundle.putString("source_page", mPageName);
                        bundle.putString("from_app", fromApp);
                        jumpToDetails(getActivity(), bundle, ((AppStructItem) item).id);
                    }
                }
            });
        }
        return adapter;
    }

    @Override
    protected boolean handleResult(LoadResult<T> result) {
        boolean handled = super.handleResult(result);
        loadedAppCount = mLoadedCount;
        return handled;
    }

    protected void onAppItemClick(int position, AppStructItem item) {
    }

    protected void jumpToDetails(FragmentActivity activity, Bundle arguments, int id) {
        jumpToDetail(activity, arguments, id);
    }

    protected void jumpToDetail(FragmentActivity activity, Bundle args, int id) {
    }

    public String getTitle() {
        return getPageTitle();
    }

    protected String getPageTitle() {
        return getArguments() != null ? getArguments().getString("title_name", "") : "";
    }
}
