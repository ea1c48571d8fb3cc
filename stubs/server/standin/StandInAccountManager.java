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

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

import java.io.IOException;
import java.util.Arrays;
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
        final AccountManagerFuture<Bundle> future = super.getAuthToken(account, authTokenType, options, activity, callback, handler);
        return new AccountManagerFuture<Bundle>() {
            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return future.cancel(mayInterruptIfRunning);
            }

            @Override
            public boolean isCancelled() {
                return future.isCancelled();
            }

            @Override
            public boolean isDone() {
                return future.isDone();
            }

            @Override
            public Bundle getResult() throws OperationCanceledException, IOException, AuthenticatorException {
                return platform(future.getResult());
            }

            @Override
            public Bundle getResult(long timeout, TimeUnit unit) throws OperationCanceledException, IOException, AuthenticatorException {
                return platform(future.getResult(timeout, unit));
            }
        };
    }

    private static Bundle platform(Bundle bundle) {
        if (bundle != null && bundle.containsKey(AccountManager.KEY_AUTHTOKEN) && bundle.getString(AccountManager.KEY_AUTHTOKEN) == null) {
            bundle.remove(AccountManager.KEY_AUTHTOKEN);
        }
        return bundle;
    }
}
