/*
 * A Parcelable message that carries an action id, a result code, a string payload, the sender's
 * package name and package info, and a host version code across a binder call. The parcel
 * constructor must read the fields in exactly the order writeToParcel writes them. Both the
 * constructor and writeToParcel have to change together. The nested interfaces hold the int values
 * used for action and code. createPackageInfo builds a small JSON string of package details from
 * whichever arguments are set.
 */
package com.meizu.flyme.appcenter.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseAidlMsg implements Parcelable {
    /**
     * 表示动作
     *
     * @see Action
     */
    public int action;

    /**
     * 表示结果返回码
     *
     * @see Code
     */
    public int code;

    /**
     * 该消息携带的数据
     */
    public String data = "";
    public String sourceApk = ""; //发给appcenter时 appcenter用来判断该消息的packageName
    public String sourceApkInfo = ""; //发给appcenter时 appcenter用来判断该消息的pkginfo

    /**
     * 记录主机的版本号
     */
    public int hostVersionCode;

    /**
     * Android calls this to rebuild a message from a received parcel. It hands the parcel to the
     * protected constructor, and newArray only allocates an empty array of the given size.
     */
    public static final Parcelable.Creator<BaseAidlMsg> CREATOR = new Creator<BaseAidlMsg>() {
        @Override
        public BaseAidlMsg createFromParcel(Parcel in) {
            return new BaseAidlMsg(in);
        }

        @Override
        public BaseAidlMsg[] newArray(int size) {
            return new BaseAidlMsg[size];
        }
    };


    public BaseAidlMsg() {
    }

    /**
     * The read order is action, code, data, sourceApk, sourceApkInfo, hostVersionCode, which
     * mirrors writeToParcel. Swapping any two reads would shift every later field or misread an
     * int as a string. A string written as null reads back as null and replaces the "" default.
     */
    protected BaseAidlMsg(Parcel in) {
        action = in.readInt();
        code = in.readInt();
        data = in.readString();
        sourceApk = in.readString();
        sourceApkInfo = in.readString();
        hostVersionCode = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(action);
        dest.writeInt(code);
        dest.writeString(data);
        dest.writeString(sourceApk);
        dest.writeString(sourceApkInfo);
        dest.writeInt(hostVersionCode);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        // Equality looks only at action, code and data. Messages that differ only in sourceApk,
        // sourceApkInfo or hostVersionCode compare equal, and a null data equals only another null
        // data.
        BaseAidlMsg that = (BaseAidlMsg) o;

        if (action != that.action) return false;
        if (code != that.code) return false;
        return data != null ? data.equals(that.data) : that.data == null;
    }

    @Override
    public int hashCode() {
        // The hash uses the same three fields as equals, so equal messages hash alike. Example:
        // action 2, code 0 and null data give 31*2+0 = 62, then 31*62+0 = 1922.
        int result = action;
        result = 31 * result + code;
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Only action, code and data are printed; the sender fields and the host version are left
        // out.
        return "BaseAidlMsg{" +
                "action=" + action +
                ", code=" + code +
                ", data='" + data + '\'' +
                '}';
    }

    /**
     * @param pkgname            包名，如果不指定 可设置为NULL
     * @param iCloudAppId        iCloud appid,如果不指定 可设置为0
     * @param lastAppUpdateIndex appid的versioncode,标记app的最后一次更新，如果不指定 可设置为0
     */
    public static String createPackageInfo(String pkgname, int iCloudAppId, int lastAppUpdateIndex) {
        // Each key is added only when its argument is set: a non-empty package name, and a
        // non-zero id or version code. For example, createPackageInfo(null, 5, 0) yields
        // {"appId":5}, and createPackageInfo(null, 0, 0) yields {}. If a put fails, the keys added
        // so far are still returned.
        JSONObject obj = new JSONObject();
        try {

            if (!TextUtils.isEmpty(pkgname)) {
                obj.put("pkgname", pkgname);
            }

            if (iCloudAppId != 0) {
                obj.put("appId", iCloudAppId);
            }

            if (lastAppUpdateIndex != 0) {
                obj.put("versioncode", lastAppUpdateIndex);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public interface Code {
        /**
         * 返回成功
         */
        int SUCCESS = 0;

        /**
         * 数据错误
         */
        int ERROR = -1;
    }

    public interface Api {
        String DETAIL = "detail";
    }

    /**
     * 支持的动作
     */
    public interface Action {

        /**
         * 执行下载按钮点击动作
         */
        int ACTION_PERFORM_DOWNLOAD_CLICK = 0x01;

        /**
         * 暂停下载
         */
        int ACTION_PAUSE = 0x02;

        /**
         * 删除下载
         */
        int ACTION_DELETE_DOWNLOAD = 0x08;

        /**
         * 获取任务列表
         */
        int ACTION_GET_TASKS = 0x0A;

        /**
         * 获取推荐应用列表
         */
        int ACTION_GET_RECOMMEND_APPS = 1002;

        /**
         * 推荐应用曝光回调
         */
        int ACTION_ON_RECOMMEND_APPS_EXPOSURE = 1003;

        /**
         * 应用更新批量安装
         */
        int ACTION_BATCH_INSTALL_APPS = 1004;


        /**
         * 应用安装回调
         */
        int ACTION_PACKAGE_INSTALL_CALLBACK = 1001;

        /**
         * 向 AppCenter 注册全局的下载状态监听
         */
        int ACTION_REGISTER_GLOBAL_LISTENER = 5;

        /**
         * 向 AppCenter 注销全局的下载状态监听
         */
        int ACTION_UNREGISTER_GLOBAL_LISTENER = 6;
        /**
         * 安装状态回调
         *
         * @see DownloadState
         */
        int ACTION_INSTALL_STATUS_CALLBACK = 1000;


        /**
         * 向 AppCenter 注册关心的 Package 的下载状态监听
         */
        int ACTION_REGISTER_PACKAGE_LISTENER = 3;
        /**
         * 请注销关心的 Package 的下载状态监听
         */
        int ACTION_UNREGISTER_PACKAGE_LISTENER = 4;

        /**
         * These are plain ints and nothing checks them for uniqueness. A repeated value would make
         * two actions impossible to tell apart in the action field.
         */
        int ACTION_GET_APP_STATUS = 8004;

        /**
         * 是否安装app
         */
        int ACTION_IS_APP_INSTALL = 8001;


        /**
         * 调用安装
         */
        int ACTION_INSTALL_APP_BY_ID = 8002;


        /**
         * 按id安装的回调
         */
        int ACTION_INSTALL_APP_BY_ID_CALLBACK = 9001;

        /**
         * 设置webview和任务的关联关系
         */
        int ACTION_WEBVIEW_CALLBACK = 9000;

        /**
         * 设置webview和自身进程下任务的关联关系
         */
        int ACTION_WEBVIEW_SINGLE_PROCESS = 8000;

        /**
         * 调用安装
         */
        int ACTION_INSTALL_BUTTON_CLICK = 8003;

        /**
         * 通知数据变化
         */
        int ACTION_NOTIFY_DATA_CHANGE_BY_PACKAGE_NAME = 8007;

        int ACTION_INSTALL_BUTTON_CLICK_CALLBACK = 9002;

        /**
         * 通知刷新数据
         */
        int ACTION_NOTIFY_DATA_CHANGE_CALLBACK = 9003;
        /**
         * 网游网页绑定微信
         */
        int ACTION_WEBVIEW_BIND_WX = 10000;

        /**
         * 网游网页绑定微信响应
         */
        int ACTION_WEBVIEW_BIND_WX_RESPONE = 10001;

        /**
         * 通知切机数据
         */
        int ACTION_ON_SWITCH_PHONE_MOVED_APPS_RECEIVED = 1005;


        int ACTION_REQUEST_API = 9;

        int ACTION_REQUEST_DOWNLOAD = 8006;

        int ACTION_UNINSTALL_APP = 8005;

        int ACTION_STATISTICS = 7;
    }
}
