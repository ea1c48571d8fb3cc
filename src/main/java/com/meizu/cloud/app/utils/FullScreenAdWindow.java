/*
 * Shows a single full-screen ad popup over an activity, gated by per-ad display quotas kept as
 * JSON in a private SharedPreferences file. showAd checks the shown flag and the quota, remembers
 * the window background, inflates the ad view, dims the activity to 40% alpha and shows the popup
 * centred. Dismissing restores the background and alpha and logs a cancel event. Quotas are keyed
 * by content id and display type and count shows either per calendar day or over all time.
 * Everything goes through the one instance from getInstance, and nothing in this class sets shown
 * back to false, so at most one ad is shown per process.
 */
package com.meizu.cloud.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;
import com.meizu.util.TimeUtil;
import com.ruiwei.rv.gamecenter.R;

import java.lang.reflect.Field;
import java.util.Date;

public class FullScreenAdWindow {
    /**
     * Compared with item.screen_ad_display_type; any other type makes checkAllowShow refuse the
     * ad.
     */
    public static final int MODE_DAILY = 1;
    public static final int MODE_TOTAL = 2;
    private static final String SP_NAME = "popup_ads";

    private Drawable windowBgDrawable;
    private boolean shown = false;

    private FullScreenAdWindow() { }

    private static class FullScreenAdWindowHolder {
        /**
         * Created when the holder class is first loaded, which happens on the first getInstance
         * call.
         */
        private static final FullScreenAdWindow INSTANCE = new FullScreenAdWindow();
    }

    public boolean isShown() {
        return shown;
    }

    public static FullScreenAdWindow getInstance() {
        return FullScreenAdWindowHolder.INSTANCE;
    }

    /**
     * @param context Activity
     * @desc 获取activity window背景
     */
    private void initializeWindowBackgroundDrawable(Context context) {
        // Falls back to the app background colour when the context is not an Activity or has no
        // window; the decor view's own background may still be null, and that null is then what
        // dismiss restores.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Window window = activity.getWindow();
            if (window != null && window.getDecorView() != null) {
                windowBgDrawable = window.getDecorView().getBackground();
                return;
            }
        }
        windowBgDrawable = new ColorDrawable(ContextCompat.getColor(context, R.color.activity_background_color));
    }

    protected void setWindowAlpha(Context context, float alpha) {
        // Casts without checking, so the context must be an Activity.
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * @desc 布局
     */
    private View initPopupWindowLayout(Activity activity) {
        // Inflated with a null root, so the root element's layout_ attributes are not applied and
        // the popup sizes itself from WRAP_CONTENT.
        return LayoutInflater.from(activity).inflate(R.layout.feed_full_screen_ad_view,null);
    }

    /**
     * @param activity window父布局Activity
     * @param contentView window显示布局
     * @desc 生成PopupWindow实体
     * @return PopupWindow实体
     */
    private PopupWindow initPopupWindow(final Activity activity, View contentView, final AppAdStructItem item) {
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 获取焦点
        popupWindow.setFocusable(true);
        // 可触摸
        popupWindow.setTouchable(true);
        //外部不可触摸
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 退出去的时候直接设置activity为默认状态
                Window window = activity.getWindow();
                if (window != null) {
                    // Puts back the background captured before the popup was shown.
                    window.setBackgroundDrawable(windowBgDrawable);
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    if (attributes.alpha != 1.0f) { // 非默认状态则直接设置
                        setWindowAlpha(activity, 1.0f);
                        window.setAttributes(attributes);
                    }
                }
                // Logs the cancel event on every dismissal, whether it comes from the close button
                // or otherwise.
                closeAdEvent(item);
            }
        });
        return popupWindow;
    }

    /**
     * @desc 初始化广告view
     */
    private void initAdView(View contentView, final PopupWindow popupWindow, final AppAdStructItem item, final OnAdClickListener listener) {
        final ImageView adImg;
        ImageView closeImg;
        adImg = (ImageView) contentView.findViewById(R.id.ad_image);
        adImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping only notifies the listener, which may be null, and leaves the popup
                // open.
                if(listener != null) {
                    listener.onAdClick(item);
                }
            }
        });
        ImageUtil.load(item.img_url, adImg,ImageUtil.RADIUS_CORNER_8);
        closeImg = (ImageView) contentView.findViewById(R.id.close);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * @desc 显示弹出ad
     */
    public void showAd(final Activity activity, final AppAdStructItem item, final OnAdClickListener listener) {
        // Once one ad has been shown, this returns immediately for the rest of the process.
        if (shown) {
            return;
        }
        // The quota check consumes one show and saves it before any view is built, so a failure in
        // the later steps still counts against the ad; item must be non-null because the check
        // reads its fields.
        if (!checkAllowShow(item)) {
            return;
        }
        initializeWindowBackgroundDrawable(activity);
        View contentView = initPopupWindowLayout(activity);
        PopupWindow popupWindow = initPopupWindow(activity, contentView, item);
        initAdView(contentView, popupWindow, item, listener);
        setupPopupWindow(popupWindow);
        //设置activity背景的透明度
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Dims the whole activity window to 40% alpha; onDismiss puts it back to 1.
        lp.alpha = 0.4f;
        window.setAttributes(lp);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // 显示弹出框
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // Set only after showAtLocation returns, so an exception there leaves the flag false and a
        // later call can try again.
        shown = true;
        exposeAd(item);
    }

    private void exposeAd(AppAdStructItem item) {
        if (item == null) {
            return;
        }
        // item is known to be non-null here, so cur_page is always the page passed.
        StatisticsManager.instance().onEventOnlyForUXIP(
                "exposure_float_ad",
                item == null ? "Page_featured" : item.cur_page,
                StatisticsUtil.buildFloatADDataMap(item, "", "", true));
    }

    private void closeAdEvent(AppAdStructItem item) {
        if (item == null) {
            return;
        }
        // Unlike the exposure event, this passes the current time in milliseconds as the third map
        // argument.
        StatisticsManager.instance().onEventOnlyForUXIP(
                "cancel_floatad",
                item == null ? "" : item.cur_page,
                StatisticsUtil.buildFloatADDataMap(item, "", String.valueOf(System.currentTimeMillis()), true));
    }

    /**
     * @param popupWindow 要设置的窗口
     * @desc 通过反射开启mLayoutInScreen
     */
    private void setupPopupWindow(PopupWindow popupWindow) {
        // Sets the private mLayoutInScreen flag by reflection on API 21 and above; if the field is
        // missing or not accessible, the error is only printed and the popup is shown without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // 当在全屏模式下，让弹出窗口显示在整个屏幕内容之上
                Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                mLayoutInScreen.setAccessible(true);
                mLayoutInScreen.set(popupWindow, true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    //用于保存参数的SharedPreferences
    private SharedPreferences.Editor editor() {
        // Each call opens the named file from the application context and returns a new editor, so
        // changes are saved only when that same editor is applied.
        return BaseApplication.getContext().getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
    }

    private SharedPreferences pref() {
        return BaseApplication.getContext().getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    //保存PopupWindowAd
    private void savePopupWindowAd(String key, PopupWindowAd ad) {
        // fastjson writes out the public fields of PopupWindowAd, so all four are stored.
        String adJSON = JSON.toJSONString(ad);
        SharedPreferences.Editor editor = editor();
        editor.putString(key, adJSON);
        SharedPreferencesUtil.applyOrCommit(editor);
    }

    //取得PopupWindowAd
    private PopupWindowAd getPopupWindowAd(String key) {
        SharedPreferences sp = pref();
        String adJSON = sp.getString(key, null);
        // A missing or empty entry gives null, which the quota checks treat as a first show.
        if (TextUtils.isEmpty(adJSON)) {
            return null;
        }
        return JSONUtils.parseJSONObject(adJSON, new TypeReference<PopupWindowAd>() {
        });
    }

    //检查是否能显示广告
    private boolean checkAllowShow(AppAdStructItem item) {

        boolean res = false;
        // For example, content_id 123 in daily mode gives the key 123_1.
        String key = item.content_id + "_" + item.screen_ad_display_type;
        // When this ad has no record yet, the whole file is cleared, so switching to a new ad
        // discards the counts of all earlier ones.
        if (!pref().contains(key)) {
            // 删除所有缓存
            SharedPreferences.Editor editor = editor();
            editor.clear();
            SharedPreferencesUtil.applyOrCommit(editor);
        }

        if (item.screen_ad_display_type == MODE_DAILY) {
            res = checkDailyShowCount(item);
        } else if (item.screen_ad_display_type == MODE_TOTAL) {
            res = checkTotalShowCount(item);
        }
        return res;
    }

    //每日期限能显示指定次数的全屏广告
    // 没有保存记录或不在当天时段内时，按item.screen_ad_display_num重置次数和时段；
    // 剩余次数大于0则可显示，并保存扣减后的次数
    private boolean checkDailyShowCount(AppAdStructItem item) {
        boolean res = false;
        String key = item.content_id + "_" + item.screen_ad_display_type;
        PopupWindowAd ad = getPopupWindowAd(key);
        if (ad == null) {
            ad = new PopupWindowAd();
            ad.count = item.screen_ad_display_num;
            ad.type = item.screen_ad_display_type;
            Date today = new Date();
            ad.startTime = TimeUtil.getDayStartTime(today);
            ad.endTime = TimeUtil.getDayEndTime(today);
        }
        long now = System.currentTimeMillis();
        // Also catches a record saved on an earlier day: with display_num 3 the ad shows three
        // times on one day, bringing count to 0, and the first check after the stored end time
        // resets count to 3 and the window to the new day.
        if (now < ad.startTime || now >= ad.endTime) {
            //当不在限定时间内时，重置次数和时段
            ad.count = item.screen_ad_display_num;
            ad.type = item.screen_ad_display_type;
            Date today = new Date(now);
            ad.startTime = TimeUtil.getDayStartTime(today);
            ad.endTime = TimeUtil.getDayEndTime(today);
        }
        // A display_num of 0 or less never allows a show, yet the record is still saved.
        if (ad.count > 0) {
            ad.count--;
            res = true;
        }
        savePopupWindowAd(key, ad);
        return res;
    }

    //总共能显示指定次数的全屏广告
    // 没有保存记录时，按item.screen_ad_display_num初始化次数；
    // 剩余次数大于0则可显示，并保存扣减后的次数
    private boolean checkTotalShowCount(AppAdStructItem item) {
        boolean res = false;
        String key = item.content_id + "_" + item.screen_ad_display_type;
        PopupWindowAd ad = getPopupWindowAd(key);
        if (ad == null) {
            ad = new PopupWindowAd();
            ad.count = item.screen_ad_display_num;
            ad.type = item.screen_ad_display_type;
        }
        // Nothing resets the count here: with display_num 2 the first two checks return true and
        // every later one false, and a changed display_num is ignored while the record exists.
        if (ad.count > 0) {
            ad.count--;
            res = true;
        }
        savePopupWindowAd(key, ad);
        return res;
    }

    /**
     * Called with the ad item when the ad image is tapped.
     */
    public interface OnAdClickListener {
        void onAdClick(AppAdStructItem item);
    }

    /**
     * Serialized to JSON for storage; count is the number of shows left, while startTime and
     * endTime bound the current day in daily mode and stay 0 in total mode.
     */
    private static class PopupWindowAd {
        public int count;
        public int type;
        public long startTime;
        public long endTime;
    }
}
