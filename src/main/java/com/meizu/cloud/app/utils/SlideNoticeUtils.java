/*
 * Static helpers that show a SlideNotice banner with the action bar set to the top; every show
 * overload funnels into the four-argument version, filling in a short duration and the success
 * type when they are omitted.
 */
package com.meizu.cloud.app.utils;

import android.content.Context;

import com.meizu.common.app.SlideNotice;

public final class SlideNoticeUtils {

    public static final int LONG_DELAY = 3500;
    public static final int SHORT_DELAY = 2000;

    public static final int NOTICE_TYPE_FAILURE = 0;
    public static final int NOTICE_TYPE_SUCCESS = 1;

    /**
     * Duration codes passed straight to SlideNotice.makeNotice as its duration argument.
     */
    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;


    /**
     * Throws so the class cannot be instantiated, even through reflection.
     */
    private SlideNoticeUtils() {
        throw new AssertionError();
    }

    public static void show(Context context, int resId) {
        show(context, context.getResources().getText(resId), LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, LENGTH_SHORT);
    }

    public static void show(Context context, int resId, int duration) {
        show(context, context.getResources().getText(resId), duration);
    }

    public static void show(Context context, CharSequence text, int duration) {
        show(context, text, duration, NOTICE_TYPE_SUCCESS);
    }

    public static void show(Context context, CharSequence text, int duration, int type) {
        // Nothing is shown unless Constants.DEBUG is true; when it is false every overload does
        // nothing.
        if (Constants.DEBUG) {
            SlideNotice slideNotice = SlideNotice.makeNotice(context, text, duration);
            slideNotice.setNoticeType(type);
            slideNotice.setActionBarToTop(true);
            slideNotice.resetSlideFrom();
            if (!slideNotice.isShowing()) {
                slideNotice.show();
            }
        }
    }

    public static void showOffsetTab(Context context, CharSequence text) {
        showOffsetTab(context, text, LENGTH_LONG, NOTICE_TYPE_SUCCESS);
    }

    public static void showOffsetTab(Context context, CharSequence text, int duration, int type) {
    }
}
