// Stands in for the platform account service (account type com.meizu.account) on Robolectric's AccountManager.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.shadows.ShadowAccountManager;

/**
 * Signs the first account of data.json in or out. Signed in, the account manager holds the
 * account with its token for the app's scope and its user data (uid, nickname, phone, icon), so
 * the app's token requests get the token the stand-in server accepts. Signed out, the
 * authenticator is still there and answers a token request with a sign-in intent.
 */
public final class StandInAccount {
    public static final String TYPE = "com.meizu.account";
    public static final String SCOPE = "basic game_trust";

    private StandInAccount() {
    }

    public static JSONObject data() {
        return GameServer.data().getJSONArray("accounts").getJSONObject(0);
    }

    public static Account signIn(Context context) {
        JSONObject data = data();
        ShadowAccountManager shadow = shadowOf(AccountManager.get(context));
        shadow.addAuthenticator(TYPE);
        Account account = new Account(data.getString("name"), TYPE);
        shadow.addAccount(account);
        AccountManager am = AccountManager.get(context);
        am.setAuthToken(account, SCOPE, data.getString("token"));
        am.setUserData(account, "flyme_uid", data.getString("uid"));
        am.setUserData(account, "nickname", data.getString("nickname"));
        am.setUserData(account, "phone", data.getString("phone"));
        am.setUserData(account, "icon", data.getString("icon"));
        return account;
    }

    public static void signOut(Context context) {
        ShadowAccountManager shadow = shadowOf(AccountManager.get(context));
        shadow.removeAllAccounts();
        shadow.addAuthenticator(TYPE);
    }
}
