package com.meizu.cloud.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.fastjson.TypeReference;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.cloud.app.request.model.DataHolder;
import com.meizu.cloud.app.request.model.PageInfo;
import com.meizu.cloud.app.request.model.PagesResultModel;
import com.meizu.cloud.app.request.model.RankPageInfo;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.structitem.PropertyTag;
import com.meizu.cloud.base.fragment.BasePagerFragment;
import com.meizu.flyme.gamecenter.net.Api;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of tabs; the tabs come from the page list of its url (or from the page itself), and
 * each tab's fragment is made by getItemFragment and given the tab's url and name.
 */
public abstract class BaseCategoryPagerFragment extends BasePagerFragment<Object> {

    protected DataHolder<PageInfo> dataHolder;
    protected View contentView;
    protected String[] titles;
    protected int currentIndex;
    private final BehaviorSubject<Boolean> mVisibleSubject = BehaviorSubject.createDefault(false);

    public abstract Fragment getItemFragment(int position);

    public String getHostByClient() {
        return "";
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        contentView = view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mVisibleSubject.onNext(isVisibleToUser);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        currentIndex = position;
    }

    public Observable<Boolean> isVisibleToUser() {
        return mVisibleSubject.hide();
    }

    protected void setupTabs() {
        if (tabNames != null && shouldInitTabView()) {
            initTabView();
        }
    }

    protected void setTitles(List<String> titles) {
        hideProgress();
        this.titles = titles == null ? null : titles.toArray(new String[0]);
        setPageTitles(this.titles);
    }

    protected void updateTitles(List<String> titles) {
        setTitles(titles);
    }

    protected void setTabTitles(List<String> titles) {
        setTitles(titles);
    }

    @Override
    protected PagerAdapter createPagerAdapter() {
        return new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = getItemFragment(position);
                if (fragment.getArguments() == null && dataHolder != null
                        && position < dataHolder.dataList.size()) {
                    PageInfo pageInfo = dataHolder.dataList.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", getHostByClient() + pageInfo.url);
                    bundle.putString("title_name", pageInfo.name);
                    bundle.putString("source_page", mPageName);
                    bundle.putString("from_app", fromApp);
                    fragment.setArguments(bundle);
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return tabNames == null ? 0 : tabNames.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabNames[position];
            }
        };
    }

    /**
     * A category opened with its tags (category_tag_struct) has one tab per tag and starts on the
     * tag tapped (category_tag_id); it asks the server for nothing.
     */
    protected DataHolder<PageInfo> tagsToDataHolder(List<PropertyTag> tags, int selectedTagId) {
        DataHolder<PageInfo> holder = new DataHolder<>();
        for (int i = 0; i < tags.size(); i++) {
            PropertyTag tag = tags.get(i);
            PageInfo pageInfo = new PageInfo();
            pageInfo.name = tag.name;
            pageInfo.url = tag.url;
            holder.dataList.add(pageInfo);
            holder.titleList.add(tag.name);
            if (tag.id == selectedTagId) {
                selectedPosition = i;
                currentIndex = i;
            }
        }
        return holder;
    }

    @Override
    protected void onRequestData() {
        ArrayList<PropertyTag> tags = getArguments() != null
                ? getArguments().<PropertyTag>getParcelableArrayList("category_tag_struct") : null;
        if (tags != null && !tags.isEmpty()) {
            response(tagsToDataHolder(tags, getArguments().getInt("category_tag_id", 0)));
            return;
        }
        String url = getArguments() != null ? getArguments().getString("url") : null;
        if (TextUtils.isEmpty(url)) {
            errorResponse(null);
            return;
        }
        showProgress();
        addDisposable(Api.gameService().request2RankListByUrl(url, "0", "20")
                .map(new Function<String, Object>() {
                    @Override
                    public Object apply(String s) {
                        ResultModel<PagesResultModel<PageInfo>> model = JSONUtils.parseResultModel(s,
                                new TypeReference<ResultModel<PagesResultModel<PageInfo>>>() {
                                });
                        DataHolder<PageInfo> holder = new DataHolder<>();
                        if (model != null && model.getValue() != null) {
                            List<PageInfo> pages = model.getValue().nav != null
                                    ? model.getValue().nav : model.getValue().rank_nav;
                            if (pages != null) {
                                holder.dataList = pages;
                                List<String> titles = new ArrayList<>();
                                for (PageInfo pageInfo : pages) {
                                    titles.add(pageInfo.name);
                                }
                                holder.titleList = titles;
                            }
                        }
                        return holder;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        response(o);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        errorResponse(throwable);
                    }
                }));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean onResponse(Object result) {
        if (!(result instanceof DataHolder) || ((DataHolder) result).dataList.isEmpty()) {
            onErrorResponse(null);
            return false;
        }
        dataHolder = (DataHolder<PageInfo>) result;
        setTitles(dataHolder.titleList);
        setHasMore(false);
        return true;
    }

    /**
     * Parses a page of rank tabs (rank_nav), as the rank pagers request it.
     */
    protected ResultModel<PagesResultModel<RankPageInfo>> onParseResponse(String json) {
        return JSONUtils.parseResultModel(json, new TypeReference<ResultModel<PagesResultModel<RankPageInfo>>>() {
        });
    }

    /**
     * One tab per rank, named and opened as the rank says.
     */
    protected DataHolder<PageInfo> convertRanks2DataHolder(List<RankPageInfo> rankList) {
        DataHolder<PageInfo> holder = new DataHolder<>();
        if (rankList != null) {
            for (RankPageInfo rankPageInfo : rankList) {
                PageInfo pageInfo = new PageInfo();
                pageInfo.name = rankPageInfo.name;
                pageInfo.url = rankPageInfo.url;
                pageInfo.type = rankPageInfo.type;
                pageInfo.page_type = rankPageInfo.page_type;
                holder.dataList.add(pageInfo);
                holder.titleList.add(rankPageInfo.name);
            }
        }
        return holder;
    }

    @Override
    protected void onErrorResponse(Throwable e) {
        hideProgress();
        showEmptyView(getEmptyTextString(), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }
}
