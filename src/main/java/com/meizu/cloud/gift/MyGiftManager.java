/*
 * Keeps a process-wide, in-memory list of the signed-in account's received gifts and loads it from
 * the game service in pages of 50, chaining page requests until the server reports no more.
 * Registered LoadedGiftCallback listeners hear when a load ends: null on success or sign-out, a
 * message on failure. A GiftsReceivedEvent carrying the final list is posted on the bus. The
 * cached user id, the loading flags and the gift list are shared state that the account listener
 * resets when the user changes or signs out. The account listener is registered with the first
 * callback and removed, together with pending requests, with the last.
 */
package com.meizu.cloud.gift;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.content.Context;
import android.text.TextUtils;

import com.meizu.cloud.account.MzAccountUtil;
import com.meizu.cloud.app.event.GiftsReceivedEvent;
import com.meizu.cloud.app.request.model.DataReultModel;
import com.meizu.cloud.app.request.structitem.GiftItem;
import com.meizu.cloud.app.request.structitem.Tags;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.Gift;
import com.meizu.flyme.gamecenter.net.bean.Name;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;
import com.meizu.flyme.rx.Bus;
import com.ruiwei.rv.gamecenter.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MyGiftManager implements OnAccountsUpdateListener {
    private static final String TAG = "MyGiftManager";
    /**
     * Created on the first getInstance call; later calls ignore their context argument.
     */
    private static MyGiftManager sInstance;
    /**
     * Listeners notified by loadedGiftCallback; the list's size going from or to zero drives
     * registering and removing the account listener.
     */
    public List<LoadedGiftCallback> mLoadedGiftCallbacks;
    private Context mContext;
    /**
     * Holds the page requests; it is cleared, not disposed, on cancel and on account change, so it
     * still accepts later requests.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    protected List<GiftItem> myGifts;
    /**
     * User id the current list belongs to; null or empty means unresolved or signed out, and
     * loadMyList then reads it from the account.
     */
    private String mUserId = null;
    /**
     * Set from each page's more flag; true makes the next page load at once.
     */
    private boolean mbMore = false;
    /**
     * Blocks a second load while one is in flight; every exit path of a request resets it, or
     * later loads would be ignored.
     */
    private boolean mbLoading = false;
    /**
     * True once the last page of a load has arrived; reset when the account changes.
     */
    private boolean mbLoaded = false;
    private MyGiftManager(Context context) {
        // Keeps the application context so the long-lived singleton does not hold an activity.
        mContext = context.getApplicationContext();
        mLoadedGiftCallbacks = new ArrayList<LoadedGiftCallback>();
        myGifts = new ArrayList<GiftItem>();
    }

    public static MyGiftManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MyGiftManager(context);
        }
        return sInstance;
    }

    public void addLoadedGiftCallback(LoadedGiftCallback loadedGiftCallback) {
        // The first callback registers this object for account changes; false means no immediate
        // callback fires. If the list belongs to a user other than the one now signed in,
        // onAccountsUpdated runs at once so the stale list is reloaded, or cleared if no one is
        // signed in.
        if (mLoadedGiftCallbacks.size() == 0) {
            AccountManager accountManager = AccountManager.get(mContext);
            accountManager.addOnAccountsUpdatedListener(this, null, false);
            if (!TextUtils.isEmpty(mUserId) && !mUserId.equals(MzAccountUtil.getMZAccountUserId(mContext))) {
                onAccountsUpdated(null);
            }
        }
        mLoadedGiftCallbacks.add(loadedGiftCallback);
    }

    public void removeLoadedGiftCallback(LoadedGiftCallback loadedGiftCallback) {
        mLoadedGiftCallbacks.remove(loadedGiftCallback);
        // When the last listener leaves, pending requests are dropped and the account listener is
        // removed.
        if (mLoadedGiftCallbacks.size() == 0) {
            cancel();
        }
    }

    public boolean isLoaded() {
        return mbLoaded;
    }

    public List<GiftItem> getMyGifts() {
        return myGifts;
    }
    public List<GiftItem> getMyGiftsOnlyLogin() {
        // Refreshes the cached user id as a side effect; returns null when signed out, otherwise
        // the same live list that getMyGifts returns.
        mUserId = MzAccountUtil.getMZAccountUserId(mContext);
        if(TextUtils.isEmpty(mUserId)) {
            return null;
        } else {
            return myGifts;
        }
    }
    /**
     * Adds a received gift to the front of the in-memory list and stores its id locally.
     * @param gItem the gift to add
     */
    public void addGift(GiftItem gItem) {
        if(gItem == null) {
            return;
        }
        // Only received gifts enter the list. An entry with the same id is removed first, so each
        // id appears once and the newest copy sits at index 0. The loop stops right after remove,
        // so the for-each iterator is never used on the modified list.
        if(gItem.isReceive()) {
            for(GiftItem item : myGifts) {
                if(item.id == gItem.id) {
                    myGifts.remove(item);
                    break;
                }
            }
            myGifts.add(0, gItem);
        }
        // The id is saved for the cached user whether or not the gift counts as received.
        SharedPreferencesUtil.addMyGiftId(mContext, gItem.id,mUserId);
    }

    public GiftItem convertGift2GiftItem(Gift gift) {
        if(gift == null) {
            return null;
        } else {
            GiftItem giftItem = new GiftItem();
            giftItem.id = gift.getId();
            // The app id is narrowed from long to int here; isGiftAlreadyGain compares against
            // this field.
            giftItem.app_id = (int) gift.getApp_id();
            giftItem.code = gift.getCode();
            giftItem.content = gift.getContent();
            giftItem.direction = gift.getDirection();
            giftItem.take_satus = gift.getTake_satus();
            // A height or width that does not parse as an integer leaves the field at its default
            // value.
            try {
                giftItem.height_v5 = Integer.valueOf(gift.getHeight_v5());
            }catch (Exception e) {

            }
            try {
                giftItem.width_v5 = Integer.valueOf(gift.getWidth_v5());
            }catch (Exception e) {

            }
            giftItem.icon = gift.getIcon();
            giftItem.image_v5 = gift.getImage_v5();
            giftItem.logo = gift.getLogo();
            giftItem.mState = gift.getState();
            giftItem.name = gift.getName();
            giftItem.package_name = gift.getPackage_name();
            giftItem.price = gift.getPrice();
            giftItem.remnant_code = gift.getRemnant_code();
            giftItem.total_code = gift.getTotal_code();
            giftItem.url = gift.getUrl();
            giftItem.valid_second = gift.getValid_second();
            giftItem.version_code = gift.getVersion_code();
            giftItem.wash = gift.isWash();
            giftItem.wash_switch = gift.isWash_switch();
            giftItem.wash_times = gift.getWash_times();
            giftItem.gift_activity_tag = gift.getGift_activity_tag();
            giftItem.complete_status = gift.isComplete_status();
            giftItem.wash_time_limit = gift.getWash_time_limit();
            giftItem.events = gift.getEvents();
            giftItem.grant_type = gift.getGrant_type();
            giftItem.taskId = gift.getTask_id();
            giftItem.type = gift.getType();
            // The item always gets a Tags object, which stays empty when the source has none;
            // names are copied one by one into the structitem Name type.
            Tags tags = new Tags();
            com.meizu.flyme.gamecenter.net.bean.Tags oldTags = gift.getTags();
            if(oldTags != null) {
                tags.custom = oldTags.getCustom();
                tags.hasgift = oldTags.isHasGift();
                tags.icon = oldTags.getIcon();
                List<Name> oldNames = oldTags.getNames();
                if(oldNames != null) {
                    ArrayList<com.meizu.cloud.app.request.structitem.Name> names = new ArrayList<>(oldNames.size());
                    for(Name name : oldNames) {
                        com.meizu.cloud.app.request.structitem.Name copy = new com.meizu.cloud.app.request.structitem.Name();
                        copy.bg_color = name.getBg_color();
                        copy.text = name.getText();
                        names.add(copy);
                    }
                    tags.names = names;
                }
            }
            giftItem.tags = tags;
            return giftItem;

        }

    }

    public ArrayList<GiftItem> convertListGift2GiftItem(List<Gift> giftList) {
        // Keeps the order and size of the input; a null Gift becomes a null entry, and a null list
        // throws.
        ArrayList<GiftItem> giftItems = new ArrayList<>();
        for(int i = 0; i < giftList.size(); i++) {
            Gift gift = giftList.get(i);
            giftItems.add(convertGift2GiftItem(gift));
        }
        return giftItems;
    }

    public interface LoadedGiftCallback {
        void onLoadedGift(String error);
    }

    private void loadedGiftCallback(String error) {
        // Runs on the caller's thread; for network results that is the main thread because of
        // observeOn.
        for (LoadedGiftCallback giftCallback : mLoadedGiftCallbacks) {
            giftCallback.onLoadedGift(error);
        }
    }
    public void loadMyList() {
        loadMyList(0);
    }

    private void loadMyList(final int offset) {
        // Resolves the user lazily. When no one is signed in, listeners get a null error and the
        // list is emptied, the same signal as a successful empty load.
        if(TextUtils.isEmpty(mUserId)) {
            mUserId = MzAccountUtil.getMZAccountUserId(mContext);
            if(TextUtils.isEmpty(mUserId)) {
                Timber.w(  "Account is not login");
                loadedGiftCallback(null);
                myGifts.clear();
                return;
            }
        }
        // When offline, listeners get the nonetwork string and no request is made.
        if(!NetworkUtil.isNetworkAvailable(mContext)) {
            loadedGiftCallback(mContext.getString(R.string.nonetwork));
            return;
        }
        // A load already in progress absorbs this call; its listeners are notified when it ends.
        if(mbLoading) {
            return;
        }
        mbLoading = true;
        // Records whether onNext ran, so the completion action knows whether the flag was already
        // reset.
        final boolean[] received = new boolean[1];
        // Requests up to 50 gifts starting at offset; the network call runs on io and the result
        // handlers run on the main thread.
        compositeDisposable.add(
                Api.gameService().request2MyGift(mContext, String.valueOf(offset), String.valueOf(50))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Wrapper<DataReultModel<GiftItem>>>() {
                    @Override
                    public void accept(Wrapper<DataReultModel<GiftItem>> dataModelWrapper) {
                        received[0] = true;
                        if(dataModelWrapper != null) {
                            if (dataModelWrapper.getCode()==200) {
                                // Offset 0 starts a fresh list; later pages append to what earlier
                                // pages left.
                                if(offset == 0) {
                                    myGifts.clear();
                                } else {
                                    myGifts.subList(offset,myGifts.size());
                                }
                                if (dataModelWrapper.getValue()!=null) {
                                    mbMore = dataModelWrapper.getValue().more;
                                    List<GiftItem> datas = dataModelWrapper.getValue().data;
                                    for (int index = 0; index < datas.size(); index++) {
                                        myGifts.add(datas.get(index));
                                    }
                                }else{
                                    mbMore = false;
                                }

                            } else {
                                mbMore = false;
                            }
                        } else {
                            mbMore = false;
                        }
                        // Cleared before paging so the recursive loadMyList call passes the
                        // loading guard.
                        mbLoading = false;

                        // Paging example: a first page of 50 items with more true makes the next
                        // request use offset 50. When a page returns more false, the full list is
                        // posted, its ids are saved and listeners are told with null.
                        if(mbMore) {
                            loadMyList(myGifts.size());
                        } else {
                            mbLoaded = true;
                            Bus.get().post(new GiftsReceivedEvent().addGifts(myGifts));
                            SharedPreferencesUtil.savaMyGiftIds(mContext, myGifts,mUserId);
                            loadedGiftCallback(null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Any failure discards the pages gathered so far; the message falls back
                        // to the gift_list_empty string when the throwable has none.
                        myGifts.clear();
                        String msg = TextUtils.isEmpty(throwable.getMessage())?mContext.getString(R.string.gift_list_empty):throwable.getMessage();
                        mbLoading = false;
                        loadedGiftCallback(msg);
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        // Covers a stream that completes without an item, which would otherwise
                        // leave the loading flag set.
                        if (!received[0]) {
                            mbLoading = false;
                        }
                    }
                }));
    }

    private void cancel() {
        // clear disposes pending requests but keeps the container usable for the next load.
        if(compositeDisposable != null) {
            compositeDisposable.clear();
        }
        mbLoading = false;
        AccountManager accountManager = AccountManager.get(mContext);
        accountManager.removeOnAccountsUpdatedListener(this);
    }


    @Override
    public void onAccountsUpdated(Account[] accountName) {
        //判断是否相同
        String newuserId = MzAccountUtil.getMZAccountUserId(mContext);
        // A different signed-in user resets all state and drops pending requests before reloading;
        // for the same user it just reloads, which is skipped if a load is already running.
        if(!TextUtils.isEmpty(newuserId)){
            if(!newuserId.equals(mUserId)){
                mUserId = newuserId;
                if(compositeDisposable != null) {
                    compositeDisposable.clear();
                }
                mbLoaded = false;
                mbMore = false;
                mbLoading = false;
                myGifts.clear();

            }
            loadMyList();
        }else{
            // On sign-out, listeners get null and the bus receives the now-empty list.
            mUserId = null;
            if(compositeDisposable != null) {
                compositeDisposable.clear();
            }
            mbLoaded = false;
            mbMore = false;
            mbLoading = false;
            myGifts.clear();
            loadedGiftCallback(null);
            Bus.get().post(new GiftsReceivedEvent().addGifts(myGifts));
        }

    }

    public boolean isGiftAlreadyGain(Gift gift) {
        int id = gift.getId();
        long appId = gift.getApp_id();
        for (GiftItem item :
                myGifts) {
            // A gift counts as gained only when both its app id and gift id match an entry in the
            // current list; a null gift throws.
            if (item.app_id == appId && item.id == id) {
                return true;
            }
        }
        return false;
    }
}
