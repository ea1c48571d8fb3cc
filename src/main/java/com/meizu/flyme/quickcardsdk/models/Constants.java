/*
 * Holds the string keys, package names, intent actions and extras, and integer codes shared across
 * the SDK. They are implicitly public static final fields of an interface, so any class can
 * reference them without an instance. The PARA_* names are keys put into request parameter maps.
 * Nested interfaces group the extras and action strings for assistant events, news, the calendar
 * and game launching. Each array pairs a constant defined here with a second value of the same
 * form.
 */
package com.meizu.flyme.quickcardsdk.models;

import ndk.ApiConfig;

/**
 * Every field except S_KEY is a compile-time constant that callers inline when compiled. S_KEY is
 * instead computed by ApiConfig.getApiReleaseKey() when the interface is first initialised.
 */
public interface Constants {

    //module包名
    String APPLICATION_ID = "com.meizu.flyme.quickcardsdk";

    //卡片请求域名
    String MEIZU_QUICK_APP_DOMAIN_NAME = "miniapp-api.vendor.example";

    //S-Key
    String S_KEY = ApiConfig.getApiReleaseKey();
    //时间戳
    String PARA_TIMESTAMP = "timestamp";
    //签名
    String PARA_SIGN = "sign";
    //序列号
    String PARA_SN = "sn";
    //媒体包名
    String PARA_MEDIA_PACKAGE_NAME = "mediaPackageName";
    //安卓版本
    String PARA_ANDROID_VERSION = "androidVersion";
    String PARA_FLYME_VERSION = "flymeVersion";
    /**
     * PARA_PLATFORM_VERSION and PARA_PLATEFORM_VERSION hold the same key string, so either
     * constant addresses the same map entry; CardViewRequest uses the first for the quick-app
     * platform version.
     */
    String PARA_PLATFORM_VERSION = "platformVersion";
    String PARA_PLATEFORM_VERSION = "platformVersion";
    //deviceId
    String PARA_DEVICE_ID = "deviceId";
    String PARA_PRODUCT_TYPE = "productType";
    String PARA_VERSION_CODE = "versionCode";
    String PARA_PAGE_INDEX = "pageIndex";
    String PARA_PAGE_SIZE = "pageSize";
    String PARA_START = "start";
    String PARA_LIMIT = "limit";
    /**
     * CardViewRequest puts placeId in as a single id converted to a string. It puts placeIds in as
     * a List<Long>, even when there is only one id.
     */
    String PARA_PLACE_ID = "placeId";
    String PARA_PACKAGE_NAME = "packageName";
    String PARA_PACKAGE_NAMES = "packageNames";
    String PARA_PLACE_IDS = "placeIds";
    String PARA_CARD_PN = "cardPn";
    String PARA_PAGE = "page";
    String PARA_NETWORK_STATUS = "networkStatus";
    String PARA_TYPE = "type";
    /**
     * Equals the "searchKey" key that CardViewRequest reads out of its requestMap.
     */
    String PARA_HIGH_SEARCH_KEY = "searchKey";
    String PARA_HIGH_TIME = "time";
    String PARA_HIGH_LATITUDE = "latitude";
    String PARA_HIGH_LONGITUDE = "longitude";
    String PARA_HIGH_TEL = "tel";
    /**
     * PARA_KEYWORD and PARA_KEY_WORD differ only in letter case, and string map keys compare
     * case-sensitively, so they name two distinct parameters.
     */
    String PARA_KEYWORD = "keyword";
    String PARA_KEY_WORD = "keyWord";
    String PARA_SERVICES = "services";
    String PARA_OTHER_LOCATION = "location";
    String PARA_OTHER_SOURCE = "source";
    String PARA_OTHER_RECOMMANDTYPE = "recommendType";
    String PARA_OTHER_TOPICID = "topicId";
    String PARA_OTHER_NEEDNOHAP = "needNoHap";
    String PARA_OTHER_NEEDGAME = "needGame";

    String PARA_SOURCE_HOST = "sourceHost";
    String PARA_OAID = "oaid";
    //<editor-fold desc="快应用常量">

    String QUICK_APP_PACKAGE_NAME = "com.meizu.flyme.directservice";

    String RES_TYPE_BOOLEAN = "bool";
    String RES_TYPE_DRAWABLE = "drawable";

    /**
     * The activity class name begins with QUICK_APP_PACKAGE_NAME, so the two strings together can
     * form an explicit ComponentName.
     */
    String QUICK_APP_COMPONENT_NAME = "com.meizu.flyme.directservice.features.launcher.MainActivity";

    String QUICK_APP_LAUNCH_ACTION = "com.meizu.flyme.directservice.action.LAUNCH_APP";

    String EXTRA_LAUNCH_FROM_ASSISTANT = "EXTRA_LAUNCH_FROM_ASSISTANT";

    String EXTRA_APP = "EXTRA_APP";

    String EXTRA_PATH = "EXTRA_PATH";

    String EXTRA_VERSION = "EXTRA_VERSION";

    String EXTRA_LAUNCH_ENTRY = "EXTRA_LAUNCH_ENTRY";

    String QUICK_GAME_RPK_PKG_NAME = "com.meizu.quick.game";

    String DEEPLINK_QUICK_GAME_RPK_PKG_NAME = "hap://app/com.meizu.quick.game";

    String QUICK_GAME_LAUNCH_ACTION = "com.meizu.flyme.directservice.action.LAUNCH_GAME";

    String EXTRA_LAUNCH_REQUEST = "EXTRA_LAUNCH_REQUEST";

    //</editor-fold>

    int CARD_APP = 0;

    /**
     * CARD_BASE and CARD_GAME are both 1, so they compare equal and cannot be separate case labels
     * in one switch; the codes span 0 to 4.
     */
    int CARD_BASE = 1;

    int CARD_GAME = 1;

    int CARD_HIGHER = 2;

    int CARD_THEME = 3;

    int CARD_LINK = 4;

    String CACHE_CARD_MODELS = "card_models";
    String IS_SUPPORT_QUICK_GAME = "is_support_quick_game";
    //是否支持快应用收藏功能
    String IS_SUPPORT_QUICK_FAVOURITE = "is_support_quick_favourite";

    /**
     * Groups two storage key names, one for an update time and one for a maximum show count.
     */
    interface CardCacheHandle {
        String USER_CACHE_CARD_UPDATE_TIME = "user_cache_card_update_time";
        String USER_CACHE_CARD_SHOW_MAX = "user_cache_card_show_max";
    }

    /**
     * Each array puts the constant defined above first and a second value of the same form after
     * it.
     */
    String[] APP_PACKAGE = new String[]{QUICK_APP_PACKAGE_NAME, "com.ruiwei.rv.directservice"};
    String[] LANCH_GAME_ACTION = new String[]{QUICK_GAME_LAUNCH_ACTION, "com.ruiwei.rv.directservice.action.LAUNCH_GAME"};
    String CACHE_GAME_RECENT = "cache_game_recent";

    interface News {
        /**
         * The news reader package names sit beside SDK_PKG_NAME, which is a library coordinate in
         * group:artifact form rather than an Android package.
         */
        String[] PKG_NAME = new String[]{"com.meizu.media.reader",
                "com.ruiwei.media.reader"};
        String SDK_PKG_NAME = "com.meizu.flyme.media:news-sdk";
    }

    String[] APP_CENTER_PACKAGE_NAME = new String[]{"com.meizu.mstore",
            "com.ruiwei.mstore"};

    String MARKET_DETAIL_URI = "market://details?id=%s";

    String APP_CENTER_DETAIL_URI = "mstore://details?package_name=%s&source_apkname=%s";

    String EXTRA_DOWNLOAD_INFO = "source_info";

    String EXTRA_DOWNLOAD_PROGRESS = "progress";

    /**
     * Reuses the same string as PARA_PACKAGE_NAME. EXTRA_DOWNLOAD_SOURCE below matches the
     * source_apkname query parameter of APP_CENTER_DETAIL_URI.
     */
    String EXTRA_DOWNLOAD_PACKAGE = "packageName";

    String EXTRA_DOWNLOAD_SOURCE = "source_apkname";

    interface CALENDAR {
        String PKG_NAME = "com.android.calendar";
    }

    /**
     * Unlike the two detail URIs above, this one has no format placeholder.
     */
    String CALENDAR_EVENT = "mzcal://calendar.flyme.cn/event/insert";

    String EXTRA_INSTALL_PACKAGE = "install_package";

    String EXTRA_URL = "EXTRA_URL";

    String UNISOC_GAME_CENTER_PACKAGE = "com.ruiwei.rv.dsgame";
    String UNISOC_GAME_CENTER_ACTION = "com.ruiwei.rv.dsgame.main";

    interface Assistant {
        String ASSISTANT_PKG_NAME = "com.meizu.assistant";

        /**
         * 远程事件的Action
         */
        String REMOTE_EVENT_ACTION = "remote_event_action";
        /**
         * This action starts with the SDK's own APPLICATION_ID rather than with
         * ASSISTANT_PKG_NAME.
         */
        String ACTION_ASSISTANT_REMOTE_RECEIVER = "com.meizu.flyme.quickcardsdk.action.ASSISTANT";
        String EXTRA_CARD_PACKAGENAME = "extra_card_packagename";
        String EXTRA_CARD_CENTER = "extra_card_center";
        String EXTRA_GAME_SKIP_CENTER = "extra_game_skip_center";
        String EXTRA_CARD_BG_XML_ID = "extra_card_bg_xml_id";
        String EXTRA_CARD_LONGPLACEID = "extra_card_longplaceid";
        String EXTRA_GAME_CARD_MODEL = "extra_game_card_model";
        String EXTRA_GAME_CARD_MODEL_STYLE = "extra_game_card_model_style";
        String EXTRA_GAME_CARD_ITEM_MODEL = "extra_game_card_item_model";
        String EXTRA_GAME_ITEM_LIST = "extra_game_item_list";
        String EXTRA_CONTAINER_XML_ID = "extra_container_xml_id";
        String EXTRA_ICON_XML_ID = "extra_icon_xml_id";
        String EXTRA_BUTTON_XML_ID = "extra_button_xml_id";
        String EXTRA_TITLE_XML_ID = "extra_title_xml_id";
        String EXTRA_PLAYERNUM_XML_ID = "extra_playernum_xml_id";
        String EXTRA_ITEM_MORE_XML_ID = "extra_item_more_xml_id";
        /**
         * EXTRA_ITEM_RPK_PACKAGENAME and EXTRA_ITEM_RPKPACKAGENAME differ by one underscore, so
         * they are two separate extras keys.
         */
        String EXTRA_ITEM_RPK_PACKAGENAME = "extra_item_rpk_packagename";
        String EXTRA_ITEM_BG_COLOR = "extra_item_bg_color";
        String EXTRA_ITEM_DESCRIPTION = "extra_item_description";
        String EXTRA_ITEM_IMAGE = "extra_item_image";
        String EXTRA_ITEM_ISEXPOSED = "extra_item_isExposed";
        String EXTRA_ITEM_MINPLATFORMVERSION = "extra_item_minplatformversion";
        String EXTRA_ITEM_PLAYERNUM = "extra_item_playernum";
        String EXTRA_ITEM_RPKPACKAGENAME = "extra_item_rpkpackagename";
        String EXTRA_ITEM_RESOURCE_XML_ID = "extra_item_resource_xml_id";
        String EXTRA_ITEM_TITLE = "extra_item_title";
        String EXTRA_ITEM_TYPE = "extra_item_type";
        String EXTRA_ITEM_ACTIONURL = "extra_item_actionurl";
        String EXTRA_ITEM_BUTTON_ACTIONNAME = "extra_item_button_actionname";
        String EXTRA_ITEM_ISHASREADY = "extra_item_isHasReady";
        String EXTRA_ITEM_LARGE_IMAGE_SKIPURL = "extra_item_large_image_skipurl";
        String EXTRA_ITEM_LARGE_IMAGE = "extra_item_large_image";

        /**
         * The action strings carry a per-card prefix, game_over_ or game_large_, so
         * GameOver.CLICK_CLOSE and GameLarge.CLICK_CLOSE stay distinct despite the shared field
         * name.
         */
        interface GameOver {
            /**
             * 右滑大卡片的Action
             */
            String CLICK_RL_TOP = "game_over_click_rl_top";
            /**
             * 右滑大卡片的关闭的Action
             */
            String CLICK_CLOSE = "game_over_click_close";
        }

        interface GameLarge {
            String CLICK_RL_TOP = "game_large_click_rl_top";
            String CLICK_RL_BOTTOM = "game_large_click_rl_bottom";
            /**
             * 点击大卡片的关闭的Action
             */
            String CLICK_CLOSE = "game_large_click_close";
            /**
             * 点击大卡片游戏结束后的大图
             */
            String CLICK_LARGE_IMAGE = "game_large_click_large_image";
        }
    }

    interface UnisocAction {
        String ACTION_GAMECENTER_START = "action_gamecenter_start";
        String PROPERTY_SOURCE_CHAIN = "property_source_chain";
        /**
         * A bare activity class name without any package prefix, unlike QUICK_APP_COMPONENT_NAME.
         */
        String PAGE_NAME = "MainActivity";
    }
}
