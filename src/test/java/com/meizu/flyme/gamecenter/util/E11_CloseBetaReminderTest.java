package com.meizu.flyme.gamecenter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.request.structitem.CloseBetaExtend;
import com.meizu.flyme.gamecenter.R;
import com.meizu.cloud.closebeta.CloseBetaPresenter;
import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;
import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/**
 * Job E11: a booked closed beta is remembered; the reminder broadcast reaches CloseBetaReceiver,
 * which starts CloseBetaNotificationService; it notifies for the beta that starts within five
 * minutes and re-arms the alarm three minutes before the next one.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class E11_CloseBetaReminderTest {
    private static final String ACTION = "com.meizu.flyme.gamecenter.closebeta.broadcast";
    private static final String SERVICE = "com.meizu.flyme.gamecenter.util.CloseBetaNotificationService";

    private static AppUpdateStructItem beta(int id, String name, long startsInMillis, boolean grabCode) {
        AppUpdateStructItem item = new AppUpdateStructItem();
        item.id = id;
        item.name = name;
        item.betagame_extend = new CloseBetaExtend();
        long server = 1_760_000_000_000L;
        item.betagame_extend.current_millis = server;
        item.betagame_extend.current_local_time = System.currentTimeMillis();
        item.betagame_extend.has_code = grabCode;
        if (grabCode) {
            item.betagame_extend.code_time = server + startsInMillis;
        } else {
            item.betagame_extend.download_time = server + startsInMillis;
        }
        return item;
    }

    /** Books a beta as the booking button does; the preferences are written on their own thread. */
    private static void book(Application app, String id, AppUpdateStructItem item) throws Exception {
        new CloseBetaPresenter(null).saveCloseBetaBook(app, id, item);
        long end = System.currentTimeMillis() + 5_000L;
        while (!SharedPreferencesUtil.getCloseBetaBookIds2(app).contains("#" + id) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /** The reminder broadcast, as the booking screens send it, and the service it starts. */
    private static void remind(Application app) throws Exception {
        app.sendBroadcast(new Intent(ACTION).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        while (service != null && !SERVICE.equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService();
        }
        assertNotNull("the receiver starts no reminder service", service);
        @SuppressWarnings("unchecked")
        Class<? extends android.app.Service> clazz = (Class<? extends android.app.Service>) Class.forName(SERVICE);
        android.app.Service s = Robolectric.buildService(clazz, service).create().startCommand(0, 1).get();
        // the intent service works on its own thread and stops itself when done
        long end = System.currentTimeMillis() + 10_000L;
        while (!shadowOf(s).isStoppedBySelf() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the service did not finish", shadowOf(s).isStoppedBySelf());
    }

    @Test
    public void E11_bookedBetaNotifiesAndReArmsTheAlarm() throws Exception {
        Application app = StartHost.app();
        book(app, "201", beta(201, "Star Miner beta", 4 * 60_000L, true));
        book(app, "202", beta(202, "Paper Racer beta", 20 * 60_000L, false));

        long before = System.currentTimeMillis();
        remind(app);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals(app.getString(R.string.close_beta_start_grabe),
                String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        String text = String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertTrue(text, text.contains("Star Miner beta"));

        List<String> left = SharedPreferencesUtil.getCloseBetaBookIds2(app);
        assertEquals(1, left.size());
        assertTrue(left.get(0), left.get(0).endsWith("#202"));

        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertNotNull(alarm);
        long expected = before + (20 - 3) * 60_000L;
        assertTrue("alarm at " + alarm.getTriggerAtMs(), Math.abs(alarm.getTriggerAtMs() - expected) < 5_000L);
    }

    @Test
    public void E11_startedBetaIsDroppedAndTheAlarmStops() throws Exception {
        Application app = StartHost.app();
        book(app, "203", beta(203, "Tiny Kingdom beta", -60_000L, true));

        remind(app);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        assertTrue(SharedPreferencesUtil.getCloseBetaBookIds2(app).isEmpty());
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNull(shadowOf(am).getNextScheduledAlarm());
    }
}
