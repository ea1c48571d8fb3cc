/*
 * Collects the parameters of a card request through the nested Builder and turns them into network
 * calls that produce card views. Each execute method first checks that the weakly held Context is
 * still alive. It then fills a parameter map with the platform version and media package name and
 * reads an optional "searchKey" entry from requestMap. Finally it hands the map and a response
 * handler to the RequestManager2 singleton. The handler receives the card style and config and
 * passes the result to the caller's CreateCallBack. The remote method named depends on whether an
 * ids list, a single id or neither was set.
 */
package com.meizu.flyme.quickcardsdk.models;

import android.content.Context;

import com.meizu.flyme.quickcardsdk.config.CardConfig;
import com.meizu.flyme.quickcardsdk.config.CardCustomHelper;
import com.meizu.flyme.quickcardsdk.net.RequestManager2;
import com.meizu.flyme.quickcardsdk.net.callback.CreateCallBack;
import com.meizu.flyme.quickcardsdk.utils.QuickAppPlatformUtil;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;
import com.meizu.flyme.quickcardsdk.view.MultiCardView;
import com.meizu.flyme.quickcardsdk.view.net.CreateMultiViewListNet;
import com.meizu.flyme.quickcardsdk.view.net.CreateViewListNet;
import com.meizu.flyme.quickcardsdk.view.net.PNCreateViewNet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An instance made with new instead of Builder has a null context reference, so all three execute
 * methods return without doing anything.
 */
public class CardViewRequest {

    //卡片数据请求媒体包名
    private String sourcePkgName;
    //卡片请求的包名
    private String cardPkgName;
    //卡片请求服务的唯一标志
    private long id;
    //卡片请求服务的唯一标志
    private List<Long> ids;
    /**
     * The execute methods read only the value under "searchKey" and copy no other entry into the
     * request parameters.
     */
    private Map<String, String> requestMap;
    //Context
    private WeakReference<Context> mContextWeakReference;
    //自定义显示样式
    private CardCustomType cardStyle;
    private CardConfig cardConfig;
    private final static String SEARCH_KEY = "searchKey";
    /**
     * Only executeCardList reads this, passing it to setModelLimit; the Builder default of -1 is
     * forwarded unchanged.
     */
    private int cardCount;
    private boolean isMultiView;  //是否根据id返回多类型卡片

    /**
     * Only the Context is required. The style defaults to CardCustomHelper's default, and every
     * other field keeps its default unless set: id -1, cardCount -1, isMultiView false, the rest
     * null.
     */
    public static class Builder {

        //卡片数据请求媒体包名
        private String sourcePkgName;
        //卡片请求的包名
        private String cardPkgName;
        //卡片请求服务的唯一标志
        private long id = -1;
        /**
         * Takes precedence over id: when this list is non-empty, the list and multi-view requests
         * ignore id.
         */
        private List<Long> ids;
        private Map<String, String> requestMap;
        //Context
        private Context context;
        private CardCustomType cardStyle;
        private CardConfig cardConfig;
        private int cardCount = -1;
        private boolean isMultiView = false;

        public Builder(Context context) {
            this.context = context;
            // The default style is read from the CardCustomHelper singleton when the Builder is
            // created, so a later cardStyle(null) call replaces it with null.
            this.cardStyle = CardCustomHelper.getInstance().getDefaultCardCustom();
        }

        public Builder sourcePkgName(String sourcePkgName) {
            this.sourcePkgName = sourcePkgName;
            return this;
        }

        public Builder cardPkgName(String cardPkgName) {
            this.cardPkgName = cardPkgName;
            return this;
        }

        public Builder requestMap(Map<String, String> requestMap) {
            this.requestMap = requestMap;
            return this;
        }

        public Builder id(long id) {
            this.id = id;
            return this;
        }

        /**
         * Keeps the caller's list reference, and build() passes the same reference on. Changes the
         * caller makes before a request executes are therefore sent.
         */
        public Builder ids(List<Long> ids) {
            this.ids = ids;
            return this;
        }

        public Builder cardStyle(CardCustomType cardCustomType) {
            this.cardStyle = cardCustomType;
            return this;
        }

        public Builder cardCount(int cardCount) {
            this.cardCount = cardCount;
            return this;
        }

        public Builder multiView(boolean isMultiView) {
            this.isMultiView = isMultiView;
            return this;
        }

        public Builder cardConfig(CardConfig cardConfig) {
            this.cardConfig = cardConfig;
            return this;
        }

        public CardViewRequest build() {
            CardViewRequest cardViewRequest = new CardViewRequest();
            // A null Context still produces a request, but its execute methods then return at the
            // first check.
            cardViewRequest.mContextWeakReference = new WeakReference<>(context);
            cardViewRequest.sourcePkgName = this.sourcePkgName;
            cardViewRequest.cardPkgName = this.cardPkgName;
            cardViewRequest.id = id;
            cardViewRequest.ids = ids;
            cardViewRequest.requestMap = requestMap;
            cardViewRequest.cardStyle = cardStyle;
            cardViewRequest.cardCount = cardCount;
            cardViewRequest.isMultiView = isMultiView;
            cardViewRequest.cardConfig = cardConfig;
            return cardViewRequest;
        }
    }

    /**
     * 执行卡片请求
     */
    public void executeCard(final CreateCallBack<CombineTemplateView> createCallBack) {
        // Returns without invoking createCallBack, so a caller waiting on the callback gets
        // nothing once the Context has been collected.
        if (mContextWeakReference == null || mContextWeakReference.get() == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put(Constants.PARA_PLATFORM_VERSION, "" + QuickAppPlatformUtil.getQuickAppPlatformVersion(mContextWeakReference.get()));
        map.put(Constants.PARA_MEDIA_PACKAGE_NAME, sourcePkgName);
        map.put(Constants.PARA_CARD_PN, cardPkgName);
        // Sends the id as a string, so an unset id goes out as "-1". This single-card path always
        // sends placeId, whereas the list paths send placeIds.
        map.put(Constants.PARA_PLACE_ID, "" + id);
        String searchKey = null;
        if (requestMap != null) {
            searchKey = requestMap.get(SEARCH_KEY);
        }
        PNCreateViewNet createViewNet = new PNCreateViewNet(mContextWeakReference.get(), searchKey, createCallBack);
        createViewNet.setCardStyle(cardStyle);
        createViewNet.setCardConfig(cardConfig);
        // Uses "fetchByCardPn" with the card package name and place id. Neither ids nor cardCount
        // takes part in this request.
        RequestManager2.getInstance().requestCardList("fetchByCardPn", map, createViewNet);
    }

    /**
     * 执行卡片列表请求
     */
    public void executeCardList(final CreateCallBack<List<CombineTemplateView>> createCallBack) {
        if (mContextWeakReference == null || mContextWeakReference.get() == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put(Constants.PARA_PLATFORM_VERSION, "" + QuickAppPlatformUtil.getQuickAppPlatformVersion(mContextWeakReference.get()));
        map.put(Constants.PARA_MEDIA_PACKAGE_NAME, sourcePkgName);

        String searchKey = null;
        if (requestMap != null) {
            searchKey = requestMap.get(SEARCH_KEY);
        }
        CreateViewListNet createViewListNet = new CreateViewListNet(mContextWeakReference.get(), searchKey, createCallBack);
        createViewListNet.setCardStyle(cardStyle);
        createViewListNet.setCardConfig(cardConfig);
        createViewListNet.setModelLimit(cardCount);

        // The checks run in a fixed order. A non-empty ids list wins, then an id other than -1
        // wrapped in a one-element list, and only when both are absent is the whole media fetched.
        // For example, ids=[7,9] with id=3 sends placeIds [7,9] and drops 3.
        if (ids != null && ids.size() > 0) {
            map.put(Constants.PARA_PLACE_IDS, ids);
            RequestManager2.getInstance().requestCardList("fetchByPlaces", map, createViewListNet);
            return;
        }
        if (id != -1) {
            // This local list shadows the field ids, which is null or empty by this point.
            List<Long> ids = new ArrayList<>();
            ids.add(id);
            map.put(Constants.PARA_PLACE_IDS, ids);
            RequestManager2.getInstance().requestCardList("fetchByPlaces", map, createViewListNet);
        } else {
            // Without any place id, the request carries only the platform version and media
            // package name.
            RequestManager2.getInstance().requestCardList("fetchByMedia", map, createViewListNet);
        }
    }

    /**
     * Works like executeCardList, except the handler yields one MultiCardView and no model limit
     * is set. The id-only and media-only branches go through requestCardListWithCache with a cache
     * key.
     */
    public void executeMultiCardView(final CreateCallBack<MultiCardView> createCallBack) {
        if (mContextWeakReference == null || mContextWeakReference.get() == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put(Constants.PARA_PLATFORM_VERSION, "" + QuickAppPlatformUtil.getQuickAppPlatformVersion(mContextWeakReference.get()));
        map.put(Constants.PARA_MEDIA_PACKAGE_NAME, sourcePkgName);

        String searchKey = null;
        if (requestMap != null) {
            searchKey = requestMap.get(SEARCH_KEY);
        }
        CreateMultiViewListNet createMultiViewListNet = new CreateMultiViewListNet(mContextWeakReference.get(), searchKey, createCallBack);
        createMultiViewListNet.setCardStyle(cardStyle);
        createMultiViewListNet.setCardConfig(cardConfig);
        if (ids != null && ids.size() > 0) {
            map.put(Constants.PARA_PLACE_IDS, ids);
            RequestManager2.getInstance().requestCardList("fetchByPlaces", map, createMultiViewListNet);
            return;
        }
        if (id != -1) {
            List<Long> ids = new ArrayList<>();
            ids.add(id);
            map.put(Constants.PARA_PLACE_IDS, ids);
            // The cache key is the media package name, an underscore and the id; for example,
            // sourcePkgName "a.b" with id 12 gives "a.b_12". The ids-list branch above calls
            // requestCardList instead.
            RequestManager2.getInstance().requestCardListWithCache("fetchByPlaces", sourcePkgName + "_" + id, map, createMultiViewListNet);
        } else {
            // The key here is the media package name alone, with no underscore suffix, so it
            // cannot equal one of the id-based keys built for the same media.
            RequestManager2.getInstance().requestCardListWithCache("fetchByMedia", sourcePkgName, map, createMultiViewListNet);
        }
    }
}
