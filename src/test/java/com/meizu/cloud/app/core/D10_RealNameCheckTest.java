package com.meizu.cloud.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.downlad.DownloadTaskFactory;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.app.request.structitem.AppStructItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.GameServer;
import standin.StandInAccount;
import standin.StandInAccountManager;

/**
 * D10: a game that needs the real-name check; signed out, the button's click shows the identity
 * prompt and nothing downloads; signed in with a verified account, the download starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInAccountManager.class)
public class D10_RealNameCheckTest {

    private static final String PKG = "test.standin.skyfarm";

    private static AppStructItem skyFarm() {
        AppStructItem item = new AppStructItem();
        item.id = 106;
        item.name = "Sky Farm";
        item.package_name = PKG;
        item.version_code = 3;
        item.version_name = "0.3";
        return item;
    }

    @Test
    public void D10_identityPromptSignedOut_downloadSignedIn() throws Exception {
        GameServer.start();
        Application app = RuntimeEnvironment.getApplication();
        DeviceForDownloads.setUp(app);
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class);
        page.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        FragmentActivity activity = page.setup().get();
        // the prompt shows only over a focused window
        activity.getWindow().getDecorView().getViewRootImpl().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.hasWindowFocus());
        ViewController controller = new ViewController(activity, new ViewControllerPageInfo());

        StandInAccount.signOut(app);
        controller.performClick(new PerformAction(skyFarm()));
        Dialog prompt = null;
        for (int i = 0; i < 250 && prompt == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            prompt = ShadowDialog.getLatestDialog();
            Thread.sleep(20);
        }
        assertNotNull("the identity prompt", prompt);
        assertTrue(prompt.isShowing());
        DownloadWrapper refused = DownloadTaskFactory.getInstance(app).getWrapperByPackageName(PKG);
        assertTrue(refused == null || refused.getDownloadInfo() == null);
        prompt.dismiss();

        StandInAccount.signIn(app);
        controller.performClick(new PerformAction(skyFarm()));
        DownloadWrapper wrapper = DeviceForDownloads.waitForTask(app, PKG);
        long end = System.currentTimeMillis() + 60_000;
        while (wrapper.getDownloadInfo() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(wrapper.getDownloadInfo());
        assertEquals(3, wrapper.getDownloadInfo().version_code);
    }
}
