/*
 * Builds a collapsing tabbed pager of live and video tabs entirely from fragment arguments, with
 * no network request. loadData calls initPagerData, which reads the preselected type, the app id
 * and the list of enabled page keys, then builds up to three tabs in a fixed order and stores them
 * in mDataHolder. setTitles hands the tab titles to the base pager. The inner adapter sizes itself
 * from mDataHolder and gives each child fragment from getItemFragment an argument bundle taken
 * from the same holder, so loadData must run before the adapter is asked for pages.
 */
package com.meizu.cloud.app.fragment;

import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.meizu.cloud.app.request.model.DataHolder;
import com.meizu.cloud.app.request.model.PageInfo;
import com.meizu.cloud.app.utils.FragmentArgs;
import com.meizu.cloud.base.fragment.BasePagerCollapseFragment;
import com.meizu.cloud.statistics.StatisticsManager;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.app.ActionBar;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCSAllLivePagerFragment extends BasePagerCollapseFragment {
    /**
     * Holds parallel titleList and dataList, with one entry per tab; it stays null until loadData
     * succeeds, and the adapter reports zero pages until then.
     */
    private DataHolder<PageInfo> mDataHolder;
    /**
     * Page keys taken from the arguments; only tabs whose key is in this list are built.
     */
    private List<String> mPages;

    /**
     * Defaults to "0" and is replaced by the "app_id" argument in initPagerData, then copied into
     * every child fragment's arguments.
     */
    private String appid="0";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.mPageName = "Page_live_all";
        super.onCreate(savedInstanceState);
        // Subclasses can override isOptionEnabled to keep this page out of options-menu handling.
        setHasOptionsMenu(isOptionEnabled());
    }

    protected boolean isOptionEnabled() {
        return true;
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.setScrollTabAllowCollapse(false);
            actionBar.setTitle(R.string.game_cs_all_live_pager_title);
        }
    }

    @Override
    protected PagerAdapter createPagerAdapter() {
        return new BaseCSLivePagerAdapter(this.getChildFragmentManager());
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    protected boolean onResponse(Object result) {
        return false;
    }

    @Override
    protected void onErrorResponse(Throwable e) {

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clears items added by other menu owners, so only what the superclass adds shows on this
        // page.
        menu.clear();
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Must return a new fragment for the position; the adapter overwrites its arguments right
     * after.
     */
    public abstract Fragment getItemFragment(int position);

    public class BaseCSLivePagerAdapter extends FragmentPagerAdapter {

        public BaseCSLivePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = getItemFragment(position);
            Bundle bundle = new Bundle();
            // Arguments are filled only when both holder lists exist, otherwise the child gets an
            // empty bundle; e.g. title_name "CS" and tab title "Hot" give pager_name "CS-Hot".
            if (mDataHolder!=null && mDataHolder.titleList!=null&&mDataHolder.dataList!=null){
                bundle.putString("pager_name", getArguments().getString("title_name","") + "-" +mDataHolder.titleList.get(position));
                bundle.putString(FragmentArgs.LIVE_TYPE, mDataHolder.dataList.get(position).page_type);
                bundle.putString("app_id",appid);
                bundle.putInt("mz_app_id", getArguments().getInt("mz_app_id"));
                bundle.putString("mz_app_name", getArguments().getString("mz_app_name",""));
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows titleList, which initPagerData builds in step with dataList,
            // so position indexes both lists alike.
            return mDataHolder!=null&& mDataHolder.titleList!=null?mDataHolder.titleList.size():0;
        }
    }

    @Override
    protected boolean loadData() {

        // Tabs are built locally, so a non-null holder marks the initial load as done, with
        // nothing loading and no further pages.
        mDataHolder = initPagerData();
        if (mDataHolder != null) {
            setTitles(mDataHolder.titleList);
            mbInitLoad = true;
            mbLoading = false;
            mbMore = false;
            return true;
        }
        return false;
    }

    public DataHolder initPagerData() {
        DataHolder dataHolder = new DataHolder();

        String type = null;
        if (getArguments() != null) {
            if (getArguments().containsKey(FragmentArgs.LIVE_TYPE)) {
                type = getArguments().getString(FragmentArgs.LIVE_TYPE);
            }
            if (getArguments().containsKey("app_id")) {
               appid= getArguments().getString("app_id");
            }
            if (getArguments().containsKey("game_live_page_data")) {
                mPages = getArguments().getStringArrayList("game_live_page_data");
                if (mPages == null)
                    mPages = new ArrayList<>();
            }
        }
        List<String> titleList = new ArrayList<>();
        List<PageInfo> pageInfos = new ArrayList<>();
        int position = 0;
        // Checks the three known keys in the fixed order hotonline, newvideo, hotvideo; position
        // counts only added tabs, so with mPages [newvideo, hotvideo] and type "hotvideo",
        // newvideo is tab 0, hotvideo is tab 1 and selectedPosition becomes 1.
        for (int i = 0; i < 3; i++) {
            PageInfo tempPageInfo = new PageInfo();
            tempPageInfo.type = PageInfo.PageType.LIVE.getType();
            if (i == 0 && mPages.contains("hotonline")) {

                tempPageInfo.name = getString(R.string.game_cs_hot_live);
                titleList.add(getString(R.string.game_cs_hot_live));
                tempPageInfo.page_type = "hotonline";
                if (tempPageInfo.page_type.equals(type)) {
                    selectedPosition = position;
                }
                position++;
                pageInfos.add(tempPageInfo);
                continue;
            } else if (i == 1 && mPages.contains("newvideo")) {

                tempPageInfo.name = getString(R.string.game_cs_new_video);
                titleList.add(getString(R.string.game_cs_new_video));
                tempPageInfo.page_type = "newvideo";
                if (tempPageInfo.page_type.equals(type)) {
                    selectedPosition = position;
                }
                position++;
                pageInfos.add(tempPageInfo);
                continue;
            } else if (i == 2 && mPages.contains("hotvideo")) {
                tempPageInfo.name = getString(R.string.game_cs_hot_video);
                titleList.add(getString(R.string.game_cs_hot_video));
                tempPageInfo.page_type = "hotvideo";
                if (tempPageInfo.page_type.equals(type)) {
                    selectedPosition = position;
                }
                position++;
                pageInfos.add(tempPageInfo);
                continue;
            }
        }
        // With a single tab, the action bar shows that tab's name instead of the generic title.
        if (pageInfos.size() == 1) {
            getActionBar().setTitle(pageInfos.get(0).name);
        }
        if (titleList.size() == pageInfos.size()) {
            dataHolder.dataList = pageInfos;
            dataHolder.titleList = titleList;
            return dataHolder;
        }else {
            return null;
        }
    }

    protected void setTitles(List<String> titleList) {
        if (titleList == null) {
            // A null list passes a null array through to the base pager.
            this.setPageTitles((String[]) null);
        } else {
            this.setPageTitles(titleList.toArray(new String[titleList.size()]));
        }
    }

    @Override
    protected void onRealPageStart() {
        super.onRealPageStart();
        // Statistics use "Page_live_all_list" for both start and stop, not mPageName.
        StatisticsManager.instance().onUxipPageStart("Page_live_all_list");

    }

    @Override
    protected void onRealPageStop() {
        super.onRealPageStop();
        StatisticsManager.instance().onUxipPageStop("Page_live_all_list",null);

    }

    /**
     * Returns null before a successful loadData.
     */
    public List<PageInfo> getPageInfo() {
        return mDataHolder != null ? mDataHolder.dataList : null;
    }

}
