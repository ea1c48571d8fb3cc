package com.meizu.cloud.app.request.model;

import android.os.Parcel;
import com.meizu.cloud.app.request.structitem.AppStructItem;

public class ServerUpdateAppInfo<T> extends AppStructItem {
    public int category_id;
    public String isChecked;
    public String isLast;
    public String is_latest_version;
    public String update_description;
    public String version_create_time;
    public String version_patch_size;
    public String appStructItem;
    public boolean isGame;

    public ServerUpdateAppInfo() {
    }

    protected ServerUpdateAppInfo(Parcel in) {
        super(in);
        category_id = in.readInt();
        isChecked = in.readString();
        isLast = in.readString();
        is_latest_version = in.readString();
        update_description = in.readString();
        version_create_time = in.readString();
        version_patch_size = in.readString();
        appStructItem = in.readString();
        isGame = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(category_id);
        dest.writeString(isChecked);
        dest.writeString(isLast);
        dest.writeString(is_latest_version);
        dest.writeString(update_description);
        dest.writeString(version_create_time);
        dest.writeString(version_patch_size);
        dest.writeString(appStructItem);
        dest.writeInt(isGame ? 1 : 0);
    }


    // TODO method eraseDeltaUpdataInfo()

    // TODO method existDeltaUpdate()

    // TODO method existUpdate()

    public String getAppStructItem() {
        return appStructItem;
    }

    public boolean isGame() {
        return isGame;
    }

    // TODO method toServerUpdateAppInfo(Context,AppStructItem)
}
