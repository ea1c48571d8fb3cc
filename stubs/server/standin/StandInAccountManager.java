// Stands in for the platform account service's token answer when no account is signed in (on Robolectric's AccountManager).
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

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Robolectric's account manager answers a token request it has no token for with both a null
 * token and a sign-in intent; the platform's answers with the intent alone. This keeps the intent
 * alone, so a signed-out app asks to sign in (registered in robolectric.properties).
 */
@Implements(AccountManager.class)
public class StandInAccountManager extends ShadowAccountManager {

    @Implementation
    @Override
    protected AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options,
            Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        return new SignInAnswer(super.getAuthToken(account, authTokenType, options, activity, callback, handler));
    }

    @Implementation
    @Override
    protected AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options,
            boolean notifyAuthFailure, AccountManagerCallback<Bundle> callback, Handler handler) {
        return new SignInAnswer(super.getAuthToken(account, authTokenType, options, notifyAuthFailure, callback, handler));
    }

    private static final class SignInAnswer implements AccountManagerFuture<Bundle> {
        private final AccountManagerFuture<Bundle> mFuture;

        SignInAnswer(AccountManagerFuture<Bundle> future) {
            mFuture = future;
        }

        private static Bundle answer(Bundle bundle) {
            if (bundle != null && bundle.getString(AccountManager.KEY_AUTHTOKEN) == null
                    && bundle.containsKey(AccountManager.KEY_INTENT)) {
                bundle.remove(AccountManager.KEY_AUTHTOKEN);
            }
            return bundle;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return mFuture.cancel(mayInterruptIfRunning);
        }

        @Override
        public boolean isCancelled() {
            return mFuture.isCancelled();
        }

        @Override
        public boolean isDone() {
            return mFuture.isDone();
        }

        @Override
        public Bundle getResult() throws OperationCanceledException, IOException, AuthenticatorException {
            return answer(mFuture.getResult());
        }

        @Override
        public Bundle getResult(long timeout, TimeUnit unit)
                throws OperationCanceledException, IOException, AuthenticatorException {
            return answer(mFuture.getResult(timeout, unit));
        }
    }
}
