package com.meizu.flyme.gamecenter.gamedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.widget.ImageView;

import com.google.android.exoplayer2.Player;
import com.meizu.flyme.widget.videoplayer.activity.FullVideoActivity;
import com.meizu.flyme.widget.videoplayer.view.VideoPlayerView;
import com.ruiwei.rv.gamecenter.R;
import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;
import standin.GameServer;

/**
 * Job G2: a screenshot on the detail screen opens the full-screen images; the game's video (first
 * of its screenshots) opens full screen with its title.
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
        assertTrue(DetailScreens.texts(), StartHost.tap(StartHost.app().getString(R.string.detail_screenshot)));
        host.run(1500);
        assertEquals(host.log().toString(), "com.meizu.flyme.gamecenter.gamedetail.activity.FullImageActivity",
                host.top().getClass().getName());
        // the picture fills the page, fitted to its width
        ImageView picture = (ImageView) DetailScreens.byId(R.id.fullimage_item_iv);
        assertNotNull(picture.getDrawable());
        assertEquals(picture.getWidth(), picture.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void G2_videoOfTheGameOpensFullScreenWithItsTitle() throws Exception {
        host.launch(DetailScreens.details("160"));
        host.run(4000);
        // the game's video comes first among its screenshots
        assertTrue(DetailScreens.texts(), StartHost.tap(StartHost.app().getString(R.string.detail_screenshot)));
        host.run(1500);
        assertEquals(host.log().toString(), FullVideoActivity.class, host.top().getClass());
        assertEquals("http://res.example/video/test.standin.lanternroad.mp4", host.top().getIntent().getStringExtra("url"));
        assertEquals("Lantern Road", host.top().getIntent().getStringExtra("title_name"));
        // its back button returns to the game's page
        assertTrue(DetailScreens.texts(), StartHost.tap(StartHost.app().getString(R.string.detail_back)));
        host.run(500);
        assertEquals(host.log().toString(), DetailScreens.DETAILS, host.top().getClass().getName());
    }

    @Test
    public void G2_fullScreenVideoStartsAtThePositionItIsGiven() throws Exception {
        // on Wi-Fi, where the video plays by itself; opened as the list video's full-screen button
        // opens it, 5 s into the video
        StartHost.prepareDevice();
        host.launch(new Intent(StartHost.app(), FullVideoActivity.class)
                .putExtra("url", "http://res.example/video/test.standin.lanternroad.mp4").putExtra("position", 5000L));
        host.run(3000);
        Player player = ((VideoPlayerView) host.top().findViewById(R.id.playerview)).getPlayer();
        assertNotNull(player);
        assertEquals(5000L, player.getCurrentPosition());
    }

    @Test
    public void rotateButtonUnderAutoRotateShowsItsToast() throws Exception {
        Settings.System.putInt(StartHost.app().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        host.launch(new Intent(StartHost.app(), FullVideoActivity.class)
                .putExtra("url", "http://res.example/video/test.standin.lanternroad.mp4"));
        host.run(500);
        ((VideoPlayerView) host.top().findViewById(R.id.playerview)).getFullVideoButton().performClick();
        assertEquals(StartHost.app().getString(R.string.rotate_disable), ShadowToast.getTextOfLatestToast());
    }
}
