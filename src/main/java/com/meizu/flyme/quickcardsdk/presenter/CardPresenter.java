/*
 * Presenter for one card model that owns a QuickCardLoader and a CardCacheHandler, both of which
 * report back to it. loadCard picks the loading route from the card's style, and every result is
 * forwarded to the weakly held view. The cache handler is registered with GameCacheObserver under
 * a key made from the package name and long place id at construction, and it is unregistered on
 * detach.
 */
package com.meizu.flyme.quickcardsdk.presenter;

import com.meizu.flyme.quickcardsdk.cache.CardCacheHandler;
import com.meizu.flyme.quickcardsdk.cache.GameCacheObserver;
import com.meizu.flyme.quickcardsdk.models.CardType;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.callback.LoadCallbacks;
import com.meizu.flyme.quickcardsdk.loader.LoadListener;
import com.meizu.flyme.quickcardsdk.loader.QuickCardLoader;
import com.meizu.flyme.quickcardsdk.net.RequestManager2;

import java.util.Map;

/**
 * 卡片加载页面
 */
public class CardPresenter extends WeakViewPresenter implements LoadListener<QuickCardModel> {

    private QuickCardLoader loader;
    private QuickCardModel cardModel;
    private CardCacheHandler cache;

    @Override
    public void onSuccess(QuickCardModel data) {
        // Loader, cache and server results all arrive here and go on to the view.
        notifySuccess(data);
    }

    public CardPresenter(QuickCardModel model) {
        cardModel = model;
        loader = new QuickCardLoader(cardModel, this);
        cache = new CardCacheHandler(cardModel, this);
        // The key is package name concatenated with long place id; detachView has to build the
        // same key to unregister.
        GameCacheObserver.getInstance().registerObserverListener(cardModel.getPackageName() + cardModel.getLongPlaceId(), cache);
    }

    /**
     * 从服务器请求卡片数据
     * @param packageName 卡片包名
     * @param param 卡片参数
     * @param needReRequest 是否重新请求数据
     */
    public void requestData(String packageName, Map<String, Object> param, boolean needReRequest) {
        // Uses the packageName argument rather than the model's own package name.
        RequestManager2.getInstance().requestCommonCard(packageName, param, needReRequest, this);
    }

    /**
     * 加载卡片数据
     * @param param 卡片请求参数
     * @param needReRequest 是否重复请求
     */
    public void loadCard(Map<String, Object> param, boolean needReRequest) {
        dispatchLoad(cardModel.getCardStyleUniqueId(), param, needReRequest);
    }

    /**
     * Styles are grouped by route: a cache update, a history-based recent list, or a server
     * request; any style not listed goes to the server.
     */
    private void dispatchLoad(CardType styleType, Map<String, Object> param, boolean needReRequest) {

        switch(styleType) {

            // 类型1：更新本地卡片数据
            case GAME_RIGHT_OVER:
            case GAME_LARGE_IMAGE:
            case MULTI_TWO_IMAGE:
            case MULTI_LENGTH_COLUMN_NEWS:
            case MULTI_WELL:
            case WELL2:
            case BIG_ICON:
            case MULTI_ROW_MULTI_COLUMN:
            case MULTI_SLIDE_RECOMMEND:
            case BROWSER_ROW_RECOMMEND:
            case SLIDE_SLIP_WITH_BG:
            case SLIDE_SLIP_WITHOUT_BG:
            case MULTI_BANNER:
                // The cache is read on a worker thread.
                loader.updateFromCache(cache, param);
                break;

            // 类型1.1：根据本地历史记录加载最近游戏卡片
            case MULTI_RECENT:
                // Results come back through onSuccess and onFailure(msg, errorType).
                loader.loadCards();
                break;

            // 类型2：请求服务器，更新卡片数据
            case MULTI_LIMITLESS_BOTTOM: {
                // The two limitless styles take the same server route as the default.
                loader.requestCard(param, needReRequest);
            } break;

            case MULTI_RANK_LIMITLESS_BOTTOM: {
                loader.requestCard(param, needReRequest);
            } break;

            // 类型3：添加玩家图标参数后更新本地卡片数据
            case MULTI_GAME_COLOR:
                // Writes into the caller's map, so the entry is still there after the call.
                param.put("gamePlayerIcon", true);
                loader.updateFromCache(cache, param);
                break;
            default:
                loader.requestCard(param, needReRequest);
                break;
        }
    }

    @Override
    public void onPrepare() {
        // The view given to setView must implement CardLoadCallback, or this cast throws
        // ClassCastException.
        if (getView() != null) {
            ((LoadCallbacks.CardLoadCallback) getView()).onPrepareCard();
        }
    }

    public void notifySuccess(QuickCardModel cardModel) {
        if (getView() != null) {
            ((LoadCallbacks.CardLoadCallback) getView()).loadSuccess(cardModel);
        }
    }

    @Override
    public void onFailure(String msg) {
        if (getView() != null) {
            getView().loadFailure(msg);
        }
    }

    @Override
    public void onFailure(String msg, int errorType) {
        // The error type is dropped; the view only receives the message.
        if (getView() != null) {
            getView().loadFailure(msg);
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        // The cache is nulled after unregistering, so a second detach skips the unregister call.
        if (cache != null) {
            GameCacheObserver.getInstance().unRegisterObserverListener(cardModel.getPackageName() + cardModel.getLongPlaceId(), cache);
        }
        cache = null;
    }
}
