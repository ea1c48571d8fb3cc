/*
 * Shows the user's coupons in a collapsible pager with two tabs, one for unused coupons and one
 * for invalid ones. The tab data is built locally rather than requested, so the request and
 * response hooks do nothing. loadData calls initPagerData, which reads coupon type, token and uid
 * from the arguments and picks the opening tab. If a coupon id is given, it also fetches that
 * coupon and jumps to the invalid tab when it has expired. The adapter then asks the subclass for
 * each tab's fragment and passes it that tab's page type, token and uid.
 */
package com.meizu.cloud.app.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.meizu.cloud.app.request.model.DataHolder;
import com.meizu.cloud.app.request.model.PageInfo;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.structitem.CouponSimpleItem;
import com.meizu.cloud.base.fragment.BasePagerCollapseFragment;
import com.meizu.flyme.gamecenter.net.Api;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.app.ActionBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMyCouponPagerFragment extends BasePagerCollapseFragment{

    /**
     * These page_type values go to each child fragment as "coupon_type", and are matched against
     * the incoming "coupon_type" argument to pick the opening tab.
     */
    public static final String TYPE_NOT_USED = "1";
    public static final String TYPE_INVALID = "0";

    /**
     * Set by loadData and read by the adapter, so getCount returns 0 until loadData has built it.
     */
    private DataHolder<PageInfo> mDataHolder;
    protected String token;
    protected String uid;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        mPageName = "Page_my_coupon";
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        ActionBar mActionBar = getActionBar();
        if(mActionBar != null) {
            mActionBar.setScrollTabAllowCollapse(false);
            mActionBar.setTitle(R.string.coupon);
        }
    }

    @Override
    protected PagerAdapter createPagerAdapter() {
        return new BaseMyCouponPagerAdapter(getChildFragmentManager());
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onErrorResponse(Throwable error) {

    }

    @Override
    protected boolean onResponse(Object result) {
        return false;
    }
    /**
     * Sets the pager titles and marks the first load done with nothing more to page in, then
     * returns true; it returns false if no holder was built.
     */
    @Override
    protected boolean loadData() {
        mDataHolder = initPagerData();
        if(mDataHolder != null) {
            setPagerTitles(mDataHolder.titleList);
            mbInitLoad = true;
            mbLoading = false;
            mbMore = false;
            return true;
        }
        return false;
    }

    /**
     * The token and uid fields must be filled here before the adapter's getItem copies them into
     * child arguments. With null arguments, they stay null, no tab is preselected, and both tabs
     * are still built.
     */
    public DataHolder initPagerData() {
        DataHolder<PageInfo> dataHolder = new DataHolder<>();
        String coupon_type = null;
        if(getArguments() != null) {
            if(getArguments().containsKey("coupon_type")) {
                coupon_type = getArguments().getString("coupon_type");
            }
            if(getArguments().containsKey("token")) {
                token = getArguments().getString("token");
            }
            if(getArguments().containsKey("uid")) {
                uid = getArguments().getString("uid");
            }
            if(getArguments().containsKey("coupon_id")) {
                String coupon_id = getArguments().getString("coupon_id");
                // The coupon arrives asynchronously on the main thread after the tabs exist. If
                // its end_time is earlier than the current time in milliseconds, the pager moves
                // to index 1, the TYPE_INVALID tab. Failures are ignored, so the pager simply
                // stays where it is.
                this.addDisposable(Api.gameService().getCouponById(getContext(), coupon_id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ResultModel<CouponSimpleItem>>() {
                            @Override
                            public void accept(ResultModel<CouponSimpleItem> usedCouponItemResultModel) throws Exception {
                                // An expired coupon is shown on the invalid-coupon page
                                if(System.currentTimeMillis() > usedCouponItemResultModel.getValue().end_time) {
                                    viewPager.setCurrentItem(1);
                                    Toast.makeText(getContext(), R.string.expired_coupon_hint, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        }));
            }
        }
        List<String> titleList = new ArrayList<String>();
        List<PageInfo> pageInfos = new ArrayList<PageInfo>();
        // i counts pages actually added, so selectedPosition is a page index rather than the loop
        // index. For example, a coupon_type of "0" matches at j 1 when i is 1, which selects the
        // second tab.
        int i = 0;
        // Only j 0 and j 1 add a page; at j 2 neither branch matches, so both lists end with two
        // entries.
        for(int j = 0; j < 3; j++) {
            PageInfo info = new PageInfo();
            info.type = PageInfo.PageType.MY_COUPON.getType();
            if(j == 0) {
                String title = getString(R.string.not_used_coupon);
                info.name = title;
                titleList.add(title);
                info.page_type = TYPE_NOT_USED;
                if(info.page_type.equals(coupon_type)) {
                    selectedPosition = i;
                }
                i ++;
                pageInfos.add(info);
            } else if (j == 1){
                String title = getString(R.string.invalidate_coupon);
                info.name = title;
                titleList.add(title);
                info.page_type = TYPE_INVALID;
                if(info.page_type.equals(coupon_type)) {
                    selectedPosition = i;
                }
                i++;
                pageInfos.add(info);
            }
        }
        // Both lists grow together in every branch above, so their sizes match and the filled
        // holder is returned.
        if(titleList.size() == pageInfos.size()) {
            dataHolder.dataList = pageInfos;
            dataHolder.titleList = titleList;
            return dataHolder;
        } else {
            return null;
        }
    }

    /**
     * A null list is passed on as a null title array; otherwise the titles keep their list order.
     */
    protected void setPagerTitles(List<String> titles) {
        if(titles == null) {
            setPageTitles((String[])null);
        } else {
            setPageTitles(titles.toArray(new String[titles.size()]));
        }
    }


    /**
     * Positions index titleList and dataList in the same order, so position 0 is the unused tab
     * and position 1 is the invalid tab.
     */
    public class BaseMyCouponPagerAdapter extends FragmentPagerAdapter {

        public BaseMyCouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = getItemFragment(position);
            Bundle bundle = new Bundle();
            if(mDataHolder != null && mDataHolder.titleList != null && mDataHolder.dataList != null) {
                // The pager name joins the "title_name" argument, defaulting to empty, with this
                // tab's title, e.g. "A" and "Unused" give "A-Unused".
                bundle.putString("pager_name", getArguments().getString("title_name", "") + "-" + mDataHolder.titleList.get(position));
                PageInfo info = mDataHolder.dataList.get(position);
                bundle.putString("coupon_type", info.page_type);
                bundle.putString("token", token);
                bundle.putString("uid", uid);
            }
            // Arguments are set even when the holder is missing, in which case the child gets an
            // empty bundle.
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return mDataHolder != null && mDataHolder.titleList != null ? mDataHolder.titleList.size() : 0;
        }
    }

    /**
     * The subclass supplies the fragment for each position; any arguments it sets are replaced by
     * the bundle built in getItem.
     */
    public abstract Fragment getItemFragment(int position);

}
