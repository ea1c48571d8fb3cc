// Stands in for the platform account app and its token answers: a shadow of Robolectric's AccountManager that, like the device, always has the account type, gives a signed-in account a token of any type, and answers without a token key when none is held.
package standin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Robolectric's account manager puts a null token beside the sign-in intent when no account is
 * signed in; the platform answers with the intent alone. Set for every test in
 * robolectric.properties.
 */
@Implements(AccountManager.class)
public class StandInAccountManager extends ShadowAccountManager {

    /** The platform's account app is always on the device: signed out, its type holds no account. */
    public StandInAccountManager() {
        addAuthenticator(StandInAccount.TYPE);
    }

    /** The account app gives a signed-in account a token of whatever type the caller asks for. */
    @Implementation
    @Override
    protected String blockingGetAuthToken(Account account, String authTokenType, boolean notifyAuthFailure) {
        String token = super.blockingGetAuthToken(account, authTokenType, notifyAuthFailure);
        if (token == null && Arrays.asList(getAccountsByType(StandInAccount.TYPE)).contains(account)) {
            token = StandInAccount.data().getString("token");
        }
        return token;
    }

    @Implementation
    @Override
    protected AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options,
            Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        final AccountManagerFuture<Bundle> answer = super.getAuthToken(account, authTokenType, options, activity, null, null);
        TokenTask task = new TokenTask(() -> platform(answer.getResult()), callback, handler);
        task.run();
        return task;
    }

    /**
     * The platform's token task: a FutureTask that posts its callback when done. A caller that
     * reopens it after the sign-in intent (SdkAccountManager resets its state and starts the intent
     * itself) waits for the sign-in screen; that screen resolves to no activity here, so the sign-in
     * is cancelled, as the platform's account app reports it: the callback runs again and the
     * result is OperationCanceledException.
     */
    private static final class TokenTask extends FutureTask<Bundle> implements AccountManagerFuture<Bundle> {
        private final AccountManagerCallback<Bundle> mCallback;
        private final Handler mHandler;

        TokenTask(Callable<Bundle> answer, AccountManagerCallback<Bundle> callback, Handler handler) {
            super(answer);
            mCallback = callback;
            mHandler = handler != null ? handler : new Handler(Looper.getMainLooper());
        }

        @Override
        protected void done() {
            if (mCallback != null) {
                mHandler.post(() -> {
                    mCallback.run(this);
                    if (!isDone()) {
                        cancel(false);
                    }
                });
            }
        }

        @Override
        public Bundle getResult() throws OperationCanceledException, IOException, AuthenticatorException {
            try {
                return get();
            } catch (CancellationException | InterruptedException e) {
                throw new OperationCanceledException(e);
            } catch (ExecutionException e) {
                if (e.getCause() instanceof OperationCanceledException) throw (OperationCanceledException) e.getCause();
                if (e.getCause() instanceof IOException) throw (IOException) e.getCause();
                throw new AuthenticatorException(e.getCause());
            }
        }

        @Override
        public Bundle getResult(long timeout, TimeUnit unit) throws OperationCanceledException, IOException, AuthenticatorException {
            return getResult();
        }
    }

    private static Bundle platform(Bundle bundle) {
        if (bundle != null && bundle.containsKey(AccountManager.KEY_AUTHTOKEN) && bundle.getString(AccountManager.KEY_AUTHTOKEN) == null) {
            bundle.remove(AccountManager.KEY_AUTHTOKEN);
        }
        return bundle;
    }
}
