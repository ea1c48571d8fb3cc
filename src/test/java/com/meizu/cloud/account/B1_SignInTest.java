package com.meizu.cloud.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.MiaoCoinVO;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.meizu.flyme.gamecenter.net.exception.AuthFailureException;
import com.meizu.util.FetchToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import standin.GameServer;
import standin.StandInAccount;
import standin.StandInAccountManager;

/**
 * B1: signed in, MzAuth hands over the stand-in account's token and a login-gated call succeeds;
 * signed out, it asks for the sign-in screen and a login-gated call is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInAccountManager.class)
public class B1_SignInTest {
    private Context context;
    private FragmentActivity activity;

    @Before
    public void setUp() {
        GameServer.start();
        context = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static void waitFor(AtomicReference<?> ref) throws Exception {
        for (int i = 0; i < 250 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private AtomicReference<Object> checkAuth() throws Exception {
        AtomicReference<Object> result = startCheckAuth();
        waitFor(result);
        return result;
    }

    private AtomicReference<Object> startCheckAuth() {
        final AtomicReference<Object> result = new AtomicReference<>();
        new MzAuth(activity).checkAuth(new AuthListener() {
            @Override
            public void onSuccess(String accessToken, boolean isPassLogin) {
                result.set(accessToken);
            }

            @Override
            public void onError(int errCode) {
                result.set(errCode);
            }
        });
        return result;
    }

    @Test
    public void B1_signInGetsTokenAndLoginGatedCallSucceeds() throws Exception {
        StandInAccount.signIn(context);

        AtomicReference<Object> token = checkAuth();
        assertEquals(StandInAccount.data().getString("token"), token.get());

        Wrapper<MiaoCoinVO> coins = Api.gameService().getMiaoCoin(context).blockingFirst();
        assertEquals(200, coins.getCode());
        assertNotNull(coins.getValue());
    }

    @Test
    public void B1_signedOutAsksToSignIn() throws Exception {
        StandInAccount.signOut(context);

        assertEquals("", FetchToken.from(context).fetch(false).blockingFirst());
        AtomicReference<Object> result = startCheckAuth();
        for (int i = 0; i < 50 && shadowOf(activity).peekNextStartedActivityForResult() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("the sign-in screen is asked for", shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(null, result.get());
    }

    @Test
    public void loginGatedCallIsRefusedWithoutToken() {
        StandInAccount.signOut(context);
        try {
            Api.gameService().getMiaoCoin(context).blockingFirst();
        } catch (RuntimeException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            assertTrue(String.valueOf(cause), cause instanceof AuthFailureException);
            return;
        }
        throw new AssertionError("a login-gated call went through signed out");
    }
}
