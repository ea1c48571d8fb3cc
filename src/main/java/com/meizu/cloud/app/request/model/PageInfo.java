/*
 * Describes one page or tab as parsed from a response, and maps its type string to bottom-bar
 * drawables. The type-based icon getters compare type against PageType strings, redirecting a
 * collect page with a single nav entry to that entry's type. The index-based getters map positions
 * 0 to 4 directly, without looking at the fields. pageTypeValues exposes every PageType string as
 * a set built on first use.
 */
package com.meizu.cloud.app.request.model;

import androidx.annotation.DrawableRes;

import com.ruiwei.rv.gamecenter.R;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class PageInfo {
    /**
     * Built on the first pageTypeValues call and shared by all instances afterwards.
     */
    private static Set<String> result;

    /**
     * Fills the set on the first call from each PageType's string, so it holds twenty distinct
     * entries, one per constant; later calls return the same set object.
     */
    public static Set<String> pageTypeValues() {
        if (result == null) {
            result = new CopyOnWriteArraySet<>();
            for (PageType pageType : PageType.values()) {
                result.add(pageType.getType());
            }
        }
        return result;
    }

    public String url;
    /**
     * Compared against PageType strings to choose the tab icons.
     */
    public String type;
    public String name;
    public String icon;
    public String icon_active;
    public int tagId;
    public String page_type;
    /**
     * When type is the collect type and this list holds exactly one entry, that entry's type
     * decides the icons.
     */
    public List<MixTab> nav;
    public boolean red_dot;
    public long red_dot_endtime;

    public @DrawableRes
    int getBottomBarIcon() {
        // Example: type nav_collect with a single nav entry of type rank yields the rank icon;
        // with zero or two entries the collect string itself is looked up, matches none of the
        // branches and yields the classify icon.
        if (PageType.COLLECT.getType().equals(type) && nav != null && nav.size() == 1) {
            return getBottomBarIcon(nav.get(0).type);
        }
        return getBottomBarIcon(type);
    }

    /**
     * Handles five types; any other string falls through to the classify icon. Null is handled
     * too, because equals is called on each constant's string and never on the argument.
     */
    private @DrawableRes
    int getBottomBarIcon(String type) {
        if (PageType.FEED.getType().equals(type)) {
            return R.drawable.mz_ac_tab_feed;
        } else if (PageType.PLAY.getType().equals(type)) {
            return R.drawable.mz_ac_tab_play;
        } else if (PageType.RANK.getType().equals(type)) {
            return R.drawable.mz_ac_tab_rank;
        } else if (PageType.CATEGORY.getType().equals(type)) {
            return R.drawable.mz_ac_tab_classify;
        } else if (PageType.ENTERTAINMENT.getType().equals(type)) {
            return R.drawable.mz_ac_tab_fun;
        }
        return R.drawable.mz_ac_tab_classify;
    }

    public @DrawableRes
    int getBottomBarActiveIcon() {
        // Uses the same single-entry collect redirect as the inactive icon, so the active and
        // inactive icons stay a matching pair.
        if (PageType.COLLECT.getType().equals(type) && nav != null && nav.size() == 1) {
            return getBottomBarActiveIcon(nav.get(0).type);
        }
        return getBottomBarActiveIcon(type);
    }

    /**
     * Mirrors the inactive lookup branch for branch, returning the active variant; unknown or null
     * types give the active classify icon.
     */
    private @DrawableRes
    int getBottomBarActiveIcon(String type) {
        if (PageType.FEED.getType().equals(type)) {
            return R.drawable.mz_ac_tab_feed_active;
        } else if (PageType.PLAY.getType().equals(type)) {
            return R.drawable.mz_ac_tab_play_active;
        } else if (PageType.RANK.getType().equals(type)) {
            return R.drawable.mz_ac_tab_rank_active;
        } else if (PageType.CATEGORY.getType().equals(type)) {
            return R.drawable.mz_ac_tab_classify_active;
        } else if (PageType.ENTERTAINMENT.getType().equals(type)) {
            return R.drawable.mz_ac_tab_fun_active;
        }
        return R.drawable.mz_ac_tab_classify_active;
    }

    /**
     * Maps bottom-bar positions 0 to 4 to the feed, play, rank, classify and fun active icons; any
     * other index, negative ones included, gets active classify.
     */
    public @DrawableRes
    int getBottomBarActiveIcon(int index) {
        switch (index) {
            case 0:
                return R.drawable.mz_ac_tab_feed_active;
            case 1:
                return R.drawable.mz_ac_tab_play_active;
            case 2:
                return R.drawable.mz_ac_tab_rank_active;
            case 3:
                return R.drawable.mz_ac_tab_classify_active;
            case 4:
                return R.drawable.mz_ac_tab_fun_active;
            default:
                return R.drawable.mz_ac_tab_classify_active;
        }
    }

    /**
     * Inactive counterpart of the index lookup, with the same position order and the same classify
     * fallback.
     */
    public int getBottomBarIcon(int index) {
        switch (index) {
            case 0:
                return R.drawable.mz_ac_tab_feed;
            case 1:
                return R.drawable.mz_ac_tab_play;
            case 2:
                return R.drawable.mz_ac_tab_rank;
            case 3:
                return R.drawable.mz_ac_tab_classify;
            case 4:
                return R.drawable.mz_ac_tab_fun;
            default:
                return R.drawable.mz_ac_tab_classify;
        }
    }

    /**
     * Each constant carries the wire string that is matched against the type field and collected
     * by pageTypeValues.
     */
    public enum PageType {
        DEFAULT("default_type"),          //默认类型
        COLLECT("nav_collect"),           //聚合页类型
        FEED("feed"),                     //发现页类型
        RANK("rank"),                     //榜单类型
        SPECIAL("special"),               //专题类型
        ACTIVITY("activity"),             //活动类型
        CATEGORY("category"),             //分类页（软件）
        CATEGORY_TAB("categorytab"),      //分类(游戏)
        GIRLS("images"),                  //美女
        NEWS("news"),                     //咨询
        BBS("bbs"),                       //论坛
        LIVE("live"),                     //直播
        MINE("mine"),                     //我的
        MY_COUPON("my_coupon"),           //我的优惠券
        WELFARE("welfare"),               //福利
        ENTERTAINMENT("entertainment"),   // 娱乐
        MZ_QUICK_GAME("mz_quick_game"),   // 快游戏
        ALONE("alone"),                   //单独插入的页签
        PLAY("play"),                     //娱乐页
        H5("h5");                         // use h5;
        /**
         * Set once by the constructor; getType returns it for every comparison.
         */
        private String type;

        public String getType() {
            return type;
        }

        PageType(String type) {
            this.type = type;
        }
    }
}
