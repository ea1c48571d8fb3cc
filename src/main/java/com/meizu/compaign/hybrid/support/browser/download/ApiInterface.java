/*
 * Holds the endpoint addresses, query parameter names and signing keys that the download code uses
 * to build signed requests for app packages. BrowserDownloadUtils combines the TYPE constants,
 * keys and TAG names into request URLs, and AutoInstallManager passes those URLs to the network
 * layer. Most values are compile-time constants. The navigation and search-engine addresses are
 * mutable because the class initializer swaps them for international builds, and the two signing
 * keys are also left assignable.
 */
package com.meizu.compaign.hybrid.support.browser.download;

import com.meizu.compaign.sdkcommon.utils.DeviceInfoUtils;

public class ApiInterface {
    /**
     * appcenter download
     */
    public static final String URL_APP_APPCENTER = "http://api-app.vendor.example/apps/public/download";
    /**
     * gamecenter download
     */
    public static final String URL_APP_GAMECENTER = "http://api-game.vendor.example/games/public/download";

    /**
     * Not final because the static initializer below may replace it; any read of this field first
     * triggers class initialization, so callers only ever see the value chosen there.
     */
    public static String WEBSITE_NAVI_URL = "http://bro.vendor.example/static/card/get?page=index";
      
    public static String URL_SEARCH_ENGINES = "https://bro.vendor.example/static/search_engine/get";
    
    public static final String URL_MUL_SEARCH_SUGGEST = "http://api-search.vendor.example/v1/public/hintbrowser";
    
    public static final String URL_MUL_SEARCH_SWITCH = "http://mystore.vendor.example/v1/microapp/public/switch";
    
    /**
     * appcenter callback
     */
    public static final String URL_APP_APPCENTER_CALLBACK = "http://api-app.vendor.example/apps/public/download/callback";

    public static final String URL_APP_APPCENTERAPP = "http://api-app.vendor.example/apps/public/client/install";

    /**
     * appcenter statistics
     */
    public static final String URL_PARA_APPCENTER_STATISTICS = "&category_id=0&page_id=101&expand=0";

    /**
     * mark
     */
    public static final String URL_MARK = "http://mystore.vendor.example/v1/microapp/rest/apps/marks";

    /**
     * app key
     */
    public static String APP_KEY = "APP_KEY_PLACEHOLDER";
    /**
     * game key
     */
    public static String GAME_KEY = "GAME_KEY_PLACEHOLDER";

    /**
     * TYPE_APP_CENTER and TYPE_GAME_CENTER select both the endpoint and the signing key in
     * BrowserDownloadUtils.getUrlByPackageName: 0 pairs the app-center URL with APP_KEY, and 1
     * pairs the game-center URL with GAME_KEY.
     */
    public static final int TYPE_APP_CENTER = 0;

    public static final int TYPE_GAME_CENTER = 1;

    /**
     * These are query parameter names. Several are both written into request URLs and fed as keys
     * into the sorted text that generateSign hashes, so renaming one changes every signature.
     */
    public static final String TAG_APP_NET = "net";
    public static final String TAG_APP_SN = "sn";
    public static final String TAG_APP_IMEI = "imei";
    public static final String TAG_APP_UID = "uid";
    public static final String TAG_APP_APPCENTER_CALLBACK_APP_PKG = "package_names";
    public static final String TAG_APP_APPCENTER_CALLBACK_APP_VC = "version_codes";
    public static final String TAG_APP_DOWNLOAD_APP_PKG = "package_name";
    public static final String TAG_APP_DOWNLOAD_APP_VC = "version_code";
    /**
     * Added to the query after the signature is computed, so it is never part of the signed input.
     */
    public static final String TAG_APP_SIGN = "sign";
    public static final String TAG_APP_SOURCE = "source";
    public static final String TAG_APP_OS = "os";
    public static final String TAG_APP_ID = "app_id";

    public static final String TAG_APP_VERSION_CODE = "vc";
    public static final String TAG_APP_VERSION_NAME = "v";
    public static final String TAG_APP_FIRWARE = "firmware";
    public static final String TAG_APP_SCREEN_SIZE = "screen_size";
    public static final String TAG_APP_LOCALE = "locale";
    public static final String TAG_APP_LANGUAGE = "language";
    public static final String TAG_APP_MZOS = "mzos";
    public static final String TAG_APP_DEVICE_MODEL = "device_model";

    static {
        // Runs once when the class loads, so the international addresses stay fixed for the life
        // of the process; the other endpoints are the same on every build.
        if(DeviceInfoUtils.isProductInternational()) {
            WEBSITE_NAVI_URL = "http://browser.in.vendor.example/v1/public/cards/site/content";
            URL_SEARCH_ENGINES="http://browser.in.vendor.example/v1/public/search/engines";
        }
    }
}
