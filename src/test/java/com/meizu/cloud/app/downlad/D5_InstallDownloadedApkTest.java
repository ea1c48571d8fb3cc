package com.meizu.cloud.app.downlad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.request.structitem.AppStructItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * D5: a game's APK already on disk is handed to the system installer: an ACTION_VIEW of the APK
 * type on a content URI of the app's file provider for the downloaded file.
 */
@RunWith(RobolectricTestRunner.class)
public class D5_InstallDownloadedApkTest {

    @Test
    public void D5_downloadedApk_goesToTheSystemInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        AppStructItem item = new AppStructItem();
        item.id = 101;
        item.name = "Star Miner";
        item.package_name = "test.standin.starminer";
        item.version_code = 12;
        DownloadWrapper wrapper = DownloadTaskFactory.getInstance(app).createTaskWrapper(item, new TaskProperty(2, 1));
        File apk = new File(new File(app.getExternalFilesDir(null), "Download"), "test.standin.starminer_12.apk");
        apk.getParentFile().mkdirs();
        byte[] bytes = "PK stand-in apk".getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(bytes);
        }
        wrapper.setDestFile(apk.getPath());

        DownloadTaskFactory.getInstance(app).clickToInstall(activity, wrapper);

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = install.getData();
        assertEquals(app.getPackageName() + ".generic.provider", uri.getAuthority());
        assertTrue(uri.getPath(), uri.getPath().endsWith("/Download/test.standin.starminer_12.apk"));
    }
}
