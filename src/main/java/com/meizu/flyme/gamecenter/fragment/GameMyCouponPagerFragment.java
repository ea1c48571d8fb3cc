/*
 * Adapts the shared coupon pager for the game center. Each page position gets a
 * GameMyCouponListFragment built from this fragment's arguments bundle. createView adds an extra
 * top offset to the pager and reports a coupon visit through ActivityTasksUtil.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.fragment.BaseMyCouponPagerFragment;
import com.meizu.cloud.base.app.ActivityTasksUtil;
import com.meizu.flyme.gamecenter.R;

public class GameMyCouponPagerFragment extends BaseMyCouponPagerFragment {

    @Override
    public Fragment getItemFragment(int position) {
        // The position is not used, so what each page shows depends on the coupon_type entry in
        // the bundle it receives.
        return GameMyCouponListFragment.newInstance(getArguments());
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.createView(inflater, container, savedInstanceState);

        //增加ViewPager顶部偏移
        View pager = view.findViewById(R.id.base_pager);
        // The offset is added on top of the existing top padding rather than replacing it. A
        // layout without base_pager is left unchanged.
        int offset = getResources().getDimensionPixelOffset(R.dimen.game_coupon_mycoupon_margin_top);
        if (pager != null) {
            pager.setPadding(pager.getPaddingLeft(), pager.getPaddingTop() + offset, pager.getPaddingRight(), pager.getPaddingBottom());
        }

        // Runs on every createView, so each time the view is recreated it is reported again.
        ActivityTasksUtil.hubReport(this, ActivityTasksUtil.Constants.USER_COUPON);
        return view;
    }

    @Override
    protected void setPageTitles(String[] titles) {
        super.setPageTitles(titles);
    }

    /**
     * With a null bundle no arguments are set, and each list page then gets null arguments too.
     */
    public static GameMyCouponPagerFragment newInstance(Bundle bundle) {
        GameMyCouponPagerFragment fragment = new GameMyCouponPagerFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }
}
