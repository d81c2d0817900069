/*
 * Defines a five-method binder interface for registering DataCallback listeners and for getting,
 * setting and checking a language, plus the server-side Stub that decodes incoming transactions. A
 * subclass of Stub supplies the five methods. onTransact reads each call's arguments from the data
 * parcel in the order they were written, invokes the method, and writes a no-exception marker
 * before any result.
 */
package com.oplus.lordenor.language.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILanguageUpdate extends IInterface {
    public static final String DESCRIPTOR = "com.oplus.lordenor.language.service.ILanguageUpdate";

    void registerCallback(DataCallback dataCallback) throws RemoteException;

    void unregisterCallback(DataCallback dataCallback) throws RemoteException;

    String getLanguage() throws RemoteException;

    boolean isLanguageSupported(String str) throws RemoteException;

    void setLanguage(String str) throws RemoteException;

    public abstract class Stub extends Binder implements ILanguageUpdate {
        /**
         * Attaching the descriptor lets queryLocalInterface return this object to callers in the
         * same process.
         */
        public Stub() {
            attachInterface(this, ILanguageUpdate.DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 to 16777215 are the user transaction range, so every method call must carry
            // this descriptor's token or enforceInterface throws.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(ILanguageUpdate.DESCRIPTOR);
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(ILanguageUpdate.DESCRIPTOR);
                return true;
            } else if (code == 1) {
                registerCallback(DataCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                unregisterCallback(DataCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            } else if (code == 3) {
                setLanguage(data.readString());
                reply.writeNoException();
                return true;
            } else if (code == 4) {
                boolean isLanguageSupported = isLanguageSupported(data.readString());
                reply.writeNoException();
                // The boolean travels as an int: 1 for true, 0 for false.
                reply.writeInt(isLanguageSupported ? 1 : 0);
                return true;
            } else if (code != 5) {
                // Any other code goes to Binder's default onTransact.
                return super.onTransact(code, data, reply, flags);
            } else {
                String _result = getLanguage();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
        }
    }
}
