package com.meizu.cloud.statistics.exposure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.flyme.gamecenter.GameCenterApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Job C2: a row's exposure is reported once, when its page is shown, and the usage statistics
 * send nothing before the user agreement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class C2_ExposureReportTest {

    /**
     * The statistics read the app's context from BaseApplication; it is set to the app class over
     * the test's context, without the rest of the app's start. The manager is one per process and
     * keeps the preferences of the app it first saw, so each test starts it anew over its own app.
     */
    private static void appContext() throws Exception {
        GameCenterApplication app = new GameCenterApplication();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, RuntimeEnvironment.getApplication());
        Field context = BaseApplication.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app);
        Field manager = StatisticsManager.class.getDeclaredField("mInstance");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    private static Fragment shownPage(boolean visible) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment page = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        page.setUserVisibleHint(visible);
        return page;
    }

    private static class Counter implements ExposureManager.IExposureUploadEvent {
        int count;

        @Override
        public void exposure() {
            count++;
        }
    }

    @Test
    public void C2_exposureWaitsForThePageAndIsSentOnce() {
        Fragment page = shownPage(false);
        IExposureManager manager = Exposure.with(page);
        assertSame(manager, Exposure.with(page));

        Counter row = new Counter();
        manager.handleBlockExposureEvent(row);
        assertEquals("nothing is sent while the page is hidden", 0, row.count);

        page.setUserVisibleHint(true);
        manager.handleStorageExposureEvent();
        assertEquals(1, row.count);
        manager.handleStorageExposureEvent();
        assertEquals("a stored exposure is sent once", 1, row.count);

        Counter shownRow = new Counter();
        manager.handleBlockExposureEvent(shownRow);
        assertEquals("a row bound on a shown page is sent at once", 1, shownRow.count);
    }

    private static int statsEvents(String event, String page) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UsageStats")) {
            if (item.msg != null && item.msg.contains("event " + event + " page=" + page)) {
                count++;
            }
        }
        return count;
    }

    private static void agreement(boolean confirmed) {
        // Where the agreement dialog keeps the user's answer.
        RuntimeEnvironment.getApplication().getSharedPreferences("SharedPrefer", Context.MODE_PRIVATE)
                .edit().putBoolean("agreement_confirmed", confirmed).commit();
    }

    @Test
    public void C2_noUsageStatisticsBeforeTheAgreement() throws Exception {
        appContext();
        Map<String, String> params = Collections.singletonMap("id", "1");

        agreement(false);
        StatisticsManager.instance().onEventOnlyForUXIP("c2_probe", "Page_test", params);
        assertEquals(0, statsEvents("c2_probe", "Page_test"));

        agreement(true);
        StatisticsManager.instance().onEventOnlyForUXIP("c2_probe", "Page_test", params);
        assertEquals(1, statsEvents("c2_probe", "Page_test"));
    }

    @Test
    public void C2_anAppRowIsReportedOnceWhenItsPageShows() throws Exception {
        appContext();
        agreement(true);
        final AppStructItem app = new AppStructItem();
        app.id = 7;
        app.name = "Game 7";
        app.package_name = "com.example.game7";
        Fragment page = shownPage(false);
        IExposureManager manager = Exposure.with(page);
        ExposureManager.IExposureUploadEvent row = new ExposureManager.IExposureUploadEvent() {
            @Override
            public void exposure() {
                // As the rows do: only an item not yet reported is uploaded.
                if (!app.is_uxip_exposured) {
                    UxipUploader.uploadExposureEvent(app, "Page_c2_rows", 0);
                }
            }
        };
        manager.handleBlockExposureEvent(row);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, statsEvents("exposure", "Page_c2_rows"));

        page.setUserVisibleHint(true);
        manager.handleStorageExposureEvent();
        manager.handleBlockExposureEvent(row);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("one exposure event for the item, however often its row binds", 1,
                statsEvents("exposure", "Page_c2_rows"));
    }
}
