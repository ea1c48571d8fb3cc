package com.ruiwei.rv.gamecenter;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Starts the server stand-in (and sets its setting) before Robolectric creates the app's
 * Application, for the start command and every test, as a device has its servers before the app
 * starts. Named in META-INF/services.
 */
public class StandInsFirst implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        StartHost.startServerIfPresent();
    }
}
