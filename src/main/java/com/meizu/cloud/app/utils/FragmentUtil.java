/*
 * Looks up fragments hosted by an activity, either by container id or by tag. It also reaches the
 * page fragments held inside a BasePagerFragment's view pager by rebuilding the tag the pager
 * adapter gives them. Results are null whenever the context is not a FragmentActivity, the manager
 * finds nothing, or the fragment is of the wrong type. A separate helper maps a few page names to
 * short page type strings.
 */
package com.meizu.cloud.app.utils;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.base.fragment.BasePagerFragment;

public class FragmentUtil {

    /**
     * Uses the framework fragment manager and returns the fragment's simple class name; the assert
     * only fires when assertions are enabled, otherwise a null activity fails at
     * getFragmentManager.
     */
    public static String getFragmentPageName(Activity activity, @IdRes int rid) {
        assert (activity != null);
        FragmentManager fm = activity.getFragmentManager();
        if (fm != null) {
            Fragment fragment = fm.findFragmentById(rid);
            if (fragment != null) {
                return fragment.getClass().getSimpleName();
            }
        }
        return null;
    }

    /**
     * Chosen over the Activity overload whenever the argument's static type is FragmentActivity;
     * it reads the support manager and returns a name only for a BaseFragment, so any other
     * fragment in the container gives null rather than its class name.
     */
    @Nullable
    public static String getFragmentPageName(FragmentActivity activity, @IdRes int rid) {
        assert (activity != null);
        androidx.fragment.app.FragmentManager fm = activity.getSupportFragmentManager();
        if (fm != null) {
            androidx.fragment.app.Fragment fragment = fm.findFragmentById(rid);
            if (fragment != null) {
                if (fragment instanceof BaseFragment) {
                    BaseFragment baseFragment = (BaseFragment) fragment;
                    return baseFragment.getPageName();
                }
            }
        }
        return null;
    }

    @Nullable
    public static androidx.fragment.app.Fragment getFragmentViaContext(Context context, @IdRes int rid) {
        // Any other context, such as an application or service context, yields null.
        if (context instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) context;
            androidx.fragment.app.FragmentManager fm = fragmentActivity.getSupportFragmentManager();
            if (fm != null) {
                return fm.findFragmentById(rid);
            }
        }
        return null;
    }

    @Nullable
    public static androidx.fragment.app.Fragment getWelfareFragmentViaContext(Context context, @IdRes int rid, String resourceName) {
        if (context instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) context;
            androidx.fragment.app.FragmentManager fm = fragmentActivity.getSupportFragmentManager();
            if (fm != null) {
                androidx.fragment.app.Fragment mFragment = fm.findFragmentById(rid);
                if (mFragment != null && mFragment instanceof BasePagerFragment) {
                    BasePagerFragment basePagerFragment = ((BasePagerFragment) mFragment);
                    // Stays 0 when no tab matches, so an unknown resourceName returns the first
                    // page.
                    int pos = 0;
                    if (basePagerFragment.getPagerTabTypes() != null && basePagerFragment.getPagerTabTypes().size() > 0) {
                        for (int i = 0; i < basePagerFragment.getPagerTabTypes().size(); i ++) {
                            if (basePagerFragment.getPagerTabTypes().get(i) != null && basePagerFragment.getPagerTabTypes().get(i).equals(resourceName)) {
                                // No break: with duplicate entries the last match wins, so tabs
                                // [a, gift, gift] with resourceName gift give 2, whereas
                                // getPosFromPagerFragment returns 1 for the same list.
                                pos = i;
                            }
                        }
                    }
                    // Finds only a page fragment currently added under the rebuilt tag; otherwise
                    // the result is null.
                    return ((BasePagerFragment) mFragment).getChildFragmentManager().
                            findFragmentByTag(makeFragmentName(
                                    ((BasePagerFragment) mFragment).getViewPager().getId(), pos));
                }
            }
        }
        return null;
    }

    public static androidx.fragment.app.Fragment getFragmentByTag(Context context, String tag) {
        if (context instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) context;
            androidx.fragment.app.FragmentManager fm = fragmentActivity.getSupportFragmentManager();
            if (fm != null) {
                return fm.findFragmentByTag(tag);
            }
        }
        return null;
    }

    public static androidx.fragment.app.Fragment getFragmentFromPagerFragment(androidx.fragment.app.Fragment fragment, int position) {
        if (fragment != null && fragment instanceof BasePagerFragment) {
            // position is the page index; it is turned into the same tag format the welfare lookup
            // uses.
            return ((BasePagerFragment) fragment).getChildFragmentManager()
                    .findFragmentByTag(makeFragmentName(
                            ((BasePagerFragment) fragment).getViewPager().getId(), position));
        }
        return null;
    }

    public static int getPosFromPagerFragment(Context context, @IdRes int rid, String resourceName) {
        int pos = 0;
        if (context instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) context;
            androidx.fragment.app.FragmentManager fm = fragmentActivity.getSupportFragmentManager();
            if (fm != null) {
                androidx.fragment.app.Fragment mFragment = fm.findFragmentById(rid);
                if (mFragment != null && mFragment instanceof BasePagerFragment) {
                    BasePagerFragment basePagerFragment = ((BasePagerFragment) mFragment);
                    if (basePagerFragment.getPagerTabTypes() != null && basePagerFragment.getPagerTabTypes().size() > 0) {
                        for (int i = 0; i < basePagerFragment.getPagerTabTypes().size(); i ++) {
                            if (basePagerFragment.getPagerTabTypes().get(i).equals(resourceName)) {
                                pos = i;
                                // Stops at the first match, unlike getWelfareFragmentViaContext,
                                // which keeps the last.
                                break;
                            }
                        }
                    }
                }
            }
        }
        return pos;
    }

    public static String convertPageTypeViaPageName(@NonNull String pageName) {
        // TextUtils.isEmpty also covers null, so despite the annotation a null or empty name
        // returns null, as does any name not listed below.
        if (!TextUtils.isEmpty(pageName)) {
            switch (pageName) {
                case "Page_indie_game_tab":
                    return "play";
                case "Page_featured":
                    return "feed";
                case "Page_welfare_gift":
                    return "welfaregift";
                case "Page_welfare_activity":
                    return "welfareactivity";
                case "Page_home_entertainment_tab":
                    return "entertainment";
            }
        }

        return null;
    }

    /**
     * 通过viewpager的view和position获取对应的id，进而获取到tag
     */
    private static String makeFragmentName(int viewId, long id) {
        // Rebuilds the tag FragmentPagerAdapter gives its pages, so view id 42 and id 2 give
        // android:switcher:42:2; callers pass the page position, which equals the item id only
        // while the adapter keeps the default id.
        return "android:switcher:" + viewId + ":" + id;
    }
}
