// Stand-in for the system app store (com.meizu.mstore) that AppCenterSdk binds: it answers each message, and a download click walks the game through preparing, started and completed and then hands it to the device to install.
package com.meizu.standin.appstore;

import android.os.RemoteException;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.flyme.appcenter.aidl.BaseAidlMsg;
import com.meizu.flyme.appcenter.aidl.DownloadState;
import com.meizu.flyme.appcenter.aidl.IAidlCommonService;
import com.meizu.flyme.appcenter.aidl.ICommonCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppStoreStandIn extends IAidlCommonService.Stub {

    public static final String PACKAGE_NAME = "com.meizu.mstore";
    public static final String SERVICE_NAME = "com.meizu.mstore.AidlCommonService";
    public static final int VERSION_CODE = 6009000;

    /** Installs a game on the device, given its package name and version code. */
    public interface Device {
        void install(String packageName, int versionCode);
    }

    private final Device device;
    private final Map<String, Integer> tasks = new ConcurrentHashMap<>();
    public final List<BaseAidlMsg> received = new ArrayList<>();

    public AppStoreStandIn(Device device) {
        this.device = device;
    }

    @Override
    public void doAction(BaseAidlMsg msg, ICommonCallback callback) throws RemoteException {
        received.add(msg);
        JSONObject params = msg.data == null || msg.data.isEmpty() || !msg.data.startsWith("{")
                ? new JSONObject() : JSONObject.parseObject(msg.data);
        String packageName = params.getString("packageName");
        int versionCode = params.getIntValue("versionCode");
        switch (msg.action) {
            case BaseAidlMsg.Action.ACTION_PERFORM_DOWNLOAD_CLICK:
                if (packageName == null || packageName.isEmpty()) {
                    reply(callback, msg, BaseAidlMsg.Code.ERROR, String.valueOf(DownloadState.ERROR_PARAMS));
                    return;
                }
                tasks.put(packageName, versionCode);
                reply(callback, msg, DownloadState.DOWNLOAD_PREPARING, packageName);
                reply(callback, msg, DownloadState.DOWNLOAD_STARTED, packageName);
                reply(callback, msg, DownloadState.DOWNLOAD_COMPLETED, packageName);
                tasks.remove(packageName);
                device.install(packageName, versionCode);
                break;
            case BaseAidlMsg.Action.ACTION_DELETE_DOWNLOAD:
                tasks.clear();
                reply(callback, msg, DownloadState.DOWNLOAD_REMOVED, packageName);
                break;
            case BaseAidlMsg.Action.ACTION_GET_TASKS:
                JSONArray array = new JSONArray();
                for (Map.Entry<String, Integer> task : tasks.entrySet()) {
                    JSONObject item = new JSONObject();
                    item.put("pkg", task.getKey());
                    item.put("version", task.getValue());
                    array.add(item);
                }
                if (callback != null) {
                    BaseAidlMsg res = new BaseAidlMsg();
                    res.action = msg.action;
                    res.code = BaseAidlMsg.Code.SUCCESS;
                    res.data = array.toJSONString();
                    callback.onCallback(res);
                }
                break;
            default:
                if (callback != null) {
                    BaseAidlMsg res = new BaseAidlMsg();
                    res.action = msg.action;
                    res.code = BaseAidlMsg.Code.SUCCESS;
                    res.data = "{\"code\":0}";
                    callback.onCallback(res);
                }
                break;
        }
    }

    @Override
    public BaseAidlMsg getData(BaseAidlMsg msg, ICommonCallback callback) {
        received.add(msg);
        BaseAidlMsg res = new BaseAidlMsg();
        res.action = msg.action;
        res.code = BaseAidlMsg.Code.SUCCESS;
        res.data = "{}";
        return res;
    }

    private void reply(ICommonCallback callback, BaseAidlMsg msg, int state, String packageName) throws RemoteException {
        if (callback == null) {
            return;
        }
        BaseAidlMsg res = new BaseAidlMsg();
        res.action = msg.action;
        if (state == BaseAidlMsg.Code.ERROR) {
            res.code = BaseAidlMsg.Code.ERROR;
            res.data = packageName;
        } else {
            JSONObject data = new JSONObject();
            data.put("code", state);
            data.put("packageName", packageName);
            res.code = BaseAidlMsg.Code.SUCCESS;
            res.data = data.toJSONString();
        }
        callback.onCallback(res);
    }
}
