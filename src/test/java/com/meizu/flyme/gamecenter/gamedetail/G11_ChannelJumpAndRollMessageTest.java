package com.meizu.flyme.gamecenter.gamedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.meizu.cloud.base.app.ActivityTasksUtil;
import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import standin.GameServer;

/**
 * Job G11: a channel opens by its page type (AnniversaryManager); a roll message of the detail
 * screen opens the game's QQ group in QQ.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class G11_ChannelJumpAndRollMessageTest {
    static final String ANNIVERSARY = "com.meizu.cloud.anniversary.AnniversaryManager";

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

    private static void jump(Activity activity, String pageType) throws Exception {
        Class.forName(ANNIVERSARY).getMethod("jumpToActivity", Activity.class, String.class)
                .invoke(null, activity, pageType);
    }

    @Test
    public void G11_channelOpensByItsPageType() throws Exception {
        host.launch(DetailScreens.details("101"));
        host.run(2000);
        jump(host.top(), ActivityTasksUtil.Constants.GAME_WELFARE_CHANNEL);
        host.run(2000);
        assertEquals(host.log().toString(), "com.meizu.cloud.base.app.BaseSecondActivity", host.top().getClass().getName());
    }

    @Test
    public void G11_unknownPageTypeOpensNothing() throws Exception {
        Activity details = host.launch(DetailScreens.details("101"));
        host.run(2000);
        jump(details, "NO_SUCH_CHANNEL");
        host.run(500);
        assertEquals(details, host.top());
    }

    @Test
    public void G11_rollMessageOpensTheQQGroup() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new android.content.pm.ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        shadowOf(StartHost.app().getPackageManager()).installPackage(qq);
        host.launch(DetailScreens.details("101"));
        host.run(4000);
        assertTrue(DetailScreens.texts(), StartHost.tap("Join the Star Miner QQ group"));
        host.run(1000);
        assertTrue(host.log().toString(), host.log().toString().contains("act=android.intent.action.VIEW dat=mqqopensdkapi://bizAgent/"));
    }
}
