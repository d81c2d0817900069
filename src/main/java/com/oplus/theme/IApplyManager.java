/*
 * Defines a Binder interface with two calls, apply and isAvailableDir, and a server-side stub that
 * decodes incoming transactions and dispatches them to those abstract methods. A subclass of
 * ApplyManagerStub supplies both methods; onTransact checks the interface token, then reads
 * arguments in the fixed order the client must write them. ParcelableReader decodes nullable
 * parcelables sent as an int presence marker followed by the object.
 */
package com.oplus.theme;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IApplyManager extends IInterface {
    public static final String DESCRIPTOR = "com.oplus.theme.IApplyManager";

    boolean isAvailableDir();

    void apply(Uri uri, Bundle bundle, IApplyCallback iApplyCallback) throws RemoteException;

    abstract class ApplyManagerStub extends Binder implements IApplyManager {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        /**
         * attachInterface registers this object under DESCRIPTOR, so a same-process
         * queryLocalInterface with that descriptor returns this object directly.
         */
        public ApplyManagerStub() {
            attachInterface(this, IApplyManager.DESCRIPTOR);
        }

        @Override // android.os.Binder, android.os.IBinder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Codes 1 to 16777215 are the range from IBinder.FIRST_CALL_TRANSACTION to
            // LAST_CALL_TRANSACTION; for them enforceInterface reads the token the caller wrote,
            // throws SecurityException if it differs from DESCRIPTOR, and leaves the read position
            // at the first argument.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface(IApplyManager.DESCRIPTOR);
            }
            // 1598968902 is IBinder.INTERFACE_TRANSACTION; the reply is only the descriptor
            // string.
            if (i == 1598968902) {
                parcel2.writeString(IApplyManager.DESCRIPTOR);
                return true;
            } else if (i == 1) {
                // Reads Uri, then Bundle, then the callback binder, each parcelable as a marker
                // plus body; no reply is written, not even writeNoException.
                apply((Uri) ParcelableReader.readParcelable(parcel, Uri.CREATOR), (Bundle) ParcelableReader.readParcelable(parcel, Bundle.CREATOR), IApplyCallback.ApplyCallbackStub.asInterface(parcel.readStrongBinder()));
                return true;
            } else if (i != 2) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                // The boolean goes out as an int, 1 for true and 0 for false, after the
                // no-exception header.
                boolean isAvailableDir = isAvailableDir();
                parcel2.writeNoException();
                parcel2.writeInt(isAvailableDir ? 1 : 0);
                return true;
            }
        }
    }

    abstract class ParcelableReader {
        public static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
            return readNullableParcelable(parcel, creator);
        }

        public static Object readNullableParcelable(Parcel parcel, Parcelable.Creator creator) {
            // A zero int means null and nothing more is read; any other value means the object's
            // body follows and is built by the given creator.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }
    }
}
