/*
 * Stand-in for the interface of the separate push agent app (not part of this project): the
 * service that the agent app runs and this app binds to ("com.evlevio.myctu.upnsa.service.
 * UpnsAgentApi"). Written in the form that the aidl tool generates.
 */
package com.evlevio.myctu.upnsa.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface UpnsAgentApi extends IInterface {

    /** Whether the agent is connected to the push server. */
    boolean isConnected() throws RemoteException;

    /** Tells the agent which user is signed in. */
    void userAuthenticated(String userId) throws RemoteException;

    void addListener(String applicationId, UpnsAgentListener listener) throws RemoteException;

    /** Asks for up to limit stored messages of the app newer than timestamp; they go to callback. */
    void retrieveMessages(String applicationId, long timestamp, int limit, UpnsMessageCallback callback)
            throws RemoteException;

    /** Tells the agent that these messages have been taken, so it need not keep them. */
    void messageRetrieved(String[] messageIds) throws RemoteException;

    abstract class Stub extends Binder implements UpnsAgentApi {
        private static final String DESCRIPTOR = "com.evlevio.myctu.upnsa.remote.UpnsAgentApi";
        static final int TRANSACTION_isConnected = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_userAuthenticated = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_addListener = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_retrieveMessages = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_messageRetrieved = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static UpnsAgentApi asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof UpnsAgentApi) {
                return (UpnsAgentApi) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_isConnected || code > TRANSACTION_messageRetrieved) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_isConnected:
                    boolean connected = isConnected();
                    reply.writeNoException();
                    reply.writeInt(connected ? 1 : 0);
                    return true;
                case TRANSACTION_userAuthenticated:
                    userAuthenticated(data.readString());
                    break;
                case TRANSACTION_addListener:
                    String applicationId = data.readString();
                    addListener(applicationId, UpnsAgentListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_retrieveMessages:
                    String app = data.readString();
                    long timestamp = data.readLong();
                    int limit = data.readInt();
                    retrieveMessages(app, timestamp, limit, UpnsMessageCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                default:
                    messageRetrieved(data.createStringArray());
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements UpnsAgentApi {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isConnected() throws RemoteException {
                Parcel data = start();
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(TRANSACTION_isConnected, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void userAuthenticated(String userId) throws RemoteException {
                Parcel data = start();
                data.writeString(userId);
                call(TRANSACTION_userAuthenticated, data);
            }

            @Override
            public void addListener(String applicationId, UpnsAgentListener listener) throws RemoteException {
                Parcel data = start();
                data.writeString(applicationId);
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                call(TRANSACTION_addListener, data);
            }

            @Override
            public void retrieveMessages(String applicationId, long timestamp, int limit,
                                         UpnsMessageCallback callback) throws RemoteException {
                Parcel data = start();
                data.writeString(applicationId);
                data.writeLong(timestamp);
                data.writeInt(limit);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_retrieveMessages, data);
            }

            @Override
            public void messageRetrieved(String[] messageIds) throws RemoteException {
                Parcel data = start();
                data.writeStringArray(messageIds);
                call(TRANSACTION_messageRetrieved, data);
            }

            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
