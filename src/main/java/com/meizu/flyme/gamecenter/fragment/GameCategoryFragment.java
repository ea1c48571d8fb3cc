/*
 * Shows a category detail list: initView builds the recycler and adapter, reads the request url
 * from the arguments and starts fetchData. On the io thread, the response blocks are split into
 * one grid item made from "tags" blocks and a list of tag items made from "category_set" blocks,
 * and both are kept in fields. Once the UI is idle on the main thread, the grid is inserted first
 * and the set items after it. A tap on any item reaches onTabBlock, which picks a target fragment
 * from the item type, passes url, title and source info in a bundle, and reports the click.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.adapter.BaseCategoryAdapter;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.CategoryGridItem;
import com.meizu.cloud.app.block.structitem.CategoryTag6Item;
import com.meizu.cloud.app.fragment.BaseHtmlFragment;
import com.meizu.cloud.app.request.model.BlocksResultModel;
import com.meizu.cloud.app.request.model.CategoryBlockResultModel;
import com.meizu.cloud.app.request.model.RankPageInfo;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.structitem.CategoryStructItem;
import com.meizu.cloud.app.request.structitem.CategoryTagInfo;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.cloud.base.fragment.BaseLoadViewFragment;
import com.meizu.cloud.base.fragment.BasePagerFragment;
import com.meizu.cloud.base.layoutmanager.WrapContentLinearLayoutManager;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.util.WindowUtil;
import com.trello.rxlifecycle2.android.FragmentEvent;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.widget.MzRecyclerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 分类详情页
 */
public class GameCategoryFragment extends BaseLoadViewFragment implements BaseCategoryAdapter.OnItemTapListener {


    private MzRecyclerView mzRecyclerView;
    private BaseCategoryAdapter baseCategoryAdapter;
    /**
     * Built by organizationItemList on the io thread and read on the main thread after the
     * response; stays null until a response with at least one block arrives.
     */
    private CategoryGridItem categoryGridItem;
    /**
     * Items built from "category_set" blocks, inserted after the grid item.
     */
    private List<AbsBlockItem> absBlockItems;
    /**
     * Request url from the "url" argument; null when the arguments are missing or lack that key.
     */
    private String url;
    /**
     * True until the first request succeeds or fails; onResume uses it to hide a progress view
     * left over from that load.
     */
    private boolean bInitLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class, and the adapter built later in initView,
        // see this page name.
        mPageName = "Page_category";
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_mzrecycler_fragment, container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mzRecyclerView = (MzRecyclerView) view.findViewById(R.id.recyclerView);
        mzRecyclerView.setHasFixedSize(true);
        mzRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), WrapContentLinearLayoutManager.VERTICAL, false));
        // Keeps the side and bottom padding and replaces only the top padding with 4dp converted
        // to pixels.
        mzRecyclerView.setPadding(mzRecyclerView.getPaddingStart(), WindowUtil.dip2px(BaseApplication.getContext(), 4), mzRecyclerView.getPaddingEnd(), mzRecyclerView.getPaddingBottom());
        baseCategoryAdapter = new BaseCategoryAdapter(getActivity(), this, mPageName);

        // setShowState covers later visibility changes; the check below covers a page that is
        // already showing.
        setShowState();
        if (isPageShowing) {
            baseCategoryAdapter.setIsShowedTouser();
        }
        mzRecyclerView.setAdapter(baseCategoryAdapter);
        // initData must run before fetchData, which passes url to the request.
        initData();
        fetchData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once the first load has finished, a progress view must not stay visible when the page
        // comes back.
        if (!bInitLoad) {
            hideProgress();
        }
    }

    @Override
    protected void setupActionBar() {
        // With no action bar nothing is set up; with no title_name argument the base setup is
        // skipped too, so the title is only set together with it.
        if (null == getActionBar()) {
            return;
        }
        ActionBar actionBar = getActionBar();
        Bundle bundle = getArguments();
        if (null != bundle) {
            String titleName = bundle.getString("title_name", "");
            if (!TextUtils.isEmpty(titleName)) {
                super.setupActionBar();
                actionBar.setTitle(titleName);
            }
        }
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            this.url = bundle.getString("url");
        }
    }

    private void fetchData() {
        // The progress view is only shown when nothing is listed yet, so a refetch does not cover
        // existing items.
        if (null == baseCategoryAdapter || baseCategoryAdapter.getItemCount() == 0) {
            showProgress();
        }
        addDisposable(Api.gameService().request2Category(url)
                .subscribeOn(Schedulers.io())
                .map(new Function<ResultModel<BlocksResultModel<CategoryBlockResultModel<CategoryTagInfo>>>, Object>() {
                    @Override
                    public Object apply(ResultModel<BlocksResultModel<CategoryBlockResultModel<CategoryTagInfo>>> model) {
                        // organizationItemList runs here on the io thread; when the response has
                        // no blocks, the fields keep their previous values.
                        if (null != model && null != model.getValue() && null != model.getValue().blocks && model.getValue().blocks.size() > 0) {
                            organizationItemList(model.getValue().blocks);
                        }
                        // The mapped value is never read; the consumer only needs an item to
                        // arrive to start the UI update.
                        return Observable.empty();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        bInitLoad = false;
                        // Insertion waits until the UI is idle; the grid goes to the top, then the
                        // set items are appended.
                        ui().runWhenUiIdle(new Runnable() {
                            @Override
                            public void run() {
                                if (null != categoryGridItem) {
                                    baseCategoryAdapter.insertDataToFirst(categoryGridItem);
                                }
                                if (null != absBlockItems) {
                                    baseCategoryAdapter.insertData(absBlockItems);
                                }
                                // Always hides the progress view, and only shows the empty view if
                                // the adapter is still empty after insertion.
                                showEmpty();
                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failure also ends the initial load, so the empty view with its retry
                        // action can appear.
                        bInitLoad = false;
                        showEmpty();
                    }
                }));
    }

    @Override
    protected void onDataConnected() {
        // Refetches after reconnection only while nothing is listed, so items are not inserted
        // twice.
        if (null == baseCategoryAdapter || baseCategoryAdapter.getItemCount() == 0) {
            fetchData();
        }
    }

    /**
     * Hides progress and any earlier empty view; then, if the adapter has no items, shows the
     * empty text with a click handler that retries fetchData.
     */
    private void showEmpty() {
        hideProgress();
        hideEmptyView();
        if (baseCategoryAdapter != null && baseCategoryAdapter.getItemCount() == 0) {
            showEmptyView(getEmptyTextString(), null, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fetchData();
                }
            });
        }
    }

    protected void reportCategoryClick(CategoryStructItem item, int tagId, String tagName, int blockIndex, int itemIndex) {
        // Block and item indexes arrive zero-based and are reported one-based: blockIndex 0 and
        // itemIndex 2 become 1 and 3.
        StatisticsManager.instance().onEventOnlyForUXIP("click", "Page_category", StatisticsUtil.buildCategoryClickMap(item, tagId, tagName, blockIndex + 1, itemIndex + 1));
    }

    /**
     * Blocks of any type other than "tags" or "category_set" are dropped; within each group the
     * order follows the response.
     */
    private void organizationItemList(List<CategoryBlockResultModel<CategoryTagInfo>> blocks) {
        List<CategoryBlockResultModel<CategoryTagInfo>> grids = new ArrayList<>();//标签打格
        List<CategoryBlockResultModel<CategoryTagInfo>> sets = new ArrayList<>();//榜单
        for (CategoryBlockResultModel<CategoryTagInfo> block : blocks) {
            if ("tags".equals(block.getType())) {
                grids.add(block);
            } else if ("category_set".equals(block.getType())) {
                sets.add(block);
            }
        }
        categoryGridItem = organizationGridItem(grids);
        absBlockItems = organizationSetItem(sets);
    }

    //组装标签打格
    private CategoryGridItem organizationGridItem(List<CategoryBlockResultModel<CategoryTagInfo>> grids) {
        // The grid holds one struct item per "tags" block, built from the block's name, image and
        // color plus its first tag entry.
        CategoryGridItem categoryGridItem = new CategoryGridItem();
        categoryGridItem.structItemList = new ArrayList<>();
        for (CategoryBlockResultModel<CategoryTagInfo> blockResultModel : grids) {
            CategoryTagInfo categoryTagInfo = blockResultModel.getData().get(0);
            CategoryStructItem categoryStructItem = new CategoryStructItem();
            // Type "special" makes onTabBlock open a special fragment, chosen by special_type.
            categoryStructItem.type = "special";
            categoryStructItem.block_name = blockResultModel.getName();
            categoryStructItem.title = blockResultModel.getName();
            categoryStructItem.url = categoryTagInfo.url;
            // The tag id is narrowed to int here.
            categoryStructItem.aid = (int) categoryTagInfo.id;
            categoryStructItem.block_id = blockResultModel.id;
            categoryStructItem.name = categoryTagInfo.name;
            categoryStructItem.block_type = blockResultModel.getType();
            categoryStructItem.bg = blockResultModel.title_img;
            categoryStructItem.special_type = categoryTagInfo.styleType;
            String titleColor = blockResultModel.title_color;
            // An empty color string is skipped; a string that Color.parseColor rejects is logged,
            // and title_color keeps its default.
            if (!TextUtils.isEmpty(titleColor)) {
                int color;
                try {
                    color = Color.parseColor(titleColor);
                    categoryStructItem.title_color = color;
                } catch (Exception e) {
                    Timber.w(e);
                }
            }
            categoryGridItem.structItemList.add(categoryStructItem);
        }
        return categoryGridItem;
    }


    //组装其他非单个块分类
    private List<AbsBlockItem> organizationSetItem(List<CategoryBlockResultModel<CategoryTagInfo>> sets) {
        List<AbsBlockItem> blockItems = new ArrayList<>();
        for (CategoryBlockResultModel<CategoryTagInfo> blockResultModel : sets) {
            // Null blocks and blocks with null or empty data are skipped. Otherwise only the first
            // data entry is read.
            if (null != blockResultModel && null != blockResultModel.getData() && !blockResultModel.getData().isEmpty()) {
                CategoryTagInfo categoryTagInfo = blockResultModel.getData().get(0);
                CategoryTag6Item categoryTag6Item = new CategoryTag6Item();
                CategoryStructItem categoryStructItem = new CategoryStructItem();
                categoryStructItem.name = blockResultModel.getName();
                // Type "ranks" makes onTabBlock open the category pager with these property tags.
                categoryStructItem.type = "ranks";
                try {
                    // Any parse failure is only logged, and title_color keeps its default.
                    categoryStructItem.title_color = Color.parseColor(blockResultModel.title_color);
                } catch (Exception e) {
                    Timber.w(e);
                }
                categoryStructItem.icon = blockResultModel.title_img;
                categoryStructItem.block_type = blockResultModel.getType();
                categoryStructItem.block_id = blockResultModel.id;
                categoryStructItem.property_tags = categoryTagInfo.propertyTags;
                categoryTag6Item.categoryStruct = categoryStructItem;
                blockItems.add(categoryTag6Item);
            }
        }
        return blockItems;
    }

    @Override
    public void onTabBlock(CategoryStructItem item, int tagId, String tagName, int blockIndex, int itemIndex) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        // Source info is built from the tapped item and stamped with this page name as cur_page.
        UxipPageSourceInfo uxipPageSourceInfo = StatisticsUtil.getUxipPageSourceInfo(item);
        uxipPageSourceInfo.cur_page = mPageName;
        bundle.putParcelable("uxip_page_source_info", uxipPageSourceInfo);
        bundle.putString("from_app", fromApp);
        String type = item.type;
        // The first chain handles the two types this class builds; a special_type that is empty or
        // "common" opens the plain special fragment, and any other value opens the indie one.
        if ("special".equals(type)) {
            if (TextUtils.isEmpty(item.special_type)
                    || "common".equals(item.special_type)) {
                fragment = new GameSpecialFragment();
            } else {
                fragment = new IndieGameSpecialFragment();
            }
        } else if ("ranks".equals(type)) {
            fragment = new GameCategoryPagerFragment();
            bundle.putInt("category_tag_id", tagId);
            bundle.putParcelableArrayList("category_tag_struct", item.property_tags);
        }
        // This second chain is separate, so it only replaces the fragment for the types it lists;
        // "special" and "ranks" pass through it unchanged.
        if ("activity".equals(type)) {
            fragment = new GameEventWebviewFragment();
        } else if ("rank".equals(type)) {
            fragment = new GameRankFragment();
            bundle.putString("rank_page_type", RankPageInfo.RankPageType.RECOMMEND.getType());
        } else if ("activities".equals(type)) {
            fragment = new GameSpecialListFragment();
        } else if ("specials".equals(type)) {
            fragment = new GameSpecialListFragment();
        } else if ("h5".equals(item.type)) {
            fragment = new BaseHtmlFragment();
        }

        // An unknown type opens nothing, but the click is still reported below.
        if (null != fragment) {
            bundle.putString("url", item.url);
            bundle.putString("source_page", "Page_category");
            bundle.putString("title_name", item.name);
            fragment.setArguments(bundle);
            BasePagerFragment.startFragment(getActivity(), fragment);
        }
        reportCategoryClick(item, tagId, tagName, blockIndex, itemIndex);
    }

    @Override
    protected void onRealPageStart() {
        // Page start is reported after the base start and page stop before the base stop, so the
        // statistics calls sit inside the base page lifecycle.
        super.onRealPageStart();
        StatisticsManager.instance().onUxipPageStart(mPageName);
    }

    @Override
    protected void onRealPageStop() {
        StatisticsManager.instance().onUxipPageStop(mPageName, null);
        super.onRealPageStop();
    }

    private void setShowState() {
        // Listens until the fragment detaches. Only true visibility values pass, and each one
        // marks the adapter as shown to the user; an error is logged and ends the subscription.
        isVisibleToUser().compose(this.<Boolean>bindUntilEvent(FragmentEvent.DETACH)).filter(new Predicate<Boolean>() {
            @Override
            public boolean test(Boolean visible) {
                return visible;
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean visible) throws Exception {
                if (null != baseCategoryAdapter) {
                    baseCategoryAdapter.setIsShowedTouser();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Timber.w(throwable);
            }
        });
    }
}
