/*
 * Keeps an in-memory cache of activity tasks keyed by type strings and reports a task through
 * FeedbackUtils when a page or event names a type that has a cached task. Lookups from the report
 * methods prefix the type with the signed-in account's user id via typeWithUid, so entries added
 * under those prefixed keys are what they find. The cache is shared static state and is guarded by
 * the class lock in add, remove, get and has. getRankReportType maps a channel title, and in some
 * cases a custom page title, to one of the report type keys in Constants.
 */
package com.meizu.cloud.base.app;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.meizu.cloud.account.MzAccountUtil;
import com.meizu.cloud.app.utils.ActivityTaskSPUtil;
import com.meizu.cloud.app.utils.FeedbackUtils;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.flyme.gamecenter.net.bean.ActivityTask;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.ReplaySubject;

import java.util.HashMap;

import timber.log.Timber;

public class ActivityTasksUtil {
    /**
     * Created lazily by the first add, so get, has and remove must cope with it still being null.
     */
    private static HashMap<String, ActivityTask> sReportCaches;

    /**
     * putAll replaces the task of any key that is already present, so the latest report wins.
     */
    public synchronized static void add(HashMap<String, ActivityTask> reports) {
        if (sReportCaches == null) {
            sReportCaches = new HashMap<>();
        }
        sReportCaches.putAll(reports);
    }

    /**
     * The stored copy held by ActivityTaskSPUtil is deleted even when the in-memory cache was
     * never created.
     */
    public synchronized static void remove(Context context, String type) {
        if (sReportCaches != null)
            sReportCaches.remove(type);
        new ActivityTaskSPUtil(context).deleteItemByType(type);
    }

    /**
     * Returns null both when nothing was ever added and when the key is absent.
     */
    public synchronized static ActivityTask get(String type) {
        if (sReportCaches != null)
            return sReportCaches.get(type);
        return null;
    }

    public synchronized static boolean has(String type) {
        if (sReportCaches != null)
            return sReportCaches.containsKey(type);
        return false;
    }

    /**
     * The lookup key carries the user id, but FeedbackUtils receives the bare type. For example,
     * user id 123 and type NEW_CHANNEL look up 123_NEW_CHANNEL and report NEW_CHANNEL.
     */
    public static void hubReport(final BaseFragment fragment, String type) {
        String currentType = typeWithUid(fragment.getActivity().getApplicationContext(), type);
        if (has(currentType)) {
            FeedbackUtils.doTaskReport(fragment, type, get(currentType));
        }
    }

    /**
     * Same lookup and report as the fragment overload, with the activity as the report's host.
     */
    public static void hubReport(final BaseActivity activity, String type) {
        String currentType = typeWithUid(activity.getApplicationContext(), type);
        if (has(currentType)) {
            FeedbackUtils.doTaskReport(activity, type, get(currentType));
        }
    }

    /**
     * A ReplaySubject replays its earlier items to this subscription, so types emitted before the
     * call are reported as well.
     */
    public static void hubReport(final BaseFragment fragment, ReplaySubject<Pair<Boolean, String>> rxbus) {
        // Reports each completed task type until the fragment detaches
        rxbus.compose(fragment.bindUntilEvent(FragmentEvent.DETACH))
                .filter(new Predicate<Pair<Boolean, String>>() {
                    @Override
                    public boolean test(Pair<Boolean, String> value) throws Exception {
                        // Only pairs flagged true that carry a type go on to be reported.
                        return value.first && value.second != null;
                    }
                })
                .flatMap(new Function<Pair<Boolean, String>, Observable<Pair<BaseFragment, String>>>() {
                    @Override
                    public Observable<Pair<BaseFragment, String>> apply(Pair<Boolean, String> stringPair) throws Exception {
                        // Attaches the fragment captured by this call, so the subscriber can call
                        // the single-type overload.
                        return Observable.just(new Pair<BaseFragment, String>(fragment, stringPair.second));
                    }
                })
                .subscribe(new Consumer<Pair<BaseFragment, String>>() {
                    @Override
                    public void accept(Pair<BaseFragment, String> pair) throws Exception {
                        ActivityTasksUtil.hubReport(pair.first, pair.second);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Once an error reaches here, the stream ends and later items are no
                        // longer reported.
                        Timber.w(throwable);
                    }
                });
    }

    /**
     * String concatenation turns a null user id into the text null, which gives a prefix of null_.
     */
    public static String typeWithUid(Context context, String type) {
        return MzAccountUtil.getMZAccountUserId(context) + "_" + type;
    }

    public static String getRankReportType(String channelTitle, String customTitle) {

        // A null or empty channel title yields no report type, and customTitle is never read in
        // that case.
        if (TextUtils.isEmpty(channelTitle))
            return null;

        // The new-game and chess titles match whatever customTitle is. customTitle is read only
        // when channelTitle is neither of these.
        if (channelTitle.equals(Constants.STRING_CHANNEL_NEW)) {
            return Constants.NEW_CHANNEL;
        } else if (channelTitle.equals(Constants.STRING_CHANNEL_CHESS)) {
            return Constants.CHESS_CHANNEL;
        } else if (customTitle.equals("Page_channel_new_online_game")
                && channelTitle.equals(Constants.STRING_CHANNEL_ONLINE_TEST)) {
            // For example, channelTitle STRING_CHANNEL_ONLINE_TEST with customTitle
            // Page_channel_new_online_game gives ONLINE_TEST. The same channel title with any
            // other customTitle falls through and returns null.
            return Constants.ONLINE_TEST;
        } else if (customTitle.equals("Page_channel_new_offline_game")
                && channelTitle.equals(Constants.STRING_CHANNEL_ALONE_PALY)) {
            return Constants.ALONE_PALY;
        } else if (customTitle.equals("Page_channel_new_offline_game")
                && channelTitle.equals(Constants.STRING_CHANNEL_ALONE_HOT)) {
            // STRING_CHANNEL_ALONE_HOT needs the offline-game custom title, just as
            // STRING_CHANNEL_ALONE_PALY does above.
            return Constants.ALONE_HOT;
        } else if (channelTitle.equals(Constants.STRING_CHANNEL_GRATE_MORE)) {
            return Constants.GRATE_MORE;
        } else {
            return null;
        }
    }

    /**
     * The plain upper-case values are report type keys. The STRING_* values are the page titles
     * that getRankReportType compares against.
     */
    public final static class Constants {
        public static String NEW_CHANNEL = "NEW_CHANNEL";
        public static String CHESS_CHANNEL = "CHESS_CHANNEL";
        public static String ONLINE_TEST = "ONLINE_TEST";
        public static String ALONE_PALY = "ALONE_PALY";
        public static String ALONE_HOT = "ALONE_HOT";
        public static String ALONE_CHANNEL = "ALONE_CHANNEL";
        public static String GRATE_MORE = "GRATE_MORE";
        public static String SUBSCRIBE_CHANNEL = "SUBSCRIBE_CHANNEL";
        public static String GAME_CATEGORY_CHANNEL = "GAME_CATEGORY_CHANNEL";
        public static String IMAGE_PAGE = "IMAGE_PAGE";
        public static String ACTIVITY_CHANNEL = "ACTIVITY_CHANNEL";
        public static String ONLINE_CHANNEL = "ONLINE_CHANNEL";
        public static String INDIE_GAME_CHANNEL = "INDIE_GAME_CHANNEL";
        public static String INDIE_DISCOVER_GAME_CHANNEL = "INDIE_DISCOVER_GAME_CHANNEL";
        public static String ONLINE_POPULARITY_CHANNEL = "ONLINE_POPULARITY_CHANNEL";
        public static String TOP_INDIE_GAME_CHANNEL = "TOP_INDIE_GAME_CHANNEL";
        public static String TOP_NEW_GAME_CHANNEL = "TOP_NEW_GAME_CHANNEL";
        public static String TOP_SUBSCRIBE_GAME_CHANNEL = "TOP_SUBSCRIBE_GAME_CHANNEL";
        public static String GAME_ENTERTAINMENT_CHANNEL = "GAME_ENTERTAINMENT_CHANNEL";
        public static String GAME_ONLINE_HOT_CHANNEL = "GAME_ONLINE_HOT_CHANNEL";
        public static String QUICK_GAME_CHANNEL = "QUICK_GAME_CHANNEL";
        public static String LITTLE_GAME_CHANNEL = "LITTLE_GAME_CHANNEL";
        public static String GAME_WELFARE_CHANNEL = "GAME_WELFARE_CHANNEL";
        public static String GAME_ALONE_NEW_CHANNEL = "GAME_ALONE_NEW_CHANNEL";
        public static String EVALUATE_LIKE = "EVALUATE_LIKE";
        public static String EVALUATE_TREAD = "EVALUATE_TREAD";
        public static String USER_COUPON = "USER_COUPON";
        public static String USER_MGC = "USER_MGC";

        /**
         * Matched by exact equality in getRankReportType, so any change here must match the titles
         * the pages pass in.
         */
        public static String STRING_CHANNEL_NEW = "Page_新游";
        public static String STRING_CHANNEL_CHESS = "Page_棋牌";
        public static String STRING_CHANNEL_ONLINE_TEST = "Page_开测";
        public static String STRING_CHANNEL_ALONE_PALY = "Page_魅玩";
        public static String STRING_CHANNEL_ALONE_HOT = "Page_热门";
        public static String STRING_CHANNEL_GRATE_MORE = "Page_优质精选";
        public static String STRING_CHANNEL_ACTIVITY = "活动";
        public static String STRING_REFRESH_HOT = "超高人气游戏合集";

        public static String ONLINE_SERVICE = "ONLINE_SERVICE";
        public static String NEWS_PAGE = "NEWS_PAGE";
        public static String LIVE_PAGE = "LIVE_PAGE";
        public static String VIDEO_BEST = "VIDEO_BEST";
        public static String LIVE_DETAIL = "LIVE_DETAIL";
        public static String GAME_DETAIL = "GAME_DETAIL";
        public static String HOT_CHANGE="HOT_CHANGE";
        public static String TOP_LAYOUT = "TOP_LAYOUT";

    }
}
