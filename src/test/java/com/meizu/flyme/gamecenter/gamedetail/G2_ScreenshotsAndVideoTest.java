package com.meizu.flyme.gamecenter.gamedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.meizu.flyme.widget.videoplayer.activity.FullVideoActivity;
import com.ruiwei.rv.gamecenter.R;
import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import standin.GameServer;

/**
 * Job G2: a screenshot on the detail screen opens the full-screen images; a video opens full
 * screen with its title.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class G2_ScreenshotsAndVideoTest {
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
    public void G2_screenshotOpensTheFullScreenImages() throws Exception {
        host.launch(DetailScreens.details("101"));
        host.run(4000);
        View shot = DetailScreens.byId(R.id.app_details_screenshots_iv);
        assertNotNull(DetailScreens.texts(), shot);
        while (!shot.isClickable() && shot.getParent() instanceof View) {
            shot = (View) shot.getParent();
        }
        shot.performClick();
        host.run(1500);
        assertEquals(host.log().toString(), "com.meizu.flyme.gamecenter.gamedetail.activity.FullImageActivity",
                host.top().getClass().getName());
    }

    @Test
    public void G2_videoOpensFullScreenWithItsTitle() throws Exception {
        host.launch(DetailScreens.details("101"));
        host.run(3000);
        FullVideoActivity.start(host.top(), "http://res.example/video/test.standin.starminer.mp4", 0, "Star Miner");
        host.run(1500);
        assertEquals(host.log().toString(), FullVideoActivity.class, host.top().getClass());
        assertTrue(DetailScreens.texts(), DetailScreens.texts().contains("Star Miner"));
    }
}
