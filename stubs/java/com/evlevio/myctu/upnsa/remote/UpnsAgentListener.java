/*
 * Stand-in for the interface of the separate push agent app (not part of this project): the
 * listener, implemented in this app, that the agent tells about its connection and new messages.
 * Written in the form that the aidl tool generates.
 */
package com.evlevio.myctu.upnsa.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface UpnsAgentListener extends IInterface {

    void onConnected(String userId) throws RemoteException;

    void onDisconnected() throws RemoteException;

    void onFault(String errorCode, String errorMessage) throws RemoteException;

    void onMessage(UpnsMessage upnsMessage) throws RemoteException;

    /** All stored messages of the app have been handed over. */
    void onFinishHistory(String applicationId) throws RemoteException;

    abstract class Stub extends Binder implements UpnsAgentListener {
        private static final String DESCRIPTOR = "com.evlevio.myctu.upnsa.remote.UpnsAgentListener";
        static final int TRANSACTION_onConnected = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onDisconnected = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onFault = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onMessage = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onFinishHistory = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static UpnsAgentListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof UpnsAgentListener) {
                return (UpnsAgentListener) local;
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
            if (code < TRANSACTION_onConnected || code > TRANSACTION_onFinishHistory) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onConnected:
                    onConnected(data.readString());
                    break;
                case TRANSACTION_onDisconnected:
                    onDisconnected();
                    break;
                case TRANSACTION_onFault:
                    String errorCode = data.readString();
                    onFault(errorCode, data.readString());
                    break;
                case TRANSACTION_onMessage:
                    onMessage(data.readInt() != 0 ? UpnsMessage.CREATOR.createFromParcel(data) : null);
                    break;
                default:
                    onFinishHistory(data.readString());
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements UpnsAgentListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onConnected(String userId) throws RemoteException {
                Parcel data = start();
                data.writeString(userId);
                call(TRANSACTION_onConnected, data);
            }

            @Override
            public void onDisconnected() throws RemoteException {
                call(TRANSACTION_onDisconnected, start());
            }

            @Override
            public void onFault(String errorCode, String errorMessage) throws RemoteException {
                Parcel data = start();
                data.writeString(errorCode);
                data.writeString(errorMessage);
                call(TRANSACTION_onFault, data);
            }

            @Override
            public void onMessage(UpnsMessage upnsMessage) throws RemoteException {
                Parcel data = start();
                if (upnsMessage != null) {
                    data.writeInt(1);
                    upnsMessage.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                call(TRANSACTION_onMessage, data);
            }

            @Override
            public void onFinishHistory(String applicationId) throws RemoteException {
                Parcel data = start();
                data.writeString(applicationId);
                call(TRANSACTION_onFinishHistory, data);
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
