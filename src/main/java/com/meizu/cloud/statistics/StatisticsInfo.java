/*
 * Defines string keys, event names, page names and small int codes, spread over nested interfaces
 * that hold nothing but constants, plus one mutable static timestamp. Every interface field is
 * implicitly public, static and final and is set from a literal, so each is a compile-time
 * constant that Java embeds in the classes that reference it; changing a value reaches those
 * classes only when they are rebuilt. Many values repeat across interfaces, so different names can
 * stand for one string. The only runtime state is uuid, which resetUUID overwrites; nothing in
 * this class reads the constants.
 */
package com.meizu.cloud.statistics;

/**
 * Everything here is reached statically. Nested interfaces inside a class are implicitly static,
 * so callers write StatisticsInfo.Param.APP_ID without creating an instance. The class declares no
 * constructor, so Java supplies a public no-argument one, but an instance adds nothing.
 */
public class StatisticsInfo {
    /**
     * A static final String set from a literal is a compile-time constant, so classes that read
     * APP_KEY get the literal built into them. Editing the value therefore reaches those readers
     * only after they are recompiled too.
     */
    public static final String APP_KEY = "YOUR_APP_KEY";
    /**
     * Public, static and not final, so one value is shared across the whole process and any class
     * may assign it. It reads 0 until the first assignment, and resetUUID is the only writer in
     * this class.
     */
    public static long uuid;

    /**
     * Stores System.currentTimeMillis(), the wall-clock time in milliseconds since the Unix epoch.
     * Two calls in the same millisecond store the same number, so the value marks a moment, not a
     * value unique to each call. Because it follows the system clock, a clock set backward can
     * make a later reset produce a smaller number.
     */
    public static void resetUUID() {
        uuid = System.currentTimeMillis();
    }

    /**
     * The values are one-character numeric strings, not ints, so they compare with equals, and "1"
     * here is the same string as GIFT_CLICK_ACTION_TYPE.SUCCESS and GameType.CLOSE_BETA. Param
     * also has a String field with this same simple name. Inside Param, or where that field is
     * statically imported, the bare name means the field, because Java lets a variable obscure a
     * type. Write StatisticsInfo.GIFT_OBTAIN_LOCATION.GIFT_LIST there.
     */
    public interface GIFT_OBTAIN_LOCATION {
        String GIFT_LIST = "1";
        String GIFT_POP_WINDOW = "2";
    }

    /**
     * Two states encoded as the strings "0" and "1". The same strings appear in GameType and
     * GIFT_OBTAIN_LOCATION, so a stored "1" can be read back only together with the key it was
     * sent under.
     */
    public interface GIFT_CLICK_ACTION_TYPE {
        String CLICK = "0";
        String SUCCESS = "1";
    }

    /**
     * Parameter keys, all lowercase words joined by underscores except SOURCE_ID. Several strings
     * recur in other interfaces: TASK_ID, GIFT_ID, KW, TYPE, CATEGORY, SOURCE_PAGE, ACTIVITY_ID
     * and ACTIVITY_NAME each equal a constant declared further down. With an ordinary Map, two
     * such constants put into one map share one entry, and the later put replaces the earlier
     * value.
     */
    public interface Param {
        //公共
        String CONTENT_ID = "content_id";
        String CONTENT_NAME = "content_name";
        String CONTENT_TYPE = "content_type";
        String BLOCK_NAME = "block_name";
        String BLOCK_ID = "block_id";
        String BLOCK_TYPE = "block_type";
        String POS_VER = "pos_ver";
        String POS_HOR = "pos_hor";
        // 游戏Id
        String APP_ID = "app_id";
        // 游戏名
        String APP_NAME = "app_name";
        // 游戏包名
        String APP_PACKAGE_NAME = "app_package_name";
        /**
         * Sends source_app_id, which differs from the source_appid key declared further down.
         * Exact string matching treats the two as unrelated keys.
         */
        String SOURCE_APP_ID = "source_app_id";
        String AD_ID = "ad_id";
        String IS_SUBSCRIBED = "is_subscribed";
        /**
         * Equal to WdmStatisticsName.MAP_KEY_PUSH_TASK_ID. Both names put the same task_id key
         * into a map, so one overwrites the other.
         */
        String TASK_ID = "task_id";
        String TITLE = "title";
        String CATEGORY = "category";
        /**
         * Same string as UxipAdPlatformAction.KW. The two names are interchangeable wherever only
         * the value matters.
         */
        String KW = "kw";
        String HOT_WORD_NAME = "hot_word_name";
        String HOT_WORD_ID = "hot_word_id";
        String HOT_WORD_ORDER = "hot_word_order";
        //评论
        String CLICK_RESULT = "click_result";

        String COMMENT_STATUS = "comment_status";
        //登陆的逻辑:点击-登陆成功
        String LOGIN_STATUS = "login_status";
        String GAME_TYPE = "game_type";
        String AD_TYPE = "ad_type";
        String AD_CONTENT_ID = "ad_content_id";
        String GIFT_ID = "gift_id";
        String AD_WIN_TYPE = "ad_win_type";
        String IS_PRE_INSTALL = "is_pre_install";
        String FORWARD_PAGE_TYPE = "forward_page_type";
        String NEWS_SOURCE = "news_source";
        String NEWS_ID = "news_id";
        String NEWS_NAME = "news_name";
        String SOURCE_PAGE = "source_page";
        String TARGET_PAGE = "target_page";
        String POSITION_AD_TYPE = "position_ad_type";
        String POSITION_TYPE_URL = "position_type_url";
        String READ = "read";
        String CLICK_TYPE = "click_type";
        String RANK_POS = "rank_pos";
        String ACTIVITY_ID = "activity_id";
        String ACTIVITY_NAME = "activity_name";
        String ALGO_VERSION = "algo_version";
        String PLATFORM_PACKAGE_NAME = "platform_package_name";
        String SUB_RANK_NAME = "sub_rank_name";
        String FORWARD_PAGE_ID = "forward_page_id";
        /**
         * The plain key type is also the value of WdmStatisticsName.TYPE and UxipFromWdm.TYPE.
         * Three names produce one key.
         */
        String TYPE = "type";//消息类型
        String MSG_ID = "msg_id";//消息id
        String ROLL_MSG_URL = "roll_msg_url";//滚动消息跳转地址
        String ROLL_MSG_ID = "roll_msg_id";//滚动消息id
        String UNREAD_CNT = "unread_cnt";
        String TAB_NAME = "tab_name";
        String CATEGORY_NAME = "category_name";
        String CATEGORY_ITEM_NAME = "category_item_name";
        String CATEGORY_ITEM_ID = "category_item_id";
        String CATEGORY_ID = "category_id";//二级分类的id
        String PARENT_CATEGORY_ID = "parent_category_id";//一级分类的id
        String CATEGORY_TYPE = "category_type";
        String CATEGORY_NAVIGATION_TYPE = "category_navigation_type";
        /**
         * The only key in this interface with a dot instead of an underscore. UxipRecommendAction
         * also declares SOURCE_ID, holding "source_id", so the key a caller emits depends on which
         * interface it qualifies or statically imports.
         */
        String SOURCE_ID = "source.id";
        String SOURCE_SUB_RANK_NAME = "source_sub_rank_name";
        String EMPTY_KEY = "empty_key";
        String COMMENT_STAR = "comment_star";
        String PARENT_CATEGORY_NAME = "parent_category_name";
        String CATEGORY_AD_ID = "category_ad_id";
        String CATEGORY_AD_NAME = "category_ad_name";
        String APP_PRICE = "app_price";
        String APP_IS_FEE = "app_is_fee";
        String GIFT_STATE = "gift_state";

        //应用被安装的状况
        String APP_INSTALLED_COUNT = "installed_count";
        /**
         * Like installed_count above, the emitted key has no app_ prefix even though the field
         * name does. Receivers see the value, not the field name.
         */
        String APP_INSTALLED_IDS = "installed_ids";
        String IS_INSTALLED = "is_installed";
        //礼包
        //礼包标题
        String GIFT_NAME = "gift_name";
        String GIFT_STATUS = "gift_status";

        //搜索
        String CONTENT_URL = "content_url";

        //到达前一级的前一级的页面
        String SOURCE_TAB_NAME = "source_tab_name";

        String RANK_ID = "rank_id";

        //二级评论里对谁点赞
        String COMMENT_DETAIL_REPLY_TO = "comment_detail_reply_to";
        //二级评论点击“查看更多”按钮前已经获取到客户端的评论条数
        String CURRENT_PAGE = "current_page";

        String GIRL_TAB_NAME = "girl_tab_name";
        String GIRL_PIC_ID = "girl_pic_id";
        String GIRL_PIC_NAME = "girl_pic_name";
        // 点击中间返回区域 & 上下滑动区域
        String GIRL_DETAIL_OUT = "girl_detail_out";
        String GIRL_DETAIL_IN = "girl_detail_in";

        /**
         * The key emitted is the bare word nickname. The field name's prefix does not appear in
         * the string.
         */
        String CS_NICKNAME = "nickname";
        String SECOND = "second";
        String TAB = "tab";
        // 礼包领取途径
        String GIFT_OBTAIN_LOCATION = "gift_obtain_location";

        //live
        String TRIGGER_TAB_NAME = "trigger_tab_name";
        /**
         * Differs from TRIGGER_TAB_NAME above by one underscore: trigger_tabname against
         * trigger_tab_name. String equals treats them as separate keys, so the sender and the
         * reader must use the same one.
         */
        String TRIGGER_TABNAME = "trigger_tabname";
        /**
         * Spelled like TRIGGER_TABNAME, with no underscore between tab and name. That is the
         * pattern opposite to TRIGGER_TAB_NAME.
         */
        String JUMPTO_TABNAME = "jumpto_tabname";

        // 菜单栏
        String NAV_TAB_NAME = "nav_tab_name";
        String TAG_NAME = "tag_name";
        String NAV_TAB_URL = "nav_tab_url";
        String NAV_TAB_POS = "nav_tab_pos";

        String NEWS_ARTIFICIAL_RECOMMEND = "news_artificial_recommend";

        String COUPON_ID = "coupon_id";
        String COUPON_NAME = "coupon_name";
        String COUPON_STATUS = "coupon_status";

        String TAG_ID = "tag_id";

        String ONE_STAR_REASON = "one_start_reason";

        String REFRESH_COUNT = "refresh_count";

        String PAGE_NAME = "page_name";

    }

    /**
     * Event names in lowercase words joined by underscores, except the two pre-install dialog
     * events, which use a hyphen. EXPOSURE equals UxipAdPlatformAction.EXPOSURE, and several of
     * these names form WdmStatisticsName page names when prefixed with "Page_".
     */
    public interface Action {
        // 内容标题的点击
        String TITLE_CLICK = "title_click";
        //点击
        String CLICK = "click";
        //曝光
        String EXPOSURE = "exposure";
        //新游礼包的点击事件
        String GIFT_CLICK = "gift_click";
        //新游礼包领取成功事件
        String GIFT_OBTAIN = "gift_obtain";
        //行为操作的事件
        String GIFT_OBTAIN_ACTION_TYPE = "action_type";
        String NEWS_ITEM_CLICK = "news_item_click";
        String NEWS_MORE_CLICK = "news_more_click";
        String NEWS_EXPOSURE = "news_exposure";
        //评论
        String COMMENT = "comment";
        //二级评论里点赞按钮被点击
        String COMMENT_DETAIL_REPLY_CLICK = "comment_detail_reply_click";
        //游戏详情新版一键安装弹窗的曝光
        String PRE_INSTALL_DIALOG_EXPOSURE = "pre-install_dialog_exposure";
        //游戏详情新版一键安装弹窗不在我的设备上的点击事件
        String NOT_ON_DEVICES_CLICK = "not_on_devices_click";
        //游戏详情预安装弹窗的点击事件
        String PRE_INSTALL_DIALOG_CLICK = "pre-install_dialog_click";
        /**
         * Uses underscores throughout, while the two dialog events above spell pre-install with a
         * hyphen. A prefix test such as startsWith("pre_install") matches this one but misses both
         * dialog events.
         */
        String PRE_INSTALL_ON_MY_GAME_EXPOSURE = "pre_install_on_my_game_exposure";
        //游戏点击订阅
        String APP_SUBSCRIBED = "app_subscribed";
        String DELETE_APK_OPEN = "delete_apk_open";
        //资讯大图点击
        String DETAIL_FULL_IMAGE_CLICK = "detail_full_image_click";
        //我的礼包-点击领取礼包
        String MY_GIFT_CLICK = "my_gift_click";
        //我的礼包-点击领取礼包的按钮点击“领取”或者“复制”
        String MY_GIFT_BTN_CLICK = "my_gift_btn_click";
        /**
         * The value is my_comment, with no _click ending. WdmStatisticsName.PAGE_MY_COMMENT is
         * exactly "Page_" followed by this string.
         */
        String MY_COMMENT_CLICK = "my_comment";
        String RECOMMEND_NOTIFICATION_OPEN = "recommend_notification_open";
        String GAME_DETAIL_MSG_CLICK = "game_detail_msg_click";
        String GAME_DETAIL_TAB_CLICK = "game_detail_tab_click";
        String INSTALL_ALL_NEW_USER_GUIDE = "install_all_new_user_guide";
        String SKIP_NEW_USER_GUIDE = "skip_new_user_guide";

        //浏览器页面滑动时相对上一屏的停留时间
        String NEWS_NATIVE_RANK_DURATION = "news_native_rank_duration";
        /**
         * The value is my_remain_mcoin, not a _click name. Prefixing it with
         * WdmStatisticsName.PAGE_SUFFIX gives "Page_my_remain_mcoin", the value of
         * PAGE_MIAO_COIN_ORDERS.
         */
        String MY_MCOIN_CLICK = "my_remain_mcoin";
        /**
         * Prefixing this with "Page_" yields "Page_my_remain_mcoin_7days", which is exactly
         * WdmStatisticsName.PAGE_MIAO_COIN_WILL_EXPIRED_ORDERS.
         */
        String MY_REMAIN_MCOIN_7DAYS = "my_remain_mcoin_7days";
        String MY_GAME_HISTORY_CLICK = "my_game_history_click";
        String MY_GAME_CLICK = "my_game_click";
        String GAME_DETAIL_MSG_EXP = "game_detail_msg_exp";
        String GAME_UPDATE_EXP = "game_update_exp";

        String NAVIGATION_TAB_CLICK = "navigation_tab_click";
        String NAV_TAB_EXPOSURE = "nav_tab_exposure";

        String SEARCH_RESULT_EXP = "search_result_exp";
        String SEARCH_GUESS_EXP = "search_guess_exp";
        /**
         * search_voice is a different string from UxipVoiceAction.VOICE_SEARCH. Matching one of
         * them never selects the other.
         */
        String SEARCH_VOICE = "search_voice";
        String GIRLS_PIC_EXP = "girls_pic_exp";
        String GIRLS_PIC_ITEM = "girls_pic_item";
        String GIRLS_TAB_EXP = "girls_tab_exp";
        String GIRLS_TAB_ITEM = "girls_tab_item";
        /**
         * The value starts girls_ like its three neighbours, although the field name starts GIRL_.
         * Receivers compare the value.
         */
        String GIRL_DETAIL_EXP = "girls_detail_exp";
        String SEARCH_SUGGEST_EXP = "search_suggest_exp";
        //热搜词曝光
        String HOT_WORD_EXP = "hot_word_exp";
        String BLOCK_TAB_CLICK = "block_tab_click";
        /**
         * Only the Java identifier has mixed case. The emitted string detail_tag_click is all
         * lowercase, like the rest.
         */
        String DETAIL_TAG_Click = "detail_tag_click";
        String DETAIL_TAG_EXPOSURE = "detail_tag_exposure";
        String DETAIL_COMMENT_MORE_CLICK = "detail_comment_more_click";
        String DETAIL_POST_CLICK = "detail_post_click";

        String MY_COUPON_CLICK = "my_coupon_click";
        String MESSAGE_CLICK = "message_click";

        //消息中心曝光事件
        String MESSAGE_EXPOSURE = "message_exposure";

        String COUPON_MORE_CLICK = "coupon_more_click";

        //优惠券点击领取
        String COUPON_CLICK = "coupon_click";

        //优惠券获取成功
        String COUPON_OBTAIN = "coupon_obtain";
        // 默认值点击
        String DEFAULT_EMPTY_CLICK = "default_empty_click";
        // 无结果曝光
        String SEARCH_EMPTY_EXP = "search_empty_exp";
        // 无结果状态下点击
        String SEARCH_EMPTY_CLICK = "search_empty_click";
        // 引导性默认值曝光
        String DEFAULT_EMPTY_EXP = "default_empty_exp";
        String DETAIL_PERMISSION_CLICK = "detail_permission_click";
        // 类似应用的点击
        String DETAIL_DEVELOPER_RECOMMEND_CLICK = "detail_developer_recommend_click";
        // 类似应用的曝光
        String DETAIL_DEVELOPER_RECOMMEND_EXPOSURE = "detail_developer_recommend_exposure";
        String MY_DOWNLOAD_MANAGE_CLICK = "my_download_manage_click";
        String MY_DOWNLOAD_MANAGE_EXP = "my_download_manage_exp";
        String DETAIL_NEWS_TO_FORUM_CLICK = "detail_news_to_forum_click";
        String WELFARE_ACTIVITY_CLICK = "welfare_activity_click";
        String WELFARE_ACTIVITY_EXP = "welfare_activity_exp";

        String MY_GAME_EXP = "my_game_exp";
        String MY_GIFT_EXP = "my_gift_exp";
        String MY_GAME_HISTORY_EXP = "my_game_history_exp";

        String DETAIL_SHARE_ITEM = "detail_share_item";
        String DETAIL_SHARE = "detail_share";
        String DETAIL_SEARCH = "detail_search";
        String DETAIL_TAB_EXPOSURE = "detail_tab_exposure";
        String PUSH_STATUS = "push_status";
        String SUB_RANK_CLICK = "sub_rank_click";
        String RANK_TAB_CLICK = "rank_tab_click";
        String REMIND_CLICK = "remind_click";
        String GIFT_EXPOSURE = "gift_exposure";
        // 用户初次使用
        String FIRST_RUN = "first_run";
        /**
         * The emitted value says switch, not switcher. The later click event for the same control,
         * click_splash_switch, follows the same spelling.
         */
        String SPLASH_SWITCHER_OPEN = "splash_switch_open";

        // 点击更新全部游戏
        String UPDATE_ALL_GAME_CLICK = "update_all_click";

        String REFRESH_PULL_DOWN = "refresh_pull_down";

        String FEE_GAME_CLICK = "fee_game_click";

        String COUPON_EXPOSURE = "coupon_exposure";
    }

    /**
     * PAGE_JOIN is a single hyphen. If it sits between two page names, as in "Page_detail" + "-" +
     * "Page_search", splitting on "-" recovers both only when neither name contains a hyphen. That
     * holds for every Page_ value in this class but not for the pre-install action names.
     */
    public interface Constant {
        String PAGE_JOIN = "-";
        String AD_PLATFORM_CPD = "ad_platform_cpd";
    }

    /**
     * 游戏普通状态
     * 是否订阅公测游戏
     * 是否订阅预约游戏
     */
    public interface GameType {
        /**
         * Sent as text, so a receiver that wants a number must parse it, for example
         * Integer.parseInt("2") gives 2. An int 2 never equals the String "2" under equals.
         */
        String NORMAL = "0";
        String CLOSE_BETA = "1";
        String SUBSCRIBE = "2";
    }

    /**
     * Lowercase nouns used as content-type values. RANK holds the same "rank" string as the RANK
     * constant in the later interface with the live_ events, so either reference gives an equal
     * value.
     */
    public interface ContentType {
        String RANK = "rank";
        String GAME = "game";
        String NEWS = "news";
        String GIRLS = "girls";
        String LIVE = "live";
        String AD = "ad";
        String GIFT = "gift";
        //表示运营活动
        String ACTIVITY = "activity";
        String CHANNEL = "channel";
        String TOPIC = "topic";
        String COMMENT = "comment";
        String INDIVIDUAL = "individual";
    }

    /**
     * MORE holds the same "more" as WdmStatisticsName.MORE. The two names can be swapped without
     * changing what is sent.
     */
    public interface ClickType {
        String ALL = "all";
        String CHANGE = "change";
        String MORE = "more";
    }

    /**
     * Two map keys in different spellings: pageNum in lowerCamelCase and packagename all
     * lowercase. Neither matches Param.APP_PACKAGE_NAME, so exact-match lookups must use these
     * strings.
     */
    public interface PluginMapKey {
        String PLUGIN_MAPKEY_PAGE_NUMBER = "pageNum";
        String PLUGIN_MAPKEY_PACKAGENAME = "packagename";
    }

    /**
     * All twelve event values share one leading segment followed by an underscore. No other value
     * in this class starts with it, so a prefix test on that segment picks out exactly these
     * events.
     */
    public interface PluginUxipEvent {
        //广告插件展示的次数
        String PLUGIN_SHOW_TIMES = "jxcj_baoguang";
        //广告中的商品被点击的次数
        String PLUGIN_APP_CLICK_TIMES = "jxcj_click";
        //因广告而被拉起搜索/展开的次数
        String PLUGIN_SEARCH_TIMES = "jxcj_search";
        //广告中的商品对应的应用被安装的次数
        String PLUGIN_APP_INSTALL_TIMES = "jxcj_install";
        //下载成功且点开安装（手动、自动、静默）的次数
        String PLUGIN_APP_INSTALL_SUCCESS = "jxcj_install_success";
        //广告商品被点关闭
        String PLUGIN_CLOSED = "jxcj_setting";
        //商品被单独点删除
        String PLUGIN_DELETE = "jxcj_shanchu";
        String PLUGIN_APP_PAUSE_TIMES = "jxcj_pause";
        //再下载
        String PLUGIN_APP_REOPEN_TIMES = "jxcj_downloadpause";
        //展示广告
        String PLUGIN_APP_SHOW_TIMES = "jxcj_baoguangyy";
        //下载失败
        String PLUGIN_DOWNLOAD_FAILED = "jxcj_downloadfail";
        //触发翻页的次数
        String PLUGIN_NEXTPAGE = "jxcj_nextpage";
    }

    /**
     * Keys for download reports. Several values drop the wording of their field names:
     * DOWNLOAD_ERROR_TYPE sends error_type and DNS_DOWNLOAD_SERVER sends dns_server. Readers must
     * match the values.
     */
    public interface DownloadException {
        String DOWNLOAD_URL = "download_url";
        String DOWNLOADED_SIZE = "downloaded_size";
        String DOWNLOAD_ERROR_TYPE = "error_type";
        String DOWNLOAD_DUR = "download_dur";
        String DNS_DOWNLOAD_SERVER = "dns_server";
        String IP_REMOTE = "ip_remote";
        String AVG_DOWN_RATE = "avg_down_rate";

        /**
         * Ends with a non-download-detail key name but lives in the same interface. It emits
         * downloaded_recommend_app.
         */
        String DOWNLOADED_RECOMMEND_APP = "downloaded_recommend_app";
    }

    /**
     * Mixes three kinds of string in one interface: map keys (the MAP_KEY_ and SOURCE_ groups,
     * lowercase), page names beginning with a capital "Page_", and lowercase action names. The
     * type itself does not separate these roles.
     */
    public interface Flyme5UxipStat {
        String MAP_KEY_UID = "uid";
        String MAP_KEY_IMEI = "imei";
        String MAP_KEY_DEVICE_OS_VERSION = "device_os_version";
        /**
         * The value share_to_pkgName ends in a capital N. String equals is case-sensitive, so
         * share_to_pkgname would not match.
         */
        String MAP_KEY_SHARE_TO_PKG = "share_to_pkgName";
        String MAP_KEY_SHOW_FLAG = "show_flag";
        String MAP_KEY_APPVERSION = "appversion";
        String MAP_KEY_SYSTEM_VERSION = "system_os_version";
        String MAP_KEY_GAMECENTER_VERSION = "gamecenter_version";

        /**
         * Page names start with an uppercase P. "Page_best" and "page_best" are different strings
         * to equals; only equalsIgnoreCase would treat them alike.
         */
        String PAGE_BEST = "Page_best";
        String PAGE_DISCOVERY = "Page_discovery";
        String ITEM_ID = "item_id";
        String REQUEST_ID = "request_id";
        String PAGE_MY_GIFTS = "Page_my_gifts";
        String PAGE_NEW_SERVER = "Page_new_server";
        String PAGE_NEW_SERVER_DEFAULT = "Page_new_server_default";
        String PAGE_STRATEGY = "Page_strategy";
        String PAGE_REVIEW = "Page_review";
        String PAGE_NEWS = "Page_news";

        String CATEGORY_BLOCK = "category_block";
        String CATEGORY_ITEM = "category_item";
        String FEATURED_BLOCK = "Featured_block";

        String PAGE_VIDEO = "Page_video";
        /**
         * Same string as WdmStatisticsName.PAGE_DETAIL_BIG_IMAGE. Both names report one page.
         */
        String PAGE_DETAIL_BIG_IMAGE = "Page_detail_big_image";

        String PUSH_ID = "push_id";

        String GIFTITEM = "giftitem";
        String BLOCK_PROFILE_ID = "block_profile_id";

        String USER_COMMENT = "user_comment";
        String PAGE_UPDATE_RECORD = "Page_update_record";
        String PAGE_GAME_UPDATE = "Page_game_update";

        /**
         * The SOURCE_ keys that follow are lowercase with underscores, so they sit alongside the
         * Page_ names without clashing with them.
         */
        String UXIP_PAGE_SOURCE_INFO = "uxip_page_source_info";
        String SOURCE_PAGE_ID = "source_page_id";
        String SOURCE_PAGE_POS = "source_page_pos";
        String SOURCE_BLOCK_TYPE = "source_block_type";
        String SOURCE_BLOCK_ID = "source_block_id";
        String SOURCE_BLOCK_PROFILE_ID = "source_block_profile_id";
        String SOURCE_HOR_POS = "source_hor_pos";
        /**
         * The value is source_pos, while its pair SOURCE_HOR_POS sends source_hor_pos. Code
         * reading both must look for these exact two strings.
         */
        String SOURCE_VER_POS = "source_pos";
        String SOURCE_RANK_ID = "source_rank_id";
        String SOURCE_BLOCK_NAME = "source_block_name";

        String PERMISSIONS = "permissions";

        String PAUSE_ALL_DOWNLOAD = "pause_all";
        String START_ALL_DOWNLOAD = "start_all";
        String PAUSE = "pause";
        String CONTINUE = "continue";

        String MY_MESSAGE = "my_message";
        String MY_ACCOUNT = "my_account";
        String MY_SETTING = "my_setting";
        String MY_WALLET = "my_wallet";
        String MY_DOWNLOAD_MANAGE = "my_download_manage";

        String PAGE_GIFT_CENTER = "Page_gift_center";
        String PAGE_GIFT_LIST = "Page_gift_list";
        String PAGE_GIFT_DETAIL = "Page_gift_detail";

        String MY_GIFT_MANAGE = "my_gift_manage";

        String RECOMMEND_APP_EXPOSURE = "recommend_app_exposure";
        String RECOMMEND_APP_DOWNLOAD = "recommend_app_download";
        String RECOMMEND_BLOCK_EXPOSURE = "recommend_block_exposure";
        String RECOM_CLICK = "recom_click";

        String TOPALL_CANCELFILTER = "topall_cancelfilter";// 点击排序/过滤的编辑按钮

        String MYAPP_GETUPDATE = "myapp_getupdate";// 点击立即升级按钮
        String MYAPP_POINTS = "myapp_points";// 点击积分小红点(敬请期待)
        /**
         * The value contains a capital I, so a case-sensitive equals must keep it. A lowercase
         * comparison string would not match.
         */
        String MYAPP_FLITERINTSALLED = "myapp_fliterIntsalled";// 点击过滤已安装
        String MYAPP_GAMEOPEN = "myapp_gameopen";// 点击游戏启动或者qplay图标
        String MYAPP_UPDATEALL = "myapp_updateall";// 点击立即升级
        String MYAPP_UPDATEHISTORY = "myapp_updatehistory";// 点击和更新记录操作包括长按
        String PAGE_MYAPP_DOWNLOAD = "Page_myapp_download";
        String PAGE_MYAPP_SETTING = "Page_myapp_setting";
        String PAGE_MYAPP_UNINSTALLED = "Page_myapp_uninstalled";
        /**
         * Starts with lowercase page_, unlike the Page_ names above. The two prefixes are
         * different strings, so a startsWith("Page_") test excludes this key and PAGE_NAME_OTHER.
         */
        String PAGE_ID_OTHER = "page_id_other";
        String PAGE_NAME_OTHER = "page_name_other";
        String RULE_ID = "rule_id";

        String BETA_APP_SUBSCIRE_BUTTON_CLICK = "beta_app_subscribed";
        String BETA_APP_INSTALL_BUTTON_CLICK = "beta_app_installed";
        String MY_MGC_MON_WELFARE = "my_mgc_mon_welfare";
        String MY_MGC_ACTIVITY = "my_mgc_activity";

        String PAGE_FORUM = "Page_forum";
        String PAGE_TYPE = "page_type";

        String WELFARE_DETAIL_TABS_EXPOSURE = "welfare_detail_tabs_exposure";
    }

    /**
     * Two action names followed by lowercase keys. RECOM_CLICK_ACTION_NAME, RECOM_CLICK below and
     * the recom_click constant in the earlier interface hold equal literals. Equal string literals
     * are interned, so all three give the same String instance.
     */
    public interface UxipRecommendAction {
        String RECOM_CLICK_ACTION_NAME = "recom_click";
        String RECOM_PV_ACTION_NAME = "recom_pv";

        String BIZ_ID = "biz_id";
        String RECOM_ID = "recom_id";
        String RECOM_TYPE = "recom_type";
        String RECOM_VER = "recom_ver";
        String ALGO_VER = "algo_ver";
        String PROTO_VER = "proto_ver";
        String PAGE = "page";
        /**
         * POS_1 to POS_3 send pos_1, pos_2 and pos_3, with an underscore before the digit. The
         * SC_POS keys below have no such underscore: sc_pos1 rather than sc_pos_1.
         */
        String POS_1 = "pos_1";
        String POS_2 = "pos_2";
        String POS_3 = "pos_3";
        String ITEM_ID = "item_id";
        String ITEM_VER = "item_ver";
        String OPER_STATUS = "oper_status";
        /**
         * source_id here differs from Param.SOURCE_ID, which sends source.id. The same simple
         * field name yields two different keys.
         */
        String SOURCE_ID = "source_id";
        String SERIAL_ID = "serial_id";
        String SCNR_TYPE = "scnr_type";
        String SC_PAGE = "sc_page";
        /**
         * Unlike POS_1 above, there is no underscore before the digit: the key is sc_pos1.
         */
        String SC_POS1 = "sc_pos1";
        String SC_POS2 = "sc_pos2";
        String SC_POS3 = "sc_pos3";
        String RECOM_EXP = "recom_exp";
        /**
         * Holds the same recom_click as RECOM_CLICK_ACTION_NAME at the top of this interface.
         */
        String RECOM_CLICK = "recom_click";
        String RECOM_INSTALL = "recom_install";
        String RECOM_LOADED = "recom_loaded";
        String RECOM_DOWNLOAD = "recom_download";
        String ITEM_APK = "item_apk";
        String ITEM_NAME = "item_name";

    }

    /**
     * Mixes identification_ keys, Page_ names, live_ events and other keys. Several values
     * duplicate earlier ones: ACTIVITY_ID and ACTIVITY_NAME equal Param's, and SOURCE_PAGE equals
     * Param.SOURCE_PAGE. PAGE_MY_COUPON and PAGE_LIVE_ZONE_DETAIL equal the same-named constants
     * in WdmStatisticsName.
     */
    public interface Flyme6UxipStat {
        String IDENTIFICATION_CLICK = "identification_click";
        String IDENTIFICATION_OPERATION = "identification_operation";
        String IDENTIFICATION_POP_TIME = "identification_pop_time";
        String IDENTIFICATION_IS_LOGIN = "identification_is_login";
        String IDENTIFICATION_EXPOSURE = "identification_exposure";
        /**
         * game_detail_leave_pos and the shorter leave_pos below are different keys. Setting one
         * does not set the other.
         */
        String GAME_DETAIL_LEAVE_POS = "game_detail_leave_pos";
        /**
         * Sends source_appid, not the source_app_id held by Param.SOURCE_APP_ID.
         */
        String SOURCE_APPID = "source_appid";
        String INSTALL_APP_TYPE = "install_app_type";
        String IS_FROM_PUSH = "is_from_push";
        String LEAVE_POS = "leave_pos";

        String GIRLS_ID = "girls_id";
        String LEAVE_TIME = "leave_time";
        String PAGE_GIRLS_LIST = "Page_girls_list";
        String PAGE_GIRLS_TAG_LIST = "Page_girls_tag_list";
        // 游戏tab导航曝光曝光
        String CATEGORY_EXP = "category_exp";
        String CATEGORY_ITEM_EXP = "category_item_exp";

        String SOURCE_DETAIL_SECTION = "source_detail_section";
        /**
         * Built on the same wording as the key after it: "previous_" +
         * "detail_section_same_developer" gives this value. PRE_DETAIL_SECTION_RECOMMEND relates
         * the same way to DETAIL_SECTION_RECOMMEND.
         */
        String PRE_DETAIL_SECTION_DEVELOPER = "previous_detail_section_same_developer";
        String DETAIL_SECTION_DEVELOPER = "detail_section_same_developer";
        String PRE_DETAIL_SECTION_RECOMMEND = "previous_detail_section_related_recommend";
        String DETAIL_SECTION_RECOMMEND = "detail_section_related_recommend";
        String PUSH = "push";
        String RANK = "rank";

        String FLYME_OS_VERSION = "flyme_os_version";
        String PAGE_MY_ACTIVATION_CODE = "Page_my_activation_code";

        String CLICK_DELETE_APK = "click_delete_apk";
        String CLICK_RECOMMEND_NOTIFICATION = "click_recommend_notification";
        String CLICK_SPLASH_SWITCHER = "click_splash_switch";
        String CLICK_TAB = "click_tab";
        String DOWNLOAD_MANAGER_CLICK = "download_manager_click";
        String PAGE_SETTING_NOTIFY = "Page_setting_notify";
        String PAGE_GAME_DETAIL_INFO_RANK = "Page_game_detail_info_rank";

        // 直播相关埋点
        String LIVE_MORE_CLICK = "live_more_click";
        String LIVE_EXPOSURE = "live_exposure";
        String LIVE_ZONE_CLICK = "live_zone_click";
        String PAGE_LIVE_ALL_LIST = "Page_live_all_list";
        String PAGE_LIVE_ZONE_LIST = "Page_live_zone_list";
        /**
         * The value is Page_live_more_list, a different string from
         * WdmStatisticsName.PAGE_MORE_LIVES, "Page_more_lives". The two are not interchangeable.
         */
        String PAGE_LIVE_MORE = "Page_live_more_list";
        String PAGE_LIVE_HOT = "Page_hottest_live_list";
        String PAGE_LIVE_ROOM = "Page_live_room";
        String LIVE_ROOM_CLICK = "live_room_click";
        String LIVE_ROOM_EXIT = "live_room_exit";
        /**
         * Equal to WdmStatisticsName.PAGE_LIVE_ZONE_DETAIL. Either constant reports the same page
         * name.
         */
        String PAGE_LIVE_ZONE_DETAIL = "Page_live_zone_detail";
        String LIVE_ROOM_ID = "live_room_id";
        String LIVE_ROOM_TYPE = "live_room_type";

        String PAGE_MSG = "Page_msg";
        String PAGE_MSG_WELFARE_COLLECTION = "Page_msg_welfare_collection";
        String PAGE_MSG_SUBSCRIBE_COLLECTION = "Page_msg_subscribe_collection";

        String PAGE_NEWS_LIST_NATIVE = "Page_news_list_native";
        String PAGE_NEWS_LIST = "Page_news_list";

        // 视频集相关页面的埋点
        String PAGE_VIDEO_HOT = "Page_hottest_video_list";
        String PAGE_VIDEO_NEW = "Page_newest_video_list";
        String VIDEO_PLAY = "video_play";

        String ACTIVITY_ID = "activity_id";
        String ACTIVITY_NAME = "activity_name";

        /**
         * Equal to WdmStatisticsName.PAGE_MY_COUPON. A receiver cannot tell which constant
         * produced it.
         */
        String PAGE_MY_COUPON = "Page_my_coupon";
        String MY_COUPON_EXP = "my_coupon_exp";

        //我的游戏埋点
        String MY_GAME = "my_game";
        String MY_MGC = "my_mgc";
        String MY_UPDATE = "my_update";
        String MY_HELP = "my_help";
        //我的Code
        String MY_ACTIVATION_CODE = "my_activation_code";
        String PAGE_MY_GAME = "Page_my_game";
        String PAGE_MY_HELP = "Page_my_help";
        String PAGE_MY_MGC = "Page_my_mgc";
        String PAGE_CHANNEL_NEW_OFFLINE_GAME = "Page_channel_new_offline_game";
        String PAGE_CHANNEL_NEW_ONLINE_GAME = "Page_channel_new_online_game";
        String PAGE_CHANNEL_PLAYER_RECOMMEND = "Page_channel_player_recommend";

        String TAB_TYPE = "tab_type";
        String GIFT_OBTAIN_PAGE = "gift_obtain_page";

        //到达游戏详情页面的前一级的前一级页面，为游戏同类应用定义，
        String SOURCE_PAGE = "source_page";

        //游戏安装，安装路径触发的来源
        String INSTALL_TRIGGER = "install_trigger";

        /**
         * The value coupon_notification_type has no my_ prefix, unlike the field name and
         * MY_COUPON_TAB_CLICK's my_coupon_tab_click.
         */
        String MY_COUPON_NOTIFICATION_TYPE = "coupon_notification_type";
        String MY_COUPON_TAB_CLICK = "my_coupon_tab_click";
        //从哪个页面优惠券跳转过来，因为优惠券被多处引用
        String MY_COUPON_FROM_TYPE = "from_page_type";

        String PAGE_COUPON_POP_DETAIL = "Page_coupon_pop_detail";
        String PAGE_COUPON_MORE_LIST = "Page_coupon_more_list";

        // 新闻对应的分类
        String NEWS_RANK = "news_rank";
        // 新闻点击时，开启原生浏览器的时候传递到新闻客户端的启动时间
        String OPEN_TIME = "open_time";

    }

    /**
     * The first three values are event names starting with a capital letter; the rest are
     * lowercase keys. CATEGORY equals Param.CATEGORY, and SEARCH_ID equals
     * WdmStatisticsName.MAP_KEY_SEARCH_ID.
     */
    public interface QuixeyUxipEvent {
        String SEARCH_QUIXEY = "Search_quixey";
        String SERP_CLICK = "Serp_Click";
        String SERP_BUTTONCLICK = "Serp_ButtonClick";
        String CATEGORY = "category";
        String POSITION = "position";
        String QUERY = "query";
        String ACTION = "action";
        String LABEL = "label";
        String SESSION_ID = "session_id";
        String USER_AGENT = "user_agent";
        String SEARCH_ID = "search_id";
        /**
         * Lowercase, unlike the three capitalised event names at the top of this interface.
         */
        String SEARCH_EMPTY_EVENT = "search_empty_event";
    }

    /**
     * Mixes String keys, page names and int codes. The int fields are compile-time constants, so
     * other classes can use them as switch case labels. Java rejects two case labels with the same
     * value in one switch, so IS_SUCCESS and SETTING_ON, both 1, cannot both appear there.
     */
    public interface WdmStatisticsName {
        // for get param
        String FROM = "from";

        String HOME_PAGE_CATEGORY = "home_page_category";

        /**
         * Ends with an underscore, so it fits in front of an id: "Topic_" + "42" gives "Topic_42".
         * ACTIVITY_SUFFIX and PAGE_SUFFIX below have the same shape.
         */
        String TOPIC_SUFFIX = "Topic_";
        String ACTIVITY_SUFFIX = "Activity_";
        String PAGE_SEARCHRESULTHAND = "Page_searchResultHand";
        String PAGE_SEARCHRESULTAUTO = "Page_searchResultAuto";
        String PAGE_SEARCH_NO_RESULT = "Page_search_no_result";

        /**
         * The leading text of most page names in this class: PAGE_CATEGORY is "Page_" +
         * "category". PAGE_TOP_ALL and the lowercase page_ keys do not start with it.
         */
        String PAGE_SUFFIX = "Page_";

        //页面停留时长相关定义
        String PAGE_START = "page_start";
        String PAGE_STOP = "page_stop";


        /**
         * The value top_all lacks the Page_ start its neighbours have. A startsWith(PAGE_SUFFIX)
         * check would not count it as a page name.
         */
        String PAGE_TOP_ALL = "top_all";
        String PAGE_CATEGORY = "Page_category";
        String PAGE_CATEGORY_PAGER = "Page_category_pager";
        String PAGE_UPDATE = "Page_update";
        String PAGE_FEATURED = "Page_featured";
        /**
         * This holds "Page_fee", a different string from PAGE_COMMENT_DETAIL below. Once it is
         * used, the two constants can be told apart.
         */
        String PAGE_FEE = "Page_fee";
        String PAGE_NEWS_OR_GIRLS_DETAIL = "Page_news_or_girls_detail";
        String PAGE_SEARCH_NEWS = "Page_search_news";
        String PAGE_MY_GAMES = "Page_my_games";
        String PAGE_MYCODES = "Page_mycodes";
        // 新用户引导页
        String PAGE_NEW_USER_GUIDE = "Page_new_user_guide";
        //游戏信息列表模块
        String PAGE_DETAIL_INFO_LIST = "Page_detail_info_list";
        String PAGE_DETAIL_NEWS = "Page_detail_news";
        // 直播相关
        String PAGE_LIVE_ALL = "Page_live_all";
        String PAGE_LIVE_ZONE_DETAIL = "Page_live_zone_detail";
        String PAGE_MORE_LIVES = "Page_more_lives";
        String PAGE_HOME_LIVE_TAB = "Page_home_live_tab";
        String PAGE_HOME_ENTERTAINMENT_TAB = "Page_home_entertainment_tab";
        String LIVE_DETAIL_MORE = "live_detail_more";
        String LIVE_ZONE = "live_zone";
        String LIVE_HOT = "live_hot";
        // 游戏库种类单独Tab
        String PAGE_INDIE_GAME_TAB = "Page_indie_game_tab";
        // 浏览器原生排行榜
        String PAGE_DETAIL_NEWS_NATIVE_RANK = "Page_news_native_rank";
        // 浏览器原生排行榜跳转的详情页
        String PAGE_NEWS_DETAIL = "Page_news_detail";

        String SEARCH_REFRESH = "search_refresh";
        /**
         * 清空搜索历史
         */
        String CLEANSEARCHHISTORY = "cleanSearchHistory";

        /**
         * Same string as the page-name constant of this name in the earlier interface with the
         * Page_best names.
         */
        String PAGE_DETAIL_BIG_IMAGE = "Page_detail_big_image";
        String PAGE_HISTORYVERSION = "Page_historyversion";

        /**
         * The value is checkUpdate in lowerCamelCase, the same string as UPDATE in the interface
         * whose values carry Chinese comments.
         */
        String UPDATE = "checkUpdate";
        /**
         * for wdm properties
         */
        String WDM_PAGE_NAME = "wdm_page_name";

        String WISHLIST = "wishlist";
        String NEW = "new";
        String RECOMMENDATION = "recommendation";
        String KEYBOARD = "keyboard";
        String ITEM = "item";
        String KEYWORD = "keyword";
        String TOPICS = "topics";

        String PAGE_DETAIL = "Page_detail";

        String PAGE_PERMISSION = "Page_permission";

        /**
         * Click Action
         */
        // Topic Page
        String TOPICITEM = "topicitem";
        // Search Page
        String PAGE_SEARCH = "Page_search";
        String PAGE_MAIN_SEARCH_BAR = "Page_main_search_bar";
        String CANCEL = "cancel";

        String STATUS = "status";
        String STATUS_REASON = "status_reason";


        String PAGE_COMMENT_DETAIL = "Page_comment_detail";
        String NOTDEVICE = "notdevice";

        /**
         * Same string as PAGE_DETAIL_NEWS_NATIVE_RANK above. Comparing values cannot tell which of
         * the two names a sender used.
         */
        String PAGE_NEWS_NATIVE_RANK = "Page_news_native_rank";

        String PAGE_GAME_MIX = "Page_mix";
        String PAGE_SPLASH_AD = "Page_splash_ad";
        /**
         * Ends with "for_", so appending a name completes it: + "gift" gives
         * "Page_more_in_welfare_detail_for_gift".
         */
        String PAGE_MORE_IN_WELFARE_DETAIL_PREFIX = "Page_more_in_welfare_detail_for_";
        String PAGE_CHANNEL_WELFARE = "Page_channel_welfare";
        String PAGE_WELFARE_ACTIVITY = "Page_welfare_activity";
        String PAGE_WELFARE_ACTIVITY_RANK = "Page_welfare_activity_rank";
        String PAGE_WELFARE_DETAIL = "Page_welfare_detail";
        String PAGE_WELFARE_NEWLY_RANK = "Page_welfare_newly_rank";
        String PAGE_WELFARE_GIFT = "Page_welfare_gift";
        String PAGE_WELFARE_GIFT_RANK = "Page_welfare_gift_rank";
        String PAGE_WELFARE_GIFT_COLLECTION = "Page_welfare_gift_collection";
        String PAGE_MIAO_COIN_ORDERS = "Page_my_remain_mcoin";
        String PAGE_MIAO_COIN_WILL_EXPIRED_ORDERS = "Page_my_remain_mcoin_7days";
        // 我的评论详情页面
        String PAGE_MY_COMMENT = "Page_my_comment";
        String PAGE_MY_COUPON = "Page_my_coupon";
        // 游戏详情页面News
        String PAGE_GAMEDETAIL_NEWS = "Page_gamedetail_news";
        String PAGE_MYAPP = "Page_myapp";
        String ACTIVITY_H5 = "activity_h5";

        // 悬浮广告
        String EXPOSURE_FLOATAD = "exposure_float_ad";
        String OPEN_FLOATAD = "open_floatad";
        String CANCEL_FLOATAD = "cancel_floatad";
        String FLOATAD_OPEN_TIME = "floatad_open_time";
        String FLOATAD_CLOSE_TIME = "floatad_close_time";
        String FLOATAD_GOTO_ACTIVITY = "floatad_goto_activity";
        String FLOATAD_GOTO_DETAILS = "floatad_goto_details";
        String FLOATAD_GOTO_SPECIAL = "floatad_goto_special";

        String BBS = "bbs";
        String CONTENT_ID = "content_id";
        String TYPE = "type";
        String MORE = "more";
        String OPEN = "open";
        String DOWNLOAD = "download";
        String DOWNLOAD_STATUS = "download_status";
        String INSTALL = "install";
        String INSTALLED = "installed";
        String INSTALL_STATUS = "install_status";
        String INSTALL_LOWER_VERSION = "install_lower_version";
        String UNINSTALL = "uninstall";
        String IGNORE_UPDATE = "ignore_update";
        /**
         * A different string from IGNORE_UPDATE on the line above, in both letters and the
         * underscore. equals never matches one against the other.
         */
        String INGOREUPDATE = "ingoreupdate";
        String SETTINGSWITCH = "settingswitch";
        String PLUGIN = "plugin";

        int PAGE_EXTEND = 19999;
        /**
         * IS_SUCCESS/IS_FAILURE and SETTING_ON/SETTING_OFF reuse 1 and 0. The int alone does not
         * show which pair it came from; the key it is sent under does.
         */
        int IS_SUCCESS = 1;
        int IS_FAILURE = 0;
        int SETTING_ON = 1;
        int SETTING_OFF = 0;

        //from
        int FROM_INSTALL_NEW = 1;
        /**
         * FROM_ codes run 1 to 4 with no 0. An int field left at its default 0 matches none of
         * them.
         */
        int FROM_MANUAL_UPDATE = 2;
        int FROM_AUTO_UPDATE = 3;
        int FROM_SYSTEM_UPGRADE = 4;
        //Tab
        int CTRL_ITEM_SELECTED = 2102;

        /**
         * Reuses 1 and 2, which also appear in the FROM_ and IS_ codes. The accompanying key
         * decides which meaning applies.
         */
        int ADV_ROLLING = 1;
        int ADV_RECOMMEND = 2;

        String AD_GOTO_TYPE = "ad_goto_type";

        String SAVETRAFFICUPDATE = "savetrafficupdate";

        String RELATE = "relate";

        // for game tab
        String EXPETANT_RANK = "expectant_rank";

        // tab切换曝光
        String MAP_KEY_DETAIL_TABS_LIST = "detail_tabs_list";
        String MAP_KEY_DETAIL_CURRENT_TAB = "detail_current_tab";

        /**
         * Holds task_id, the same key as Param.TASK_ID.
         */
        String MAP_KEY_PUSH_TASK_ID = "task_id";

        String MAP_KEY_PUSH_EXTRA_PARAM = "platform_extra";

        String MAP_KEY_COUNT = "count";

        String MAP_KEY_FROM_APP = "from_app";

        String MAP_KEY_NAME = "name";
        String MAP_KEY_UPDATENOTIFY = "updatenotify";
        String MAP_KEY_SLIENTUPDATE = "slientupdate";
        String MAP_KEY_TRAFFICFREE = "trafficfree";

        String MAP_KEY_TOPICNAME = "topicname";
        String MAP_KEY_TOPICID = "topicid";
        String MAP_KEY_KEYWORD = "keyword";

        /**
         * Equal to Param.GIFT_ID. Filling a map with both names writes one entry.
         */
        String MAP_KEY_GIFT_ID = "gift_id";
        String MAP_KEY_GIFT_CODE = "gift_code";

        /**
         * Equal to the search_id key in the interface with capitalised search events. Either name
         * yields the same key.
         */
        String MAP_KEY_SEARCH_ID = "search_id";

        String MAP_KEY_SUM = "sum";

        String MAP_KEY_DELETEAPK = "deleteapk";
    }

    /**
     * Keys in lowerCamelCase (pageId, requestId, sessionId), unlike the underscore style
     * elsewhere. REQUESTID is requestId while the earlier REQUEST_ID is request_id, so equals
     * keeps them apart.
     */
    public interface UxipAdPlatformAction {
        String IP = "ip";
        String PAGEID = "pageId";
        String REQUESTID = "requestId";
        String SESSIONID = "sessionId";
        String POSITIONID = "positionId";
        String POSITION = "position";
        String VERSION = "version";
        String KW = "kw";
        String KW_ID = "kwId";
        String TRACKER_TYPE = "trackerType";
        String SOURCE = "source";
        String APPKEY = "appkey";
        String UNITID = "unitId";

        /**
         * Equal to Action.EXPOSURE, and INSTALL below equals WdmStatisticsName.INSTALL. The same
         * string can be reached through more than one interface.
         */
        String EXPOSURE = "exposure";
        String DETAIL = "detail";
        String INSTALL = "install";

        String SEARCHID = "searchId";
        String OP_TYPE = "opType";

    }

    /**
     * Lowercase action names, many with explanatory comments. IGNORE_UPDATE, INSTALL, UNINSTALL
     * and CATEGORY equal same-named constants in other interfaces, and UPDATE is the same
     * checkUpdate string as WdmStatisticsName.UPDATE.
     */
    public interface UxipFromBaiduAction {
        String CONFIRM_SILENT_INSTALL_INVITES = "confirm_silent_install_invites";// 点击静默安装方案后置信息推送的确认按钮
        String INVITES_NEW_FEATURES = "invites_new_features";//进入游戏或软件详情界面的自动更新提示弹框
        String IGNORE_APP_UPDATE = "ignore_app_update";//进入消息框更新提示框按钮事件
        String SEND_FREE_FLOW_NOTIF = "send_free_flow_notif";//(进入消息框升级流量)框出现时点击升级按钮事件
        String CLICK_UPDATE_FREE_FLOW = "click_update_free_flow";//屏蔽流量消耗提示弹框框出时点击升级路径的升级按钮事件
        String MANUAL_INSTALL_FREE_FLOW = "manual_install_free_flow";//(进入消息框手动安装二级菜单中升级流量)框出现时点击升级按钮事件
        String AUTO_DOWNLOAD_FREE_FLOW = "auto_download_free_flow";//屏蔽流量消耗提示弹框框出时点击关闭按钮事件
        String AUTO_INSTALL_SILENT_INSTALL = "auto_install_silent_install";//进入消息框手动安装框中的关闭按钮
        String CANCEL_DEGRADE_INSTALL = "cancel_degrade_install";//进入消息框手动安装框使用旧版本安装按钮
        String CONFIRM_DEGRADE_INSTALL = "confirm_degrade_install";//进入消息框手动安装框使用旧版本按钮确认
        String IGNORE_UPDATE = "ignore_update";
        String LAUNCH_APP_NOTIF = "launch_app_notif";//通知栏点击事件通过
        String LAUNCH_APP_PUSH = "launch_app_push";//推送通过
        String LAUNCH_APP_ICON = "launch_app_icon";//从桌面和横幅广告点击进入游戏
        String LAUNCH_APP_OTHERS = "launch_app_others";//从Flyme进入游戏
        String DEGRADE_INSTALL_HISTORY_VERSION = "degrade_install_history_version";//进入消息框手动安装框输入历史版本进行安装
        /**
         * Shares its trailing comment with the constant above, but the string lacks the degrade_
         * prefix. The two therefore report as different actions.
         */
        String INSTALL_HISTORY_VERSION = "install_history_version";//进入消息框手动安装框输入历史版本进行安装
        String UPDATE = "checkUpdate";
        String RECOM_FIRST = "recom_first";
        /**
         * Sends search_icon, not a string formed from the field name.
         */
        String SEARCH = "search_icon";
        String SEARCH_BTN_ACTIVE = "search_btn_active";
        String SEARCH_INPUT_BOX_ACTIVE = "search_input_box_active";
        String SEARCH_RESULT_INSTALL = "search_result_install";
        String INSTALL = "install";
        String HOME = "home";
        String MY = "my";
        String SETTING = "setting";
        String INSTALL_RELATED_RECOM = "install_related_recom";//通过推荐进行安装
        String INSTALL_DEVELOPER_OTHERS = "install_developer_others";//通过其它信息推荐进行安装
        String INSTALL_ACTIVITIES = "install_activities";//通过推荐的活动安装礼包
        String INSTALL_GAME_GIFT_DETAILS = "install_game_gift_details";//通过礼包详情中的游戏安装
        String OPEN_GAME_GIFT_DETAILS = "open_game_gift_details";
        String LOTTERY_ACTIVITIES = "lottery_activities";
        String LOAD_DATA_FAILED_MSG_DETAILS = "load_data_failed_msg_details";
        String RECOVER_APP_UPDATE = "recover_app_update";
        String CONTENT_RECOM_REMIND_CLOSE = "content_recom_remind_close";
        String CONTENT_RECOM_REMIND_OPEN = "content_recom_remind_open";

        // for search action
        String HOT_SEARCH_ENTER = "hot_search_enter";
        String HOT_SEARCH_GOTO_SEARCH_RESULT = "hot_search_goto_search_result";
        String HOT_SEARCH_GOTO_DETAILS = "hot_search_goto_details";
        String GOTO_DETAILS_SEARCH_RESULT = "goto_details_search_result";
        String GOTO_DETAILS_SEARCH_LENOVO_RESULT = "goto_details_search_lenovo_result";
        String INSTALL_SEARCH_LENOVO_RESULT = "install_search_lenovo_result";
        String LENOVO_RESULT = "lenovo_result";// 关键字关联显示内容的总记录数

        // LC
        String LOGIN_CANCEL_NOT_ON_DEVICE = "login_cancel_not_on_device";
        /**
         * Each LOGIN_ pair differs only in cancel versus success: login_cancel_add_wl and
         * login_success_add_wl share every other segment.
         */
        String LOGIN_SUCCESS_NOT_ON_DEVICE = "login_success_not_on_device";
        String LOGIN_CANCEL_ADD_COMMENT = "login_cancel_add_comment";
        String LOGIN_SUCCESS_ADD_COMMENT = "login_success_add_comment";
        String LOGIN_CANCEL_ADD_WL = "login_cancel_add_wl";
        String LOGIN_SUCCESS_ADD_WL = "login_success_add_wl";

        String DELETE_NOT_ON_DEVICE = "delete_not_on_device";
        String INSTALL_NOT_ON_DEVICE = "install_not_on_device";
        String DELETE_MORE_NOT_ON_DEVICE = "delete_more_not_on_device";
        String INSTALL_ALL_WISH_LIST = "install_all_wish_list";
        String DELETE_WISH_LIST = "delete_wish_list";
        String DELETE_MORE_WISH_LIST = "delete_more_wish_list";
        String WISH_LIST_ADD = "wish_list_add";
        String WISH_LIST_REMOVE = "wish_list_remove";

        // for detail page
        String BUY = "buy";
        String SHARE_DETAILS = "share_details";
        String DOWNLOAD_CANCEL = "download_cancel";
        String UPDATE_CANCEL = "update_cancel";
        String UPDATE_NOW_FREE_FLOW_NOTIF = "update_now_free_flow_notif";
        String GIFT_DETAILS = "gift_details";
        String RECEIVE_GIFT = "receive_gift";
        String ADD_COMMENT = "add_comment";
        String GAME_EVALUATION = "game_evaluation";
        String REPORT_QUESTION = "report_question";
        String SHARE_TO_MOMENTS = "share_to_moments";
        String SHARE_TO_MICROBLOG = "share_to_microblog";

        // for switch action
        String SILENT_INSTALL_OPEN = "silent_install_open";
        /**
         * Switch actions come in pairs that share a stem and end in open or close. For example
         * "silent_install_" + "close" gives this value.
         */
        String SILENT_INSTALL_CLOSE = "silent_install_close";
        String AUTO_INSTALL_WL_OPEN = "auto_install_wl_open";
        String AUTO_INSTALL_WL_CLOSE = "auto_install_wl_close";
        String UPDATE_NOTIF_CLOSE = "update_notif_close";
        String UPDATE_NOTIF_OPEN = "update_notif_open";
        String AUTO_UPDATE_CLOSE = "auto_update_close";
        String AUTO_UPDATE_OPEN = "auto_update_open";
        String DOWNLOAD_FREE_FLOW_CLOSE = "download_free_flow_close";
        String DOWNLOAD_FREE_FLOW_OPEN = "download_free_flow_open";
        String DESKTOP_BACKUP_CLOSE = "desktop_backup_close";
        String DESKTOP_BACKUP_OPEN = "desktop_backup_open";

        String CATEGORY = "category";
        String HOT_SEARCH_GOTO_DETAILS_INSTALL = "hot_search_goto_details_install";

        // for UNINSTALL
        String UNINSTALL_ONE = "uninstall_one";
        String UNINSTALL_MORE = "uninstall_more";

        // for category item action click
        String TRY_DETAILS = "try_details";
        String BUY_DETAILS = "buy_details";
        String FORUM = "forum";
        String UNINSTALL = "uninstall";
        String HISTORY_VERSION = "history_version";

        //for hot search
        String HOT_SEARCH_GOTO_SPECIAL = "hot_search_goto_special";
        String HOT_SEARCH_GOTO_ACTIVITY = "hot_search_goto_activity";
        String HOT_SEARCH_GOTO_GIFT_DETAILS = "hot_search_goto_gift_details";
    }

    /**
     * Three lowercase names beginning voice_. None equals Action.SEARCH_VOICE, so the two sets
     * never match each other.
     */
    public interface UxipVoiceAction {
        String VOICE_SEARCH = "voice_serach";
        String VOICE_INSTALL_FAIL = "voice_install_fail";
        String VOICE_INSTALL_SUCCESS = "voice_install_success";
    }

    /**
     * String keys plus two int series. TYPE and CATEGORY_TYPE equal Param's constants, and
     * UXIP_DETAIL_SOURCE_PAGE sends the same source_page as Param.SOURCE_PAGE.
     */
    public interface UxipFromWdm {
        String TYPE = "type";
        String TYPE_ID = "type_id";
        String CATEGORY_TYPE = "category_type";
        //更新页面入口
        String UPDATE_PAGE_PARAMS = "update_page_params";
        String DEVELOPERSITEM = "developersitem";

        String OTHER_DEVELOPERS_LIST = "other_developers_list";
        /**
         * 为了更细的记录页面的来源
         */
        String UXIP_DETAIL_SOURCE_PAGE = "source_page";

        /**
         * The value manuallyDetect is in lowerCamelCase; a case-sensitive match must keep the
         * capital D.
         */
        String MANUALLY_DETECT = "manuallyDetect";
        String RECOM_LIST = "recom_list";
        String PUSH_NOTIF = "push_notif";

        /**
         * Page codes 1 to 4 with no 0. The CATEGORY_ITEM_ series below also uses 1 to 4, so 2 is
         * both BLOCK_LIST_PAGE and CATEGORY_ITEM_RANK, and only the key sent with it shows which.
         */
        int CATEGORY_ITEM_PAGE = 1;
        int BLOCK_LIST_PAGE = 2;
        int TOPIC_DETAIL_PAGE = 3;
        int HOME_RANK_PAGE = 4;

        /**
         * A second 1-to-4 series that overlaps the page codes above. Both cannot share one switch,
         * because duplicate case labels are rejected.
         */
        int CATEGORY_ITEM_FEATURE = 1;
        int CATEGORY_ITEM_RANK = 2;
        int CATEGORY_ITEM__NEW = 3;
        int CATEGORY_ITEM_TOPIC = 4;

    }
}
