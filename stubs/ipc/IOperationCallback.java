// Stand-in for the wallpaper app's callback interface (ipc.IOperationCallback), written like an
// AIDL interface: the wallpaper app calls onOperationCompleted() when it no longer reads the file.
package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOperationCallback extends IInterface {
    String DESCRIPTOR = "ipc.IOperationCallback";

    void onOperationCompleted() throws RemoteException;

    abstract class Stub extends Binder implements IOperationCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                onOperationCompleted();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
