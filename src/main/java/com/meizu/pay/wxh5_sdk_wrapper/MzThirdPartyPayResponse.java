package com.meizu.pay.wxh5_sdk_wrapper;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Carries the pay client's response binder in the intent to WxH5PayActivity.
 */
public class MzThirdPartyPayResponse implements Parcelable {
    private IMzThirdPartPayResponse mResponse;

    public MzThirdPartyPayResponse(IMzThirdPartPayResponse response) {
        mResponse = response;
    }

    protected MzThirdPartyPayResponse(Parcel in) {
        mResponse = IMzThirdPartPayResponse.Stub.asInterface(in.readStrongBinder());
    }

    public void onResult(Bundle result) {
        try {
            mResponse.onResult(result);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void onError(int code, String errorMsg) {
        try {
            mResponse.onError(code, errorMsg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(mResponse.asBinder());
    }

    public static final Creator<MzThirdPartyPayResponse> CREATOR = new Creator<MzThirdPartyPayResponse>() {
        @Override
        public MzThirdPartyPayResponse createFromParcel(Parcel in) {
            return new MzThirdPartyPayResponse(in);
        }

        @Override
        public MzThirdPartyPayResponse[] newArray(int size) {
            return new MzThirdPartyPayResponse[size];
        }
    };
}
