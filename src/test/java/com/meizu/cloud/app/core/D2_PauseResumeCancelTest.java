package com.meizu.cloud.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.downlad.DownloadTaskFactory;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.base.app.BaseSecondActivity;
import com.meizu.common.widget.InstallProgressBarLayout;
import com.meizu.flyme.gamecenter.fragment.GameDownloadManageFragment;
import com.ruiwei.rv.gamecenter.R;
import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import flyme.support.v7.app.AlertDialog;
import standin.GameServer;
import standin.StandInDevice;

/**
 * D2 from the download manager: two games started from their buttons while the host holds their
 * APKs; one row's button pauses and resumes its game, the header pauses and resumes all, a long
 * press cancels the other game, and once the APKs come the resumed game ends installed.
 */
@RunWith(RobolectricTestRunner.class)
public class D2_PauseResumeCancelTest {

    private static final String COMET = "test.standin.cometpost";
    private static final String MAZE = "test.standin.lanternmaze";
    private static final String GOLF = "test.standin.pebblegolf";

    @After
    public void tearDown() {
        GameServer.releaseApks();
    }

    @Test
    public void D2_manager_pauseResumeAllCancel_thenInstalls() throws Exception {
        GameServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Context device = DeviceForDownloads.setUp(app);
        StandInDevice.installOnCommit(device, COMET, 4);
        StandInDevice.installOnCommit(device, MAZE, 9);
        GameServer.holdApks();
        FragmentActivity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewController button = new ViewController(game, new ViewControllerPageInfo());
        button.performClick(new PerformAction(DeviceForDownloads.item(120, "Comet Post", COMET, 4)));
        button.performClick(new PerformAction(DeviceForDownloads.item(121, "Lantern Maze", MAZE, 9)));
        DownloadWrapper comet = DeviceForDownloads.waitForTask(app, COMET);
        DownloadWrapper maze = DeviceForDownloads.waitForTask(app, MAZE);
        DeviceForDownloads.waitForState(comet, State.DownloadState.TASK_STARTED);

        BaseSecondActivity.actionFragment(app, GameDownloadManageFragment.class, null);
        Intent manage = shadowOf(app).getNextStartedActivity();
        FragmentActivity manager = Robolectric.buildActivity(BaseSecondActivity.class, manage).setup().get();
        idle();

        // the header pauses all, then resumes all
        header(manager, "Pause all").performClick();
        DeviceForDownloads.waitForState(comet, State.DownloadState.TASK_PAUSED);
        header(manager, "Resume all").performClick();
        DeviceForDownloads.waitForState(comet, State.DownloadState.TASK_STARTED);

        // a long press on the other game offers to cancel it, and takes the press: no tap follows
        assertTrue(row(manager, MAZE).performLongClick());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DeviceForDownloads.waitForState(maze, State.DownloadState.TASK_REMOVED);

        // the row's button pauses its game and resumes it while its APK is still held
        button(manager, COMET).performClick();
        DeviceForDownloads.waitForState(comet, State.DownloadState.TASK_PAUSED);
        button(manager, COMET).performClick();
        idle();
        GameServer.releaseApks();
        DeviceForDownloads.waitForState(comet, State.InstallState.INSTALL_SUCCESS);
        assertEquals(4, app.getPackageManager().getPackageInfo(COMET, 0).versionCode);
        assertNull(DownloadTaskFactory.getInstance(app).getWrapperByPackageName(MAZE));
        idle();
        assertEquals(View.VISIBLE, header(manager, "Downloaded").getVisibility());
    }

    /** Cancelled as the download manager cancels it, the game's own page offers the install again. */
    @Test
    public void D2_cancelled_detailPageReadsInstall() throws Exception {
        GameServer.start();
        Application app = RuntimeEnvironment.getApplication();
        DeviceForDownloads.setUp(app);
        GameServer.holdApks();
        StartHost host = new StartHost();
        try {
            host.launch(new Intent().setClassName(app, "com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity")
                    .putExtra("app.id", "141"));
            host.run(4000);
            InstallProgressBarLayout page = host.top().findViewById(com.meizu.flyme.gamecenter.R.id.detail_install_btn);
            page.performClick();
            DeviceForDownloads.waitForTask(app, GOLF);
            new ViewController(host.top(), new ViewControllerPageInfo()).cancelPreTask(GOLF);
            host.run(2000);
            assertEquals(app.getString(R.string.install), page.getProgressText().getText());
        } finally {
            host.close();
        }
    }

    private static void idle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The row the list shows for the game, once its loader has put it there. */
    private static View row(FragmentActivity manager, String pkg) throws Exception {
        View row = null;
        for (int i = 0; i < 100 && row == null; i++) {
            idle();
            row = manager.getWindow().getDecorView().findViewWithTag(pkg);
        }
        if (row == null) {
            throw new AssertionError("no row for " + pkg + " in " + dump(manager.getWindow().getDecorView(), new StringBuilder()));
        }
        return row;
    }

    private static View button(FragmentActivity manager, String pkg) throws Exception {
        return ((CirProButton) row(manager, pkg).findViewById(R.id.btnInstall)).getButton();
    }

    private static View header(FragmentActivity manager, String text) throws Exception {
        View found = null;
        for (int i = 0; i < 50 && found == null; i++) {
            idle();
            found = find(manager.getWindow().getDecorView(), text);
        }
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" in " + dump(manager.getWindow().getDecorView(), new StringBuilder()));
        }
        return found;
    }

    private static StringBuilder dump(View view, StringBuilder out) {
        out.append(view.getClass().getSimpleName()).append(view.getVisibility() == View.VISIBLE ? "" : "(hidden)");
        if (view instanceof TextView) out.append("'").append(((TextView) view).getText()).append("'");
        if (view instanceof android.view.ViewGroup) {
            out.append("[");
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) dump(((android.view.ViewGroup) view).getChildAt(i), out).append(",");
            out.append("]");
        }
        return out;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
