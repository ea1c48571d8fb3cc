package com.meizu.flyme.gamecenter.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.fm.config.Config;
import com.meizu.cloud.account.MzAccountUtil;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.app.utils.RSASignature;
import com.meizu.cloud.base.app.BaseApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestReady {
    private String imei;
    private String sn;

    private String androidId;
    private String encryptImei;
    private String encryptSn;
    private String device_info;
    private String device_info_enc;

    private String os = String.valueOf(Build.VERSION.SDK_INT);
    private String mzos = DeviceUtil.getFlymeThemeOs();
    private String screenSize = DeviceUtil.getScreen();
    private String language = DeviceUtil.getLanguageLocal();

    private String brand;
    private String deviceModel;

    private String uid;
    private String net;
    private String firmware;
    private String customIcon;
    private String versionCode;
    private String channelNo;
    private String product;
    /**
     * 版本号
     */
    private String appVersionName;
    private String appVersionCode;

    private static volatile RequestReady requestReady;
    private LinkedHashMap<String, String> appendParamsMap = new LinkedHashMap<>();

    private RequestReady(Context context) {
        imei = DeviceUtil.getPhoneIMEI(context);
        sn = DeviceUtil.getPhoneSn(context);
        deviceModel = DeviceUtil.getModel();
        brand = DeviceUtil.getBrand();
        appVersionName = PackageManagerHelper.getAppVersionString(context, context.getPackageName());
        appVersionCode = String.valueOf(PackageManagerHelper.getAppVersionCode(context, context.getPackageName()));
        net = NetworkUtil.getNetWorkType(context);
        uid = MzAccountUtil.getMZAccountUserId(context);
        firmware = DeviceUtil.getSystemDisplayVersion();
        customIcon = DeviceUtil.isUserFlymeIcon(context) ? "1" : "0";
        versionCode = String.valueOf(PackageManagerHelper.getAppVersionCode(context, context.getPackageName()));
        channelNo = Config.CHANNEL;
        product = "gamesclient";
        androidId = DeviceUtil.getAndroidId(context);
        encryptImei = DeviceUtil.getEncryptImei(context);
        encryptSn = DeviceUtil.getEncryptSn(context);
        device_info_enc = getDeviceInfoEnc();
        initAppendParamsMap();
    }

    private String getOaid(Context context) {
        return TextUtils.isEmpty(DeviceUtil.getOaid(context)) ?
                DeviceUtil.getAndroidId(context) :
                DeviceUtil.getOaid(context);
    }

    private String getDeviceInfoEnc() {
        JSONObject object = new JSONObject();

        try {
            object.put("imei", imei);
            object.put("sn", sn);
            object.put("oaid", getOaid(BaseApplication.getContext()));
            object.put("androidid", androidId);
            object.put("encrypt_imei", encryptImei);
            object.put("encrypt_sn", encryptSn);
            if (!TextUtils.isEmpty(uid)) {
                object.put("uid", uid);
            }

            String deviceInfoStr = object.toString();

            if (deviceInfoStr.equals(device_info)) return device_info_enc;
            device_info = deviceInfoStr;

            String encrypt = RSASignature.encryptByPublicKey(deviceInfoStr, "" +
                    "" +
                    "" +
                    "");
            device_info_enc = URLEncoder.encode(encrypt, "UTF-8");

        } catch (JSONException ignored) {
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return device_info_enc;
    }

    private void initAppendParamsMap() {
        appendParamsMap.put("os", os);
        appendParamsMap.put("mzos", mzos);
        appendParamsMap.put("screen_size", screenSize);
        appendParamsMap.put("language", language);
        appendParamsMap.put("brand", brand);
        appendParamsMap.put("device_model", deviceModel);
        appendParamsMap.put("v", appVersionName);
        appendParamsMap.put("vc", appVersionCode);
        appendParamsMap.put("net", net);
        appendParamsMap.put("firmware", firmware);
        appendParamsMap.put("custom_icon", customIcon);
        appendParamsMap.put("dataVcode", versionCode);
        appendParamsMap.put("channel_no", channelNo);
        appendParamsMap.put("gameProductType", product);
        appendParamsMap.put("device_info_enc", device_info_enc);
    }

    public static void init() {
        //step1 先初始化General参数
        requestReady = new RequestReady(BaseApplication.getContext());
    }

    public static RequestReady from() {
        if (requestReady == null) {
            synchronized (RequestReady.class) {
                if (requestReady == null) {
                    requestReady = new RequestReady(BaseApplication.getContext());
                }
            }
        }
        //step2 再初始化动态参数
        requestReady.initDynamicParam(BaseApplication.getContext());
        return requestReady;
    }

    private void initDynamicParam(Context context) {
        net = NetworkUtil.getNetWorkType(context);
        uid = (MzAccountUtil.getMZAccountUserId(context) == null) ? "" : MzAccountUtil.getMZAccountUserId(context);
        appendParamsMap.put("net", net);
    }

    public String getGeneral(Set<String> excludeKeys) {
        final List<String> encodedParams = new ArrayList<>();
        for (Map.Entry<String, String> entry : appendParamsMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (excludeKeys.contains(key) || "uid".equals(key) || "net".equals(key)) {
                continue;
            }
            if ("imei".equals(key)) {
                encodedParams.add(key + "=" + DeviceUtil.getPhoneIMEI(BaseApplication.getContext()));
                continue;
            }
            if ("device_info_enc".equals(key)) {
                encodedParams.add(key + "=" + getDeviceInfoEnc());
                continue;
            }
            encodedParams.add(key + "=" + value);
        }

        return TextUtils.join("&", encodedParams);
    }

    public FormBody postGeneral(FormBody.Builder builder, Set<String> excludeKeys) {
        for (Map.Entry<String, String> entry : appendParamsMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (value == null) value = "";
            if (excludeKeys.contains(key) || "uid".equals(key)) {
                continue;
            }
            if ("imei".equals(key)) {
                builder.addEncoded(key, DeviceUtil.getPhoneIMEI(BaseApplication.getContext()));
                continue;
            }
            if ("device_info_enc".equals(key)) {
                String enc = getDeviceInfoEnc();
                builder.addEncoded(key, enc == null ? "" : enc);
                continue;
            }
            builder.addEncoded(key, value);
        }
        return builder.build();
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getMzos() {
        return mzos;
    }

    public void setMzos(String mzos) {
        this.mzos = mzos;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getBrand() {
        return brand;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getV() {
        return appVersionName;
    }

    public void setV(String v) {
        this.appVersionName = v;
    }

    public String getVc() {
        return appVersionCode;
    }

    public void setVc(String vc) {
        this.appVersionCode = vc;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public String getCustomIcon() {
        return customIcon;
    }

    public void setCustomIcon(String customIcon) {
        this.customIcon = customIcon;
    }
}
