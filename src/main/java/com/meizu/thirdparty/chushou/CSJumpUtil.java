/*
 * Opens a live-streaming room as an in-app web page. The public entry points decide whether to
 * warn about the network, and then playH5LiveRoom builds the page fragment by reflection and
 * starts it in the calling activity. createArgs turns the given URL into the fragment's arguments.
 * It replaces any URL that isValidH5Url rejects with the default page for the video id.
 * playLiveRoom asks for confirmation on a mobile connection before opening, while
 * playLiveRoomNoWifi opens at once when any network is up and otherwise shows a no-network dialog.
 */
package com.meizu.thirdparty.chushou;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.utils.AlertUtil;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.base.app.ActivityTasksUtil;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.open.pay.sdk.joor.Reflect;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.app.AlertDialog;

public class CSJumpUtil {
    /**
     * Host that a URL must match exactly, or as a parent domain, to be used as given.
     */
    private static final String MEIZU_GAME_RES_HOSTS = "game-res.example";
    /**
     * Fallback page; createArgs fills the single %s with the video id.
     */
    private static final String DEFAULT_ONLINE_URL = "https://game-res.example/resources/live/dist/live/index.html?videoId=%s&videoType=online";

    public static void playVideo(Context context, String url) {
    }

    public static void playLiveRoom(Context context, final String url, final String videoId) {
        // The prompt shows only on a connected network that is not Wi-Fi. With Wi-Fi, or with no
        // network at all, the condition is false and the page opens directly in the else branch.
        if (!NetworkUtil.isWifiActive(context) && NetworkUtil.isNetworkAvailable(context)) {
            final AlertDialog promptDialog = getDialog(context);
            promptDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getText(R.string.confirm), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The hub report runs only after the user confirms, and only for BaseActivity
                    // hosts; cancelling neither reports nor opens anything.
                    if (context instanceof BaseActivity) {
                        ActivityTasksUtil.hubReport((BaseActivity) context, ActivityTasksUtil.Constants.LIVE_DETAIL);
                    }
                    playH5LiveRoom(context, url, videoId);
                }
            });
            promptDialog.show();
        } else {
            if (context instanceof BaseActivity) {
                ActivityTasksUtil.hubReport((BaseActivity) context, ActivityTasksUtil.Constants.LIVE_DETAIL);
            }
            playH5LiveRoom(context, url, videoId);
        }
    }

    public static void playLiveRoomNoWifi(Context context, String url, String videoId) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            playH5LiveRoom(context, url, videoId);
        } else {
            getNoNetworkDialog(context).show();
        }
    }

    /**
     * The context must be a FragmentActivity, since it is cast to one to start the fragment. A
     * null fragment from the reflective factory ends the call with nothing shown.
     */
    private static void playH5LiveRoom(Context context, String url, String videoId) {
        Fragment fragment = CSJumpUtil.loadLiveRoomFragment(url, videoId);
        if (fragment == null) {
            return;
        }
        BaseFragment.startFragment((FragmentActivity) context, fragment);
    }

    private static Fragment loadLiveRoomFragment(String url, String videoId) {
        // Calls the static newInstance of the live-room fragment class by its name, passing the
        // argument bundle, and casts the result to Fragment.
        return (Fragment) Reflect.on("com.meizu.flyme.gamecenter.fragment.GameCSLiveRoomFragment")
                .call("newInstance", createArgs(url, videoId)).get();
    }

    private static boolean isValidH5Url(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        // Only http and https pass, in any letter case.
        if (!"https".equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme)) {
            return false;
        }
        // Lowercasing with the root locale makes the host match case-insensitive. A subdomain
        // passes through the "." + host suffix check, while a host that merely ends in the same
        // letters without the dot does not.
        host = host.toLowerCase(java.util.Locale.ROOT);
        return host.equals(MEIZU_GAME_RES_HOSTS) || host.endsWith("." + MEIZU_GAME_RES_HOSTS);
    }

    private static Bundle createArgs(String url, String videoId) {
        Bundle args = new Bundle();
        // Example: an empty url, or one on another host, becomes the default page with videoId in
        // place of %s.
        url = isValidH5Url(url) ? url : String.format(DEFAULT_ONLINE_URL, videoId);
        args.putString("url", url);
        args.putBoolean("setActionBar", true);
        args.putString("actionBar", "false");
        args.putBoolean("fullscreen", true);
        return args;
    }

    /**
     * Only the cancel button is set here; playLiveRoom adds the positive button that opens the
     * room. The built dialog is handed to AlertUtil.bindLifeCycler with the context before it is
     * returned.
     */
    private static AlertDialog getDialog(final Context context) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(context);
        builder.setTitle(String.format(context.getString(R.string.live_mobile_network_prompt)));
        builder.setNegativeButton(context.getString(com.meizu.open.pay.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        AlertUtil.bindLifeCycler(context, dialog);
        return dialog;
    }

    private static AlertDialog getNoNetworkDialog(final Context context) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(context);
        builder.setTitle(String.format(context.getString(R.string.live_no_network_prompt)));
        // Confirming only dismisses the dialog; nothing is opened.
        builder.setPositiveButton(context.getText(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        AlertUtil.bindLifeCycler(context, dialog);
        return dialog;
    }
}
