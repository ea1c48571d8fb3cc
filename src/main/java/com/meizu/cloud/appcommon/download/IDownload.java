package com.meizu.cloud.appcommon.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.meizu.cloud.app.aidl.parcel.DownloadStatus;

/**
 * Lets another app start a game's download by its id and follow it.
 */
public interface IDownload extends IInterface {

    DownloadStatus checkGameStatus(String gameId) throws RemoteException;

    void registerDownloadCallback(String gameId, boolean isForce, IDownloadCallback callback) throws RemoteException;

    void unRegisterDownloadCallback(IDownloadCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IDownload {
        private static final String DESCRIPTOR = "com.meizu.cloud.appcommon.download.IDownload";
        static final int TRANSACTION_checkGameStatus = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_registerDownloadCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unRegisterDownloadCallback = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IDownload asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDownload) {
                return (IDownload) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_checkGameStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadStatus result = this.checkGameStatus(data.readString());
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_registerDownloadCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    String gameId = data.readString();
                    boolean isForce = data.readInt() != 0;
                    IDownloadCallback callback = IDownloadCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerDownloadCallback(gameId, isForce, callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unRegisterDownloadCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    this.unRegisterDownloadCallback(IDownloadCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IDownload {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public DownloadStatus checkGameStatus(String gameId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(gameId);
                    mRemote.transact(TRANSACTION_checkGameStatus, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? DownloadStatus.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerDownloadCallback(String gameId, boolean isForce, IDownloadCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(gameId);
                    data.writeInt(isForce ? 1 : 0);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_registerDownloadCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unRegisterDownloadCallback(IDownloadCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_unRegisterDownloadCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
