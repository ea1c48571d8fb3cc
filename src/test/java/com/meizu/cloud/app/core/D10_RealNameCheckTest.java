package com.meizu.cloud.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.meizu.cloud.app.downlad.DownloadTaskFactory;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.flyme.gamecenter.R;
import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInAccount;

/**
 * D10: a game the server marks real-name only, opened by a deep link as another app sends it;
 * signed out, its install button shows the identity prompt and nothing downloads; signed in with a
 * verified account, the download starts.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class D10_RealNameCheckTest {

    private static final String PKG = "test.standin.cloudkeeper";

    @Test
    public void D10_identityPromptSignedOut_downloadSignedIn() throws Exception {
        Application app = StartHost.app();
        StartHost.prepareDevice();
        app.getSharedPreferences("SharedPrefer", Context.MODE_PRIVATE).edit().putBoolean("agreement_confirmed", true).commit();
        StartHost host = new StartHost();
        try {
            host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("gamecenter://com.meizu.flyme.gamecenter/gamedetail?package_name=" + PKG))
                    .setPackage(app.getPackageName()));
            host.run(4000);
            assertTrue(host.top().hasWindowFocus());
            View button = host.top().findViewById(R.id.detail_install_btn);
            assertNotNull(String.join("\n", StartHost.texts()), button);

            button.performClick();
            host.run(2000);
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertNotNull("the identity prompt", prompt);
            assertTrue(prompt.isShowing());
            assertTrue(StartHost.texts().toString(), StartHost.texts().contains(app.getString(R.string.identity_check_message)));
            DownloadWrapper refused = DownloadTaskFactory.getInstance(app).getWrapperByPackageName(PKG);
            assertTrue(refused == null || refused.getDownloadInfo() == null);
            prompt.dismiss();

            StandInAccount.signIn(app);
            button.performClick();
            DownloadWrapper wrapper = DeviceForDownloads.waitForTask(app, PKG);
            for (int i = 0; i < 300 && wrapper.getDownloadInfo() == null; i++) {
                host.run(200);
            }
            assertNotNull(wrapper.getDownloadInfo());
            assertEquals(4, wrapper.getDownloadInfo().version_code);
        } finally {
            host.close();
        }
    }
}
