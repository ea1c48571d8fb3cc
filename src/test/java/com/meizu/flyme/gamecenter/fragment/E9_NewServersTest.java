package com.meizu.flyme.gamecenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import android.content.Intent;

import com.meizu.cloud.base.app.BaseSecondActivity;
import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import standin.CalendarStandIn;
import standin.GameServer;

/**
 * Job E9: the new servers page asks the server for its layout and shows one tab per day that has
 * servers (today, tomorrow); a day lists the games opening servers that day, and "remind me" puts
 * the opening into the calendar.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h2000dp")
public class E9_NewServersTest {
    private StartHost host;

    @Before
    public void setUp() {
        GameServer.start();
        host = new StartHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void E9_newServersShowADayTabPerServerDay() throws Exception {
        Intent intent = new Intent(StartHost.app(), BaseSecondActivity.class);
        intent.putExtra(BaseSecondActivity.FRAGMENT_NAME_KEY, "com.meizu.flyme.gamecenter.fragment.GameNewServerPagerFragment");
        intent.putExtra("perform_internal", true);
        host.launch(intent);
        host.run(3000);
        String texts = String.join("\n", StartHost.texts());
        System.out.println(texts);
        assertTrue(GameServer.start().hits("public/server/layout") > 0);
        assertTrue(texts, texts.contains("Today"));
        assertTrue(texts, texts.contains("Tomorrow"));
    }

    private void open() throws Exception {
        Intent intent = new Intent(StartHost.app(), BaseSecondActivity.class);
        intent.putExtra(BaseSecondActivity.FRAGMENT_NAME_KEY, "com.meizu.flyme.gamecenter.fragment.GameNewServerPagerFragment");
        intent.putExtra("perform_internal", true);
        host.launch(intent);
        host.run(3000);
    }

    @Test
    public void E9_todayListsTheGamesOpeningServersToday() throws Exception {
        open();
        String texts = String.join("\n", texts(day(0).getView(), new ArrayList<String>()));
        assertTrue(texts, texts.contains("Star Miner"));
        assertTrue(texts, texts.contains("Orion 12"));
        assertTrue(texts, texts.contains("Orion 13"));
        assertTrue(texts, texts.contains("Castle 4"));
        // a further server's line is its time and name alone, not a second row with its button
        assertFalse(texts, texts.contains("Install"));
        // tomorrow's server is on tomorrow's tab
        assertFalse(texts, texts.contains("Track 7"));
    }

    @Test
    public void E9_remindMePutsTheOpeningIntoTheCalendar() throws Exception {
        shadowOf(StartHost.app()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        CalendarStandIn calendar = CalendarStandIn.install();
        open();
        String remind = StartHost.app().getString(com.ruiwei.rv.gamecenter.R.string.remind_me);
        TextView button = tapRemind(remind);
        host.run(2000);
        assertTrue(GameServer.start().hits("calendar_reminders/info") > 0);
        assertEquals(StartHost.app().getString(com.ruiwei.rv.gamecenter.R.string.reminded), button.getText().toString());
        List<ContentValues> events = calendar.rows("events");
        assertEquals(1, events.size());
        assertEquals(1, calendar.rows("reminders").size());
        String event = events.get(0).getAsString(CalendarContract.Events.TITLE);
        assertEquals("Star Miner: server Orion 12 opens", event);
    }

    @Test
    public void E9_withoutCalendarAccessRemindMeWritesNothing() throws Exception {
        shadowOf(StartHost.app()).denyPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        CalendarStandIn calendar = CalendarStandIn.install();
        open();
        int asked = GameServer.start().hits("calendar_reminders/info");
        String remind = StartHost.app().getString(com.ruiwei.rv.gamecenter.R.string.remind_me);
        TextView button = tapRemind(remind);
        host.run(2000);
        assertEquals(asked, GameServer.start().hits("calendar_reminders/info"));
        assertEquals(remind, button.getText().toString());
        assertTrue(calendar.rows("events").isEmpty());
    }

    /** Taps today's first "remind me" and gives back its text view. */
    private TextView tapRemind(String remind) {
        TextView button = withText(day(0).getView(), remind);
        assertNotNull(remind, button);
        View clickable = button;
        while (!clickable.hasOnClickListeners() && clickable.getParent() instanceof View) {
            clickable = (View) clickable.getParent();
        }
        clickable.performClick();
        return button;
    }

    /** The page of one day (its rank fragment, by the day offset it was given). */
    private Fragment day(int offset) {
        Fragment found = day(((FragmentActivity) host.top()).getSupportFragmentManager(), offset);
        assertNotNull(ScreenHost.fragments(host.top()), found);
        return found;
    }

    private static Fragment day(FragmentManager manager, int offset) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof GameNewServerRankFragment && f.getView() != null
                    && f.getArguments() != null && f.getArguments().getInt("position", -1) == offset) {
                return f;
            }
            Fragment found = day(f.getChildFragmentManager(), offset);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static TextView withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
