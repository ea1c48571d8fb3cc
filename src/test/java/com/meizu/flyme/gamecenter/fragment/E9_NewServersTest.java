package com.meizu.flyme.gamecenter.fragment;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.meizu.cloud.base.app.BaseSecondActivity;
import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import standin.GameServer;

/**
 * Job E9: the new servers page asks the server for its layout and shows one tab per day that has
 * servers (today, tomorrow).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class E9_NewServersTest {
    private StartHost host;

    @Before
    public void setUp() {
        GameServer.start();
        host = new StartHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void E9_newServersShowADayTabPerServerDay() throws Exception {
        Intent intent = new Intent(StartHost.app(), BaseSecondActivity.class);
        intent.putExtra(BaseSecondActivity.FRAGMENT_NAME_KEY, "com.meizu.flyme.gamecenter.fragment.GameNewServerPagerFragment");
        intent.putExtra("perform_internal", true);
        host.launch(intent);
        host.run(3000);
        String texts = String.join("\n", StartHost.texts());
        System.out.println(texts);
        assertTrue(GameServer.start().hits("public/server/layout") > 0);
        assertTrue(texts, texts.contains("Today"));
        assertTrue(texts, texts.contains("Tomorrow"));
    }
}
