/*
 * Requests an auth token from AccountManager for the device account of type com.meizu.account with
 * the game scope, and reports the outcome to an AuthListener. getToken runs the blocking request
 * on a computation thread and hands the result Bundle to onGetTokenBack on the main thread. A
 * token goes to onSuccess, a login intent is started from the held activity or fragment, and error
 * codes go to onError. The host must forward the login screen's result to handleActivityResult,
 * which fetches again after RESULT_OK. cancel sets a flag that silences later callbacks, and two
 * static methods fetch a token synchronously with a 10-second wait.
 */
package com.meizu.cloud.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meizu.exception.ErrorCodeException;
import com.meizu.exception.IntentException;
import com.meizu.flyme.gamecenter.net.exception.AuthFailureException;
import com.meizu.util.AppPlayTimeReporter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * authentication account helper
 *
 */
public class MzAccountAuthHelper {
    private static final String TAG = "MzAccountAuthHelper";
    /**
     * Also the type of the placeholder account named "unknown" that is used when no account is
     * found.
     */
    public static final String ACCOUNT_TYPE = "com.meizu.account";

    /**
     * Passed as the auth token type by both the asynchronous and the static requests.
     */
    public static final String GAME_SCOPE = "basic game_trust";

    /**
     * Weak references, so a pending request does not hold the screen; cancel clears them.
     */
    private WeakReference<FragmentActivity> mWeakActivity;
    /**
     * Stays null when built from an activity; onGetTokenBack uses that null to let the activity,
     * not a fragment, start the login intent.
     */
    private WeakReference<Fragment> mWeakFragment;
    private Context appContext;
    private AuthListener mAuthListener;
    /**
     * Used to start the login intent; handleActivityResult only consumes results that carry this
     * same code.
     */
    private int mRequestCode;

    private AccountManager mAm;
    /**
     * Set by cancel and cleared at the start of each getToken run; while it is true, no success or
     * error reaches the listener.
     */
    private boolean mCanceled;
    /**
     * Holds the latest getAuthToken future so that cancel can cancel it; each getToken run
     * replaces it.
     */
    private AccountManagerFuture<Bundle> mRequestFuture;
    private CompositeDisposable mCompositeDisposable;
    /**
     * True from a RESULT_OK login return until the next success that is actually delivered.
     */
    private boolean mIsPassLogin = false;

    /**
     * The activity must be non-null, since its application context is read at once.
     */
    public MzAccountAuthHelper(FragmentActivity activity, int requestCode, AuthListener listener) {
        mWeakActivity = new WeakReference<>(activity);
        appContext = activity.getApplicationContext();
        mAm = AccountManager.get(appContext);
        mRequestCode = requestCode;
        mAuthListener = listener;
        mCompositeDisposable = new CompositeDisposable();
    }

    /**
     * The fragment must already be attached, because its host activity is passed to the other
     * constructor; keeping the fragment makes it the one that starts the login intent.
     */
    public MzAccountAuthHelper(Fragment fragment, int requestCode, AuthListener listener) {
        this(fragment.getActivity(), requestCode, listener);
        mWeakFragment = new WeakReference<>(fragment);
    }

    /**
     * The flag is set first, so a result already queued for the main thread is dropped by
     * onGetTokenBack. Disposing the container means any subscription that getToken adds later is
     * disposed at once.
     */
    public void cancel() {
        mCanceled = true;
        if (mRequestFuture != null) {
            mRequestFuture.cancel(true);
        }
        if (mWeakActivity != null) {
            mWeakActivity.clear();
        }

        if (mWeakFragment != null) {
            mWeakFragment.clear();
        }

        if(null != mCompositeDisposable && !mCompositeDisposable.isDisposed()){
            mCompositeDisposable.dispose();
        }
        mAuthListener = null;
    }

    /**
     * When invalidateToken is true, the "invalidateToken" option is sent with the request. With no
     * signed-in account, a placeholder "unknown" account is used so that a request is still made,
     * and the returned Bundle decides the outcome.
     */
    public void getToken(final boolean invalidateToken){
        mCompositeDisposable.add(Observable
                .create(new ObservableOnSubscribe<Bundle>()  {
                    @Override
                    public void subscribe(ObservableEmitter<Bundle> emitter){

                        Account account = MzAccountUtil.getMzAccount(appContext);
                        if(account == null){
                            account = new Account("unknown", MzAccountAuthHelper.ACCOUNT_TYPE);
                        }
                        Bundle options = new Bundle();
                        if(invalidateToken){
                            options.putBoolean("invalidateToken",true);
                        }
                        // Clearing the flag here means an earlier cancel does not block this run;
                        // a cancel that arrives later sets it again and still wins.
                        mCanceled =false;
                        // With no activity and no callback passed, a needed login comes back as
                        // KEY_INTENT in the Bundle, and getResult blocks this computation thread
                        // until the authenticator answers.
                        mRequestFuture = mAm.getAuthToken(account, GAME_SCOPE, options, null, null, null);

                        // Emitted only for authenticator or I/O failures, carrying code 1.
                        AuthFailureException exception = new AuthFailureException();
                        try{
                            emitter.onNext(mRequestFuture.getResult());
                        }catch (OperationCanceledException e){
                            // A canceled request emits a plain Throwable, which the error consumer
                            // ignores, so the listener hears nothing.
                            emitter.onError(new Throwable());
                        }catch (AuthenticatorException | IOException e){
                            exception.setCode(1);
                            emitter.onError(exception);
                        }
                        emitter.onComplete();
                    }
                }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(Bundle bundle) throws Exception {
                        onGetTokenBack(bundle);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Only an AuthFailureException with code 1 reaches the listener, as
                        // onError(1); every other throwable is swallowed.
                        if(throwable instanceof AuthFailureException){
                            int errorCode = ((AuthFailureException) throwable).getCode();
                            if(errorCode == 1){
                                onError(1);
                            }
                        }
                    }
                }));
    }

    /**
     * Keys are checked in order: token, then intent, then error code. A null Bundle, or one with
     * none of these keys, becomes ERROR_CODE_REMOTE_EXCEPTION.
     */
    private void onGetTokenBack(Bundle bundle){
        if (mCanceled) {
            return;
        }
        if (null != bundle) {
            if (bundle.containsKey(AccountManager.KEY_AUTHTOKEN)) {
                onSuccess(bundle.getString(AccountManager.KEY_AUTHTOKEN));
                // This runs whenever a token arrives, even if onSuccess delivered nothing because
                // no listener was set.
                AppPlayTimeReporter.Companion.report();
            }
            else if (bundle.containsKey(AccountManager.KEY_INTENT)) {
                Intent intent = bundle.getParcelable(AccountManager.KEY_INTENT);
                FragmentActivity activity = mWeakActivity.get();
                Fragment fragment = mWeakFragment != null ? mWeakFragment.get() : null;
                // Without a fragment, the activity starts the login screen. If the activity is
                // gone or the fragment detached, the login intent is dropped and the listener
                // gets no callback.
                if (null != activity && !activity.isFinishing() && !activity.isDestroyed()) {
                    if (mWeakFragment == null) {
                        activity.startActivityForResult(intent, mRequestCode);
                    } else if (fragment != null && fragment.isAdded()) {
                        fragment.startActivityForResult(intent, mRequestCode);
                    }
                }
            } else if (bundle.containsKey(AccountManager.KEY_ERROR_CODE)) {
                onError(bundle.getInt(AccountManager.KEY_ERROR_CODE));
            } else {
                onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION);
            }
        } else {
            onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION);
        }
    }


    /**
     * Returns true for a matching code even when canceled, so the caller knows the result was
     * consumed. For example, a matching code with RESULT_OK sets the login flag, and
     * getToken(false) fetches again; that success then reports isPassLogin true.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == mRequestCode) {
            if (mCanceled) {
                Timber.d("op canceled.");
            } else if (resultCode == Activity.RESULT_OK) {
                mIsPassLogin = true;
                getToken(false);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                onError(AccountManager.ERROR_CODE_CANCELED);
            } else {
                onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION);
            }
            return true;
        }
        return false;
    }

    /**
     * Nothing is delivered after cancel or when no listener is set.
     */
    private void onError(int errCode) {
        if (!mCanceled && mAuthListener != null) {
            mAuthListener.onError(errCode);
        }
    }

    private void onSuccess(String token) {
        if (!mCanceled && mAuthListener != null) {
            mAuthListener.onSuccess(token , mIsPassLogin);
            // The flag resets only after a delivered success. If a login is followed by an error,
            // the flag stays true and is reported with the next success.
            mIsPassLogin =false;
        }
    }

    /**
     * Blocks the calling thread for up to 10 seconds. It returns "" when no account exists, when
     * the Bundle has no token (for example a login intent or an error code), or when one of the
     * caught exceptions occurs.
     */
    public static String getTokenSynchronize(Context context, boolean invalidateToken) {
        Context applicationContext = context.getApplicationContext();
        Account account = MzAccountUtil.getMzAccount(applicationContext);
        if (null == account) {
            return "";
        }
        Bundle options = new Bundle();
        if (invalidateToken) {
            options.putBoolean("invalidateToken", true);
        }
        AccountManagerFuture<Bundle> requestFuture = AccountManager.get(applicationContext)
                .getAuthToken(account, getGameScope(), options, null, null, null);

        try {
            Bundle bundle = requestFuture.getResult(10, TimeUnit.SECONDS);
            if (bundle.containsKey(AccountManager.KEY_AUTHTOKEN)) {
                return bundle.getString(AccountManager.KEY_AUTHTOKEN);
            }
        } catch (OperationCanceledException | AuthenticatorException | IOException e) {
            Timber.w(e);
        }
        return "";
    }

    /**
     * Unlike getTokenSynchronize, this falls back to the "unknown" placeholder account. It turns a
     * login intent into IntentException and an error code into ErrorCodeException, while the three
     * caught exception types still end in "".
     */
    public static String getTokenSyncOrThrow(Context context, boolean invalidateToken) throws IntentException, ErrorCodeException {
        String result = "";
        Context applicationContext = context.getApplicationContext();
        Account account = MzAccountUtil.getMzAccount(applicationContext);
        if(account == null){
            account = new Account("unknown", MzAccountAuthHelper.ACCOUNT_TYPE);
        }

        Bundle options = new Bundle();
        if (invalidateToken) {
            options.putBoolean("invalidateToken", true);
        }
        AccountManagerFuture<Bundle> requestFuture = AccountManager.get(applicationContext)
                .getAuthToken(account, getGameScope(), options, null, null, null);

        try {
            Bundle bundle = requestFuture.getResult(10, TimeUnit.SECONDS);
            if (bundle.containsKey(AccountManager.KEY_AUTHTOKEN)) {
                result = bundle.getString(AccountManager.KEY_AUTHTOKEN);
            }else if(bundle.containsKey(AccountManager.KEY_INTENT)){
                Intent intent = bundle.getParcelable(AccountManager.KEY_INTENT);
                throw new IntentException(intent);
            }
            else {
                if(bundle.containsKey(AccountManager.KEY_ERROR_CODE)){
                    throw new ErrorCodeException(bundle.getInt(AccountManager.KEY_ERROR_CODE));
                }else{
                    throw new ErrorCodeException(AccountManager.ERROR_CODE_REMOTE_EXCEPTION);
                }
            }
        } catch (OperationCanceledException | AuthenticatorException | IOException e) {
            Timber.w(e);
        }
        return result;
    }


    public int getRequestCode() {
        return mRequestCode;
    }

    private static String getGameScope() {
        return GAME_SCOPE;
    }
}
