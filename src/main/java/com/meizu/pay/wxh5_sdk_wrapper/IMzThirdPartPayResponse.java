/*
 * Defines a Binder callback that carries a payment result or an error across processes. Stub is
 * the receiving side: it unmarshals each incoming transaction and calls the subclass's onResult or
 * onError. Proxy is the sending side: it marshals the same arguments in the same order and calls
 * transact on the remote binder. asInterface decides which of the two a caller gets, so both ends
 * must share the descriptor, the transaction codes and the parcel layout.
 */
package com.meizu.pay.wxh5_sdk_wrapper;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMzThirdPartPayResponse extends IInterface {
    void onResult(Bundle bundle) throws RemoteException;
    void onError(int errorCode, String msg) throws RemoteException;

    static abstract class Stub extends Binder implements IMzThirdPartPayResponse {
        // Binder interface descriptor
        private static final String DESCRIPTOR = "com.meizu.pay.wxh5_sdk_wrapper.IMzThirdPartPayResponse";
        /**
         * Codes must match on both sides of the binder. Changing one breaks peers built against
         * the other value.
         */
        private static final int TRANSACTION_onError    = (IBinder.FIRST_CALL_TRANSACTION + 1);     // 0x00000002
        private static final int TRANSACTION_onResult   = (IBinder.FIRST_CALL_TRANSACTION + 0);     // 0x00000001

        /**
         * Attaching under DESCRIPTOR lets asInterface return this object directly when caller and
         * stub share a process, which skips parceling.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        // Returns the local implementation if present, otherwise a proxy to the remote binder
        public static IMzThirdPartPayResponse asInterface(IBinder iBinder) {
            if((iBinder == null)) {
                return null;
            }
            // A binder from the same process yields the local object. Otherwise, as with a binder
            // received from another process, a Proxy wraps it.
            IInterface iInterface = (iBinder.queryLocalInterface(DESCRIPTOR));
            if (((iInterface != null) && (iInterface instanceof IMzThirdPartPayResponse))) {
                return (IMzThirdPartPayResponse) iInterface;
            }
            return (new Proxy(iBinder));
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers descriptor queries sent through the binder, such as
                // getInterfaceDescriptor called on the remote object.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResult: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0 = null;
                    // A leading int says whether a Bundle follows: 0 means the sender passed null,
                    // so onResult receives null.
                    if ((0 != data.readInt())) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    }
                    this.onResult(_arg0);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    // Fields are read in the order Proxy.onError wrote them: the code first, then
                    // the message.
                    int errorCode = data.readInt();
                    String msg = data.readString();
                    this.onError(errorCode, msg);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unrecognized codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IMzThirdPartPayResponse  {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }


            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the same 1/0 presence flag that Stub reads before the Bundle.
                    if ((bundle != null)) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make this a blocking two-way call, and readException then rethrows
                    // any exception the remote side reported.
                    mRemote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0);

                    _reply.readException();
                } finally {
                    // Parcels come from a shared pool, so both are recycled even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onError(int errorCode, String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errorCode);
                    _data.writeString(msg);
                    mRemote.transact(Stub.TRANSACTION_onError, _data, _reply, 0);

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
