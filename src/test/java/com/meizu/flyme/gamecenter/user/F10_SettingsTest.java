package com.meizu.flyme.gamecenter.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import standin.GameServer;

/**
 * Job F10: settings (SettingsPreferenceActivity, as the user centre's setting icon starts it) and
 * About (SettingAboutActivity, from the settings' About row).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class F10_SettingsTest {
    static final String SETTINGS = "com.meizu.cloud.app.settings.SettingsPreferenceActivity";
    static final String ABOUT = "com.meizu.cloud.app.settings.SettingAboutActivity";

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

    @Test
    public void F10_settingsAndAbout() throws Exception {
        // as the user centre's setting icon starts it
        host.launch(UserScreens.activity(SETTINGS));
        host.run(1000);
        assertEquals(SETTINGS, host.top().getClass().getName());
        String texts = UserScreens.texts();
        assertTrue(texts, texts.contains(UserScreens.string("user_settings_auto_install")));

        clickRow((PreferenceActivity) host.top(), 2);
        host.run(1000);
        assertEquals(ABOUT, host.top().getClass().getName());
        texts = UserScreens.texts();
        assertTrue(texts, texts.contains(UserScreens.string("about")));
    }

    @Test
    public void turningOffInstallAfterDownloadIsKeptWhereTheInstallerReadsIt() throws Exception {
        host.launch(UserScreens.activity(SETTINGS));
        host.run(500);
        clickRow((PreferenceActivity) host.top(), 0);
        host.run(500);
        Context app = StartHost.app();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("auto_install", true));
        Object manager = Class.forName("com.meizu.cloud.app.settings.SettingsManager")
                .getMethod("getInstance", Context.class).invoke(null, app);
        assertEquals(Boolean.FALSE, manager.getClass().getMethod("isAutoInstall").invoke(manager));
    }

    private static void clickRow(PreferenceActivity activity, int position) {
        ListView list = activity.getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
    }
}
