/*
 * Sends usage-analytics events for quick cards through a UsageStatsProxy3 instance, which the
 * lazily created singleton obtains once in its private constructor. Each public report method
 * turns its arguments into a map of string properties. Most of them add the host app's package
 * name, the card package and place identifiers, and every path ends in trackEvent. trackEvent
 * converts the optional folder name to snake case, strips entries with null or empty values, and
 * forwards the event tagged with the SDK's package name. The card-model methods and their
 * place-id/package-name overloads use the same event names.
 */
package com.meizu.flyme.quickcardsdk.utils.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.utils.ScreenAdaptUtil;
import com.meizu.statsapp.v3.UsageStatsProxy3;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StatsReporter {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile StatsReporter instance;

    private UsageStatsProxy3 usageStats;

    //快应用展示时上报
    public static final String ACTION_SHOW_QUICK_CARD = "action_show_quick_card";
    public static final String ACTION_SHOW_QUICK_CARD_CORE = "action_show_quick_card_core";
    public static final String ACTION_HIGHER_LOAD_FAILURE_QUICK_CARD = "action_higher_load_failure_quick_card";
    //快应用上的点击响应时上报
    public static final String ACTION_CLICK_QUICK_CARD = "action_click_quick_card";
    public static final String ACTION_CLICK_INSTALL_OK = "action_click_install_ok";
    public static final String ACTION_CLICK_INSTALL_CANCEL = "action_click_install_cancel";

    /**
     * Private, unlike the other action names, so subscription events go out only through
     * reportSubscribe.
     */
    private static final String ACTION_SUBSCRIBE_QUICK_CARD = "action_subscribe_quick_card";

    private StatsReporter() {
        usageStats = UsageStatsProxy3.getInstance();
    }

    public static StatsReporter getInstance() {
        // The unsynchronized first check avoids taking the lock once the instance exists. The
        // second check inside the lock stops two threads that both saw null from each creating an
        // instance.
        if (instance == null) {
            synchronized (StatsReporter.class) {
                if (instance == null) {
                    instance = new StatsReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 快应用展示时上报
     */
    public void reportShowQuickCard(QuickCardModel quickCardModel) {
        // A null model still records the event, only without any properties.
        if(quickCardModel == null){
            trackEvent(StatsReporter.ACTION_SHOW_QUICK_CARD, null, null);
        } else {
            Map<String, String> specialData = new HashMap<>();
            specialData.put("property_name_source_host", ScreenAdaptUtil.getAppPackageName(QuickCardManager.getInstance().getContext()));
            specialData.put("property_name_card_name", quickCardModel.getName());
            specialData.put("property_name_card_pkg", quickCardModel.getPackageName());
            specialData.put("property_ver_card", quickCardModel.getVersionName());
            specialData.put("property_target", quickCardModel.getRpkPackageName());
            // getCardStyleUniqueId() must not return null here, since name() is called on its
            // result directly.
            specialData.put("style", quickCardModel.getCardStyleUniqueId().name());
            // Concatenation turns the place id into a string, so this entry is never null or empty
            // and survives removeEmptyValues. For example, a place id of 42 is sent as "42".
            specialData.put("location", quickCardModel.getLongPlaceId() + "");
            specialData.put("location_name", quickCardModel.getPlaceName());

            trackEvent(StatsReporter.ACTION_SHOW_QUICK_CARD, null, specialData);
        }
    }

    /**
     * 快应用展示时上报(core)
     */
    public void reportShowQuickCardCore(QuickCardModel quickCardModel) {
        // Builds the same properties as reportShowQuickCard; only the action name differs.
        if(quickCardModel == null){
            trackEvent(StatsReporter.ACTION_SHOW_QUICK_CARD_CORE, null, null);
        } else{
            Map<String, String> specialData = new HashMap<>();
            specialData.put("property_name_source_host", ScreenAdaptUtil.getAppPackageName(QuickCardManager.getInstance().getContext()));
            specialData.put("property_name_card_name", quickCardModel.getName());
            specialData.put("property_name_card_pkg", quickCardModel.getPackageName());
            specialData.put("property_ver_card", quickCardModel.getVersionName());
            specialData.put("property_target", quickCardModel.getRpkPackageName());
            specialData.put("style", quickCardModel.getCardStyleUniqueId().name());
            specialData.put("location", quickCardModel.getLongPlaceId() + "");
            specialData.put("location_name", quickCardModel.getPlaceName());
            trackEvent(StatsReporter.ACTION_SHOW_QUICK_CARD_CORE, null, specialData);
        }
    }

    /**
     * 快应用点击时上报
     */
    public void reportClickQuickCard(String folder, QuickCardModel quickCardModel, String clickDomain) {
        if (quickCardModel == null) {
            // The folder is still passed when there is no model, so trackEvent still converts it
            // to snake case.
            trackEvent(StatsReporter.ACTION_CLICK_QUICK_CARD, folder, null);
        } else {
            Map<String, String> specialData = new HashMap<>();
            specialData.put("property_name_source_host", ScreenAdaptUtil.getAppPackageName(QuickCardManager.getInstance().getContext()));
            specialData.put("property_name_card_pkg", quickCardModel.getPackageName());
            specialData.put("property_ver_card", quickCardModel.getVersionName());
            specialData.put("property_target", quickCardModel.getRpkPackageName());
            // The click domain is stored as given. If it is null or empty, removeEmptyValues drops
            // the entry before sending.
            specialData.put("property_card_click_domain", clickDomain);
            trackEvent(StatsReporter.ACTION_CLICK_QUICK_CARD, folder, specialData);
        }
    }
    /**
     * 订阅状态上报
     */
    public void reportSubscribe(QuickCardModel quickCardModel, boolean isSubscribe) {
        if (quickCardModel == null) {
            trackEvent(StatsReporter.ACTION_SUBSCRIBE_QUICK_CARD, null, null);
        } else {
            Map<String, String> specialData = new HashMap<>();
            specialData.put("property_name_source_host", ScreenAdaptUtil.getAppPackageName(QuickCardManager.getInstance().getContext()));
            specialData.put("property_name_card_pkg", quickCardModel.getPackageName());
            specialData.put("property_target", quickCardModel.getRpkPackageName());
            // The flag is sent as the string yes or no.
            if(isSubscribe) {
                specialData.put("property_is_subscribe", "yes");
            }else {
                specialData.put("property_is_subscribe", "no");
            }
            trackEvent(StatsReporter.ACTION_SUBSCRIBE_QUICK_CARD, null, specialData);
        }
    }

    public void reportGameIconShowAll(QuickCardModel quickCardModel, CardItemModel cardItemModel, int index) {

        HashMap<String,String> extraData = new HashMap<>();
        // Nothing is reported when the item is null. When the item is set, quickCardModel must be
        // non-null, because its style is read here before sendCardEvent's null check.
        if(cardItemModel!=null) {
            extraData.put("property_target", cardItemModel.getRpkPackageName());
            extraData.put("style", quickCardModel.getCardStyleUniqueId().name());
            extraData.put("contentName", cardItemModel.getTitle());
            extraData.put("appType", cardItemModel.getType() + "");
            // Type and position are concatenated into strings; for example, index 3 becomes "3".
            extraData.put("position", index + "");
            sendCardEvent(quickCardModel, extraData, "game_icon_show_all");
        }
    }

    /**
     * Overload for callers that hold plain values instead of models. sendGameEvent adds the host
     * package, card package and location, but no card name or place name.
     */
    public void reportGameIconShowAll(String style, long longPlaceId, String target,String title,String packageName) {
        HashMap<String, String> specialData = new HashMap<>();
        specialData.put("property_target", target);
        specialData.put("contentName", title);
        specialData.put("style", style);
        sendGameEvent(longPlaceId, packageName, specialData, "game_icon_show_all");
    }

    public void reportGameIconShowCore(QuickCardModel quickCardModel, CardItemModel cardItemModel,int index) {
        HashMap<String,String> extraData = new HashMap<>();
        if(cardItemModel!=null) {
            extraData.put("property_target", cardItemModel.getRpkPackageName());
            extraData.put("style", quickCardModel.getCardStyleUniqueId().name());
            extraData.put("contentName", cardItemModel.getTitle());
            extraData.put("appType", cardItemModel.getType() + "");
            extraData.put("position", index + "");
            sendCardEvent(quickCardModel, extraData, "game_icon_show_core");
        }
    }

    public void reportGameIconShowCore(String style, long longPlaceId, String target,String title,String packageName) {
        HashMap<String, String> specialData = new HashMap<>();
        specialData.put("property_target", target);
        specialData.put("style", style);
        specialData.put("contentName", title);
        sendGameEvent(longPlaceId, packageName, specialData, "game_icon_show_core");
    }

    public void reportGameIconOnclick(QuickCardModel quickCardModel, CardItemModel cardItemModel,int position) {
        HashMap<String,String> extraData = new HashMap<>();
        if(cardItemModel!=null) {
            extraData.put("property_target", cardItemModel.getRpkPackageName());
            extraData.put("style", quickCardModel.getCardStyleUniqueId().name());
            extraData.put("contentName", cardItemModel.getTitle());
            extraData.put("appType", cardItemModel.getType() + "");
            extraData.put("position", position + "");
            sendCardEvent(quickCardModel, extraData, "game_icon_onclick");

        }
    }
    public void reportGameIconOnclick(String style, long longPlaceId, String target,String title,String packageName) {
        HashMap<String, String> specialData = new HashMap<>();
        specialData.put("property_target", target);
        specialData.put("style", style);
        specialData.put("contentName", title);

        sendGameEvent(longPlaceId, packageName, specialData, "game_icon_onclick");
    }

    public void reportMoreGameShow(QuickCardModel data) {
        // A fresh empty map is passed because sendCardEvent writes the shared card properties into
        // the map it receives.
        sendCardEvent(data, new HashMap<String,String>(), "more_game_show");
    }
    public void reportMoreGameShow(long longPlaceId, String packageName) {
        sendGameEvent(longPlaceId, packageName, new HashMap<String,String>(), "more_game_show");
    }
    public void reportNoticeMoreGameOnclick(QuickCardModel data) {
        sendCardEvent(data, new HashMap<String,String>(), "notice_more_game_onclick");
    }
    public void reportNoticeMoreGameOnclick(long longPlaceId, String packageName) {
        sendGameEvent(longPlaceId, packageName, new HashMap<String,String>(), "notice_more_game_onclick");
    }
    public void reportIconMoreGameOnclick(QuickCardModel data) {
        sendCardEvent(data, new HashMap<String,String>(), "icon_more_game_onclick");
    }
    public void reportIconMoreGameOnclick(long longPlaceId, String packageName) {
        sendGameEvent(longPlaceId, packageName, new HashMap<String,String>(), "icon_more_game_onclick");
    }
    public void reportCloseOnclick(QuickCardModel data) {
        sendCardEvent(data, new HashMap<String,String>(), "close_onclick");
    }
    public void reportCloseOnclick(long longPlaceId, String packageName) {
        sendGameEvent(longPlaceId, packageName, new HashMap<String,String>(), "close_onclick");
    }

    public void reportHeadMoreUpdate() {
        trackEvent("head_more_update", null, null);
    }

    public void reportBottomReturnTop() {
        trackEvent("bottom_return_top", null, null);
    }

    /**
     * updateCount is sent as given. A null or empty count is removed, which leaves the event with
     * no properties.
     */
    public void reportBottomMoreUpdate(String updateCount) {
        Map<String, String> specialData = new HashMap<>();
        specialData.put("update_times", updateCount);
        trackEvent("bottom_more_update", null, specialData);
    }

    public void reportGamePageShow(String source, String source2) {
        Map<String, String> specialData = new HashMap<>();
        specialData.put("property_source", source);
        specialData.put("property_source2", source2);
        trackEvent("game_page_show", null, specialData);
    }
    /**
     * 安装弹框点击上报
     */
    public void reportInstallClick(Context context, boolean isInstall) {
        // Only the trackEvent call is inside the try, so a null context throws before reaching it.
        Map<String, String> specialData = new HashMap<>();
        specialData.put("property_source", context.getPackageName());
        try {
            trackEvent(isInstall?ACTION_CLICK_INSTALL_OK:ACTION_CLICK_INSTALL_CANCEL, null, specialData);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Event of a card's own view, such as a footer button.
     */
    public void sendCardEvent(HashMap<String,String> extraData, QuickCardModel cardModel, String key) {
        // Takes the map first, then swaps the arguments into the private overload. A null map is
        // replaced with an empty one, because the private overload writes into the map when a
        // model is given.
        sendCardEvent(cardModel, extraData != null ? extraData : new HashMap<String,String>(), key);
    }

    /**
     * Mutates extraData: the shared card keys are added and overwrite any caller values under the
     * same keys. With a null model, the map is sent unchanged.
     */
    private void sendCardEvent(QuickCardModel cardModel, HashMap<String,String> extraData, String key) {
        if(cardModel==null) {
            trackEvent(key, null, extraData);
        }
        else {
            extraData.put("property_name_source_host", ScreenAdaptUtil.getAppPackageName(QuickCardManager.getInstance().getContext()));
            extraData.put("property_name_card_name", cardModel.getName());
            extraData.put("property_name_card_pkg", cardModel.getPackageName());
            extraData.put("location", cardModel.getLongPlaceId() + "");
            extraData.put("location_name", cardModel.getPlaceName());
            trackEvent(key, null, extraData);
        }
    }

    /**
     * specialData must not be null, since keys are put into it directly. Every caller passes a
     * freshly created map.
     */
    private void sendGameEvent(long placeId, String packageName, HashMap<String,String> specialData, String action) {
        specialData.put("property_name_source_host", ScreenAdaptUtil.getAppPackageName(QuickCardManager.getInstance().getContext()));
        specialData.put("property_name_card_pkg", packageName);
        specialData.put("location", placeId + "");
        trackEvent(action, null, specialData);
    }

    private void trackEvent(String action, String folder, Map<String,String> extraData) {

        folder = toSnakeCase(folder);
        // Runs before the usageStats null check, so the passed map is trimmed even when no event
        // is sent.
        removeEmptyValues(extraData);
        if(usageStats!=null) {
            // The last argument is the SDK's package name, which marks this library as the source
            // of the event.
            usageStats.onEventLib(action, folder, extraData, "com.meizu.flyme.quickcardsdk");
        }
    }

    /**
     * Converts an upper-camel-case folder name to lower snake case, cutting it at the first
     * underscore. For example, "GameFolder_2" is cut to "GameFolder" and becomes "game_folder".
     */
    private static String toSnakeCase(String input) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        // Input that starts with a lowercase letter is returned untouched, even if it contains
        // capitals or underscores later; for example, "gameFolder" stays as it is.
        if (Character.isLowerCase(input.charAt(0))) {
            return input;
        }

        StringBuilder result = new StringBuilder();
        int valueEndIdx = input.indexOf("_");
        // An underscore at index 0 is not used as a cut point, so "_Abc" is converted whole to
        // "__abc".
        if (valueEndIdx > 0) {
            input = input.substring(0, valueEndIdx);
        }
        for (int i = 0; i < input.length(); i++) {
            char curChar = input.charAt(i);
            if (i == 0) {
                result.append(Character.toLowerCase(curChar));
            } else if (Character.isUpperCase(curChar)) {
                result.append("_");
                result.append(Character.toLowerCase(curChar));
            } else {
                result.append(curChar);
            }
        }
        return result.toString();
    }

    private void removeEmptyValues(Map<String,String> extraData) {
        if(extraData==null) {
            return;
        }
        // An explicit iterator is used because removing entries inside a for-each loop over
        // entrySet would throw ConcurrentModificationException.
        Iterator<Map.Entry<String, String>> iterator = extraData.entrySet().iterator();
        while (iterator.hasNext()) {
            String value = iterator.next().getValue();
            // TextUtils.isEmpty treats both null and "" as empty.
            if (TextUtils.isEmpty(value)) {
                iterator.remove();
            }
        }
    }
}
