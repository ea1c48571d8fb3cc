/*
 * Search result list built on GameRankAdapter that picks one of three row views per game:
 * closed-beta, subscription or normal. Closed-beta rows are collected as they are bound and driven
 * by a single CountDownTimer. The timer calls second() on each collected view every second and
 * drops views that return false. Header and footer positions keep the base adapter's view types.
 */
package com.meizu.flyme.gamecenter.adapter;

import android.os.CountDownTimer;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.adapter.BaseRankAdapter;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.widget.CommonListItemView;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.flyme.gamecenter.widget.SearchBetaTipAppItemView;
import com.meizu.flyme.gamecenter.widget.SearchSubscriptionTipAppItemView;
import com.meizu.flyme.gamecenter.widget.SearchTipAppItemView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchRankAdapter extends GameRankAdapter {
    /**
     * One timer shared by all beta rows; it is created on first need and restarted on every beta
     * bind.
     */
    private CountDownTimer closeBetaTimer;
    /**
     * Beta views still counting down. A view is added once however often it is bound, and it is
     * removed when second() returns false.
     */
    private List<SearchBetaTipAppItemView> betaTipAppItemViews = new ArrayList<>();
    private Fragment hostFragment;

    public SearchRankAdapter(FragmentActivity activity, Fragment fragment, ViewController viewController) {
        super(activity, viewController, null, false, false, false);
        this.hostFragment = fragment;
        setIsShowedTouser();
    }

    /**
     * This overload also stores fromApp, which createSubscriptionAppItemView passes on to
     * subscription rows.
     */
    public SearchRankAdapter(FragmentActivity activity, Fragment fragment, ViewController viewController, String fromApp) {
        super(activity, viewController, fromApp, false, false, false);
        this.hostFragment = fragment;
        this.fromApp = fromApp;
        setIsShowedTouser();

    }

    @Override
    public void onBindItemViewHolder(BaseVH vh, int position) {
        super.onBindItemViewHolder(vh, position);
        // Only closed-beta rows join the countdown, and each such bind cancels and restarts the
        // timer, so ticks line up with the latest bind.
        if (vh.itemView instanceof SearchBetaTipAppItemView) {
            if (!betaTipAppItemViews.contains(vh.itemView)) {
                betaTipAppItemViews.add((SearchBetaTipAppItemView) vh.itemView);
            }
            doCountDown();
        }

        AppUpdateStructItem appUpdateStructItem = getDataItemByViewPosition(position);
    }

    private void doCountDown() {
        if (closeBetaTimer == null) {
            // Runs for 2*10*60*1000 = 1,200,000 ms (20 minutes) with 1000 ms ticks; onFinish
            // restarts it, so it keeps ticking until the stop condition in onTick is met.
            closeBetaTimer = new CountDownTimer(2 * 10L * 60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The timer stops and forgets all views once the list is empty, no beta views
                    // remain, or the host fragment is missing or not added.
                    if (getDataItemCount() > 0 && betaTipAppItemViews.size() > 0 && hostFragment != null && hostFragment.isAdded()) {
                        Iterator<SearchBetaTipAppItemView> iterator = betaTipAppItemViews.iterator();

                        while (iterator.hasNext()) {
                            boolean isTiming = iterator.next().second();
                            if(!isTiming) {
                                iterator.remove();
                            }
                        }
                    } else {
                        closeBetaTimer.cancel();
                        betaTipAppItemViews.clear();
                    }
                }

                @Override
                public void onFinish() {
                    closeBetaTimer.start();
                }
            };
        }
        closeBetaTimer.cancel();
        closeBetaTimer.start();
    }


    /**
     * Header and footer slots are checked first. For data rows a closed-beta game takes the beta
     * type even if it is also a subscription game, and SEARCH_SUBSCRIPTION_WITH_NEWS is never
     * returned here.
     */
    @Override
    public int getItemViewType(int position) {
        if (headerShown && position == 0) {
            return VIEW_TYPE.HEADER;
        }

        if (footerShown && position == getItemCount() - 1) {
            return VIEW_TYPE.FOOTER;
        }

        AppUpdateStructItem appUpdateStructItem = getDataItemByViewPosition(position);
        if (appUpdateStructItem.betagame_extend != null) {
            return SEARCH_VIEW_TYPE.SEARCH_CLOSE_BETA;
        } else if (appUpdateStructItem.version_status == Constants.Subscribe.SUBSCRIBE_TYPE) {
            return SEARCH_VIEW_TYPE.SEARCH_SUBSCRIPTION;
        } else {
            return SEARCH_VIEW_TYPE.SEARCH_NORMAL;
        }
    }

    /**
     * Every view type gets the same AppStructHolder wrapper; only the class of the item view
     * differs.
     */
    @Override
    public BaseRecyclerViewAdapter<AppUpdateStructItem>.BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        CommonListItemView view = null;
        if (viewType == SEARCH_VIEW_TYPE.SEARCH_CLOSE_BETA) {
            view = createBetaAppItemView();
        } else if (viewType == SEARCH_VIEW_TYPE.SEARCH_SUBSCRIPTION) {
            view = createSubscriptionAppItemView();
        } else {
            view = createAppItemView();
        }
        BaseRankAdapter.AppStructHolder holder = new BaseRankAdapter.AppStructHolder(view);
        holder.itemView = view;
        return holder;
    }

    @Override
    public CommonListItemView createAppItemView() {
        return new SearchTipAppItemView(context, btnController);
    }

    private CommonListItemView createBetaAppItemView() {
        return new SearchBetaTipAppItemView(context, btnController);
    }

    private CommonListItemView createSubscriptionAppItemView() {
        return new SearchSubscriptionTipAppItemView(context, btnController, fromApp);
    }

    /**
     * Row type ids returned by getItemViewType and switched on in onCreateItemViewHolder.
     */
    public static class SEARCH_VIEW_TYPE extends BaseRecyclerViewAdapter.VIEW_TYPE {
        public static final int SEARCH_CLOSE_BETA = 0;
        public static final int SEARCH_SUBSCRIPTION = 1;
        public static final int SEARCH_NORMAL = 2;
        public static final int SEARCH_SUBSCRIPTION_WITH_NEWS = 3;
    }
}
