/*
 * Static helpers for a window's system bars. They hide or show the status and navigation bars
 * through decor-view flags, color the navigation bar, resize bottom layouts depending on whether a
 * navigation bar exists, and read the navigation bar height. Most visibility methods write a whole
 * flag set with setSystemUiVisibility, so each call replaces the flags set by an earlier one. The
 * setLight methods instead change a single bit and keep the others. Some helpers return early on a
 * null window; setFullScreenFlag, clearFullScreenFlag, hideSystemUI, showSystemUI and the color
 * and light-bar helpers do not.
 */
package com.meizu.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.util.NavigationBarUtils;

public class NavigationBarUtil {
    private static final String TAG = "NavigationBarUtil";


    /**
     * Returns true when the HIDE_NAVIGATION bit is clear, and false for a null window. It reads
     * only the flags, not whether the device has a navigation bar at all.
     */
    public static boolean isShowNavigationBar(Window window) {
        if (window == null || window.getDecorView() == null) {
            return false;
        }
        return (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
    }

    public static void hideNavigationAndStatusBar(Window window){
        if(window==null || window.getDecorView()==null)
        {
            return;
        }

        // IMMERSIVE without STICKY means a swipe reveals the bars and the system clears the hide
        // flags, so they stay shown until this is called again.
        int option =  View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.getDecorView().setSystemUiVisibility(option);
    }

    public static void hideNavigationBar(Window window){
        if(window==null || window.getDecorView()==null)
        {
            return;
        }

        int option = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.getDecorView().setSystemUiVisibility(option);
    }

    /**
     * Sets a window layout flag, which is separate from the decor-view visibility flags set
     * elsewhere in this class.
     */
    public static void setFullScreenFlag(Window window){
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
    }

    public static void clearFullScreenFlag(Window window){
        window.clearFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
    }

    /**
     * Leaves HIDE_NAVIGATION out, so the navigation bar is shown while the status bar stays hidden
     * and content is laid out behind both bars.
     */
    public static void showNavigationBar(Window window){
        if(window==null || window.getDecorView()==null)
        {
            return;
        }

        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.getDecorView().setSystemUiVisibility(option);
    }

    public static void hideStatusBar(Window window){
        if(window==null || window.getDecorView()==null)
        {
            return;
        }

        // The sticky immersive flag makes a swiped-in status bar appear only transiently; the
        // navigation bar is not hidden here.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.getDecorView().setSystemUiVisibility(option);
    }


    public static void setNavigationGray(Window window){

    }

    public static void setNavigationBlack(Window window){

    }


    /**
     * On Android Q and above it uses the platform color call plus the light navigation flag. Below
     * Q, the Flyme support library sets the color and dark icons.
     */
    public static void setNavigationBarGray(Window window) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarColor(window.getContext().getResources().getColor(R.color.default_navigationbar_color));
            setLightNavigationBar(window, true);
        } else
            setNavigationBarColor(window, window.getContext().getResources().getColor(R.color.default_navigationbar_color));
    }

    /**
     * Read-modify-write: only the light navigation bit changes, and every other flag already on
     * the decor view is kept.
     */
    public static void setLightNavigationBar(Window window, boolean lightBar) {
        int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
        if (lightBar) {
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else {
            systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        window.getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    public static void setLightStatusBar(Window window, boolean lightBar) {
        int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
        if (lightBar) {
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    /**
     * Both calls go to the Flyme support library; the second one asks for dark navigation icons on
     * the colored bar.
     */
    private static void setNavigationBarColor(Window window, int color) {
        NavigationBarUtils.setNavigationBarColor(window, color);
        NavigationBarUtils.setDarkIconColor(window, true, true);
    }
    
    /**
     * The view must not be null, because its context is read before the null check in the
     * overload.
     */
    public static void modifyBtmLayoutHeight(View view) {
        modifyBtmLayoutHeight(view, view.getContext());
    }

    public static void modifyBtmLayoutHeight(View contentView, Context context) {
        if (contentView == null) {
            return;
        }
        if (context == null) {
            return;
        }
        // Either lookup may return null when the layout lacks that id; modifyViewHeight then does
        // nothing for it.
        View roundView = contentView.findViewById(R.id.round_corner_button);
        View forumRoundView = contentView.findViewById(R.id.forum_round_corner_button);
        // Picks the taller or the normal dimension set depending on whether the library reports a
        // navigation bar for this context.
        if (NavigationBarUtils.isHaveNavigationBar(context)) {
            modifyViewHeight(contentView, R.dimen.app_info_bottom_height, context);
            modifyViewHeight(roundView, R.dimen.app_info_install_btn_round_height, context);
            modifyViewHeight(forumRoundView, R.dimen.app_info_install_btn_round_height, context);
        } else {
            modifyViewHeight(contentView, R.dimen.app_info_bottom_height_normal, context);
            modifyViewHeight(roundView, R.dimen.app_info_install_btn_round_height_normal, context);
            modifyViewHeight(forumRoundView, R.dimen.app_info_install_btn_round_height_normal, context);
        }
    }

    /**
     * The view must already have layout params, or params is null and the height assignment
     * throws. getDimension returns a float that the cast truncates, for example 48.7 becomes 48.
     */
    public static void modifyViewHeight(View contentView, int dimenId, Context context) {
        if (contentView == null || dimenId < 0 || context == null) {
            return;
        }
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        if (contentView != null) {
            params.height = (int) context.getResources().getDimension(dimenId);
            contentView.setLayoutParams(params);
        }
    }

    public static void hideSystemUI(Window window) {
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.getDecorView().setSystemUiVisibility(option);
    }

    /**
     * SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every decor flag, including the light-bar bits
     * set by setLightNavigationBar and setLightStatusBar.
     */
    public static void showSystemUI(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }


    /**
     * Returns 0 whenever the flags hide the navigation bar; otherwise it returns the platform's
     * navigation_bar_height dimension in pixels.
     */
    public static int getNavigationBarHeight(Activity activity) {

        if (!isShowNavigationBar(activity.getWindow())) {
            return 0;
        }

        int height = 0;
        try {
            Resources resources = activity.getResources();
            // getIdentifier returns 0 when the name is not found; getDimensionPixelSize then
            // throws NotFoundException, which the catch turns into a height of 0.
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            //获取NavigationBar的高度
            height = resources.getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            height = 0;
        }
        return height;
    }


}
