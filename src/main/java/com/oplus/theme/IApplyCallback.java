/*
 * Binder interface for a one-way apply-result callback. Proxy packs a result code and an optional
 * Bundle into transaction 1 and sends it to a remote binder. ApplyCallbackStub unpacks that
 * transaction into onApplyResult. asInterface returns the stub itself within its own process and
 * otherwise wraps the binder in a Proxy.
 */
package com.oplus.theme;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IApplyCallback extends IInterface {
    public static final String DESCRIPTOR = "com.oplus.theme.IApplyCallback";

    void onApplyResult(int code, Bundle bundle) throws RemoteException;

    abstract class ApplyCallbackStub extends Binder implements IApplyCallback {
        public ApplyCallbackStub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface finds
            // it in the same process.
            attachInterface(this, IApplyCallback.DESCRIPTOR);
        }

        /**
         * A callback of this process is used as it is; another process's is reached through the
         * proxy.
         */
        public static IApplyCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(IApplyCallback.DESCRIPTOR);
            if (local instanceof IApplyCallback) {
                return (IApplyCallback) local;
            }
            return new Proxy(binder);
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                // Checks the token Proxy writes first. Reads must follow Proxy's write order:
                // token, code, then Bundle flag and data.
                data.enforceInterface(IApplyCallback.DESCRIPTOR);
                int result = data.readInt();
                onApplyResult(result, (Bundle) IApplyManager.ParcelableReader.readParcelable(data, Bundle.CREATOR));
                return true;
            }
            // Any other transaction code goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }

    class Proxy implements IApplyCallback {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return remote;
        }

        @Override // com.oplus.theme.IApplyCallback
        public void onApplyResult(int code, Bundle bundle) throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
                data.writeInterfaceToken(IApplyCallback.DESCRIPTOR);
                data.writeInt(code);
                // A leading 1 or 0 tells the reader whether Bundle data follows, so a null bundle
                // travels as a single 0.
                if (bundle != null) {
                    data.writeInt(1);
                    bundle.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                // FLAG_ONEWAY returns without waiting for the receiver, so there is no reply
                // parcel.
                remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
            } finally {
                // Returns the parcel to the pool even when transact throws.
                data.recycle();
            }
        }
    }
}
