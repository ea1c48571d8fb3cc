package com.meizu.flyme.gamecenter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;


import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;
import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import standin.GameServer;

/**
 * Job E11: "Notify me" on a closed beta of the Play tab (CloseBetaVH) books it and sends the
 * reminder broadcast; CloseBetaReceiver starts CloseBetaNotificationService, which notifies for a
 * beta that starts within five minutes and arms the alarm three minutes before a later one.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class E11_CloseBetaReminderTest {
    private static final String SERVICE = "com.meizu.flyme.gamecenter.util.CloseBetaNotificationService";

    private StartHost host;

    @Before
    public void setUp() {
        GameServer.start();
        host = new StartHost();
    }

    @After
    public void tearDown() {
        if (host != null) {
            host.close();
        }
    }

    /** Taps "Notify me" of the game, confirms, and runs the service the receiver starts. */
    private void book(Application app, String game) throws Exception {
        host.scrollTo(game);
        // the beta's own button: the "Notify me" in the row that holds its name
        View row = null;
        for (View root : StartHost.windows()) {
            row = row != null ? row : find(root, game);
        }
        assertNotNull(StartHost.texts().toString(), row);
        View button = null;
        while (button == null && row.getParent() instanceof View) {
            row = (View) row.getParent();
            button = find(row, app.getString(R.string.close_beta_grab_notification));
        }
        assertNotNull(StartHost.texts().toString(), button);
        while (!button.isClickable()) {
            button = (View) button.getParent();
        }
        button.performClick();
        host.run(1000);
        assertTrue(StartHost.tap(app.getString(R.string.close_beta_ok)));
        host.run(1000);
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
            host.run(20);
        }
        assertTrue("the service did not finish", shadowOf(s).isStoppedBySelf());
        // the first booking's notice
        StartHost.tap(app.getString(R.string.close_beta_ok2));
        host.run(300);
    }

    private static View find(View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown()
                && text.equals(String.valueOf(((android.widget.TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void E11_bookingABetaNotifiesAndReArmsTheAlarm() throws Exception {
        Application app = StartHost.app();
        StartHost.signInIfPresent(app);
        host.launch(new Intent().setClassName(app, "com.meizu.cloud.base.app.BaseSecondActivity")
                .putExtra("fragment_name", "com.meizu.flyme.gamecenter.fragment.IndieGameFragment")
                .putExtra("url", "http://api.game.example/games/public/play/layout"));
        host.run(4000);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Rune Riders' code grab starts in four minutes: notified at once, and its booking dropped
        book(app, "Rune Riders");
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        // Glass Garden's download opens in twenty minutes: the alarm is armed for three before
        long before = System.currentTimeMillis();
        book(app, "Glass Garden");

        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals(app.getString(R.string.close_beta_start_grabe),
                String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        String text = String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertTrue(text, text.contains("Rune Riders"));

        List<String> left = SharedPreferencesUtil.getCloseBetaBookIds2(app);
        assertEquals(left.toString(), 1, left.size());
        assertTrue(left.get(0), left.get(0).endsWith("#173"));

        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertNotNull(alarm);
        // twenty minutes from when the list was read, less three
        long expected = before + (20 - 3) * 60_000L;
        assertTrue("alarm at " + alarm.getTriggerAtMs(), alarm.getTriggerAtMs() <= expected + 2_000L
                && alarm.getTriggerAtMs() > expected - 60_000L);
    }

    @Test
    public void E11_bookingKeepsAnotherAccountsBookings() throws Exception {
        Application app = StartHost.app();
        assertTrue(StartHost.signInIfPresent(app));
        // a booking of another account on this device
        app.getSharedPreferences("close_beta_book_ids", Context.MODE_PRIVATE).edit()
                .putInt("ids_size", 1).putString("ids_index_0", "other-account#171").commit();
        host.launch(new Intent().setClassName(app, "com.meizu.cloud.base.app.BaseSecondActivity")
                .putExtra("fragment_name", "com.meizu.flyme.gamecenter.fragment.IndieGameFragment")
                .putExtra("url", "http://api.game.example/games/public/play/layout"));
        host.run(4000);
        // booked, notified at once and its own booking dropped
        book(app, "Rune Riders");

        android.content.SharedPreferences sp = app.getSharedPreferences("close_beta_book_ids", Context.MODE_PRIVATE);
        StringBuilder stored = new StringBuilder();
        for (int i = 0; i < sp.getInt("ids_size", 0); i++) {
            stored.append(sp.getString("ids_index_" + i, "")).append(' ');
        }
        assertTrue(stored.toString(), stored.toString().contains("other-account#171"));
    }
}
