/*
 * Defines a two-method binder callback and its client side: asInterface turns an IBinder into a
 * DataCallback, and Proxy packs each call into a Parcel and sends it with transact. onDataChanged
 * travels as transaction 1 carrying a string, and onProgress as transaction 2 carrying an int, so
 * the receiving side must use the same codes and descriptor.
 */
package com.oplus.lordenor.language.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DataCallback extends IInterface {
    public static final String DESCRIPTOR = "com.oplus.lordenor.language.service.IDataCallback";

    void onDataChanged(String str) throws RemoteException;

    void onProgress(int i) throws RemoteException;

    public abstract class Stub extends Binder implements DataCallback {
        /**
         * Returns null for a null binder, and the local object itself when the binder lives in
         * this process and implements DataCallback. Otherwise it returns a Proxy that forwards
         * calls over IPC.
         */
        public static DataCallback asInterface(IBinder binder) {
            IInterface iin;
            if (binder == null) {
                return null;
            }
            if (!((iin = binder.queryLocalInterface(DESCRIPTOR)) == null || !(iin instanceof DataCallback))) {
                return (DataCallback) iin;
            }
            return new Proxy(binder);
        }

        public static class Proxy implements DataCallback {
            public IBinder remote;

            public Proxy(IBinder remote2) {
                this.remote = remote2;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onDataChanged(String type) throws RemoteException {
                String str = type;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token comes first so that a receiver calling enforceInterface with
                    // DESCRIPTOR accepts the call.
                    _data.writeInterfaceToken(DataCallback.DESCRIPTOR);
                    _data.writeString(str);
                    // Flags 0 make this a two-way call, so the caller blocks until the reply
                    // arrives. readException then rethrows any exception the remote side recorded.
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onProgress(int progress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DataCallback.DESCRIPTOR);
                    _data.writeInt(progress);
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
