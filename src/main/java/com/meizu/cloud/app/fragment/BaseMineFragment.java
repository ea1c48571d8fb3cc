package com.meizu.cloud.app.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.meizu.cloud.account.MzAccountUtil;
import com.meizu.cloud.app.request.model.AccountInfoModel;
import com.meizu.cloud.app.utils.AlertUtil;
import com.meizu.cloud.base.fragment.BaseNoNetLoadFragment;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.UserCountInfo;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.ruiwei.rv.gamecenter.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

/**
 * The user centre: the signed-in account (name, picture) and its counts of gifts, coupons and
 * coins, told to the page through its listeners, and kept up with sign-ins and sign-outs.
 */
public abstract class BaseMineFragment<T> extends BaseNoNetLoadFragment<T> implements OnAccountsUpdateListener {

    public interface AccountStateListener {
        void onGetAccountSuccess();

        void onGetAccountFailure();

        void onGetBalanceSuccess();

        void onGetBalanceFailure();

        void onAccountStateChange(boolean signedIn);
    }

    public interface GiftsAndCouponInfoListener {
        void onGetGiftsCouponSuccess(int gifts, int couponCount, int miaoCoinCount, String price);

        void onGetGiftsCouponFailed();
    }

    /** True when this is a tab of the main pager rather than a screen of its own. */
    protected boolean mIsFirstClassPage = false;
    protected AccountInfoModel mAccountInfo;
    protected AccountInfoModel mAccountDetail;
    /** What the coupon page needs to open on this account: its token and its user id. */
    protected String mCouponSource;
    protected String mCouponSourceDetail;

    private AccountStateListener mAccountStateListener;
    private GiftsAndCouponInfoListener mGiftsInfoListener;
    private boolean mSignedIn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPageName == null) {
            mPageName = "Page_myapp";
        }
        mSignedIn = isSignedIn();
        AccountManager.get(getActivity()).addOnAccountsUpdatedListener(this, null, false);
    }

    protected void setAccountStateListener(AccountStateListener listener) {
        mAccountStateListener = listener;
    }

    protected void setGiftsInfoListener(GiftsAndCouponInfoListener listener) {
        mGiftsInfoListener = listener;
    }

    private boolean isSignedIn() {
        return getActivity() != null && !TextUtils.isEmpty(MzAccountUtil.getMZAccountUserId(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isSignedIn()) {
            loadAccountDetail();
            loadGiftsAndCoupons();
        }
    }

    @Override
    public void onAccountsUpdated(Account[] accounts) {
        boolean signedIn = isSignedIn();
        if (signedIn == mSignedIn) {
            return;
        }
        mSignedIn = signedIn;
        if (!signedIn) {
            mAccountInfo = null;
            mAccountDetail = null;
            mCouponSource = null;
            mCouponSourceDetail = null;
        }
        if (mAccountStateListener != null) {
            mAccountStateListener.onAccountStateChange(signedIn);
        }
        if (signedIn) {
            loadAccountDetail();
            loadGiftsAndCoupons();
        }
    }

    /** Loads the signed-in account's name and picture. */
    protected void loadAccountDetail() {
        if (getActivity() == null) {
            return;
        }
        mCouponSourceDetail = MzAccountUtil.getMZAccountUserId(getActivity());
        addDisposable(Api.dynamicService().request2AccountInfo(getActivity())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Wrapper<AccountInfoModel>>() {
                    @Override
                    public void accept(Wrapper<AccountInfoModel> wrapper) {
                        if (wrapper != null && wrapper.getValue() != null) {
                            mAccountInfo = wrapper.getValue();
                            mAccountDetail = mAccountInfo;
                            if (mAccountStateListener != null) {
                                mAccountStateListener.onGetAccountSuccess();
                            }
                        } else if (mAccountStateListener != null) {
                            mAccountStateListener.onGetAccountFailure();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Timber.w(throwable);
                        if (mAccountStateListener != null) {
                            mAccountStateListener.onGetAccountFailure();
                        }
                    }
                }));
    }

    private void loadGiftsAndCoupons() {
        if (getActivity() == null) {
            return;
        }
        addDisposable(Api.gameService().getGiftCouponCount(getActivity())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Wrapper<UserCountInfo>>() {
                    @Override
                    public void accept(Wrapper<UserCountInfo> wrapper) {
                        if (mGiftsInfoListener == null) {
                            return;
                        }
                        UserCountInfo info = wrapper != null ? wrapper.getValue() : null;
                        if (info == null) {
                            mGiftsInfoListener.onGetGiftsCouponFailed();
                            return;
                        }
                        int coins = 0;
                        try {
                            coins = (int) Double.parseDouble(info.getCoin_count());
                        } catch (RuntimeException e) {
                            Timber.w(e);
                        }
                        mGiftsInfoListener.onGetGiftsCouponSuccess(info.getGift_count(), info.getCoupon_count(),
                                coins, info.getCoin_count());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Timber.w(throwable);
                        if (mGiftsInfoListener != null) {
                            mGiftsInfoListener.onGetGiftsCouponFailed();
                        }
                    }
                }));
    }

    /** Tells the user why the account could not be reached (4: the user cancelled). */
    protected void handleAuthError(int code) {
        if (getActivity() == null || code == 4) {
            return;
        }
        AlertUtil.showDialog(getActivity(), getString(code == 1
                ? R.string.access_account_info_error : R.string.access_account_info_out_date));
    }

    /** A screen opened from the user centre, told where it was opened from. */
    protected Fragment createPageFragment(Class<? extends Fragment> clazz, String sourcePage) {
        Fragment fragment;
        try {
            fragment = clazz.newInstance();
        } catch (Exception e) {
            Timber.w(e);
            fragment = new Fragment();
        }
        Bundle bundle = new Bundle();
        bundle.putString("source_page", sourcePage);
        bundle.putString("from_app", fromApp);
        bundle.putBoolean("perform_internal", false);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void swapData(T data) {
    }

    @Override
    public void onDestroy() {
        AccountManager.get(getActivity()).removeOnAccountsUpdatedListener(this);
        super.onDestroy();
    }
}
