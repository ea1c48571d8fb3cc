/*
 * Builds the list of device, app and account parameters sent with network requests, from one
 * shared, lazily created instance. App version strings, the device model and the icon flag are
 * read once at construction and cached, while IMEI, SN, screen, language, network type, user id
 * and firmware are read anew on each getParams call. refreshFlymeIcon must be called for a later
 * change of the icon setting to show up.
 */
package com.meizu.cloud.app.utils.param;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.meizu.cloud.account.MzAccountUtil;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.MD5Util;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.volley.BasicParamPair;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class BasicDeviceParamProvider {
    private Context mContext;
    private static BasicDeviceParamProvider sInstance;
    private String mDeviceModel;
    private String mVersionString;
    private String mVersionCode;
    private String mzos = null;
    private String mImei;
    private String mSN;
    private boolean mUseFlymeIcon = false;

    /**
     * Keeps only the application context so the shared instance does not hold an activity or
     * service alive.
     */
    protected BasicDeviceParamProvider(Context context) {
        mContext = context.getApplicationContext();
        mDeviceModel = DeviceUtil.getModel();
        mVersionString = PackageManagerHelper.getAppVersionString(mContext,
                mContext.getPackageName());
        mVersionCode = String.valueOf(PackageManagerHelper.getAppVersionCode(mContext,
                mContext.getPackageName()));
        mUseFlymeIcon = DeviceUtil.isUserFlymeIcon(mContext);
    }

    /**
     * Creates the instance on the first call only; later calls ignore the passed context and
     * return the same object.
     */
    public static BasicDeviceParamProvider getInstance(Context context) {
        if (sInstance == null)
            sInstance = new BasicDeviceParamProvider(context.getApplicationContext());
        return sInstance;
    }

    public void refreshFlymeIcon() {
        mUseFlymeIcon = DeviceUtil.isUserFlymeIcon(mContext);
    }

    public List<BasicParamPair> getParams() {
        List<BasicParamPair> list = new ArrayList<>();
        list.add(new BasicParamPair("os", String.valueOf(Build.VERSION.SDK_INT)));
        // Sent with whatever mzos currently holds, which may be null.
        list.add(new BasicParamPair("mzos", mzos));
        list.add(new BasicParamPair("screen_size", DeviceUtil.getScreen()));
        list.add(new BasicParamPair("language", DeviceUtil.getLanguageLocal()));
        list.add(new BasicParamPair("imei", getImei()));
        list.add(new BasicParamPair("sn", getSn()));
        list.add(new BasicParamPair("device_model", getDeviceModel()));
        list.add(new BasicParamPair("v", mVersionString));
        list.add(new BasicParamPair("vc", mVersionCode));
        list.add(new BasicParamPair("net", NetworkUtil.getNetWorkType(mContext)));
        String uid = MzAccountUtil.getMZAccountUserId(mContext);
        // uid is added only when an account id is present, so requests without one carry one pair
        // fewer.
        if (!TextUtils.isEmpty(uid))
            list.add(new BasicParamPair("uid", uid));
        list.add(new BasicParamPair("firmware",
                DeviceUtil.getSystemDisplayVersion()));
        list.add(new BasicParamPair("locale", Locale.getDefault().getCountry()));
        // Sends "1" or "0" from the flag cached at construction or at the last refreshFlymeIcon
        // call.
        list.add(new BasicParamPair("custom_icon", mUseFlymeIcon ? "1" : "0"));
        return list;
    }

    public String getSn() {
        return DeviceUtil.getPhoneSn(mContext);
    }

    public String getVersionCode() {
        return mVersionCode;
    }

    public String getMzos() {
        return mzos;
    }

    public String getImei() {
        return DeviceUtil.getPhoneIMEI(mContext);
    }

    public String getDeviceModel() {
        // Retries the model lookup when the cached value is null or empty, so an early failed read
        // can be recovered on a later call.
        if (TextUtils.isEmpty(mDeviceModel))
            mDeviceModel = DeviceUtil.getModel();
        return mDeviceModel;
    }

    public String getUUID() {
        // A fresh random UUID is mixed in, so each call returns a different hash even for the same
        // IMEI and version code.
        String uuid = UUID.randomUUID().toString();
        return MD5Util.toMd5((getImei() + mVersionCode + uuid).getBytes(), true);
    }
}
