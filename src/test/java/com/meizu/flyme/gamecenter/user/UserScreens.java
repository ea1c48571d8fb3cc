package com.meizu.flyme.gamecenter.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ruiwei.rv.gamecenter.StartHost;

/**
 * How the user centre's screens are reached, as the app itself starts them: pages of fragments go
 * through BaseSecondActivity (BaseFragment.startFragment, Navigation), activities by their class.
 * Class names are given as strings, so the tests compile whatever the build leaves out.
 */
public final class UserScreens {
    static final String SECOND = "com.meizu.cloud.base.app.BaseSecondActivity";
    static final String MINE = "com.meizu.flyme.gamecenter.fragment.GameMineFragment";

    private UserScreens() {
    }

    static Intent activity(String className) {
        Intent intent = new Intent();
        intent.setClassName(StartHost.app(), className);
        return intent;
    }

    /** A page of the app, as BaseSecondActivity.actionFragment starts it. */
    static Intent page(String fragmentClass, Bundle args) {
        Intent intent = activity(SECOND);
        if (args != null) {
            intent.putExtras(args);
        }
        intent.putExtra("fragment_name", fragmentClass);
        return intent;
    }

    /** The user centre, as Navigation.toUserCenter opens it. */
    static Intent userCentre() {
        return page(MINE, null);
    }

    static int id(String name) {
        return StartHost.app().getResources().getIdentifier(name, "id", StartHost.app().getPackageName());
    }

    static String string(String name) {
        int id = StartHost.app().getResources().getIdentifier(name, "string", StartHost.app().getPackageName());
        return StartHost.app().getString(id);
    }

    /** Clicks the view of the given id name in the activity's window. */
    static boolean click(Activity activity, String idName) {
        View view = activity.findViewById(id(idName));
        if (view == null) {
            return false;
        }
        view.performClick();
        return true;
    }

    static String texts() {
        return String.join("\n", StartHost.texts());
    }

    static boolean signIn() {
        return StartHost.signInIfPresent(StartHost.app());
    }

    static void signOut() {
        try {
            Class.forName("standin.StandInAccount").getMethod("signOut", android.content.Context.class)
                    .invoke(null, StartHost.app());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * What another device of the same account did before (a claim, a post): one request to the
     * server stand-in with the account's token.
     */
    public static String earlier(String path) throws Exception {
        String token = (String) Class.forName("standin.StandInAccount").getMethod("data").invoke(null)
                .getClass().getMethod("getString", String.class)
                .invoke(Class.forName("standin.StandInAccount").getMethod("data").invoke(null), "token");
        java.net.URL url = new java.net.URL("http://" + System.getProperty("gamecenter.server") + path
                + (path.contains("?") ? "&" : "?") + "access_token=" + token);
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) url.openConnection(java.net.Proxy.NO_PROXY);
        connection.setRequestMethod("POST");
        try (java.io.InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /**
     * True when the host was asked for the account's sign-in screen: the stand-in's sign-in intent
     * is a bare one, with no action, data or extras, which no screen of the app answers as such.
     */
    static boolean askedToSignIn(StartHost host) {
        // the first line is the screen the test launched
        for (String line : host.log().subList(Math.min(1, host.log().size()), host.log().size())) {
            if (line.startsWith("no activity for Intent {  }") || (line.startsWith("start ") && line.endsWith(" "))) {
                return true;
            }
        }
        return false;
    }
}
