/*
 * Collects the app's shared constants in one holder class: intent actions and extra keys, key
 * strings, forward, page and block-style strings, numeric status and page codes, time spans, and
 * URL and path templates. These are grouped into nested interfaces and classes. MGC is the only
 * part with behaviour, and its three static predicates classify a URL by prefix. Most fields are
 * compile-time constants that javac copies into every caller. Several others are non-final or
 * computed when their class initializes: FILE_PATH_OF_TEST_LICENSE reads external storage, and the
 * Girls and News URLs read the application package name. Many strings repeat across groups (such
 * as "media", "id" and "my_gifts"), so a received value cannot tell which constant produced it.
 */
package com.meizu.cloud.app.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.meizu.flyme.gamecenter.GameCenterApplication;

/**
 * Reading a field that is not a compile-time constant, such as DEBUG or FILE_PATH_OF_TEST_LICENSE,
 * initializes this class and runs the Environment call at that moment. Reading a constant such as
 * TAG does not, because its value was already copied into the caller.
 */
public class Constants {

	public final static String TAG = "Constants";

	/**
	 * Both flags are public and non-final, so any code can change them at run time and every later
	 * reader sees the new value. Unlike the final fields, they are read from the class on each
	 * access instead of being copied into callers.
	 */
	public static boolean IS_PUSH_VERSION = false;
	public static boolean DEBUG = false;

	public final static String FLYME_POSTFIX = "@vendor-account.example";

	/**
	 * Millisecond durations built from one another: 60 × 1000 = 60000, 60 × MINUTE = 3600000, 12 ×
	 * HOUR = 43200000 and 24 × HOUR = 86400000. They are int, so products overflow quickly: DAY *
	 * 25 = 2160000000 exceeds Integer.MAX_VALUE (2147483647), and DAY * 30 wraps to -1702967296.
	 * Widen first, as in 30L * DAY, before multiplying by more than 24.
	 */
	public static final int MINUTE = 60000;
	public static final int HOUR = 3600000;
	public static final int HALF_OF_DAY = 43200000;
	public static final int DAY = 86400000;

	/**
	 * The two request codes are distinct, so a result handler comparing against both can tell
	 * which request a result belongs to. A new code must differ from both.
	 */
	public static final int DELETE_REQUEST_CODE = 1024;
	public static final int MULIT_DELETE_REQUEST_CODE = 2048;

	public static final String IDENTIFY_FILE_NAME = "identify_file_name";
	public static final String IDENTITY_DEFAULT_ACCOUNT = "identity_default_account";
	public static final String IDENTITY_SWITCH = "identity_switch";
	
	/**
	 * Android matches an intent to a component by exact, case-sensitive equality of the action
	 * string. Editing a value here means intents stop reaching any component still declared with
	 * the old text.
	 */
	public final static String ACTION_ACTIVITY_APP_ACTION_PERFORM =
			"com.meizu.flyme.appcenter.action.perform.activity";
	public final static String ACTION_ACTIVITY_GAME_ACTION_PERFORM =
			"com.meizu.flyme.gamecenter.action.perform.activity";

	public final static String ACTION_ACTIVITY_APP_DETAIL = "com.meizu.flyme.appcenter.app.detail";
	public final static String ACTION_ACTIVITY_APP_SPECIAL = "com.meizu.flyme.appcenter.app.special";
	public final static String ACTION_ACTIVITY_APP_EVENT = "com.meizu.flyme.appcenter.event";
	public final static String ACTION_ACTIVITY_APP_UPDATE = "com.meizu.flyme.appcenter.app.checkUpdate";
	public final static String ACTION_ACTIVITY_APP_UPDATERECORD = "com.meizu.flyme.appcenter.app.updaterecord";
	public final static String ACTION_ACTIVITY_APP_UPDATE_EXCLUDE ="com.meizu.cloud.app.checkUpdate.exclude";
	public final static String ACTION_ACTIVITY_APP_ABOUT = "com.meizu.flyme.appcenter.app.about";
	public final static String ACTION_ACTIVITY_APP_DOWNLOAD_MANAGE = "com.meizu.flyme.appcenter.app.download.manage";

    public final static String ACTION_ACTIVITY_GAME_DETAIL = "com.meizu.flyme.gamecenter.game.detail";
    public final static String ACTION_ACTIVITY_GAME_SPECIAL = "com.meizu.flyme.gamecenter.game.special";
	public final static String ACTION_ACTIVITY_GAME_EVENT = "com.meizu.flyme.gamecenter.event";
	public final static String ACTION_ACTIVITY_MY_GAME_FOR_NOTIFICATION = "com.meizu.flyme.gamecenter.game.download.mygame";
	public final static String ACTION_ACTIVITY_GAME_UPDATE = "com.meizu.flyme.gamecenter.game.checkUpdate";
	public final static String ACTION_ACTIVITY_GAME_UPDATERECORD = "com.meizu.flyme.gamecenter.game.updaterecord";
	public final static String ACTION_ACTIVITY_GAME_UPDATE_EXCLUDE = "com.meizu.cloud.game.checkUpdate.exclude";
	public final static String ACTION_ACTIVITY_GAME_ABOUT = "com.meizu.flyme.gamecenter.game.about";
	public final static String ACTION_ACTIVITY_GAME_GIFT_DETAIL = "com.meizu.flyme.gamecenter.gift.detail";
	public final static String ACTION_ACTIVITY_GAME_MY_COUPON = "com.meizu.flyme.gamecenter.game.coupon.mycoupon";

	public final static String ACTION_ACTIVITY_APP_SETTING_NOTIFY =
			"com.meizu.flyme.appcenter.setting.notify";
	public final static String ACTION_ACTIVITY_GAME_SETTING_NOTIFY =
			"com.meizu.flyme.gamecenter.setting.notify";
    public final static String ACTION_ACTIVITY_GAME_DOWNLOAD_MANAGE =
            "com.meizu.flyme.gamecenter.game.download.manage";

    /**
     * Same text as the platform's Intent.ACTION_MAIN.
     */
    public final static String ACTION_PUSH_NORMAL = "android.intent.action.MAIN";
	
	public final static String ACTION_RECEIVER_LAUNCH = "com.meizu.cloud.appcommon.intent.LAUNCH_APP";
	public final static String ACTION_RECEIVER_CHECK_UPDATE = "com.meizu.cloud.center.check.checkUpdate";
	public final static String ACTION_RECEIVER_EXECUTE_UPDATE = "com.meizu.cloud.center.execute.checkUpdate";
	public final static String ACTION_RECEIVER_IGNORE_UPDATE = "com.meizu.cloud.center.ignore.checkUpdate";
	public final static String ACTION_BROADCAST_MEIZU_APPS_CHECK_UPDATE = "com.meizu.mstore.intent.mappsupdate";

	public final static String ACTION_MEIZU_ACCOUNT = "android.meizu.account.MEIZUACCOUNT";

	public final static String ACTION_ACCOUNT_INFO = "com.meizu.account.action.START_INFO";
	public final static String ACTION_ACCOUNT_CENTER = "com.meizu.account.ACCOUNTCENTER";

	public final static String ACTION_SERVICE_CLOUD_SERVICE = "com.meizu.cloud.service.MzCloudService";

	public final static String PACKAGE_GAMECENTER = "com.meizu.flyme.gamecenter";
	/**
	 * Each is a concatenation of compile-time constants, so it is itself a constant; ACTION_HOME,
	 * for example, is PACKAGE_GAMECENTER followed by ".home".
	 */
	public final static String ACTION_HOME = PACKAGE_GAMECENTER + ".home";
	public final static String ACTION_SIMPLERANK = PACKAGE_GAMECENTER + ".simplerank";
	public final static String ACTION_MGC = PACKAGE_GAMECENTER + ".mgc";
	public final static String ACTION_ACTIVITY_LIVE = PACKAGE_GAMECENTER + ".live";
	public final static String ACTION_ACTIVITY_LIVEROOM = PACKAGE_GAMECENTER + ".liveroom";
	public final static String ACTION_SEARCH = PACKAGE_GAMECENTER + ".search";
	public final static String ACTION_USERCENTER = PACKAGE_GAMECENTER + ".usercenter";
	/**
	 * Holds the same string as ACTION_ACTIVITY_LIVEROOM, so intents built with either are
	 * identical. The two cannot both label cases in one string switch, since that is a
	 * duplicate-label compile error.
	 */
	public final static String ACTION_LIVEROOM = PACKAGE_GAMECENTER + ".liveroom";
	public final static String ACTION_NEWSDETAIL = PACKAGE_GAMECENTER + ".newsdetail";
	public final static String ACTION_LIVEZONEDETAIL = PACKAGE_GAMECENTER + ".livezonedetail";

    public final static String ACTION_ACTIVITY_GAME_HTML = PACKAGE_GAMECENTER + ".html";
	public final static String ACTION_GAME_ACTION_PERFORM = PACKAGE_GAMECENTER + ".action.perform";

	/**
	 * Scheme of the platform's package URIs: Uri.fromParts(DATA_SCHEME_PACKAGE, "a.b", null) gives
	 * "package:a.b".
	 */
	public final static String DATA_SCHEME_PACKAGE = "package";

	public final static String ACTION_APP_ACTION_PERFORM = "com.meizu.flyme.appcenter.action.perform";
	public final static String ACTION_GC_HTML =  PACKAGE_GAMECENTER + ".game.h5" ;

	/**
	 * Computed once, when Constants initializes, from the external storage directory at that
	 * moment, and never refreshed afterwards. The trailing "/" lets a file name be appended
	 * directly.
	 */
	public final static String FILE_PATH_OF_TEST_LICENSE = Environment.getExternalStorageDirectory().getPath() + "/AppCenter/Test/";
	/**
	 * Format templates with one placeholder each: String.format(FILE_PATH_OF_LICENSE, "a.b") gives
	 * "/data/data/a.b/LicenseFile/", and String.format(LICENSE_FILE_FORMATTED, "a.b") gives
	 * "a.b.license". LICENSE_FILE repeats the directory's last segment without slashes.
	 */
	public final static String FILE_PATH_OF_LICENSE = "/data/data/%s/LicenseFile/";
	public final static String LICENSE_FILE = "LicenseFile";
	public final static String LICENSE_FILE_FORMATTED = "%s.license";

	/**
	 * Extra keys are matched by string value between whoever puts an extra and whoever reads it. A
	 * reader using another constant with equal text, such as Key.PACKAGE_NAME for "package_name",
	 * still finds the extra.
	 */
	public static final String INTENT_EXTRA_KEY_APP_NAME = "app_name";
	public static final String INTENT_EXTRA_KEY_ACTION = "Action";
	public static final String INTENT_EXTRA_KEY_PACKAGE_NAME = "package_name";
    public static final String INTENT_EXTRA_KEY_DETAIL_APP_ID = "app_id";
	public static final String INTENT_EXTRA_KEY_DETAIL_FLASH = "detail_flash";
	public static final String INTENT_EXTRA_KEY_VERSION_CODE = "version_code";
    public static final String INTENT_EXTRA_VALUE_SYSTEM_UPDATE = "sysupdate";
    public static final String INTENT_EXTRA_KEY_IS_CHECK_UPDATE_ALL = "is_all";
    public static final String INTENT_EXTRA_KEY_SUBMIT_APP_DATA = "submit_app_data";
	public static final String INTENT_EXTRA_KEY_CHECK_UPDATE_APP_DATA = "check_update_app_data";
	public static final String INTENT_EXTRA_KEY_PACKAGE_VERSION_DATA = "package_version_data";
    public static final String INTENT_EXTRA_KEY_DETAIL_URL = "detail_url";
	
	public static final String ACTION_ACTIVITY_APP_HTML =
            "com.meizu.flyme.appcenter.html";

	public static final String ACTION_FROM_BOOT_WIZARD_AUTO_UPDATE ="com.meizu.setup.DOWNLOAD_NOTIFY";
    public final static String ACTION_HELP = "com.meizu.flyme.gamecenter.help";
    public final static String ACTION_MYGIFT = PACKAGE_GAMECENTER + ".mygift";
	public static final String ACTION_WELFARE = PACKAGE_GAMECENTER + ".welfare";
    public final static String APPCENTER_TO_GAME_PACKS_LIST_ACTION = "com.meizu.flyme.gamecenter.game.packs.list";
    public static final String META_DATA_DOMAIN = "domain";

    /**
     * 设置兼容模式的相关参数
     */
    public interface RecoverParam {
        String PACKAGE_GAMESERVICE = "com.meizu.gamecenter.service";
        String ACTIVITY_GAMESERVICE = "com.meizu.account.login.NotExistActivity";
        String METHOD_FORCE_MODE = "setForceMode";
    }

	public interface ChannelUrl {
		public static final String STANDALONE = "standalone";
		public static final String ONLINE = "online";
		public static final String WELFARE = "welfare";
	}

    public interface RankPageType {
        String PLAY_HOT = "playhot";
        String RAND = "rand";
    }

	/**
	 * Groups page URLs with predicates that test a URL by prefix. Each predicate returns false for
	 * null or empty input before any string method is called.
	 */
	public static class MGC{
		public static final String KEY_SMALL_SCREEN = "small_screen";
		public static final String MGC_HOME = "https://mgc.vendor-account.example/#/";
		public static final String MGC_HOME_2 = "https://mgc.vendor.example/";
		public static final String MEMBER_ACTIVITIES = "https://mgc.vendor.example/#/memberActivity";
		public static final String MONTH_WELFARE = "https://mgc.vendor.example/#/welfare";
		/**
		 * Matches either home base only when it is immediately followed by '?'. MGC_HOME_2 +
		 * "?a=1" gives true, while MGC_HOME_2 alone or MGC_HOME_2 + "game" gives false. The test
		 * is case-sensitive and ignores everything after the '?'.
		 */
		public static boolean isMgcHomePage(String url){
			if(TextUtils.isEmpty(url)) return false;
			return url.startsWith(MGC_HOME + "?") || url.startsWith(MGC_HOME_2 + "?");
		}
		/**
		 * Same '?' rule, against MONTH_WELFARE only: MONTH_WELFARE + "?id=3" is true, while
		 * MONTH_WELFARE itself is false.
		 */
		public static boolean isMonthWelfarePage(String url){
			if(TextUtils.isEmpty(url)) return false;
			return url.startsWith(MONTH_WELFARE + "?");
		}
		/**
		 * Same pattern for MEMBER_ACTIVITIES. startsWith compares the whole prefix, including
		 * scheme and host, so the same path on another host or over http returns false.
		 */
		public static boolean isMemberActivitiesPage(String url){
			if(TextUtils.isEmpty(url)) return false;
			return url.startsWith(MEMBER_ACTIVITIES + "?");
		}
	}


	/**
	 * Interface fields are implicitly public static final, and these are constants that javac
	 * copies into each class using them. A class compiled against an old value keeps it until
	 * rebuilt.
	 */
	public interface Value {
		public static final String FORWARD_TYPE_HTML = "h5";
		public static final String FORWARD_TYPE_APP = "app";
        //游戏资讯
        public static final String FORWARD_TYPE_NEWS = "news";
        public static final String FORWARD_TYPE_DISCOVERY = "discovery";
        //游戏视频
        public static final String FORWARD_TYPE_VIDEO = "video";
        //攻略 玩家点评
        public static final String FORWARD_TYPE_STRATEGY = "strategy";
        public static final String FORWARD_TYPE_REVIEW = "review";
        /**
         * Same string "media" as FORWARD_TYPE_SPECIAL_MEDIA. A string switch can carry a case for
         * only one of them, and an incoming "media" cannot say which was meant.
         */
        public static final String FORWARD_TYPE_MEDAI = "media";
        public static final String FORWARD_TYPE_TEXT = "text";
        //游戏礼包
        public static final String FORWARD_TYPE_GIFT_CENTER = "gift";
        //福利
        public static final String FORWARD_TYPE_WELFARE = "welfare";
        //新游开服 游戏礼包
        public static final String FORWARD_TYPE_NEW_SERVER = "game_server";
        public static final String FORWARD_TYPE_GIFTS = "game_gifts";
        public static final String FORWARD_TYPE_MORE = "more";
        //分类
        public static final String FORWARD_TYPE_CATEGORY = "category";

        //首页
        public static final String FORWARD_TYPE_HOME = "home";
        public static final String FORWARD_TYPE_NEWEST_ACTIVITY = "activity_auto";
        //资讯攻略评测点评详情
        public static final String FORWARD_TYPE_INFORMATION = "information";
        public static final String FORWARD_TYPE_FEED = "feed";
        //我玩过的
        public static final String FORWARD_TYPE_MY_GAMES = "my_games";
        //游戏问题反馈
        public static final String FORWARD_TYPE_MY_HELP = "my_help";
        //礼包详情
        public static final String FORWARD_TYPE_GIFT_DETAILS = "gift_details";
        //我的礼包
        public static final String FORWARD_TYPE_MY_GIFTS = "my_gifts";
        public static final String FORWARD_TYPE_COMMENT_DETAIL = "comment_detail";
        public static final String FORWARD_TYPE_TAG = "tag";
        public static final String FORWARD_TYPE_FORUM = "bbs";
        public static final String FORWARD_TYPE_INDEX = "index";
        public static final String FORWARD_TYPE_USERDOWNLOAD = "userdownload";
        public static final String FORWARD_TYPE_SPECIAL = "special";
        public static final String FORWARD_TYPE_RANK = "rank";
        public static final String FORWARD_TYPE_ACTIVITY = "activity";
        public static final String FORWARD_TYPE_SPECIALS = "specials";
        public static final String FORWARD_TYPE_RANKS = "ranks";
        public static final String FORWARD_TYPE_ACTIVITYS = "activities";
        public static final String FORWARD_TYPE_BEST = "best";
        //游戏专题
        public static final String FORWARD_TYPE_SPECIAL_COMMON = "common";
        public static final String FORWARD_TYPE_SPECIAL_MEDIA = "media";
        public static final String FORWARD_TYPE_SUBSCRIBE_CHANNEL = "subscribechannel";
        //游戏专题详情
        public static final String FORWARD_TYPE_SPECIAL_DETAILS = "special_details";

        //直播相关
        public static final String FORWARD_LIVE_TAB = "live_tab";
        public static final String FORWARD_LIVE_RANK = "live_rank";
        public static final String FORWARD_LIVE_DETAIL = "live_detail";
        public static final String FORWARD_TYPE_SUBSCRIBE_DETAIL = "subscribe_detail";

        public static final String BLOCK_STYLE_RECOMMEND = "recommend";

        public static final String ENTER_TYPE_H5 = "h5_inner_navigation";

        /**
         * INSTALL_TYPE and COMMON_PAGE_COUNT are both 50 but neither is defined from the other.
         * Changing one leaves the other untouched, and the three page counts are likewise
         * independent.
         */
        public static final int INSTALL_TYPE = 50;

        public static final int COMMON_PAGE_COUNT = 50;

        public static final int REPLY_PAGE_COUNT = 10;

        public static final int BLOCK_PAGE_COUNT = 5;
    }

    /**
     * Several keys share a value: BLOCK_ID and ID are "id", DATA and KEY_DATA are "data",
     * IMAGE_URL and KEY_IMG_URL are "img_url", and TIMESTAMP and KEY_TIMESTAMP are "timestamp".
     * Reading with either name of a pair returns the same entry, and editing one does not move the
     * other.
     */
    public interface Key {
        public static final String KEY_NAME = "name";
        public static final String TASK_ID = "task_id";
        public static final String TASK_IDS = "task_ids";
        public static final String APPS = "apps";
        public static final String SETTING = "setting";
        public static final String SCNR_TYPE = "scnr_type";
        public static final String VERSION_STATUS = "version_status";
        public static final String SHOW_SCORE = "showScore";
        public static final String SHOW_SEQ = "show_seq";
        public static final String KEY_VERSION_ID = "version_id";
        public static final String DATA = "data";
        public static final String CODE = "code";
        public static final String MESSAGE = "message";
        public static final String BLOCKS = "blocks";
        public static final String BLOCK_ID = "id";
        public static final String GAME_ID = "game_id";
        public static final String TITLE_IMG = "title_img";
        public static final String TITLE_COLOR = "title_color";
        public static final String BACK_IMG = "back_img";
        /**
         * Same text as INTENT_EXTRA_KEY_PACKAGE_NAME; likewise KEY_APP_ID below equals
         * INTENT_EXTRA_KEY_DETAIL_APP_ID, so these keys and those extras share names.
         */
        public static final String PACKAGE_NAME = "package_name";
        public static final String START = "start";
        public static final String RANK_ID = "rank_id";
        public static final String RANK_TYPE = "rank_type";
        public static final String URL = "url";
        public static final String CONTENT = "content";
        public static final String STYLE_TYPE = "styleType";
        public static final String STYLE = "style";
        public static final String SHOW_INDEX = "showSeqNo";
        public static final String GAMES = "games";
        public static final String ID = "id";
        public static final String KEY_TYPE = "type";
        public static final String IS_PROFILE = "is_profile";
        public static final String IMAGE_URL = "img_url";
        public static final String WIDTH = "width";
        public static final String HEIGHT = "height";

        public static final String NOVICE_GUIDE_NAME = "noviceGuideName";
        public static final String ACTIVITY_ID = "activity_id";

        public static final String GIFT_ID = "gift_id";

        public static final String PROMPT_POPUP_SWITCH = "prompt_popup_switch";

        public static final String SIGN = "sign";
        public static final String UID = "uid";
        public static final String LIVE_MORE_TYPE = "live_more_type";
        public static final String MIXTURE_LIVE = "mixture_live";
        public static final String KEY_APP_ID = "app_id";
        public static final String VALUE = "value";
        public static final String TIMESTAMP = "timestamp";
        public static final String SHOW_USER_GUIDE = "show_user_guide_5.0";
        public static final String CHANGE = "change";
        public static final String IMAGE_TAG = "detail:header:image";
        public static final String VIDEO_PLAYER_RELATED = "video_player_related";
        public static final String COUPON_TIP = "coupon_tip";
        public static final String EVENT_TYPE = "event_type";
        public static final String GIRLS_LIST = "girls_list";
        public static final String GIRLS_TAG_LIST = "girls_tag_list";
        public static final String EXTRA_CURRENT_ALBUM_POSITION = "extra_current_item_position";
        public static final String KEY_IMG_URL = "img_url";
        public static final String KEY_IMG_WIDTH = "img_width";
        public static final String KEY_IMG_HEIGHT = "img_height";
        public static final String KEY_IMG_SIZE = "img_size";
        public static final String KEY_DATA = "data";
        public static final String KEY_RECOMMEND = "recommend";
        public static final String MORE_URL = "more_url";
        public static final String KEY_CUSTOM = "custom";
        public static final String ZIPPO_IDS = "zippo_ids";
        public static final String KEY_SIZE_TYPE = "size_type";
        public static final String SHOW_WELFARE_NEW_TAG = "show_welfare_new_tag";
        public static final String REQUEST_AGREEMENT_TIMESTAMP = "request_agreement_timestamp";
        public static final String REQUEST_AGREEMENT_TIMESTAMP_840 = "request_agreement_timestamp_840";
        public static final String MORE = "more";
        public static final String BIZ_ID = "biz_id";
        public static final String KEY_IMEI = "imei";
        public static final String KEY_VC = "vc";
        public static final String KEY_DOWNLOAD_URL = "download_url";
        public static final String KEY_TIMESTAMP = "timestamp";
        public static final String KEY_SN = "sn";
        public static final String KEY_AID = "aid";
        public static final String KEY_PAGE_ID = "page_id";
        public static final String KEY_CONTENT_ID = "content_id";
        public static final String REQUEST_GUIDER_TIMESTAMP = "request_guider_timestamp";
        public static final String INDIVIDUATIOR = "individuation";
        public static final String ALGO_VERSION = "algo_version";
        public static final String KEY_DETAIL = "detail";
        public static final String KEY_TAG_COLOR = "tag_color";
        public static final String KEY_TAG = "tag";
        public static final String TS = "ts";
        public static final String CURRENT_SERVER_TIME = "current_millis";
        public static final String PROFILE_ID = "profile_id";
    }

    /**
     * HOME_PAGE_RAND repeats RankPageType.RAND, HOME_PAGE_FEED repeats Value.FORWARD_TYPE_FEED and
     * HOME_PAGE_CATEGORY repeats Value.FORWARD_TYPE_CATEGORY, all by value only.
     */
    public interface HomePageType {
        public static final String HOME_PAGE_RAND = "rand";
        public static final String HOME_PAGE_NEW = "new";
        public static final String HOME_PAGE_ENTERTAINMENT = "entertainment";
        public static final String HOME_PAGE_FEED = "feed";
        public static final String HOME_PAGE_ALONE = "play";
        public static final String HOME_PAGE_CATEGORY = "category";
    }

    /**
     * Numbering starts at 1, so an int field never assigned, which Java sets to 0, matches none of
     * these sources.
     */
    public interface DownloadSource {
        int FROM_UPDATE_NOTIFICATION = 1;
        int FROM_AUTO_UPDATE = 2;
        int FROM_PUSH_INSTALL = 3;
    }

    /**
     * DETAIL is 0, the int default, so an int field never assigned selects DETAIL.
     */
    public interface GameDetailType {
        int DETAIL = 0;
        int WELFARE = 1;
        int COMMENT = 2;
    }

    /**
     * The int pair and the string pair are declared side by side, but nothing here maps "section"
     * to 1001 or "item" to 1002. Any translation between them has to be written where it is used.
     */
    public interface GiftCollectionViewType {
        int LIST_SECTION = 1001;
        int LIST_ITEM = 1002;
        String TYPE_SECTION = "section";
        String TYPE_ITEM = "item";
    }

    /**
     * Two of these are 2 but are separate constants, so the gift and activity column counts can
     * diverge by editing only one.
     */
    public interface BlockColumnCount {
        int BLOCK_COLUMN_GIFT_ROWN_COL2 = 2;
        int BLOCK_COLUMN_GIFT_ROWN_COL4 = 4;
        int BLOCK_COLUMN_ACTIVITY_ROWN_COL2 = 2;
    }
    public interface RecomBlockStyle {
        String TEXT_LIVE_ROWN_COL3_F7 = "text_live_rown_col3_f7";
        String TEXT_NEWS_ROWN_COL1_F7 = "text_news_rown_col1_f7";
        String TEXT_GAME_ROWN_COL3_F7 = "text_game_rown_col3_f7";
        String TEXT_RANK_ROWN_COL3_F7 = "text_rank_rown_col3_f7";
        String ROWN_COL4_F6 = "rown_col4_f6";
    }

    public interface BlockViewType {
        //游戏直播
        int BLOCK_CS_LIVE_TAB_ZONES = 39;
        int BLOCK_CS_LIVE_2X2_VIDEOS = 40;
        int BLOCK_CS_LIVE_CACHE_ZONES = 44;
        int BLOCK_CS_LIVE_TAB_AD_STYLE = 45;
    }

    /**
     * Styles are compared as exact, case-sensitive strings. Some repeat text from Value:
     * BLOCK_TYPE_BEST is "best" like FORWARD_TYPE_BEST, and BLOCK_TYPE_NEWS is "news" like
     * FORWARD_TYPE_NEWS.
     */
    public interface BlockStyle {
        String BLOCK_INDIVIDUATION_GAME_R1_C1_F7 = "individuation_game_r1_c1_f7";
        String BLOCK_INDIVIDUATION_COLLECT_R1_CN_F7 = "individuation_collect_r1_cn_f7";
        String BLOCK_TYPE_PLAY_BIG_IMG_R1_CN_F7 = "play_big_img_r1_cn_f7";
        String BLOCK_TYPE_PLAY_ACTIVITY_ROWN_COL1_F7 = "play_activity_rown_col1_f7";
        String BLOCK_TYPE_BANNER = "banner";
        String BLOCK_INDIVIDUATION_GIFT_RN_C1_F8 = "individuation_gift_rn_c1_f8";
        String BLOCK_TYPE_PULLTOREFRESH = "hidden_advertise";
        String BLOCK_TYPE_ADVERTISE = "advertise";
        String BLOCK_TYPE_TOPIC = "topic";
        String BLOCK_TYPE_GIFT_ROW1_COLN_F6 = "gift_row1_coln_f6";
        String BLOCK_TYPE_GIFT_ROWN_COL1_F6 = "gift_rown_col1_f6";
        String BLOCK_TYPE_GIFT_ROWN_COL2_F6 = "gift_rown_col2_f6";
        String BLOCK_TYPE_GIFT_ROWN_COL4_F6 = "gift_rown_col4_f6";
        String BLOCK_TYPE_GIFT_ROW1_COL1_F6 = "gift_row1_col1_f6";

        /**
         * Each _AUTO style is its plain gift style plus "_auto". For example,
         * "gift_rown_col1_f6_auto".startsWith("gift_rown_col1_f6") is true, so only equals keeps
         * the two forms apart.
         */
        String BLOCK_TYPE_GIFT_ROWN_COL1_F6_AUTO = "gift_rown_col1_f6_auto";
        String BLOCK_TYPE_GIFT_ROWN_COL2_F6_AUTO = "gift_rown_col2_f6_auto";
        String BLOCK_TYPE_GIFT_ROWN_COL4_F6_AUTO = "gift_rown_col4_f6_auto";
        String BLOCK_TYPE_ROW1_COL1_F6 = "row1_col1_f6";
        String BLOCK_TYPE_ROW1_COL2_F5 = "row1_col2_f5";
        String BLOCK_TYPE_ROW1_COL3_F5 = "row1_col3_f5";
        String BLOCK_TYPE_ROW2_COL2_F5 = "row2_col2_f5";
        String BLOCK_TYPE_ROW3_COL1_F5 = "row3_col1_f5";
        String BLOCK_TYPE_ROW1_COL2 = "row1_col2";
        String BLOCK_TYPE_ROW1_COL3 = "row1_col3";
        String BLOCK_TYPE_ROW1_COL4 = "row1_col4";
        String BLOCK_TYPE_ROW2_COL2 = "row2_col2";
        String BLOCK_TYPE_ROW3_COL1 = "row3_col1";

        String BLOCK_TYPE_ACTIVITY_ROW1_COL1_F6 = "activity_row1_col1_f6";
        String BLOCK_TYPE_ACTIVITY_ROWN_COL1_F6 = "activity_rown_col1_f6";
        String BLOCK_TYPE_ACTIVITY_ROWN_COL1_F6_AUTO = "activity_rown_col1_f6_auto";
        String BLOCK_TYPE_ACTIVITY_ROWN_COL2_F6 = "activity_rown_col2_f6";
        String BLOCK_TYPE_ACTIVITY_ROWN_COL2_F6_AUTO = "activity_rown_col2_f6_auto";
        String BLOCK_TYPE_CHANNEL_R1_C3 = "channel_row1_col3_f6";
        String BLOCK_TYPE_CHANNEL_R1_C3_f7 = "channel_row1_col3_f7";
        String BLOCK_TYPE_SPECIAL_R1_C1 = "special_r1_c1";
        String BLOCK_TYPE_CHANNEL = "channel";
        String BLOCK_RANK_R3_C1_EXPAND = "rank_r3_c1_expand";

        String BLOCK_AD_ROW1_COLN = "multi_r1_cn_ad";

        String BLOCK_TYPE_ROWN_COL3_F6 = "rown_col3_f6";
        String BLOCK_TYPE_ROWN_COL3_F6_BAK = "rown_col3_f6_bak";

        String BLOCK_TYPE_BEST = "best";
        String BLOCK_TYPE_BEST_F6_MIDDLE = "best_f6_middle";
        String BLOCK_TYPE_BEST_F6_MIN = "best_f6_min";
        String BLOCK_TYPE_BEST_F6_VIDEO = "best_f6_video";
        String BLOCK_TYPE_BEST_VIDEO = "best_video";
        String BLOCK_TYPE_BEST_VIDEO_F7 = "best_video_f7";

        String BLOCK_TYPE_AD_BIG = "ad_big";
        String BLOCK_TYPE_AD_APP_BIG = "ad_app_big";
        String BLOCK_TYPE_CATEGORY_SET = "category_set";
        String BLOCK_TYPE_CATEGORY_TAG = "tags";

        String BLOCK_TYPE_ROLL_MESSAGE = "roll_message";
        String BLOCK_TYPE_CONTS_ROW1_COL4 = "conts_row1_col4";
        //优质游戏
        String BLOCK_TYPE_GAME_QUALITY = "game_quality";
        String BLOCK_TYPE_GAME_RECOMMEND = "game_recommend";

        String BLOCK_TYPE_INDIE_GAME_ROW1_COLN_F6 = "alone_game_row1_coln_f6";
        String BLOCK_TYPE_INDIE_GAME_ROWN_COL1_F6 = "alone_game_rown_col1_f6";
        String BLOCK_TYPE_CLOSE_BETA = "test";
        //游戏榜单
        String BLOCK_TYPE_INFO_RANK = "info_rank";
        String BLOCK_TYPE_COUPON_ROW1_COL1_F6 = "coupon_row1_col1_f6";
        String BLOCK_TYPE_GIRL_IMAGES = "images";

        String CHANNEL_AD_F6 = "channel_ad_f6";

        String ROW1_COLN_F6 = "row1_coln_f6";

        //评价
        String BLOCK_TYPE_EVALUATE_ROWN_COL1_F7 = "evaluate_rn_c1_f7";
        String BLOCK_TYPE_EVALUATE_ROW1_COLN_F7 = "evaluate_row1_coln_f7";

        String ROW1_COLN_F7 = "row1_coln_f7";
        String CHANNEL_1_2_F7 = "channel_1_2_f7";

        String ROW1_COLN_F7_BAK= "row1_coln_f7_bak";

        String BLOCK_TYPE_GIRL_IMAGES_F7 = "images_f7";
        String BLOCK_TYPE_SUB_GIRL_IMAGES = "sub_images";

        String BLOCK_GUIDER_RN_C4_F8 = "novice_guide_game_rn_c4_f8";
        String BLOCK_GUIDER_AD_BIG = "novice_guide_ad_f8";
        String BLOCK_GIFT_RN_C1_F8 = "gift_rn_c1_f8";

        String BLOCK_BIG_IMG_AD = "ad_big_img_f7";
        String BLOCK_INFO_R1_CN_EXPAND = "info_r1_cn_expand";
        String BLOCK_WELFARE_RECOMMENDED_EXPAND = "welfare_recommended_expand";
        String SPECIAL_ROW1_COLN_F7 = "special_r1_cn_f7";
        String BLOCK_TYPE_RANK_LIVE_ROW1_COL1_F6 = "rank_live_row1_col1_f6";
        String BLOCK_TYPE_RANK_LIVE_ROWN_COL2_F6 = "rank_live_rown_col2_f6";
        String BLOCK_TYPE_RANK_LIVE_ROWN_COL1_F7 = "rank_live_rown_col1_f7";
        String BLOCK_TYPE_RANK_LIVE_AUTO_ROWN_COL2_F7 = "rank_live_auto_rown_col2_f7";
        String BLOCK_TYPE_INFO_MID_IMG_RN_C1_F7 = "info_mid_img_rn_c1_f7";
        String BLOCK_TYPE_GAME_INFO_MID_IMG_R1_C1_F7 = "game_info_mid_img_rn_c1_f7";

        String BLOCK_TYPE_INFO_BIG_IMG_R1_C1_F7 = "info_big_img_r1_c1_f7";
        String BLOCK_TYPE_NEWS = "news";
        String BLOCK_INFO_RANK_ROW1_COLN = "info_rank_row1_coln";
        String BLOCK_TYPE_SUB_NEWS = "sub_news";
        String BLOCK_TYPE_INFO_BTN_F7 = "channel_r1_c1_f7";
        String BLOCK_ACTI_ANIMATION = "ad_animation";
        String BLOCK_TYPE_ACTIVITY_HISTORY = "activity_history";

        String BLOCK_GAME_VIDEO_ROW1_COLN_F8 = "game_video_row1_coln_f8";
        String BLOCK_GAME_RANK_R1_C3_F8 = "game_rank_r1_c3_f8";
        String BLOCK_INFO_RN_C1_BIG_IMG_EXPAND = "info_rn_c1_big_img_expand";
        String RANK_R1_CN_F7_2 = "rank_r1_cn_f7_2";
        /**
         * Equal to BLOCK_TYPE_ROW2_COL2 ("row2_col2") in this same interface. Using both as case
         * labels of one string switch fails to compile, and a received "row2_col2" matches both.
         */
        String BLOCK_CS_LIVE_TAB_ROW2_COL2 = "row2_col2";
        String BLOCK_CS_LIVE_TAB_GAME_ZONE = "live_game_zone";
    }

    /**
     * Nine states numbered 0 to 8 without gaps; TASK_NONE is 0, so a status field never assigned
     * reads as TASK_NONE. The numbers are not an ordered lifecycle: TASK_RESUME is 8, after
     * TASK_REMOVED, so a test such as status >= TASK_COMPLETED would also accept it.
     */
    public interface DownloadStatus {
        int TASK_NONE = 0;
        int TASK_CREATED = 1;
        int TASK_WAITING = 2;
        int TASK_STARTED = 3;
        int TASK_PAUSED = 4;
        int TASK_ERROR = 5;
        int TASK_COMPLETED = 6;
        int TASK_REMOVED = 7;
        int TASK_RESUME = 8;
    }

    /**
     * The 26 ids are distinct but listed out of numeric order, and 12, 17 and 20 are absent. Scan
     * the whole list before picking a new number.
     */
    public interface DownloadPageID {
        int FEATURE_PAGE_ID = 1;
        int RANK_PAGE_ID = 2;
        int SPECIAL_PAGE_ID = 3;
        int APP_DETAILS_PAGE_ID = 4;
        int RELATED_RECOMMEND_PAGE_ID = 5;
        int DEVELOPER_OTHERS_PAGE_ID = 6;
        int HISTORY_VERSIONS_PAGE_ID = 7;
        int SEARCH_RECOMMEND_PAGE_ID = 8;
        int SEARCH_LENOVO_PAGE_ID = 9;
        int SEARCH_RESULT_PAGE_ID = 10;
        int UPDATE_MANAGE_PAGE_ID = 11;
        int NOT_ON_DEVICE_PAGE_ID = 13;
        int GIFT_DETAILS_PAGE_ID = 14;
        int ACTIVITY_PAGE_ID = 15;
        int CATEGORY_PAGE_ID = 22;
        /**
         * The explicit modifiers add nothing, since every interface field is already public static
         * final.
         */
        public static final int GAME_BEST_PAGE = 23;
        int DOWNLOAD_MANAGE_PAGE_ID = 26;
        int GIFT_CENTER_PAGE_ID = 24;
        int APP_GIFT_LIST_PAGE_ID = 25;
        int INFORMATION_PAGE_ID = 27;
        int NEW_ONLINE_OFFLINE_PAGE_ID = 28;
        int CS_LIVE_ZONE_DETAIL = 29;
        int NEW_USER_GUIDE_PAGE_ID = 16;
        int NOTIFICATION_UPDATE_ALL_PAGE_ID = 18;
        int PUSH_DOWNLOAD_PAGE_ID = 19;
        int WLAN_AUTO_DOWNLOAD_APP = 21;
    }

    /**
     * PAGE_ID has the same text as Key.KEY_PAGE_ID.
     */
    public interface DownloadPageInfo {
        String PAGE_ID = "page_id";
        String CATEGORY_ID = "category_id";
        String EXPAND_ID = "expand";
    }

    /**
     * All three are negative and distinct, so none equals 0, the default of an unset int.
     */
    public interface  Identity {
        int IDENTITY_STRATEGY_SKIP = -1;
        int IDENTITY_STRATEGY_OPEN = -2;
        int IDENTITY_MINOR = -3;
    }

    /**
     * The three ints start at 1, leaving 0 unused. INSTALL_TYPE here is a String unrelated to the
     * int Value.INSTALL_TYPE. Static-importing both on demand makes the bare name ambiguous, a
     * compile error where it is used.
     */
    public interface UploadServerData {
        int NEW_INSTALL = 1;
        int UPDATE = 2;
        int DOWNGRADE = 3;
        String VERSION_CODES = "version_codes";
        String OPEN_TYPE = "open_type";
        String INSTALL_TYPE = "install_type";
    }

    /**
     * Each activity string is a fully qualified class name that already includes its package.
     * Building a ComponentName needs the package constant plus the full class string, not a class
     * name relative to the package.
     */
    public interface ShareApp {
        String SINA_WEIBO = "com.sina.weibo.ComposerDispatchActivity";
        String TECENT_FRIEND = "com.tencent.mm.ui.tools.ShareImgUI";
        String TECENT_TIMELINE = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
        String PKG_TECENT_MM = "com.tencent.mm";
        String PKG_SINA_WEIBO = "com.sina.weibo";
    }

    /**
     * Seven states numbered 0 to 6 without gaps; NEED_INSTALL is 0, so a status field never
     * assigned reads as NEED_INSTALL.
     */
    public interface GiftStatus {
        int NEED_INSTALL = 0;
        int DOWNLOAD = 1;
        int GRAB = 2;
        int USE = 3;
        int DRAW_OUT = 4;
        int LOT = 5;
        int AUTO_GRANT_NOT_COMPLETE = 6;
    }

    public interface WindowParam {
        int WIN_H_SCALE = 420;
    }

    /**
     * The (float) casts narrow double literals, so FONT_SCALE_5 == 1.18 is false once the float is
     * widened back to double. Compare with float literals such as 1.18f or with a tolerance.
     */
    public interface FontScale {
        float FONT_SCALE_5 = (float)1.18;
        float FONT_SCALE_6 = (float)1.44;
        float FONT_SCALE_7 = (float)1.7;
    }

    /**
     * NOTIFICATION and UNVARNISHED_TRANSMISSION end with "_", while DESKTOP does not; NOTIFICATION
     * + "12", for instance, gives "push_note_12". TYPE_MY_GIFTS equals Value.FORWARD_TYPE_MY_GIFTS
     * and PageType.MY_GIFTS, and PUSH_TYPE ("type") differs from PUSH_NAVIGATION_TYPE
     * ("push_type").
     */
    public interface PushNotification {
        String DESKTOP = "push_desktop";
        String NOTIFICATION = "push_note_";
        String UNVARNISHED_TRANSMISSION = "push_ut_";
        String PUSH_TYPE = "type";
        String PUSH_NAVIGATION_TYPE = "push_type";
        String ID = "id";
        String GAME_NAME = "game_name";
        String TITLE_NAME = "title_name";
        String HELP_HOST = "help_host";
        String MGC_HOST = "mgc_host";
        String LIVE_PAGES = "live_pages";
        String LIVE_TYPE = "live_type";
        String TYPE_ACTIVITY = "activity";
        String TYPE_GAME_DETAIL = "game_detail";
        String TYPE_GAME_RANK = "game_rank";
        String TYPE_HELP = "help";
        String TYPE_HOME_TAB = "home_tab";
        String TYPE_HTML = "html";
        String TYPE_LIVE = "live";
        String TYPE_LIVE_ALL = "live_all";
        String TYPE_LIVE_HOT = "live_hot";
        String TYPE_LIVE_ROOM = "live_room";
        String TYPE_LIVE_ZONE_DETAIL = "live_zone_detail";
        String TYPE_MGC = "mgc";
        String TYPE_MIAO_COIN = "miao_coin";
        String TYPE_MIAO_PAGE = "page";
        String TYPE_MY_COUPON = "my_coupons";
        String TYPE_MY_GIFTS = "my_gifts";
        String TYPE_NEWS_DETAL = "news_detail";
        String TYPE_SEARCH = "search";
        String TYPE_SPECIAL_TOPIC = "special_topic";
        String TYPE_USERCENTER = "usercenter";
    }

	/**
	 * These fields are non-final, and URL is built when Girls itself is first initialized,
	 * independently of Constants. GameCenterApplication.getContext() must already return a context
	 * then. An exception during that initialization surfaces as ExceptionInInitializerError, and
	 * every later use of Girls fails with NoClassDefFoundError.
	 */
	public static final class Girls{
		public static String URL = "website://" + GameCenterApplication.getContext().getPackageName() + "?url=%s&title=%s";
		/**
		 * Six placeholders, filled in this order: permalink, source_page, id, source, mark, tag. A
		 * call with fewer arguments throws MissingFormatArgumentException.
		 */
		public static String URL_HTTP = "http://openapi.news.vendor.example/api/res/gameCenter/photo_info.html?permalink=%s&source_page=%s&id=%s&source=%s&mark=%s&tag=%s";

	}
	
	/**
	 * Initialized on first use of News with the same package-name lookup as Girls, under the same
	 * precondition. URL and URL_IN_DETAILS start with equal text but are separate non-final
	 * fields, so reassigning one leaves the other as it was.
	 */
	public static final class News{
		public static String URL = "website://" + GameCenterApplication.getContext().getPackageName() + "?url=%s&title=%s";
		public static String URL_IN_DETAILS = "website://" + GameCenterApplication.getContext().getPackageName() + "?url=%s&title=%s";
	}
    public static final class Live{
        public static final String TYPE_HOTLINE = "hotonline";
        public static final String TYPE_NEWVIDEO = "newvideo";
        public static final String TYPE_HOTVIDEO = "hotvideo";
    }

    public static final class Welfare {
        public static final String TYPE_ACTIVITY = "welfareactivity";
        public static final String TYPE_GIFT = "welfaregift";
    }

	/**
	 * Public static but not final, so any class can reassign these at run time. They are Strings,
	 * so compare them with equals; == only works while both sides are the same interned literal.
	 */
	public static final class AdConstants{
		public static String AD_URL_SUFFIX = "_mz_splash_download";
		public static String AD_SPLASH = "5";
		public static String AD_FLOAT_IMAGE = "6";
		public static String AD_FULL_SCREEN = "7";
	}

	/**
	 * Non-final like AdConstants. The PARAM_REQUEST_ fields hold one String and three ints, while
	 * the other PARAM_ fields hold text such as "cateId" and "count".
	 */
	public static final class NewsRequestConstans{
		public static String PARAM_CATEID = "cateId";
		public static String PARAM_SERVICE = "service";
		public static String PARAM_COUNT = "count";
		public static String PARAM_TAG = "tag";
		public static String PARAM_PAGE = "page";
		public static String PARAM_ISVIDEOSUPPORT = "isVideoSupport";
		public static String PARAM_TITLE = "title";

		public static String PARAM_REQUEST_NEWS_SERVICE = "gameCenter";
		public static int PARAM_REQUEST_NEWS_CATEID = 1;
		public static int PARAM_REQUEST_STRATEGY_CATEID = 2;
		public static int PARAM_REQUEST_REVIEW_CATEID = 3;
	}
	
	public static final class Subscribe{
		public static int SUBSCRIBE_TYPE = 52;
        public static String SUBSCRIBE_TYPE_WITH_NEWS = "subscribe_channel_rank_f7";
		public static String KEY_SUBSCRIBE = "subscribe";
	}
	
	public static final class Special {
        public static final String TYPE_COMMON = "common";
        public static final String TYPE_MEDIA = "media";
    }
	
    /**
     * One placeholder: String.format(URL, "42") ends the URL with "tid=42". Being non-final, the
     * template itself can be replaced at run time.
     */
    public static final class Forum{
    	public static String URL =  "https://gamebbs.vendor.example/forum.php?app=1&mod=viewthread&tid=%s";
    }
    
    public static final class Msg{
        public static final String TYPE_EVALUATE = "evaluate";
    }

    /**
     * Some values recur elsewhere: WELFARE equals ChannelUrl.WELFARE and
     * Value.FORWARD_TYPE_WELFARE, ACTIVITY equals Value.FORWARD_TYPE_ACTIVITY and
     * PushNotification.TYPE_ACTIVITY, and MY_GIFTS equals PushNotification.TYPE_MY_GIFTS.
     */
    public interface PageType {
        public static final String RANK = "rank";
        public static final String PLAYER_RECOMMEND = "playerrecommend";
        public static final String WELFARE = "welfare";
        public static final String ACTIVITY = "activity";
        public static final String LIVE = "live";
        public static final String LIVE_ZONE = "live_zone";
        public static final String MESSAGE = "message";
        public static final String POST_COMMENTS = "postcomment";

        public static final String APP_SUBCRIBE = "app_subcribe";
        public static final String INFORMATION = "information";

        //游戏详情
        public static final String GAME = "game";

        public static final String SPECIAL = "special";
        public static final String COLLECT = "collect";
        public static final String PLAY_DISCOVER = "playdiscover";
        public static final String COUPON = "coupon";
        public static final String MY_GIFTS = "my_gifts";
        public static final String H5 = "h5";
        public static final String HEADER = "header";
    }

    public interface MiaoCoinPage {
        public static final String EXPIRE = "expire";
    }

    /**
     * Nine sources numbered 0 to 8 without gaps. The first is 0, so an int field never assigned
     * reads as that first source, not as an unknown one.
     */
    public interface AppSource {
        int MEIZU = 0;
        int WANDOUJIA = 1;
        int QIHU = 2;
        int ALIBABA = 3;
        int UC = 4;
        int YYC = 5;
        int DANGLE = 6;
        int SJ91 = 7;
        int WANDOUJIA_JINGXUAN = 8;
    }
}
