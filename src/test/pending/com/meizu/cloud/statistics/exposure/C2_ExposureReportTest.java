package com.meizu.cloud.statistics.exposure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Assume;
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

    private static final String STATS = "com.meizu.cloud.statistics.StatisticsManager";
    private static final String UPLOADER = "com.meizu.cloud.statistics.UxipUploader";
    private static final String APP_ITEM = "com.meizu.cloud.app.request.structitem.AppStructItem";
    private static final String BASE_APP = "com.meizu.cloud.base.app.BaseApplication";
    private static final String APP = "com.meizu.flyme.gamecenter.GameCenterApplication";

    /**
     * The statistics read the app's context from BaseApplication; it is set to the app class over
     * the test's context, without the rest of the app's start.
     */
    private static void appContext() throws Exception {
        Assume.assumeTrue("the app class is not in the build yet", present(APP) && present(BASE_APP));
        Object app = Class.forName(APP).getConstructor().newInstance();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, RuntimeEnvironment.getApplication());
        Field context = Class.forName(BASE_APP).getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app);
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

    private static boolean present(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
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
        Assume.assumeTrue("the statistics manager is not in the build yet", present(STATS));
        appContext();
        Class<?> stats = Class.forName(STATS);
        Method instance = stats.getMethod("instance");
        Method onEvent = stats.getMethod("onEventOnlyForUXIP", String.class, String.class, Map.class);
        Map<String, String> params = Collections.singletonMap("id", "1");

        agreement(false);
        onEvent.invoke(instance.invoke(null), "c2_probe", "Page_test", params);
        assertEquals(0, statsEvents("c2_probe", "Page_test"));

        agreement(true);
        onEvent.invoke(instance.invoke(null), "c2_probe", "Page_test", params);
        assertEquals(1, statsEvents("c2_probe", "Page_test"));
    }

    @Test
    public void C2_anAppRowIsReportedOnceWhenItsPageShows() throws Exception {
        Assume.assumeTrue("the uploader is not in the build yet", present(UPLOADER) && present(APP_ITEM));
        appContext();
        agreement(true);
        Class<?> itemClass = Class.forName(APP_ITEM);
        final Object app = itemClass.getConstructor().newInstance();
        itemClass.getField("id").setInt(app, 7);
        itemClass.getField("name").set(app, "Game 7");
        itemClass.getField("package_name").set(app, "com.example.game7");
        final Field exposed = itemClass.getField("is_uxip_exposured");
        final Method upload = Class.forName(UPLOADER).getMethod("uploadExposureEvent", itemClass, String.class, int.class);
        Fragment page = shownPage(false);
        IExposureManager manager = Exposure.with(page);
        ExposureManager.IExposureUploadEvent row = new ExposureManager.IExposureUploadEvent() {
            @Override
            public void exposure() {
                try {
                    // As the rows do: only an item not yet reported is uploaded.
                    if (!exposed.getBoolean(app)) {
                        upload.invoke(null, app, "Page_c2_rows", 0);
                    }
                } catch (Exception e) {
                    throw new AssertionError(e);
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
