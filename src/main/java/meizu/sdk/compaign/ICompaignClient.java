/*
 * Binder interface with one call, isTaskComplete. Stub is the receiving side: onTransact reads the
 * parcel and calls the implementation. Proxy is the calling side: it writes the arguments,
 * transacts and reads the boolean back. Both sides must write and read fields in the same order
 * under the same descriptor.
 */
package meizu.sdk.compaign;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICompaignClient extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements ICompaignClient {

        /**
         * Interface token written by the proxy and checked by enforceInterface; both sides must
         * use the same string.
         */
        private static final String DESCRIPTOR = "meizu.sdk.compaign.ICompaignClient";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ICompaignClient interface,
         * generating a proxy if needed.
         */
        public static ICompaignClient asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the same process the binder is the stub itself, so it is returned directly and
            // calls skip parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICompaignClient))) {
                return ((ICompaignClient) iin);
            }
            return new ICompaignClient.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                // Answers descriptor queries from the framework with the interface name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_isTaskComplete: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    // Reads follow the proxy's write order: a long, then two strings.
                    _arg0 = data.readLong();
                    String _arg1;
                    _arg1 = data.readString();
                    String _arg2;
                    _arg2 = data.readString();
                    boolean _result = this.isTaskComplete(_arg0, _arg1, _arg2);
                    // Written before the result, so the proxy's readException finds no error and
                    // goes on to readInt.
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICompaignClient {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean isTaskComplete(long compaignId, String compaignType, String title) throws android.os.RemoteException {
                // Pooled parcels, returned in the finally block even if transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(compaignId);
                    _data.writeString(compaignType);
                    _data.writeString(title);
                    // Flags 0 makes this a blocking call that waits for the reply.
                    mRemote.transact(Stub.TRANSACTION_isTaskComplete, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int reads as true.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * First code available to user transactions; onTransact and the proxy must agree on it.
         */
        static final int TRANSACTION_isTaskComplete = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public boolean isTaskComplete(long compaignId, String compaignType, String title) throws android.os.RemoteException;
}
