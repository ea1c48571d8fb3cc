package com.meizu.cloud.app.aidl.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A game's download as another app sees it: the status code of DownloadProgressStub and its sizes.
 */
public class DownloadStatus implements Parcelable {

    private int status;
    private long totalSize;
    private long downloadedSize;

    public DownloadStatus() {
    }

    protected DownloadStatus(Parcel in) {
        readFromParcel(in);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void readFromParcel(Parcel in) {
        status = in.readInt();
        totalSize = in.readLong();
        downloadedSize = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeLong(totalSize);
        dest.writeLong(downloadedSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DownloadStatus> CREATOR = new Creator<DownloadStatus>() {
        @Override
        public DownloadStatus createFromParcel(Parcel in) {
            return new DownloadStatus(in);
        }

        @Override
        public DownloadStatus[] newArray(int size) {
            return new DownloadStatus[size];
        }
    };
}
