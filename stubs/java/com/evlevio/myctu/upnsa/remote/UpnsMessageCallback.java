/*
 * Stand-in for the interface of the separate push agent app (not part of this project): the
 * callback, implemented in this app, through which the agent hands over stored messages. Written
 * in the form that the aidl tool generates.
 */
package com.evlevio.myctu.upnsa.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface UpnsMessageCallback extends IInterface {

    /** A batch of messages; hasMore when more remain; timestamp to ask from next time. */
    void onMessages(List<UpnsMessage> messages, boolean hasMore, long timestamp) throws RemoteException;

    abstract class Stub extends Binder implements UpnsMessageCallback {
        private static final String DESCRIPTOR = "com.evlevio.myctu.upnsa.remote.UpnsMessageCallback";
        static final int TRANSACTION_onMessages = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static UpnsMessageCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof UpnsMessageCallback) {
                return (UpnsMessageCallback) local;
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
                case TRANSACTION_onMessages:
                    data.enforceInterface(DESCRIPTOR);
                    List<UpnsMessage> messages = data.createTypedArrayList(UpnsMessage.CREATOR);
                    boolean hasMore = data.readInt() != 0;
                    long timestamp = data.readLong();
                    onMessages(messages, hasMore, timestamp);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements UpnsMessageCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onMessages(List<UpnsMessage> messages, boolean hasMore, long timestamp) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedList(messages);
                    data.writeInt(hasMore ? 1 : 0);
                    data.writeLong(timestamp);
                    remote.transact(TRANSACTION_onMessages, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
