package com.meizu.compaign.sdkcommon.crossprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * H4: another app reads this app's SDK fields through the SdkProvider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class H4_SdkProviderTest {
    private Context context;
    private String pkg;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        pkg = context.getPackageName();
        Robolectric.setupContentProvider(SdkProvider.class, pkg + SdkProvider.AUTHORITY_SUFFIX);
    }

    @Test
    public void queryGivesTheSdkVersion() {
        Uri uri = Uri.parse("content://" + pkg + ".compaignsdk.provider/get_value/"
                + SdkVersionData.class.getName() + "/SDK_VERSION_CODE");
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        assertEquals(24070000, cursor.getInt(0));
        cursor.close();

        assertEquals(24070000, SdkVersionData.getPackageSdkVersionCode(context, pkg));
        assertEquals("2.4.7", SdkVersionData.getPackageSdkVersionName(context, pkg));
    }

    @Test
    public void fieldsWithoutProviderParamAreNotGiven() {
        assertNull(SdkProvider.getPackageClassFieldValue(context, pkg,
                "com.meizu.compaign.hybrid.HybridWebViewClient", "SUPPORT_FLAG_ALL"));
        assertNull(SdkProvider.getPackageClassFieldValue(context, pkg, "no.such.Clazz", "FIELD"));
    }

    @Test
    public void packageWithoutSdkHasVersionZero() {
        assertEquals(0, SdkVersionData.getPackageSdkVersionCode(context, "com.other.app"));
        assertNull(SdkVersionData.getPackageSdkVersionName(context, "com.other.app"));
    }
}
