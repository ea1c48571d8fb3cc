package com.meizu.cloud.app.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meizu.cloud.app.request.model.AppStructDetailsItem;
import com.meizu.cloud.app.request.structitem.AbstractStrcutItem;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;
import com.meizu.flyme.gamecenter.net.bean.Comment;
import com.ruiwei.rv.gamecenter.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class FormatUtil {

    private static final Pattern NUMERIC = Pattern.compile("-?[0-9]+");

    public static <T> T createVH(View view, T holder) {
        return holder;
    }

    /**
     * units: B, KB, MB, GB ...
     */
    public static String fileSizeFormat(long size, String[] units) {
        if (size <= 0 || units == null || units.length == 0) {
            return "0" + (units != null && units.length > 0 ? units[0] : "");
        }
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        DecimalFormat format = new DecimalFormat(unit < 2 ? "#" : "#.#");
        return format.format(value) + units[unit];
    }

    public static String formatAppDownloadCounts(Context context, long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        if (count < 100000000) {
            return new DecimalFormat("#.#").format(count / 10000.0) + context.getString(R.string.lists_unit_ten_thousand);
        }
        return new DecimalFormat("#.#").format(count / 100000000.0) + context.getString(R.string.lists_unit_hundred_million);
    }

    public static String formatAppDownloadCountsForSubscribe(Context context, long count) {
        return formatAppDownloadCounts(context, count);
    }

    /**
     * Under a thousand subscriptions the count itself is not shown.
     */
    public static String formatLessThan1000ForSubscribe(Context context, long count, String countString) {
        if (count < 1000) {
            return context.getString(R.string.lists_subscribe_less_than_1000);
        }
        return countString;
    }

    public static String formatSubscribeSaleTime(long saleTime) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(saleTime));
    }

    public static String formatGameLiveOrVideoCount(Context context, long count) {
        return formatAppDownloadCounts(context, count);
    }

    public static String formatTxtLength(int maxLength, String text, String ellipsis) {
        if (text == null) {
            return "";
        }
        if (text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + ellipsis;
    }

    public static String getLabel(AbstractStrcutItem item) {
        if (item == null || item.name == null) {
            return "";
        }
        return item.name;
    }

    public static void setUserBorwseCount(Context context, long count, TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setText(context.getString(R.string.lists_browse_count, formatAppDownloadCounts(context, count)));
    }

    public static void setUserBorwseCount(Context context, String count, TextView textView) {
        setUserBorwseCount(context, parseLong(count), textView);
    }

    public static void setUserCommentCount(Context context, long count, TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setText(formatAppDownloadCounts(context, count));
    }

    public static void setUserCommentCount(Context context, String count, TextView textView) {
        setUserCommentCount(context, parseLong(count), textView);
    }

    public static String getInstallString(Context context, AppStructItem item) {
        if (item == null || item.download_count <= 0) {
            return "";
        }
        return context.getString(R.string.lists_install_count, formatAppDownloadCounts(context, item.download_count));
    }

    public static void setInstallCount(Context context, AppStructItem item, TextView textView) {
        if (textView == null || item == null) {
            return;
        }
        textView.setText(getInstallString(context, item));
    }

    public static void setSize(Context context, AppStructItem item, TextView textView) {
        if (textView == null || item == null) {
            return;
        }
        textView.setText(fileSizeFormat(item.size, context.getResources().getStringArray(R.array.sizeUnit)));
    }

    public static boolean isNumeric(String str) {
        return !TextUtils.isEmpty(str) && NUMERIC.matcher(str).matches();
    }

    public static String formatDecimalPoint(double value) {
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }

    public static <T> List<T> ceilArrayList(List<T> list, int column) {
        if (list == null || column <= 0 || list.size() % column == 0) {
            return list;
        }
        int size = list.size() / column * column;
        if (size == 0) {
            return list;
        }
        return new ArrayList<>(list.subList(0, size));
    }

    public static <T> List<T> truncateArrayList(List<T> list, int max) {
        if (list == null || list.size() <= max) {
            return list;
        }
        return new ArrayList<>(list.subList(0, max));
    }

    public static String transferLiveZoneItem(CSLiveZonesStructItem item) {
        return JSON.toJSONString(item);
    }

    public static CSLiveZonesStructItem convertLiveZoneItem(String json) {
        try {
            return JSON.parseObject(json, CSLiveZonesStructItem.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static String convertGiftTransferInfo(AppStructItem item, int giftCount) {
        if (item == null) {
            return null;
        }
        JSONObject object = (JSONObject) JSON.toJSON(item);
        object.put("gift_count", giftCount);
        return object.toJSONString();
    }

    public static AppStructDetailsItem convertAppStructDetailsItem(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, AppStructDetailsItem.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The comment of a comment-detail answer, read from its fields of the same names.
     */
    public static Comment transformToComment(Object detail) {
        return JSON.parseObject(JSON.toJSONString(detail), Comment.class);
    }

    /**
     * The game of a comment-detail answer, read from its fields of the same names; its id is the
     * answer's app_id (the answer's id is the comment's).
     */
    public static AppUpdateStructItem transformToAppUpdateStructItem(Object detail) {
        JSONObject json = (JSONObject) JSON.toJSON(detail);
        json.put("id", json.get("app_id"));
        return json.toJavaObject(AppUpdateStructItem.class);
    }

    public static SpannableString customizeStringStyle(String text, String sub, Object span) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (text != null && !TextUtils.isEmpty(sub)) {
            int start = text.indexOf(sub);
            if (start >= 0) {
                spannable.setSpan(span, start, start + sub.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    public static String trimSpaces(String str) {
        return str == null ? null : str.trim();
    }

    /**
     * Drops no-break spaces (char 160) as well as the plain ones at both ends.
     */
    public static String trimASSIC160(String str) {
        if (str == null) {
            return null;
        }
        return str.replace((char) 160, ' ').trim();
    }

    public static String csVideoTimeFormat(long duration) {
        long seconds = duration / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    public static String getRemainTimeFormat(Context context, long remainTime) {
        long seconds = remainTime / 1000;
        if (seconds < 60) {
            return context.getString(R.string.lists_remain_seconds, Math.max(seconds, 1));
        }
        if (seconds < 3600) {
            return context.getString(R.string.lists_remain_minutes, seconds / 60);
        }
        return context.getString(R.string.lists_remain_hours, seconds / 3600);
    }

    private static long parseLong(String str) {
        try {
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
