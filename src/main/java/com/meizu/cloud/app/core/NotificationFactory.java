/*
 * Builds Android Notification objects for several layouts: plain title and text, download
 * progress, install in progress, app-name lists, big text and inbox. Every builder starts from
 * NotificationChannelWrapper.getNotificationBuilder(context), sets icons and text, adds optional
 * parts (ticker, progress bar, style, action buttons) and returns build(). Nothing is posted here,
 * and no state is kept between calls. Shorter overloads forward to a fuller one, passing a null
 * ticker or zero and false defaults. NotifyAction carries an icon, title and PendingIntent, which
 * the builders that take an action array turn into buttons.
 */
package com.meizu.cloud.app.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.ruiwei.rv.gamecenter.R;

import java.util.ArrayList;

import timber.log.Timber;

public class NotificationFactory {


    /**
     * Decodes the large icon from a resource id, then forwards with no ticker.
     */
    public static final Notification createSimpleTemplateNotification(Context context,
                                                                      int largeIconId, int smallIconId, String contentTitle, String contentText) {
        return createSimpleTemplateNotification(context, BitmapFactory.decodeResource(context.getResources(), largeIconId),
                smallIconId, contentTitle, contentText, null);
    }

    /**
     * Bitmap variant. Unlike the Drawable variant it never sets auto-cancel, so the notification
     * stays after the user taps it.
     */
    public static final Notification createSimpleTemplateNotification(Context context, Bitmap largeIcon,
                                                                      int smallIconId, String contentTitle, String contentText, String tickerText) {

        Notification.Builder notificationBuilder = NotificationChannelWrapper.getNotificationBuilder(context);

        notificationBuilder.setLargeIcon(largeIcon);
        notificationBuilder.setSmallIcon(smallIconId);
        notificationBuilder.setContentTitle(contentTitle);
        notificationBuilder.setContentText(contentText);
        // The ticker is set only when given; the short overloads pass null, which leaves the
        // builder default.
        if (tickerText != null) {
            notificationBuilder.setTicker(tickerText);
        }
        return notificationBuilder.build();
    }

    /**
     * Forwards with a null ticker.
     */
    public static final Notification createSimpleTemplateNotification(Context context, Drawable largeIcon,
                                                                      int smallIconId, String contentTitle, String contentText) {
        return createSimpleTemplateNotification(context, largeIcon, smallIconId, contentTitle, contentText, null);
    }

    public static final Notification createSimpleTemplateNotification(Context context, Drawable largeIcon,
                                                                      int smallIconId, String contentTitle, String contentText, String tickerText) {

        Notification.Builder notificationBuilder = NotificationChannelWrapper.getNotificationBuilder(context);

        // Notification.Builder takes a Bitmap for the large icon, so the Drawable is first
        // converted by ImageUtil.drawable2Bitmap.
        notificationBuilder.setLargeIcon(ImageUtil.drawable2Bitmap(largeIcon));
        notificationBuilder.setSmallIcon(smallIconId);
        notificationBuilder.setContentTitle(contentTitle);
        notificationBuilder.setContentText(contentText);
        // Auto-cancel removes the notification when the user taps it.
        notificationBuilder.setAutoCancel(true);
        if (tickerText != null) {
            notificationBuilder.setTicker(tickerText);
        }
        return notificationBuilder.build();
    }

    /**
     * Short form: contentNeedsSpeed is false and the remaining time is 0, so the content text is
     * shown exactly as given.
     */
    public static final Notification createAppTemplateNotification(Context context, Three<String, Integer, String> appInfo,
                                                                   long totDownLoadSize, Bitmap largeIcon, int smallIcon, String contentText,
                                                                   String tickerText, boolean contentNeedsAnim, boolean contentNeedsProgress,
                                                                   String speed, int maxProgress, int progress) {
        return createAppTemplateNotification(context, appInfo, totDownLoadSize, false, largeIcon, smallIcon, contentText,
                tickerText, contentNeedsAnim, contentNeedsProgress, speed, maxProgress, progress, 0);

    }

    /**
     * Only appInfo.third is read from the triple, and it becomes the title.
     */
    public static final Notification createAppTemplateNotification(Context context, Three<String, Integer, String> appInfo,
                                                                   long totDownLoadSize, boolean contentNeedsSpeed, Bitmap largeIcon, int smallIcon, String contentText,
                                                                   String tickerText, boolean contentNeedsAnim, boolean contentNeedsProgress,
                                                                   String speed, int maxProgress, int progress, long remainTime) {
        Notification.Builder notificationBuilder = NotificationChannelWrapper.getNotificationBuilder(context);

        // A when of 0 replaces the builder's default of the build time. Every rebuild of this
        // progress notification therefore carries the same timestamp.
        notificationBuilder.setWhen(0);

        notificationBuilder.setLargeIcon(largeIcon);
        notificationBuilder.setSmallIcon(smallIcon);
        notificationBuilder.setContentTitle(appInfo.third);

        // Size unit labels come from the sizeUnit string array and are passed to
        // FormatUtil.fileSizeFormat for the total size.
        String[] units = context.getResources().getStringArray(R.array.sizeUnit);
        // A null speed becomes an empty string, so the formatted line does not contain the word
        // null.
        speed = speed == null ? "" : speed;
        if (contentNeedsSpeed) {
            // Fills content_with_percent_speed with four arguments in this order: the caller's
            // text, the formatted total size, the speed, and the remaining time formatted by
            // FormatUtil.getRemainTimeFormat.
            notificationBuilder.setContentText(context.getString(R.string.content_with_percent_speed,
                    contentText,
                    FormatUtil.fileSizeFormat(totDownLoadSize, units),
                    speed,
                    FormatUtil.getRemainTimeFormat(context, remainTime)));
        } else {
            notificationBuilder.setContentText(contentText);
        }

        if (tickerText != null) {
            notificationBuilder.setTicker(tickerText);
        }
        // The bar is determinate. For example, maxProgress 100 and progress 40 draws it 40% full.
        if (contentNeedsProgress) {
            notificationBuilder.setProgress(maxProgress, progress, false);
        }
        return notificationBuilder.build();
    }

    /**
     * Shows an install-in-progress entry: the given title, the text from R.string.installing, and
     * a full bar of 100 out of 100.
     */
    public static final Notification createDesktopSyncTemplateNotification(Context context, Bitmap iconBitMap, String title) {
        Notification.Builder notificationBuilder = NotificationChannelWrapper.getNotificationBuilder(context);

        notificationBuilder.setWhen(0);
        notificationBuilder.setLargeIcon(iconBitMap);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(context.getString(R.string.installing));
        // The small icon comes from the R class of another package, not from this app's R.
        notificationBuilder.setSmallIcon(com.meizu.open.pay.R.drawable.mz_stat_sys_downloaded);
        // If setProgress throws, the exception is only logged and the notification is still built.
        try {
            notificationBuilder.setProgress(100, 100, false);
        } catch (Exception e) {
            Timber.w(e);
        }
        return notificationBuilder.build();
    }

    /**
     * Plain holder for one action button. Its public fields are read directly by the builders that
     * take a NotifyAction array.
     */
    public static class NotifyAction {
        public CharSequence title;
        public PendingIntent intent;
        public int icon;

        public NotifyAction(int icon, CharSequence title, PendingIntent intent) {
            this.icon = icon;
            this.title = title;
            this.intent = intent;
        }
    }

    /**
     * BigTextStyle lets the expanded view show the same text in full. One button is added per
     * NotifyAction, in array order; a null array adds none.
     */
    public static final Notification createGroupAwakeTemplateNotification(Context context, String title, String text,
                                                                          Bitmap largeIcons, int smallIcon, NotifyAction[] actions) {
        Notification.Builder notificationBuilder = NotificationChannelWrapper.getNotificationBuilder(context);

        notificationBuilder.setWhen(0);
        notificationBuilder.setLargeIcon(largeIcons);
        notificationBuilder.setSmallIcon(smallIcon);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentText(text);
        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.bigText(text);
        notificationBuilder.setStyle(bigTextStyle);
        if (actions != null) {
            for (NotifyAction action : actions) {
                notificationBuilder.addAction(action.icon, action.title, action.intent);

            }
        }
        return notificationBuilder.build();
    }

    /**
     * Joins the app names with ", ", each passed through FormatUtil.trimASSIC160, and shows that
     * list both collapsed and in big text.
     */
    public static final Notification createGroupAwakeTemplateNotification(Context context,
                                                                          String title, Bitmap largeIcons, int smallIcon, ArrayList<String> appNames, String tickerText) {
        Notification.Builder notificationBuilder = NotificationChannelWrapper.getNotificationBuilder(context);

        notificationBuilder.setLargeIcon(largeIcons);
        notificationBuilder.setSmallIcon(smallIcon);
        notificationBuilder.setContentTitle(title);
        StringBuilder sb = new StringBuilder();
        for (String appName : appNames) {
            sb.append(FormatUtil.trimASSIC160(appName));
            sb.append(", ");
        }
        // Drops the trailing separator. For names A and B the builder holds "A, B, " and the
        // substring keeps "A, B".
        String text = sb.substring(0, sb.length() - 2);
        notificationBuilder.setContentText(text);
        // TextUtils.isEmpty skips the ticker for both null and empty text, unlike the null-only
        // checks elsewhere in this class.
        if (!TextUtils.isEmpty(tickerText)) {
            notificationBuilder.setTicker(tickerText);
        }
        notificationBuilder.setAutoCancel(true);
        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.bigText(text);
        notificationBuilder.setStyle(bigTextStyle);
        return notificationBuilder.build();
    }

    /**
     * The text shown collapsed and expanded is subscribe_online_installed with name substituted
     * through String.format.
     */
    public static final Notification createGroupAwakeTemplateNotificationForSubscribe(Context context,
                                                                                      String name, String title, Bitmap largeIcons, int smallIcon, ArrayList<String> appNames, String tickerText) {
        Notification.Builder notificationBuilder = NotificationChannelWrapper.getNotificationBuilder(context);

        notificationBuilder.setLargeIcon(largeIcons);
        notificationBuilder.setSmallIcon(smallIcon);
        notificationBuilder.setContentTitle(title);
        StringBuilder sb = new StringBuilder();
        for (String appName : appNames) {
            sb.append(FormatUtil.trimASSIC160(appName));
            sb.append(", ");
        }
        String text = String.format(context.getString(R.string.subscribe_online_installed), name);
        notificationBuilder.setContentText(text);
        notificationBuilder.setAutoCancel(true);
        if (!TextUtils.isEmpty(tickerText)) {
            notificationBuilder.setTicker(tickerText);
        }
        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.bigText(text);
        notificationBuilder.setStyle(bigTextStyle);
        return notificationBuilder.build();
    }

    /**
     * Same layout as the action-taking group-awake builder, but without setWhen(0) or auto-cancel.
     * The build time is shown, and the entry stays after a tap.
     */
    public static final Notification createBigTextTemplateNotification(Context context,
                                                                       String title, String desc, Bitmap largeIcons, int smallIcon, NotifyAction[] actions) {
        Notification.Builder notificationBuilder = NotificationChannelWrapper.getNotificationBuilder(context);

        notificationBuilder.setLargeIcon(largeIcons);
        notificationBuilder.setSmallIcon(smallIcon);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(desc);
        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.bigText(desc);
        notificationBuilder.setStyle(bigTextStyle);
        if (actions != null) {
            for (NotifyAction action : actions) {
                notificationBuilder.addAction(action.icon, action.title, action.intent);
            }
        }
        return notificationBuilder.build();
    }

    /**
     * Each string in lines becomes one InboxStyle row of the expanded view, in list order. No
     * collapsed content text is set.
     */
    public static final Notification createInBoxStyleTemplateNotification(Context context,
                                                                          String title, Bitmap largeIcons, int smallIcon, ArrayList<String> lines) {
        Notification.Builder notificationBuilder = NotificationChannelWrapper.getNotificationBuilder(context);

        notificationBuilder.setWhen(0);
        notificationBuilder.setLargeIcon(largeIcons);
        notificationBuilder.setSmallIcon(smallIcon);
        notificationBuilder.setContentTitle(title);
        Notification.InboxStyle bigTextStyle = new Notification.InboxStyle();
        for (String desc : lines) {
            bigTextStyle.addLine(desc);
        }
        notificationBuilder.setStyle(bigTextStyle);
        return notificationBuilder.build();
    }

    /**
     * Progress entry whose text joins speed, total size and percent. The caller supplies all three
     * already formatted.
     */
    public static final Notification createGroupProgressTemplateNotification(Context context, String title,
                                                                             String speed, String totfileSize, String percent, Bitmap largeIcon, int smallIcon,
                                                                             boolean contentNeedsAnim, int maxProgress, int progress) {
        Notification.Builder notificationBuilder = NotificationChannelWrapper.getNotificationBuilder(context);

        notificationBuilder.setWhen(0);

        notificationBuilder.setLargeIcon(largeIcon);
        notificationBuilder.setSmallIcon(smallIcon);

        // A title longer than 12 characters keeps its first 12 plus "...". For example, a
        // 15-character title becomes 12 characters followed by "...", and titles of 12 or fewer
        // are unchanged.
        if (title.length() > 12) title = title.substring(0, 12) + "...";
        notificationBuilder.setContentTitle(title);
        // For example, speed "1.2MB/s", size "30MB" and percent "40%" give "1.2MB/s   30MB   40%",
        // joined by three spaces each.
        notificationBuilder.setContentText(String.format("%s   %s   %s", speed, totfileSize, percent));

        // Ongoing keeps the user from swiping the entry away. Only-alert-once stops later updates
        // of the same notification from sounding or vibrating again.
        notificationBuilder.setOngoing(true).setOnlyAlertOnce(true);
        // Here contentNeedsAnim decides whether the progress bar is shown at all.
        if (contentNeedsAnim) {
            notificationBuilder.setProgress(maxProgress, progress, false);
        }
        return notificationBuilder.build();
    }

    /**
     * Like the progress builder above, but takes free content text and does not truncate the
     * title.
     */
    public static final Notification createGroupTemplateNotification(Context context, String title, String contentText,
                                                                     Bitmap largeIcon, int smallIcon, boolean contentNeedsAnim, int maxProgress, int progress) {
        Notification.Builder notificationBuilder = NotificationChannelWrapper.getNotificationBuilder(context);

        notificationBuilder.setWhen(0);

        notificationBuilder.setLargeIcon(largeIcon);
        notificationBuilder.setSmallIcon(smallIcon);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(contentText);
        notificationBuilder.setOngoing(true).setOnlyAlertOnce(true);
        if (contentNeedsAnim) {
            notificationBuilder.setProgress(maxProgress, progress, false);
        }
        return notificationBuilder.build();
    }

    /**
     * Ongoing entry with an indeterminate bar. With indeterminate set to true, the platform
     * ignores the 100 and 100 values.
     */
    public static final Notification createGroupTemplateNotification(Context context, String title,
                                                                     String contentText, Bitmap largeIcon, int smallIcon) {
        Notification.Builder notificationBuilder = NotificationChannelWrapper.getNotificationBuilder(context);

        notificationBuilder.setWhen(0);

        notificationBuilder.setLargeIcon(largeIcon);
        notificationBuilder.setSmallIcon(smallIcon);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(contentText);
        notificationBuilder.setOngoing(true).setOnlyAlertOnce(true);
        notificationBuilder.setProgress(100, 100, true);
        return notificationBuilder.build();
    }

}
