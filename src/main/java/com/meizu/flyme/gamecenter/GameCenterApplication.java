package com.meizu.flyme.gamecenter;

import com.meizu.config.ConfigurationManager;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.flyme.gamecenter.mzquickgame.QuickGame;
import com.meizu.flyme.gamecenter.net.RequestReady;

/**
 * The app's Application: the base sets up the shared services, then the request parameters of
 * this device are gathered once for every request, the server's configuration is fetched, and the
 * quick card SDK is set up.
 */
public class GameCenterApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        RequestReady.init();
        ConfigurationManager.INSTANCE.fetchConfiguration();
        QuickGame.init(this);
    }
}
