/*
 * Defines the Binder contract for reports sent back to a registered client: state changes with a
 * message, and connection test results with a host name, a proxy flag, a quality score and an
 * error message. Stub is the receiving side: it checks the token, reads the arguments for each
 * transaction code and calls the abstract method. Proxy is the sending side: it writes the
 * arguments in the same order and waits for the reply. Unlike the one-way registerCallback in
 * ITrojanService, both calls here are synchronous, so the sender blocks until the receiver's
 * method returns. A static default implementation takes over when transact returns false.
 */
package com.dalravio.gemvpn;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITrojanServiceCallback extends IInterface {
    void onStateChanged(int state, java.lang.String msg) throws RemoteException;

    void onTestResult(String proxyHostName, boolean isProxy, long qualityScore, String errorMsg) throws RemoteException;

    abstract class Stub extends Binder implements ITrojanServiceCallback {
        /**
         * The token must match on both sides, because enforceInterface rejects a parcel that
         * carries a different one.
         */
        private static final String DESCRIPTOR = "com.dalravio.gemvpn.ITrojanServiceCallback";
        /**
         * The codes follow the method order and must stay the same in Proxy and onTransact.
         */
        static final int TRANSACTION_onStateChanged = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onTestResult = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Returns null for a null binder, the local Stub when the binder lives in this process,
         * and otherwise a Proxy that parcels each call.
         */
        public static ITrojanServiceCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.dalravio.gemvpn.ITrojanServiceCallback))) {
                return ((com.dalravio.gemvpn.ITrojanServiceCallback) iin);
            }
            return new Proxy(obj);
        }

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onStateChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    java.lang.String _arg1;
                    // Arguments are read in exactly the order Proxy writes them: state as an int,
                    // then msg as a string.
                    _arg0 = data.readInt();
                    _arg1 = data.readString();
                    this.onStateChanged(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTestResult: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    boolean _arg1;
                    long _arg2;
                    java.lang.String _arg3;
                    _arg0 = data.readString();
                    // A boolean travels as an int; any nonzero value reads as true, and Proxy
                    // writes 1 or 0.
                    _arg1 = (0 != data.readInt());
                    _arg2 = data.readLong();
                    _arg3 = data.readString();
                    this.onTestResult(_arg0, _arg1, _arg2, _arg3);
                    // The no-exception marker is what the sender's readException checks before it
                    // returns.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Wraps a remote binder; the service side gets one of these when it turns a registered
         * callback binder back into an interface.
         */
        private static class Proxy implements ITrojanServiceCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onStateChanged(int state, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state);
                    data.writeString(msg);
                    // Flag 0 blocks the sender until the receiver's onStateChanged has run and
                    // replied.
                    boolean _status = mRemote.transact(TRANSACTION_onStateChanged, data, reply, 0);
                    if (!_status && com.dalravio.gemvpn.ITrojanServiceCallback.Stub.getDefaultImpl() != null) {
                        // When transact returns false and a default implementation is set, the
                        // call goes to it; the finally block still recycles both parcels.
                        com.dalravio.gemvpn.ITrojanServiceCallback.Stub.getDefaultImpl().onStateChanged(state, msg);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onTestResult(String proxyHostName, boolean isProxy, long qualityScore, String errorMsg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(proxyHostName);
                    // isProxy is encoded as 1 or 0 to match the nonzero check in onTransact.
                    data.writeInt(((isProxy) ? (1) : (0)));
                    data.writeLong(qualityScore);
                    data.writeString(errorMsg);
                    boolean _status = mRemote.transact(TRANSACTION_onTestResult, data, reply, 0);
                    if (!_status && com.dalravio.gemvpn.ITrojanServiceCallback.Stub.getDefaultImpl() != null) {
                        com.dalravio.gemvpn.ITrojanServiceCallback.Stub.getDefaultImpl().onTestResult(proxyHostName, isProxy, qualityScore, errorMsg);
                        return;
                    }
                    // Throws if the reply carries an exception in place of the no-exception
                    // marker.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Static and shared by every Proxy of this interface; it is separate from the slot in
             * ITrojanService.
             */
            public static com.dalravio.gemvpn.ITrojanServiceCallback sDefaultImpl;
        }


        /**
         * Passing null returns false and leaves the slot empty; once a non-null value is stored,
         * it stays for the life of the process.
         */
        public static boolean setDefaultImpl(ITrojanServiceCallback impl) {
            // The default implementation can only be set once.
            if ((Stub.Proxy.sDefaultImpl != null)) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if ((impl != null)) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static ITrojanServiceCallback getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Ignores both reports and returns null from asBinder, so no Binder object backs it.
     */
    class Default implements ITrojanServiceCallback {
        @Override
        public void onStateChanged(int state, String msg) throws RemoteException {
        }

        @Override
        public void onTestResult(String proxyHostName, boolean isProxy, long qualityScore, String errorMsg) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
