/*
 * A process-wide singleton that is the entry point of the quick-card SDK. initSDK stores the
 * context and host package name, sets up the helper utilities, and ends by choosing coreType from
 * a device check. Most request methods put their query into a HashMap and pass it to
 * RequestManager2 together with a network adapter that wraps the caller's callback, so results
 * come back through that callback. Three kinds of UI listener are held through WeakReferences:
 * tab, banner and "more games". Only the Application overload of initSDK forwards app foreground
 * and background changes to the banner listeners. getContext throws until initSDK has stored a
 * non-null context.
 */
package com.meizu.flyme.quickcardsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.meizu.flyme.quickcardsdk.loader.LoadListener;
import com.meizu.flyme.quickcardsdk.loader.QuickCardLoader;
import com.meizu.flyme.quickcardsdk.config.CardCustomHelper;
import com.meizu.flyme.quickcardsdk.models.CardCustomType;
import com.meizu.flyme.quickcardsdk.models.CardViewRequest;
import com.meizu.flyme.quickcardsdk.models.HotWordsModel;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.models.RecommandModel;
import com.meizu.flyme.quickcardsdk.models.SearchModel;
import com.meizu.flyme.quickcardsdk.net.INet;
import com.meizu.flyme.quickcardsdk.net.RequestManager2;
import com.meizu.flyme.quickcardsdk.net.callback.CreateCallBack;
import com.meizu.flyme.quickcardsdk.net.callback.GetModelListCallback;
import com.meizu.flyme.quickcardsdk.theme.ThemeHelper;
import com.meizu.flyme.quickcardsdk.theme.ThemeMode;
import com.meizu.flyme.quickcardsdk.utils.CardUrlUtil;
import com.meizu.flyme.quickcardsdk.utils.DebugUtil;
import com.meizu.flyme.quickcardsdk.utils.DeviceUtil;
import com.meizu.flyme.quickcardsdk.utils.DirectServiceConstants;
import com.meizu.flyme.quickcardsdk.utils.ForegroundWatcher;
import com.meizu.flyme.quickcardsdk.utils.LogUtility;
import com.meizu.flyme.quickcardsdk.utils.PhoneUtil;
import com.meizu.flyme.quickcardsdk.utils.QuickAppPlatformUtil;
import com.meizu.flyme.quickcardsdk.utils.SPHelper;
import com.meizu.flyme.quickcardsdk.utils.ScreenAdaptUtil;
import com.meizu.flyme.quickcardsdk.utils.analytics.StatsReporter;
import com.meizu.flyme.quickcardsdk.utils.quickapp.InstallManager;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;
import com.meizu.flyme.quickcardsdk.view.MultiCardView;
import com.meizu.flyme.quickcardsdk.view.listener.IMultiCardBannerListener;
import com.meizu.flyme.quickcardsdk.view.listener.IMultiCardTabListener;
import com.meizu.flyme.quickcardsdk.view.listener.IOnClickMoreGameListener;
import com.meizu.flyme.quickcardsdk.view.listener.RecentlyCallback;
import com.meizu.flyme.quickcardsdk.view.net.CreateViewListNet;
import com.meizu.flyme.quickcardsdk.view.net.CreateViewNet;
import com.meizu.flyme.quickcardsdk.view.net.ModelListNet;
import com.meizu.flyme.quickcardsdk.view.net.PackageNameAndSearchKeyNet;
import com.meizu.flyme.quickcardsdk.view.net.remote.RemoteCardDataListNet;
import com.meizu.flyme.quickcardsdk.view.net.remote.RemoteCardDataNet;
import com.meizu.flyme.quickcardsdk.view.net.remote.RemoteViewNet;
import com.meizu.flyme.quickcardsdk.view.remote.RemoteCardModelData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QuickCardManager {
    /**
     * Loader for recently used games. getRecentlyGames creates it on its first call and reuses it
     * for every later call.
     */
    private QuickCardLoader mCardModel;
    private static final String TAG = "QuickCardManager";
    /**
     * Index into DirectServiceConstants.packageNames and mainActivities. getDeviceInfo sets it to
     * 0 or 1, and any value given to setCoreType must be a valid index into both arrays.
     */
    private int coreType = 0;

    /**
     * Holder idiom: the JVM creates INSTANCE once, when getInstance first touches this class.
     */
    private static class SingletonHolder {
        private static final QuickCardManager INSTANCE = new QuickCardManager();
    }

    private QuickCardManager(){

    }

    public static final QuickCardManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Handed out by reference through getDataMap, so every caller reads and writes the same map.
     */
    private ConcurrentHashMap<String, QuickCardModel> mDataMap = new ConcurrentHashMap<>();

    private Context mContext;
    private String mParentHostName;

    /**
     * Only non-empty arguments overwrite the DeviceUtil statics. Passing null or "" keeps the
     * earlier value, so a field cannot be cleared through this method.
     */
    public void setDeviceInfo(String SN, String imei, String oaid){
        if(!TextUtils.isEmpty(SN))
            DeviceUtil.SN = SN;
        if(!TextUtils.isEmpty(imei))
            DeviceUtil.IMEI = imei;
        if(!TextUtils.isEmpty(oaid))
            DeviceUtil.oaid = oaid;
    }


    /**
     * Null until initSDK has run. Each later initSDK call recomputes it.
     */
    public String getParentHostPackageName() {
        return mParentHostName;
    }


    /**
     * Stored and returned as the same list object, not a copy. It stays null until setActiveList
     * is called.
     */
    private List<QuickCardModel> activeList;

    public List<QuickCardModel> getActiveList() {
        return activeList;
    }

    public void setActiveList(List<QuickCardModel> activeList) {
        this.activeList = activeList;
    }

    /**
     * init
     *
     * @param context
     */
    @Deprecated
    public void initSDK(Context context) {
        // Deprecated Context overload. It does the same setup as the Application overload but
        // registers no ForegroundWatcher, so banner listeners never get onFront or onBack
        // automatically.
        long time = System.currentTimeMillis();
        mParentHostName = ScreenAdaptUtil.getHostPackageName(4);
        mContext = context;
        SPHelper.initSp();
        PhoneUtil.loadSimInfo();
        DebugUtil.init();
        // The logged time covers only the setup steps above. getDeviceInfo runs after the log
        // line.
        LogUtility.d(TAG, "initSDK:" + (System.currentTimeMillis() - time));
        getDeviceInfo(context);
    }

    public void initSDK(Application context) {
        long time = System.currentTimeMillis();
        mParentHostName = ScreenAdaptUtil.getHostPackageName(4);
        mContext = context;
        SPHelper.initSp();
        PhoneUtil.loadSimInfo();
        DebugUtil.init();
        LogUtility.d(TAG, "initSDK:" + (System.currentTimeMillis() - time));
        // The watcher needs an Application, which is why only this overload can relay app
        // foreground and background changes.
        ForegroundWatcher foregroundWatcher = new ForegroundWatcher();
        foregroundWatcher.register(context, new ForegroundWatcher.ForegroundListener() {
            @Override
            public void onForeground() {
                // Both callbacks fan out to every banner listener that is still reachable.
                onBannerCardFront();
            }

            @Override
            public void onBackground() {
                onBannerCardBack();
            }
        });
        // coreType is decided last, so isSupportQuickAppService called before initSDK uses the
        // default index 0.
        getDeviceInfo(context);
    }

    /**
     * 本地配置卡片显示样式
     */
    public void setDefaultCardCustomStyle(CardCustomType customType) {
        CardCustomHelper.getInstance().setDefaultCardCustom(customType);
    }

    /**
     * activity destroy 需要调用此方法，防止内存泄漏
     *
     * @param activity
     */
    public void destroyActivity(Activity activity) {
        // InstallManager is a shared singleton, so onDestroy runs whichever activity is passed in.
        InstallManager.getInstance().onDestroy();
        // View.getHandler returns null when the decor view is not attached to a window; the null
        // check covers that case.
        Handler handler = activity.getWindow().getDecorView().getHandler();
        if (handler != null) {
            // 将所有的消息和回调从主线程消息队列中移除
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setDebugMode(boolean isDebug) {
        DebugUtil.changeDebugMode(isDebug);
    }

    public Context getContext() {
        // Every method that reaches getContext, such as getFilterAssistantSearchKey, fails this
        // way until initSDK has stored a context.
        if (mContext == null)
            throw new RuntimeException("please init SDK first");
        return mContext;
    }

    public ConcurrentHashMap<String, QuickCardModel> getDataMap() {
        return mDataMap;
    }

    public boolean isSupportQuickAppService(Context context) {
        // coreType selects which platform package and main activity are checked. Both must hold:
        // the app is installed and that component is enabled. If the package check fails, the
        // component check is skipped.
        return QuickAppPlatformUtil.isAppInstalled(context, DirectServiceConstants.packageNames[getInstance().getCoreType()])
                && QuickAppPlatformUtil.isComponentEnabled(context,
                DirectServiceConstants.mainActivities[getInstance().getCoreType()]);
    }

    public int getQuickAppPlatformVersion(Context context){
        return QuickAppPlatformUtil.getQuickAppPlatformVersion(context);
    }

    /**
     * 游戏卡片订阅上报
     * @param model
     * @param isCheck
     */
    public void setSubscribeCard(QuickCardModel model, boolean isCheck) {
        // Nothing is reported while StatsReporter.getInstance() returns null.
        if (StatsReporter.getInstance() != null) {
            StatsReporter.getInstance().reportSubscribe(model, isCheck);
        }
    }

    /**
     * 获取所有游戏卡片列表
     * @param callback
     */
    public void getAllQuickCard(GetModelListCallback callback) {
        ModelListNet net = new ModelListNet(callback);
        // Passes true as the flag, as fetchByPackageName does. fetchActivityCard and fetchByCardPn
        // pass false.
        RequestManager2.getInstance().requestCommonCardList("fetchAll", true, net);
    }

    /**
     * 获取游戏卡片View
     * @param context
     * @param packageName 快应用包名
     * @param callBack
     */
    public void getQuickCardByCardPackageName(Context context, String packageName, CreateCallBack<CombineTemplateView> callBack) {
        HashMap<String, Object> map = new HashMap<>();
        // The package name is the only request parameter.
        map.put("packageName", packageName);
        CreateViewNet viewNet = new CreateViewNet(context, callBack);
        RequestManager2.getInstance().requestCommonCard("fetchByPackageName", map, true, viewNet);
    }

    /***
     * 搜索游戏
     * @param context
     * @param keyword
     * @param limit 个数
     * @param callBack
     */
    public void getQuickCardByKeyWord(Context context, String keyword, int limit, CreateCallBack<List<CombineTemplateView>> callBack) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("keyword", keyword);
        // The page is fixed at "0", so only the first page comes back. The limit is sent as a
        // string, so limit 10 becomes "10". This request goes through the uncached path.
        map.put("page", "0");
        map.put("limit", "" + limit);
        CreateViewListNet listNet = new CreateViewListNet(context, callBack);
        RequestManager2.getInstance().requestCardListUncached("search", map, listNet);
    }

    /***
     * 热词
     * @param map
     * @param callBack
     */
    public void getQuickCardHotKey(HashMap<String, Object> map, INet<List<HotWordsModel>> callBack)
    {
        // A null map is replaced by these four defaults. A non-null map is sent exactly as given,
        // with no defaults merged in, so a caller map without "location" sends no location.
        if (map == null){
            map = new HashMap<String, Object>();
            map.put("location", "default");
            map.put("source", 1);
            map.put("needGame", 1);
            map.put("needNoHap", 1);
        }
        RequestManager2.getInstance().requestHotWords("api/public/zr/game/common/hotword", map, callBack);
    }

    /**
     * 推荐游戏
     * @param page
     * @param limit
     * @param type
     * @param callBack
     */
    public void getRecommondGames(int page, int limit, int type, INet<RecommandModel> callBack)
    {
        // page, limit and type go to the request unchanged.
        RequestManager2.getInstance().requestRecommend("api/public/zr/game/common/search/recommend", page, limit, type, callBack);
    }

    /**
     * 最近使用
     * @param callBack
     */
    public void getRecentlyGames(RecentlyCallback callBack)
    {
        // Created only once; repeated calls refresh the same loader.
        if(mCardModel == null) {
            mCardModel = new QuickCardLoader(new QuickCardModel());
        }
        mCardModel.refreshCards(new LoadListener() {
            @Override
            public void onPrepare() {

            }

            @Override
            public void onSuccess(Object data) {
                // The cast assumes the loader delivers a QuickCardModel. Any other type would
                // throw ClassCastException here.
                QuickCardModel models = (QuickCardModel) data;
                handleSuccess(models);
            }

            @Override
            public void onFailure(String msg, int successSize) {
                // successSize is dropped; the caller gets only the message, the same as in the
                // other failure variant.
                callBack.fail(msg);
            }

            @Override
            public void onFailure(String msg) {
                callBack.fail(msg);
            }

            public void handleSuccess(QuickCardModel data) {
                // A model with null content counts as failure, so callBack.success only ever
                // receives a model whose content is non-null.
                if (data == null || data.getContent() == null) {
                    //没有数据
                    String msg = "no data";
                    callBack.fail(msg);
                } else {
                    callBack.success(data);
                }
            }
        });
    }

    /***
     * 搜索游戏
     * @param keyword
     * @param page
     * @param limit
     * @param callBack
     */
    public void getSearchResultGames(String keyword, int page, int limit, INet<List<SearchModel>> callBack) {
        // Unlike getQuickCardByKeyWord, this returns SearchModel data instead of built views, and
        // the caller picks the page.
        RequestManager2.getInstance().requestSearch("api/public/zr/game/common/search", keyword, page,  limit, callBack);
    }

    /**
     * 游戏卡片view，带searchKey
     * @param context
     * @param pkgName
     * @param searchKey
     * @param callBack
     */
    public void getQuickCardByCardPackageNameAndSearchKey(Context context, String pkgName, String searchKey, CreateCallBack<CombineTemplateView> callBack) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("packageName", pkgName);
        // searchKey is not a request parameter. It goes to the adapter, which uses it after the
        // card arrives. The request itself is the same as in getQuickCardByCardPackageName.
        PackageNameAndSearchKeyNet viewNet = new PackageNameAndSearchKeyNet(context, searchKey, callBack);
        RequestManager2.getInstance().requestCommonCard("fetchByPackageName", map, true, viewNet);
    }

    /**
     * 获取活动游戏卡片
     *
     * @param context
     * @param callback
     */
    @Deprecated
    public void getActiveQuickCard(Context context, Map<String, String> params, CreateCallBack<List<CombineTemplateView>> callback) {
        // searchKey stays null when params is null or has no "searchKey" entry.
        String searchKey = null;
        if(params != null) {
            searchKey = params.get("searchKey");
        }
        CreateViewListNet listNet = new CreateViewListNet(context, searchKey, true, callback);
        RequestManager2.getInstance().requestCommonCardList("fetchActivityCard", false, listNet);
    }

    /**
     * 按展示位获取游戏卡片列表
     * @param context
     * @param mediaPackageName
     * @param placeId
     * @param callback
     */
    public void getQuickCardListById(Context context,String mediaPackageName,List<Long> placeId ,GetModelListCallback callback){
        HashMap<String, Object> map = new HashMap<>();
        // The platform version is sent as a string, for example 1070 becomes "1070". placeIds goes
        // into the map as the caller's List object.
        map.put("platformVersion",""+QuickAppPlatformUtil.getQuickAppPlatformVersion(context));
        map.put("mediaPackageName",mediaPackageName);
        map.put("placeIds",placeId);
        ModelListNet net = new ModelListNet(callback);
        RequestManager2.getInstance().requestCardList("fetchByPlaces", map, net);
    }

    /**
     * 获取游戏卡片view
     *
     * @param viewRequest
     * @param callBack
     */
    public void getQuickCard(CardViewRequest viewRequest, CreateCallBack<CombineTemplateView> callBack) {
        // The request object does the work; this manager only forwards the callback. The same
        // holds for the two methods below.
        viewRequest.executeCard(callBack);
    }

    /**
     * 获取游戏卡片view列表
     * @param viewRequest
     * @param callBack
     */
    public void getQuickCardList(CardViewRequest viewRequest, CreateCallBack<List<CombineTemplateView>> callBack) {
        viewRequest.executeCardList(callBack);
    }

    /**
     * 获取游戏卡片MultiCardView
     * @param viewRequest
     * @param callBack
     */
    public void getMultiCardView(CardViewRequest viewRequest, CreateCallBack<MultiCardView> callBack) {
        viewRequest.executeMultiCardView(callBack);
    }

    /**
     * 获取游戏卡片数据
     *
     * @param context
     * @param callBack
     */
    public void getRemoteQuickCard(Context context,String mediaPackageName, CreateCallBack<List<RemoteCardModelData>> callBack) {
        HashMap<String, Object> map = new HashMap<>();
        // Uses the fetchByMedia action, so it carries no placeIds.
        map.put("platformVersion",""+QuickAppPlatformUtil.getQuickAppPlatformVersion(context));
        map.put("mediaPackageName",mediaPackageName);
        RemoteCardDataListNet listNet = new RemoteCardDataListNet(callBack);
        RequestManager2.getInstance().requestCardList("fetchByMedia", map, listNet);
    }

    public void getRemoteQuickCardById(Context context,String mediaPackageName,long placeId, CreateCallBack<List<RemoteCardModelData>> callBack) {
        HashMap<String, Object> map = new HashMap<>();
        // A single-element list keeps the same parameter shape as getQuickCardListById, so both
        // use fetchByPlaces.
        List<Long> placeIdList = new ArrayList<>();
        placeIdList.add(placeId);
        map.put("platformVersion",""+QuickAppPlatformUtil.getQuickAppPlatformVersion(context));
        map.put("mediaPackageName",mediaPackageName);
        map.put("placeIds",placeIdList);
        RemoteCardDataListNet listNet = new RemoteCardDataListNet(callBack);
        RequestManager2.getInstance().requestCardList("fetchByPlaces", map, listNet);
    }

    /**
     * 获取远程卡片数据
     * @param placeId 游戏卡片在展示位代码
     * @param mediaPackageName 宿主包名
     * @param cardPackageName 游戏包名
     * @param callBack
     */
    public void getRemoteQuickCardByIdAndCardPackageName(Context context, String mediaPackageName, String cardPackageName,long placeId, CreateCallBack<RemoteCardModelData> callBack) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("platformVersion",""+QuickAppPlatformUtil.getQuickAppPlatformVersion(context));
        param.put("mediaPackageName",mediaPackageName);
        param.put("cardPn",cardPackageName);
        // Here the place id is sent as a string, while the fetchByPlaces methods send a list of
        // Long.
        param.put("placeId",""+placeId);
        RemoteCardDataNet listNet = new RemoteCardDataNet(callBack);
        RequestManager2.getInstance().requestCommonCard("fetchByCardPn", param, false, listNet);
    }

    /**
     * 获取RemoteViews
     *
     * @param context
     * @param modelData 数据
     * @param callback
     */
    public void getRemoteViews(Context context, RemoteCardModelData modelData, CreateCallBack<RemoteViews> callback) {
        HashMap<String, Object> map = new HashMap<>();
        // modelData must be non-null. Its QuickCardModel both drives the adapter and supplies the
        // URL parameters below.
        RemoteViewNet viewNet = new RemoteViewNet(context,modelData.getQuickCardModel(),callback);
        // Fills the empty map with parameters derived from the card model; the third argument is
        // null.
        CardUrlUtil.addParams(map, modelData.getQuickCardModel(), null);
        // modelData issues the request itself, using the map and the adapter that builds the
        // RemoteViews.
        modelData.initRemoteCard(map,viewNet);
    }


    /**
     * 宿主为 com.meizu.assistant 时，过滤掉带 searchKey 参数的卡片
     * @param data
     * @return
     */
    private List<QuickCardModel> getFilterAssistantSearchKey(List<QuickCardModel> data){
        // Only when the host package is exactly com.meizu.assistant does filtering happen. Every
        // other host gets back the same list object it passed in.
        String packageName = ScreenAdaptUtil.getAppPackageName(getContext());
        if (!packageName.equals("com.meizu.assistant")){
            return data;
        }
        List<QuickCardModel> filterList = new ArrayList<>();
        for (QuickCardModel item : data) {
            // A substring check on the higher parameter string: any card whose string contains
            // "searchKey" anywhere is dropped. Remaining cards keep their order.
            if (!item.getHigherParameter().contains("searchKey"))
                filterList.add(item);
        }
        return filterList;
    }

    //主题变换
    public void enableThemeMode() {
        // Delegates to ThemeHelper.enableNight; setThemeMode below sets a specific mode instead.
        ThemeHelper.getInstance().enableNight();
    }

    //主题变换
    public void setThemeMode(ThemeMode themeMode) {
        ThemeHelper.getInstance().setThemeMode(themeMode);
    }

    //游戏tab添加监听，以便曝光时调用
    public void addCardTabListener(WeakReference<IMultiCardTabListener> listenerWeakReference) {

        // The list is created on the first registration; before that, the dispatch methods do
        // nothing.
        if (cardTabListeners == null) {
            cardTabListeners = new ArrayList<>();
        }
        // WeakReference does not override equals, so remove matches only this same reference
        // object. Registering the same reference twice moves it to the end instead of adding a
        // copy, but a new WeakReference to the same listener becomes a second entry and gets a
        // second callback.
        if (listenerWeakReference != null && listenerWeakReference.get() != null) {
            cardTabListeners.remove(listenerWeakReference);
            cardTabListeners.add(listenerWeakReference);
        }
    }

    //banner游戏卡片添加监听，以便前后台调用
    public void addCardBackListener(WeakReference<IMultiCardBannerListener> cardListenerWeakReference) {

        // Lazily created, like the tab list.
        if (cardBannerListeners == null) {
            cardBannerListeners = new ArrayList<>();
        }
        if (cardListenerWeakReference != null && cardListenerWeakReference.get() != null) {
            // Same identity-based remove-then-add as for tab listeners.
            cardBannerListeners.remove(cardListenerWeakReference);
            cardBannerListeners.add(cardListenerWeakReference);
        }
    }

    public void setClickMoreGameListener(WeakReference<IOnClickMoreGameListener> clickMoreGameListener) {
        // A single slot: each call replaces the earlier listener, and null is allowed because
        // onClickMoreGame checks for it.
        this.clickMoreGameListener = clickMoreGameListener;
    }

    //banner游戏卡片前后台监听
    public void onBannerCardBack() {
        if (cardBannerListeners != null && cardBannerListeners.size() > 0) {
            // Cleared references stay in the list and are skipped. Only removeCardBanner takes
            // entries out.
            for (int i = 0; i < cardBannerListeners.size(); i++) {
                if (cardBannerListeners.get(i) != null && cardBannerListeners.get(i).get() != null) {
                    cardBannerListeners.get(i).get().onBack();
                }
            }
        }
    }

    public void onBannerCardFront() {
        if (cardBannerListeners != null && cardBannerListeners.size() > 0) {
            for (int i = 0; i < cardBannerListeners.size(); i++) {
                // Same iteration as onBannerCardBack, but calls onFront.
                if (cardBannerListeners.get(i) != null && cardBannerListeners.get(i).get() != null) {
                    cardBannerListeners.get(i).get().onFront();
                }
            }
        }
    }

    //游戏tab曝光监听
    public void onExposeGameTab() {
        if (cardTabListeners != null && cardTabListeners.size() > 0) {
            // Called from outside this class when the game tab becomes visible; each live tab
            // listener gets onVisible.
            for (int i = 0; i < cardTabListeners.size(); i++) {
                if (cardTabListeners.get(i) != null && cardTabListeners.get(i).get() != null) {
                    cardTabListeners.get(i).get().onVisible();
                }
            }
        }
    }

    //更多游戏 点击监听
    public void onClickMoreGame() {
        // Does nothing when no listener is set or its referent has been collected.
        if (clickMoreGameListener != null && clickMoreGameListener.get() != null) {
            clickMoreGameListener.get().onClickMore();
        }
    }


    /**
     * Filled by addCardTabListener and read by onExposeGameTab; entries are removed only by
     * removeExposeGameTab.
     */
    private List<WeakReference<IMultiCardTabListener>> cardTabListeners;

    /**
     * Filled by addCardBackListener and read by the foreground and background dispatchers.
     */
    private List<WeakReference<IMultiCardBannerListener>> cardBannerListeners;

    /**
     * Set through setClickMoreGameListener and read by onClickMoreGame.
     */
    private WeakReference<IOnClickMoreGameListener> clickMoreGameListener;

    /**
     * Maps the device check to coreType: true gives 1, false gives 0. If the check throws, the
     * error is logged and coreType keeps its current value.
     */
    private void getDeviceInfo(Context context){
        try {
            boolean isUnisoc = PhoneUtil.isUnisoc(context);
            if(isUnisoc){
                coreType =1;
            }else{
                coreType = 0;
            }
        }catch (Exception e){
            Log.e(TAG,"error:"+e.getMessage());
        }
    }


    public int getCoreType() {
        return coreType;
    }

    public void setCoreType(int coreType) {
        // Overrides the value chosen at init. Later isSupportQuickAppService calls check the
        // package and activity at this index.
        this.coreType = coreType;
    }

    public void removeExposeGameTab(WeakReference<IMultiCardTabListener> listenerWeakReference){
        // Removal happens only while the referent is still alive, and only for the same
        // WeakReference object that was added, because the list compares references by identity.
        if (cardTabListeners != null && listenerWeakReference != null && listenerWeakReference.get() != null){
            cardTabListeners.remove(listenerWeakReference);
        }
    }

    public void removeCardBanner(WeakReference<IMultiCardBannerListener> listenerWeakReference){
        // Same identity rule as removeExposeGameTab: a reference whose listener has already been
        // collected stays in the list.
        if (cardBannerListeners != null && listenerWeakReference != null && listenerWeakReference.get() != null){
            cardBannerListeners.remove(listenerWeakReference);
        }
    }
}
