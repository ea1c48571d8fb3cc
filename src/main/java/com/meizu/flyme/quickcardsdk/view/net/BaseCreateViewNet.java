/*
 * Shared base for network callbacks that turn a fetched result of type T into views of type K and
 * hand them to a CreateCallBack. It keeps the context weakly, along with the search key, the card
 * style, the activity flag and an optional card config, which subclasses read in onSuccess, so
 * setCardStyle and setCardConfig must be called before the result arrives.
 */
package com.meizu.flyme.quickcardsdk.view.net;

import android.content.Context;

import com.meizu.flyme.quickcardsdk.config.CardConfig;
import com.meizu.flyme.quickcardsdk.config.CardCustomHelper;
import com.meizu.flyme.quickcardsdk.models.CardCustomType;
import com.meizu.flyme.quickcardsdk.net.INet;
import com.meizu.flyme.quickcardsdk.net.callback.CreateCallBack;

import java.lang.ref.WeakReference;

public abstract class BaseCreateViewNet<T, K> implements INet<T> {

    protected CreateCallBack<K> mCallback;

    protected WeakReference<Context> mWeakReferenceContext;

    protected String mSearchKey;

    protected CardCustomType mCardStyle;

    protected boolean isActivity = false;

    protected CardConfig mCardConfig;

    /**
     * Leaves isActivity false and mCardConfig null, so built views fall back to the card style.
     */
    protected BaseCreateViewNet(Context baseContext, String pkgName, CreateCallBack<K> callBack) {
        mWeakReferenceContext = new WeakReference<>(baseContext);
        mCardStyle = CardCustomHelper.getInstance().getDefaultCardCustom();
        mSearchKey = pkgName;
        mCallback = callBack;
    }

    /**
     * Chains to the four-argument constructor with an empty search key; the two-argument
     * constructor chains here with isActivity false.
     */
    protected BaseCreateViewNet(Context baseContext, boolean isActivity, CreateCallBack<K> callBack) {
        this(baseContext, "", isActivity, callBack);
    }

    protected BaseCreateViewNet(Context baseContext, CreateCallBack<K> callBack) {
        this(baseContext, false, callBack);
    }

    protected BaseCreateViewNet(Context baseContext, String pkgName, boolean isActivity, CreateCallBack<K> callBack) {
        mWeakReferenceContext = new WeakReference<>(baseContext);
        mCardStyle = CardCustomHelper.getInstance().getDefaultCardCustom();
        mSearchKey = pkgName;
        this.isActivity = isActivity;
        mCallback = callBack;
    }

    public void setCardStyle(CardCustomType cardStyle) {
        mCardStyle = cardStyle;
    }

    public void setCardConfig(CardConfig cardConfig) {
        mCardConfig = cardConfig;
    }
}
