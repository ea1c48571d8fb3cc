package com.meizu.cloud.app.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.fragment.BaseAppStructItemListFragment;

import java.util.List;

/**
 * A rank: a paged list of games; a tap on one opens its details.
 */
public abstract class BaseRankFragment extends BaseAppStructItemListFragment<AppUpdateStructItem> {

    /** The buttons' controller (also the rank's look); pages name it in several ways. */
    protected ViewController viewController;
    protected ViewController rankViewConfig;
    protected AppUpdateStructItem appItem;
    protected int itemPosition = -1;
    protected int rankType;
    protected boolean showedToUser;
    protected String customUrlPath;
    protected boolean useCustomUrl;
    protected int startIndex;
    protected int mStartPosition;
    protected boolean isShowedToUser;
    protected boolean mIsShowedToUser;
    protected LoadResult mLoadResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewController = mViewController;
        rankViewConfig = mViewController;
        Bundle args = getArguments();
        if (args != null) {
            customUrlPath = args.getString("custom_url", null);
            useCustomUrl = args.getBoolean("is_use_rank_url", false);
            rankType = args.getInt("rank_type", 0);
            if (mPageName == null) {
                mPageName = args.getString("pager_name", null);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isShowedToUser = true;
            mIsShowedToUser = true;
            showedToUser = true;
        }
    }

    @Override
    public BaseRecyclerViewAdapter createRecyclerAdapter() {
        final BaseRecyclerViewAdapter adapter = super.createRecyclerAdapter();
        if (adapter != null) {
            adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Object item = adapter.getDataItemByViewPosition(position);
                    if (item instanceof AppStructItem && getActivity() != null) {
                        AppStructItem app = (AppStructItem) item;
                        appItem = item instanceof AppUpdateStructItem ? (AppUpdateStructItem) item : null;
                        itemPosition = position;
                        Bundle bundle = new Bundle();
                        bundle.putString("source_page", mPageName);
                        bundle.putString("from_app", fromApp);
                        jumpToDetails(getActivity(), bundle, app.id);
                    }
                }
            });
        }
        return adapter;
    }

    protected void jumpToDetails(FragmentActivity activity, Bundle arguments, int id) {
        jumpToDetail(activity, arguments, id);
    }

    protected void jumpToDetail(FragmentActivity activity, Bundle args, int id) {
    }

    @Override
    protected boolean handleLoadResult(LoadResult<AppUpdateStructItem> result) {
        if (result != null && result.dataList != null) {
            startIndex += result.loadCount >= 0 ? result.loadCount : result.dataList.size();
            mStartPosition = startIndex;
        }
        mLoadResult = result;
        return super.handleLoadResult(result);
    }

    protected void onDataLoaded(boolean success) {
        hideProgress();
        if (!success && (mAdapter == null || mAdapter.getDataItemCount() == 0)) {
            showEmptyView(getEmptyTextString(), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
        } else {
            hideEmptyView();
        }
    }

    @SuppressWarnings("unchecked")
    protected void insertData(List data) {
        if (mAdapter != null && data != null) {
            mAdapter.insertData(data);
        }
    }
}
