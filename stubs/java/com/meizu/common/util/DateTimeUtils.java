// Stand-in for the Flyme common DateTimeUtils: formats a time stamp (ms) as a relative time or a date.
package com.meizu.common.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    /** Relative to now ("5 minutes ago"), a date once older than a week. */
    public static final int FORMAT_TYPE_RELATIVE = 6;
    /** The date alone, year-month-day. */
    public static final int FORMAT_TYPE_DATE = 7;

    private DateTimeUtils() {
    }

    public static String formatTimeStampString(Context context, long when, int type) {
        if (type == FORMAT_TYPE_RELATIVE) {
            long now = System.currentTimeMillis();
            if (now - when < DateUtils.MINUTE_IN_MILLIS && now >= when) {
                return DateUtils.getRelativeTimeSpanString(when, now, DateUtils.SECOND_IN_MILLIS).toString();
            }
            if (now - when < DateUtils.WEEK_IN_MILLIS) {
                return DateUtils.getRelativeTimeSpanString(when, now, DateUtils.MINUTE_IN_MILLIS).toString();
            }
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(when));
    }
}
