package com.meizu.flyme.appcenter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The app store's service: requests go as messages and the answer comes back through the callback.
 */
public interface IAidlCommonService extends IInterface {

    void doAction(BaseAidlMsg msg, ICommonCallback callback) throws RemoteException;

    BaseAidlMsg getData(BaseAidlMsg msg, ICommonCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IAidlCommonService {
        private static final String DESCRIPTOR = "com.meizu.flyme.appcenter.aidl.IAidlCommonService";
        static final int TRANSACTION_doAction = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getData = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAidlCommonService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAidlCommonService) {
                return (IAidlCommonService) iin;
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
                case TRANSACTION_doAction: {
                    data.enforceInterface(DESCRIPTOR);
                    BaseAidlMsg msg = data.readInt() != 0 ? BaseAidlMsg.CREATOR.createFromParcel(data) : null;
                    ICommonCallback callback = ICommonCallback.Stub.asInterface(data.readStrongBinder());
                    this.doAction(msg, callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getData: {
                    data.enforceInterface(DESCRIPTOR);
                    BaseAidlMsg msg = data.readInt() != 0 ? BaseAidlMsg.CREATOR.createFromParcel(data) : null;
                    ICommonCallback callback = ICommonCallback.Stub.asInterface(data.readStrongBinder());
                    BaseAidlMsg _result = this.getData(msg, callback);
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAidlCommonService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void doAction(BaseAidlMsg msg, ICommonCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (msg != null) {
                        data.writeInt(1);
                        msg.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_doAction, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public BaseAidlMsg getData(BaseAidlMsg msg, ICommonCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (msg != null) {
                        data.writeInt(1);
                        msg.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_getData, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? BaseAidlMsg.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
