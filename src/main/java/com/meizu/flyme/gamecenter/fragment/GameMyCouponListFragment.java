/*
 * Shows a paged list of the user's coupons for one coupon type, loading pages from the game
 * service and appending them to MyCouponAdapter. createView reads the coupon type, token and uid
 * from the arguments. initView builds the list, adds a scroll listener that asks for the next page
 * when the last item is visible, and starts the first fetch. Each fetch uses isLoading to block
 * overlapping requests, and on success updateMyCoupon filters the page and stores the last item's
 * index in idx as the next cursor. Empty or failed loads go through handleEmptyView, which picks a
 * "no coupon" view or a retryable error view depending on network availability.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.meizu.cloud.app.fragment.BaseMyCouponPagerFragment;
import com.meizu.cloud.app.request.structitem.MyCouponStructItem;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.app.widget.LoadDataView;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.app.WindowInsetsHelper;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.gamedetail.adapter.MyCouponAdapter;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.ListWrapper;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;

public class GameMyCouponListFragment extends BaseFragment {
    private String TAG = GameMyCouponListFragment.class.getSimpleName();
    private LoadDataView loadDataView;
    private MzRecyclerView couponRv;
    private LinearLayoutManager couponLm;
    private MyCouponAdapter couponAdapter;
    /**
     * Set from getActivity() in createView, so it is null until then; initView uses it for the
     * adapter and the layout manager.
     */
    private Context context;

    // 持有CouponType
    private int COUPON_TYPE = 1;

    // SysToken
    private String token;

    // 用户ID
    private String uid;

    // 加载锁
    private boolean isLoading;

    // 分页索引，为1时表示已无更多数据
    private long idx = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    /**
     * With a null bundle no arguments are set, and createView leaves the defaults in place: type
     * 1, with token and uid still null.
     */
    public static GameMyCouponListFragment newInstance(Bundle bundle) {
        GameMyCouponListFragment fragment = new GameMyCouponListFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup containter, Bundle savedInstanceState) {
        context = getActivity();
        Bundle bundle = getArguments();

        if (bundle != null) {
            // A missing entry falls back to BaseMyCouponPagerFragment.TYPE_NOT_USED, and a value
            // that is not numeric leaves COUPON_TYPE at 1. Token and uid become empty strings when
            // absent from a non-null bundle.
            String couponType = bundle.getString("coupon_type", BaseMyCouponPagerFragment.TYPE_NOT_USED);
            if (FormatUtil.isNumeric(couponType))
                COUPON_TYPE = Integer.parseInt(couponType);

            token = bundle.getString("token", "");
            uid = bundle.getString("uid", "");
        }

        return inflater.inflate(R.layout.fragment_my_coupon, containter, false);
    }

    @Override
    protected void initView(View root) {
        loadDataView = root.findViewById(R.id.my_coupon_ldv);
        couponRv = root.findViewById(R.id.my_coupon_rv);

        // Called before the setPadding below, so the bottom padding it records is the one the view
        // was inflated with.
        fitsSystemWindow(couponRv);
        couponRv.setHasFixedSize(true);
        couponRv.setClipChildren(false);
        couponRv.setClipToPadding(false);
        couponRv.setMotionEventSplittingEnabled(false);

        // If the page is already visible when the view is built, the adapter is told here;
        // otherwise onRealPageStart tells it later.
        couponAdapter = new MyCouponAdapter(context);
        // 此时页面在前台
        if (isPageShowing) couponAdapter.setIsShowedTouser();

        couponLm = new LinearLayoutManager(context);
        couponRv.setLayoutManager(couponLm);
        couponRv.setAdapter(couponAdapter);
        // Together with setClipToPadding(false), this bottom padding lets the last items scroll
        // above the bottom edge while rows still draw inside the padding.
        couponRv.setPadding(0, 0, 0, couponRv.getContext().getResources().getDimensionPixelOffset(R.dimen.welfare_detail_gift_list_padding_top));

        // Example: with 10 items loaded, position 9 visible, scrolling idle or settling and idx
        // not 1, fetchMyCouponData runs. The isLoading check inside it drops repeated triggers
        // while that request is pending.
        couponRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 判断滚动状态是否为停止或惯性滑动
                boolean couldLoadMore = recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE || recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING;
                // 当RecyclerView停止 && 最后可见的Item一定是 RecyclerView 的 Adapter Data 的最后一个
                // 当返回idx为1时，认为当前已经返回了最后一页，不用再向服务器请求了
                if (couldLoadMore && couponLm.findLastVisibleItemPosition() == couponAdapter.getItemCount()-1 && idx != 1) {
                    // idx stays 0 until a non-empty page has set it, so the loading footer appears
                    // only for follow-up pages.
                    if (idx != 0) {
                        couponAdapter.setFooter("MyCoupon");
                    }

                    // 向服务器请求数据
                    fetchMyCouponData();
                }
            }
        });

        // 第一次进入
        fetchMyCouponData();
    }

    /**
     * 处理InsetHeight, 仅仅作用于RecyclerView
     */
    private void fitsSystemWindow(final View view) {
        // Only BaseActivity hosts get inset handling; any other host leaves the view as it is.
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            final BaseActivity baseActivity = (BaseActivity) activity;
            // 保存最初Padding
            final int initBottomPadding = view.getPaddingBottom();
            // The observer runs on each insets change. It passes initBottomPadding, captured once
            // above, so each callback starts from the same base and not from the padding the
            // previous callback left.
            baseActivity.windowInsetsUtil().watchSystemWindows(baseActivity, new Observer<WindowInsetsCompat>() {
                @Override
                public void onChanged(WindowInsetsCompat windowInsetsCompat) {
                    WindowInsetsHelper.fitsWindowInsetsTopMargin(view, windowInsetsCompat);
                    WindowInsetsHelper.fitsWindowInsetsBottomPadding(view, windowInsetsCompat, initBottomPadding);
                }
            });
        }
    }

    /**
     * Logs the tab event with the current coupon type each time the page becomes active. The
     * adapter is null if the view has not been built yet.
     */
    @Override
    protected void onRealPageStart() {
        super.onRealPageStart();
        StatisticsManager.instance().onEventOnlyForUXIP("my_coupon_tab_click", "Page_my_coupon"
                , StatisticsUtil.buildMyCouponTabClickMap(COUPON_TYPE));
        if (couponAdapter != null) {
            couponAdapter.setIsShowedTouser();
        }
    }

    /**
     * 获取CouponTap高度
     */
    private int getScrollTabHeight() {
        return getResources().getDimensionPixelOffset(R.dimen.category_item_vertical_divider_height);
    }

    /**
     * The guard drops calls made while a request is pending, and both callbacks below clear the
     * flag again.
     */
    private void fetchMyCouponData() {
        if (isLoading) return;
        isLoading = true;

        // Asks for 10 items starting at cursor idx on the io scheduler, delivers on the main
        // thread, and registers the subscription through addDisposable.
        addDisposable(Api.gameService().request2MyCouponList(token, uid, COUPON_TYPE, (int) idx, 10, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Wrapper<ListWrapper<MyCouponStructItem>>>() {
                    @Override
                    public void accept(Wrapper<ListWrapper<MyCouponStructItem>> listWrapperWrapper) throws Exception {
                        updateMyCoupon(listWrapperWrapper);
                        isLoading = false;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the footer is hidden and the list keeps any items it already
                        // has. The empty view is shown only when nothing has been loaded.
                        couponAdapter.hideFooter();
                        if (couponRv.getAdapter().getItemCount() == 0) {
                            handleEmptyView(getEmptyTextString(), null);
                        }
                        isLoading = false;
                    }
                })
        );
    }

    /**
     * 处理页面EmptyView
     *
     * @param errorMessage toast或提示信息
     * @param drawable emptyView的圆圈
     */
    private String getEmptyTextString() {
        // Returns the network-error text when an activity exists and no network is available, and
        // the server-error text otherwise.
        if (getActivity() != null && !NetworkUtil.isNetworkAvailable(getActivity())) {
            return getString(R.string.network_error);
        }
        return getString(R.string.server_error);
    }

    /**
     * When the network is up, the message and drawable passed in are ignored and a fixed "no
     * coupon" view without retry is shown. Example: a request that fails while online gets
     * server_error from getEmptyTextString but still ends up showing no_coupon. When offline,
     * errorMessage is shown with a tap-to-retry listener that calls fetchMyCouponData again.
     */
    private void handleEmptyView(String errorMessage, Drawable drawable) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            drawable = getResources().getDrawable(R.drawable.ic_empty_no_coupon, null);
            showEmptyView(getString(R.string.no_coupon), drawable, null);
        } else {
            showEmptyView(errorMessage, drawable, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fetchMyCouponData();
                }
            });
        }
    }

    /**
     * 展现动画emptyView
     *
     * @param contentText 提示信息
     * @param icon 动画显示的圆圈
     * @param listener 点击的监听器
     */
    private void showEmptyView(String contentText, Drawable icon, View.OnClickListener listener) {
        // Does nothing before initView has set loadDataView. When a retry listener comes without
        // an icon, the refresh drawable is used, with the two-argument getDrawable on Lollipop and
        // later and the one-argument call below that.
        if (loadDataView != null) {
            clearEmptyView();
            loadDataView.hideProgress();
            if (icon == null && listener != null) {
                if (DeviceUtil.isLollipopOrBigger()) {
                    icon = getResources().getDrawable(R.drawable.empty_view_refresh, null);
                } else {
                    icon = getResources().getDrawable(R.drawable.empty_view_refresh);
                }
            }
            loadDataView.showEmptyView(contentText, icon, listener);
        }
    }

    /**
     * 隐藏emptyView
     */
    protected void clearEmptyView() {
        if (loadDataView != null) loadDataView.hideEmptyView();
    }


    /**
     * 隐藏loadView
     */
    protected void hideLoadingIndicator() {
        if (loadDataView != null) loadDataView.hideProgress();
    }

    /**
     * Runs on the main thread for every successful response. A response with no value or an empty
     * list leaves idx unchanged, so the next scroll trigger requests the same cursor again.
     */
    private void updateMyCoupon(Wrapper<ListWrapper<MyCouponStructItem>> listWrapperWrapper) {
        // 加载完成, 隐藏Footer
        couponAdapter.hideFooter();

        if (listWrapperWrapper.getValue() != null && listWrapperWrapper.getValue().getList() != null
                && listWrapperWrapper.getValue().getList().size() > 0) {
            clearEmptyView();
            hideLoadingIndicator();
            List<MyCouponStructItem> myCouponList = listWrapperWrapper.getValue().getList();

            // The cursor comes from the last item before filtering, so it still advances when
            // every item of the page is filtered out.
            long lastIndex = myCouponList.get(myCouponList.size() - 1).index;

            // 未使用的优惠券列表中过滤掉无效的优惠券
            Iterator<MyCouponStructItem> iterator = myCouponList.iterator();
            while (iterator.hasNext()) {
                MyCouponStructItem myCouponItem = iterator.next();
                // Invalid items are removed only for type 1. For other types they stay and are
                // still checked for near expiry.
                if (!myCouponItem.isValidate() && COUPON_TYPE == 1) {
                    iterator.remove();
                } else {
                    // 设置优惠券是否即将过期
                    myCouponItem.isGoingInvalidate = isGoingInvalid(myCouponItem, listWrapperWrapper.getValue().getSystem_time());
                }
            }

            couponAdapter.addItems(myCouponList);
            // The next request starts from the index of the last item received. The server ends paging
            // by returning 1 here.
            idx = lastIndex;
        }

        // Checked after every response, so a page that was empty, or whose items were all filtered
        // out, shows the empty view only when no earlier page added anything.
        if (couponAdapter.getItemCount() == 0) {
            handleEmptyView(getEmptyTextString(), null);
        }
    }

    /**
     * 5天内即将过期
     */
    private boolean isGoingInvalid(MyCouponStructItem myCouponStructItem, long cur_time) {
        // The gap is divided by 1000·60·60·24, so both times are treated as milliseconds and the
        // day count is truncated. Example: 4.9 days left gives 4, so true; exactly 5 days gives 5,
        // so false; a coupon already past end_time gives false.
        long valid_time = myCouponStructItem.end_time - cur_time;

        // 尚未过期
        if (valid_time > 0) {
            // 距离现在不足5天
            long diff_time = valid_time / 1000 / 60 / 60 / 24;
            if (diff_time < 5) return true;
        }

        return false;
    }
}
