package com.meizu.cloud.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meizu.flyme.gamecenter.activity.MyGameActivity;
import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import standin.GameServer;
import standin.StandInDevice;

/**
 * D3, all at once: with older versions of two games installed, the updates page (as
 * Navigation.toUpdates opens it) lists both with their release dates and offers "update all";
 * a tap on it downloads and installs both server versions and empties the list.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class D3_UpdateAllTest {

    private static final String ROVER = "test.standin.moonrover";
    private static final String RAFT = "test.standin.riverraft";

    @Test
    public void D3_updateAll_installsEveryListedUpdate() throws Exception {
        GameServer.start();
        StartHost.prepareDevice();
        Application app = StartHost.app();
        Context device = DeviceForDownloads.setUp(app);
        StandInDevice.install(device, ROVER, 2);
        StandInDevice.install(device, RAFT, 4);
        UpdateChecker.createInstance(app).checkAppsUpdateInfo(new UpdateProperty().setIsBatch(true), null);
        StandInDevice.installOnCommit(device, ROVER, 3);
        StandInDevice.installOnCommit(device, RAFT, 5);

        StartHost host = new StartHost();
        try {
            Bundle args = new Bundle();
            args.putInt("pageType", MyGameActivity.UPDATE_TYPE);
            host.launch(new Intent().setClassName(app, "com.meizu.cloud.base.app.BaseSecondActivity")
                    .putExtras(args).putExtra("fragment_name", "com.meizu.flyme.gamecenter.fragment.UpdateGameFragment"));
            host.run(3000);
            String texts = String.join("\n", StartHost.texts());
            assertTrue(texts, texts.contains("Moon Rover") && texts.contains("River Raft"));
            assertTrue(texts, texts.contains("2025-12-01") && texts.contains("2025-11-13"));

            assertTrue(texts, StartHost.tap("Update all"));
            long end = System.currentTimeMillis() + 60_000;
            while (app.getPackageManager().getPackageInfo(RAFT, 0).versionCode != 5 && System.currentTimeMillis() < end) {
                host.run(200);
            }
            assertEquals(3, app.getPackageManager().getPackageInfo(ROVER, 0).versionCode);
            assertEquals(5, app.getPackageManager().getPackageInfo(RAFT, 0).versionCode);
            host.run(3000);
            texts = String.join("\n", StartHost.texts());
            assertTrue(texts, !texts.contains("Moon Rover") && !texts.contains("River Raft"));
        } finally {
            host.close();
        }
    }
}
