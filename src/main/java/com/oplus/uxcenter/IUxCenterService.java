/*
 * Defines a Binder interface of eleven calls, most taking a package name and key string, plus a
 * server-side stub that decodes each transaction and calls the matching abstract method.
 * ParcelableHelper writes nullable parcelables as an int marker followed by the body and reads
 * them back the same way; the stub uses its read side for arguments and its write side for the
 * queryVersion reply. Implementations subclass UxCenterServiceStub and supply the eleven methods.
 */
package com.oplus.uxcenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface IUxCenterService extends IInterface {
    public static final String DESCRIPTOR = "com.oplus.uxcenter.IUxCenterService";

    void cancelDownloads(String packageName, String key, long[] ids);

    void cancelTask(String packageName, String key);

    void initConfig(String packageName, String key, UxCenterConfig uxCenterConfig);

    void pauseTask(String packageName, String key, long id);

    long[] queryDownloads(String packageName, String key, List<UxDownloadRequestEntity> requests);

    UxVersionResponseEntity queryVersion(UxVersionRequestEntity uxVersionRequestEntity);

    void requestVersion(int i, String packageName, String key, UxVersionRequestEntity uxVersionRequestEntity);

    void resumeTask(String packageName, String key, long id);

    long startDownload(String packageName, String key, UxDownloadRequestEntity uxDownloadRequestEntity);

    void startVersionCheck(String packageName, String key, long id, UxVersionRequestEntity uxVersionRequestEntity);

    void updateTask(String packageName, String key, long id);

    abstract class ParcelableHelper {
        /**
         * Only forwards to readNullableParcelable, so any argument read through it can come back
         * null.
         */
        public static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
            return readNullableParcelable(parcel, creator);
        }

        public static Object readNullableParcelable(Parcel parcel, Parcelable.Creator creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        public static void writeParcelable(Parcel parcel, Parcelable parcelable, int i) {
            writeNullableParcelable(parcel, parcelable, i);
        }

        /**
         * Writes 1 then the body for a non-null object, or just 0 for null, matching what
         * readNullableParcelable expects; the flags value i is passed unchanged to writeToParcel.
         */
        public static void writeNullableParcelable(Parcel parcel, Parcelable parcelable, int i) {
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, i);
                return;
            }
            parcel.writeInt(0);
        }
    }

    abstract class UxCenterServiceStub extends Binder implements IUxCenterService {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        public UxCenterServiceStub() {
            attachInterface(this, IUxCenterService.DESCRIPTOR);
        }

        @Override // android.os.Binder, android.os.IBinder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // For call-range codes this checks the caller's interface token against DESCRIPTOR and
            // throws SecurityException on a mismatch before any argument is read.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface(IUxCenterService.DESCRIPTOR);
            }
            if (i == 1598968902) {
                parcel2.writeString(IUxCenterService.DESCRIPTOR);
                return true;
            }
            // Codes map as 1 initConfig, 2 startVersionCheck, 3 cancelTask, 4 requestVersion, 5
            // queryVersion, 6 startDownload, 7 queryDownloads, 8 resumeTask, 9 updateTask, 10
            // pauseTask, 11 cancelDownloads. Each case reads arguments left to right in parameter
            // order, so the client must write them in that same order, and renumbering a case
            // changes which method an existing caller reaches.
            switch (i) {
                case 1:
                    initConfig(parcel.readString(), parcel.readString(), (UxCenterConfig) ParcelableHelper.readParcelable(parcel, UxCenterConfig.CREATOR));
                    // Every case writes writeNoException after the call returns, so even void
                    // methods send a reply header.
                    parcel2.writeNoException();
                    return true;
                case 2:
                    startVersionCheck(parcel.readString(), parcel.readString(), parcel.readLong(), (UxVersionRequestEntity) ParcelableHelper.readParcelable(parcel, UxVersionRequestEntity.CREATOR));
                    parcel2.writeNoException();
                    return true;
                case 3:
                    cancelTask(parcel.readString(), parcel.readString());
                    parcel2.writeNoException();
                    return true;
                case 4:
                    // Unlike the other calls, this one reads an int before the package name and
                    // key.
                    requestVersion(parcel.readInt(), parcel.readString(), parcel.readString(), (UxVersionRequestEntity) ParcelableHelper.readParcelable(parcel, UxVersionRequestEntity.CREATOR));
                    parcel2.writeNoException();
                    return true;
                case 5:
                    UxVersionResponseEntity queryVersion = queryVersion((UxVersionRequestEntity) ParcelableHelper.readParcelable(parcel, UxVersionRequestEntity.CREATOR));
                    parcel2.writeNoException();
                    // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, passed to writeToParcel;
                    // a null result is sent as the single int 0.
                    ParcelableHelper.writeParcelable(parcel2, queryVersion, 1);
                    return true;
                case 6:
                    long startDownload = startDownload(parcel.readString(), parcel.readString(), (UxDownloadRequestEntity) ParcelableHelper.readParcelable(parcel, UxDownloadRequestEntity.CREATOR));
                    parcel2.writeNoException();
                    parcel2.writeLong(startDownload);
                    return true;
                case 7:
                    // createTypedArrayList builds the request list with the entity CREATOR; the
                    // long array returned by queryDownloads follows the no-exception header.
                    long[] queryDownloads = queryDownloads(parcel.readString(), parcel.readString(), parcel.createTypedArrayList(UxDownloadRequestEntity.CREATOR));
                    parcel2.writeNoException();
                    parcel2.writeLongArray(queryDownloads);
                    return true;
                case 8:
                    resumeTask(parcel.readString(), parcel.readString(), parcel.readLong());
                    parcel2.writeNoException();
                    return true;
                case 9:
                    updateTask(parcel.readString(), parcel.readString(), parcel.readLong());
                    parcel2.writeNoException();
                    return true;
                case 10:
                    pauseTask(parcel.readString(), parcel.readString(), parcel.readLong());
                    parcel2.writeNoException();
                    return true;
                case 11:
                    // The ids are read with createLongArray, matching a writeLongArray on the
                    // sending side.
                    cancelDownloads(parcel.readString(), parcel.readString(), parcel.createLongArray());
                    parcel2.writeNoException();
                    return true;
                default:
                    // The interface query is handled above, and codes outside 1 to 11 fall to
                    // Binder's default handling.
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }
    }
}
