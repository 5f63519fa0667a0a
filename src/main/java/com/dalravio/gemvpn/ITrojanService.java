/*
 * Defines the Binder contract through which a client reads proxy state, host and port, asks for a
 * connection test, and registers or unregisters an ITrojanServiceCallback. Stub is the service
 * side: it registers itself under DESCRIPTOR, and onTransact checks the token, reads the arguments
 * for each transaction code, calls the abstract method and writes the result back. Proxy is the
 * client side: each method writes the token and arguments in the same order Stub reads them, calls
 * transact, and reads the reply. When transact returns false and a default implementation has been
 * set, Proxy hands the call to that implementation instead. Default answers with zero, null or
 * nothing.
 */
package com.dalravio.gemvpn;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITrojanService extends IInterface {
    int getState() throws RemoteException;

    void testConnection(String url) throws RemoteException;

    void showDevelopInfoInLogcat() throws RemoteException;

    String getProxyHost() throws RemoteException;

    long getProxyPort() throws RemoteException;

    void registerCallback(ITrojanServiceCallback callback) throws RemoteException;

    void unregisterCallback(ITrojanServiceCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements ITrojanService {
        /**
         * The interface token; both sides must use the same string, because enforceInterface
         * rejects a parcel that carries a different token.
         */
        private static final String DESCRIPTOR = "com.dalravio.gemvpn.ITrojanService";
        /**
         * Codes are numbered from FIRST_CALL_TRANSACTION in method order; Proxy and onTransact
         * must agree on them, or a call lands on the wrong case.
         */
        static final int TRANSACTION_getState = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_testConnection = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_showDevelopInfoInLogcat = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getProxyHost = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getProxyPort = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 6);

        /**
         * A null binder gives null. A binder in this process returns the Stub itself through
         * queryLocalInterface, so calls run directly without parceling; any other binder is
         * wrapped in a Proxy.
         */
        public static ITrojanService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.dalravio.gemvpn.ITrojanService))) {
                return ((com.dalravio.gemvpn.ITrojanService) iin);
            }
            return new Proxy(obj);
        }

        public Stub() {
            // attachInterface is what lets queryLocalInterface find this object in its own
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers a query for the descriptor; no token check is done for this code.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getState: {
                    data.enforceInterface(DESCRIPTOR);
                    // The reply layout is the no-exception marker followed by the value, which is
                    // the order in which Proxy calls readException and then readInt.
                    int _result = this.getState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_testConnection: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // readString yields null when the client sent a null url.
                    _arg0 = data.readString();
                    this.testConnection(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_showDevelopInfoInLogcat: {
                    data.enforceInterface(DESCRIPTOR);
                    this.showDevelopInfoInLogcat();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getProxyHost: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getProxyHost();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getProxyPort: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.getProxyPort();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    com.dalravio.gemvpn.ITrojanServiceCallback _arg0;
                    // The incoming binder is turned into a callback through
                    // ITrojanServiceCallback.Stub.asInterface; a null binder becomes a null
                    // callback and is passed on as is.
                    _arg0 = com.dalravio.gemvpn.ITrojanServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    // These calls are sent one-way, so nothing is written to the reply.
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    com.dalravio.gemvpn.ITrojanServiceCallback _arg0;
                    _arg0 = com.dalravio.gemvpn.ITrojanServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(_arg0);
                    return true;
                }
                default: {
                    // Codes not handled here go to Binder.onTransact, which returns false for
                    // codes it does not know.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements ITrojanService {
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
            public int getState() throws RemoteException {
                // Each parcel is obtained from the pool and recycled in the finally block, even
                // when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes the call synchronous: the caller blocks until the service
                    // writes its reply.
                    boolean _status = mRemote.transact(TRANSACTION_getState, data, reply, 0);
                    // A false result from transact with a default implementation set sends the
                    // call there; returning from inside try still runs the finally block.
                    if (!_status && com.dalravio.gemvpn.ITrojanService.Stub.getDefaultImpl() != null) {
                        return com.dalravio.gemvpn.ITrojanService.Stub.getDefaultImpl().getState();
                    }
                    // readException throws if the reply holds an exception in place of the
                    // no-exception marker.
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public void testConnection(String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // url may be null; writeString encodes null so that readString on the Stub
                    // side gives null back.
                    data.writeString(url);
                    boolean _status = mRemote.transact(TRANSACTION_testConnection, data, reply, 0);
                    if (!_status && com.dalravio.gemvpn.ITrojanService.Stub.getDefaultImpl() != null) {
                        com.dalravio.gemvpn.ITrojanService.Stub.getDefaultImpl().testConnection(url);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void showDevelopInfoInLogcat() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_showDevelopInfoInLogcat, data, reply, 0);
                    if (!_status && com.dalravio.gemvpn.ITrojanService.Stub.getDefaultImpl() != null) {
                        com.dalravio.gemvpn.ITrojanService.Stub.getDefaultImpl().showDevelopInfoInLogcat();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public java.lang.String getProxyHost() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                java.lang.String _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getProxyHost, data, reply, 0);
                    if (!_status && com.dalravio.gemvpn.ITrojanService.Stub.getDefaultImpl() != null) {
                        return com.dalravio.gemvpn.ITrojanService.Stub.getDefaultImpl().getProxyHost();
                    }
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public long getProxyPort() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                long _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getProxyPort, data, reply, 0);
                    if (!_status && com.dalravio.gemvpn.ITrojanService.Stub.getDefaultImpl() != null) {
                        return com.dalravio.gemvpn.ITrojanService.Stub.getDefaultImpl().getProxyPort();
                    }
                    reply.readException();
                    _result = reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public void registerCallback(ITrojanServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder; otherwise the callback's own
                    // binder goes over, so the service can call it back.
                    data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    // FLAG_ONEWAY returns without waiting for the service, so no reply parcel is
                    // obtained and nothing thrown on the service side comes back to this caller.
                    boolean _status = mRemote.transact(TRANSACTION_registerCallback, data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && com.dalravio.gemvpn.ITrojanService.Stub.getDefaultImpl() != null) {
                        com.dalravio.gemvpn.ITrojanService.Stub.getDefaultImpl().registerCallback(callback);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(ITrojanServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(TRANSACTION_unregisterCallback, data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && com.dalravio.gemvpn.ITrojanService.Stub.getDefaultImpl() != null) {
                        com.dalravio.gemvpn.ITrojanService.Stub.getDefaultImpl().unregisterCallback(callback);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Static, so one default implementation is shared by every Proxy; it is reached
             * through Stub.getDefaultImpl.
             */
            public static com.dalravio.gemvpn.ITrojanService sDefaultImpl;
        }


        /**
         * A null argument returns false and leaves the slot empty, so a later non-null call still
         * succeeds; the first non-null value can never be replaced.
         */
        public static boolean setDefaultImpl(ITrojanService impl) {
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

        public static ITrojanService getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Returns 0, null and 0L from the getters and ignores every other call; asBinder returns null,
     * so no Binder object backs it.
     */
    class Default implements ITrojanService {
        @Override
        public int getState() throws RemoteException {
            return 0;
        }

        @Override
        public void testConnection(String url) throws RemoteException {
        }

        @Override
        public void showDevelopInfoInLogcat() throws RemoteException {
        }

        @Override
        public java.lang.String getProxyHost() throws RemoteException {
            return null;
        }

        @Override
        public long getProxyPort() throws RemoteException {
            return 0L;
        }

        @Override
        public void registerCallback(ITrojanServiceCallback callback) throws RemoteException {
        }

        @Override
        public void unregisterCallback(ITrojanServiceCallback callback) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
