package com.meizu.flyme.appcenter.appcentersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.meizu.flyme.appcenter.aidl.DownloadState;
import com.meizu.standin.appstore.AppStoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * D12: the SDK binds the app store (a stand-in here) and asks it to download a game; the store's
 * states come back to the listener and the game ends installed on the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class D12_AskAppStoreTest {

    @Test
    public void D12_downloadClick_reachesStoreAndGameIsInstalled() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = AppStoreStandIn.PACKAGE_NAME;
        store.versionCode = AppStoreStandIn.VERSION_CODE;
        shadowOf(app.getPackageManager()).installPackage(store);
        ComponentName component = new ComponentName(AppStoreStandIn.PACKAGE_NAME, AppStoreStandIn.SERVICE_NAME);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component, new IntentFilter(AppCenterAidlClient.ACTION));
        AppStoreStandIn standIn = new AppStoreStandIn((packageName, versionCode) -> {
            PackageInfo game = new PackageInfo();
            game.packageName = packageName;
            game.versionCode = versionCode;
            shadowOf(app.getPackageManager()).installPackage(game);
        });
        shadowOf(app).setComponentNameAndServiceForBindService(component, standIn);

        AppCenterSdk.getInstance().init(app);
        shadowOf(Looper.getMainLooper()).idle();

        List<Integer> codes = new CopyOnWriteArrayList<>();
        AppCenterSdk.getInstance().performDownloadClick(new AppCenterSdk.DownloadParams("com.example.d12game", 5),
                (code, data) -> codes.add(code));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, standIn.received.size());
        assertTrue(codes.contains(DownloadState.DOWNLOAD_PREPARING));
        assertTrue(codes.contains(DownloadState.DOWNLOAD_COMPLETED));
        assertEquals(5, app.getPackageManager().getPackageInfo("com.example.d12game", 0).versionCode);
    }
}
