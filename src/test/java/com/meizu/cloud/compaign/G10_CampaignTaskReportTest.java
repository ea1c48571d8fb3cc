package com.meizu.cloud.compaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.meizu.cloud.app.receiver.LaunchReceiver;
import com.meizu.cloud.compaign.task.BaseTask;
import com.meizu.standin.compaign.CompaignAppStandIn;
import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowPackageManager;
import standin.GameServer;

import meizu.sdk.compaign.CompaignTask;

/**
 * Job G10: a campaign task "launch this game", handed over by the campaign app in the intent it
 * starts the app with, is finished when the game is opened (from its detail screen or through the
 * app's LaunchReceiver), and reported to the campaign app (its stand-in) over the campaign SDK.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class G10_CampaignTaskReportTest {
    private static final String GAME = "test.standin.starminer";

    /**
     * One campaign app for the whole class: the app's campaign SDK is held by the TaskManager
     * singleton across tests.
     */
    private static final CompaignAppStandIn compaignApp = new CompaignAppStandIn();
    private StartHost host;

    @Before
    public void setUp() {
        compaignApp.finished.clear();
        Intent bind = new Intent(CompaignAppStandIn.ACTION).setPackage(CompaignAppStandIn.PACKAGE_NAME);
        shadowOf(StartHost.app()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(CompaignAppStandIn.PACKAGE_NAME, "com.meizu.compaign.TaskService"), compaignApp);
    }

    @After
    public void tearDown() {
        if (host != null) {
            host.close();
        }
    }

    private static void installGame() {
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        info.versionCode = 12;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = GAME;
        ShadowPackageManager pm = shadowOf(StartHost.app().getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(GAME, GAME + ".MainActivity");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    private static Intent launch(String packageName) {
        return new Intent("com.meizu.cloud.appcommon.intent.LAUNCH_APP").putExtra("package_name", packageName);
    }

    @Test
    public void G10_launchTaskIsReportedWhenTheGameOpens() throws Exception {
        installGame();
        BaseTask task = TaskManager.getInstance(StartHost.app()).acceptTask(
                new CompaignTask(7001, 9001, TaskManager.TASK_TYPE_LAUNCH, "{\"appId\":101,\"pkgName\":\"" + GAME + "\"}"), true);
        assertNotNull(task);
        assertNotNull(TaskManager.getInstance(StartHost.app()).getLaunchTask(GAME));

        new LaunchReceiver().onReceive(StartHost.app(), launch(GAME));
        for (int i = 0; i < 50 && compaignApp.finished.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals("[" + StartHost.app().getPackageName() + "/7001/9001]", compaignApp.finished.toString());
        assertNull("the task is done", TaskManager.getInstance(StartHost.app()).getLaunchTask(GAME));
        Intent opened = shadowOf(StartHost.app()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(GAME, opened.getComponent().getPackageName());
    }

    /** The campaign app starts the game center on a game's detail screen, handing over its task. */
    @Test
    public void G10_taskFromTheCampaignAppIsReportedWhenTheGameOpensFromItsDetail() throws Exception {
        GameServer.start();
        host = new StartHost();
        installGame();
        StartHost.app().getSharedPreferences("SharedPrefer", Context.MODE_PRIVATE)
                .edit().putBoolean("agreement_confirmed", true).commit();
        Intent intent = new Intent("com.meizu.flyme.gamecenter.game.detail")
                .setPackage(StartHost.app().getPackageName())
                .putExtra("app_id", 101)
                .putExtra("compaign_id", 7101L)
                .putExtra("task_id", 9101L)
                .putExtra("task_type", TaskManager.TASK_TYPE_LAUNCH)
                .putExtra("task_data", "{\"appId\":101,\"pkgName\":\"" + GAME + "\"}");
        host.launch(intent);
        host.run(3000);
        assertEquals(host.log().toString(), "com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity",
                host.top().getClass().getName());
        assertNotNull(TaskManager.getInstance(StartHost.app()).getLaunchTask(GAME));

        // the detail screen's button opens the installed game
        android.view.View button = host.top().findViewById(com.meizu.flyme.gamecenter.R.id.detail_install_btn);
        button.performClick();
        for (int i = 0; i < 50 && compaignApp.finished.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals("[" + StartHost.app().getPackageName() + "/7101/9101]", compaignApp.finished.toString());
        assertNull("the task is done", TaskManager.getInstance(StartHost.app()).getLaunchTask(GAME));
    }

    @Test
    public void G10_unknownTaskDataIsNotAccepted() {
        assertNull(TaskManager.getInstance(StartHost.app()).acceptTask(
                new CompaignTask(7002, 9002, TaskManager.TASK_TYPE_LAUNCH, "{\"appId\":0}"), true));
        assertNull(TaskManager.getInstance(StartHost.app()).acceptTask(
                new CompaignTask(7003, 9003, "unknown", "{}"), true));
    }

    @Test
    public void G10_gameThatCannotOpenLeavesItsTaskUnreported() throws Exception {
        TaskManager.getInstance(StartHost.app()).acceptTask(
                new CompaignTask(7004, 9004, TaskManager.TASK_TYPE_LAUNCH, "{\"appId\":102,\"pkgName\":\"test.standin.paperracer\"}"), true);
        new LaunchReceiver().onReceive(StartHost.app(), launch("test.standin.paperracer"));
        Thread.sleep(300);
        assertTrue(compaignApp.finished.isEmpty());
        assertNotNull(TaskManager.getInstance(StartHost.app()).getLaunchTask("test.standin.paperracer"));
    }
}
