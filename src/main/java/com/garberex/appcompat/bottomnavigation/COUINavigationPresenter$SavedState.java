/*
 * Stores one selected item id so it can be written into a Parcel and rebuilt later, with CREATOR
 * handing the Parcel to the reading constructor.
 */
package com.garberex.appcompat.bottomnavigation;

import android.os.Parcel;
import android.os.Parcelable;

class COUINavigationPresenter$SavedState implements Parcelable {
    public int selectedItemId;

    public COUINavigationPresenter$SavedState() {
    }

    public COUINavigationPresenter$SavedState(Parcel in) {
        // Reads the single int that writeToParcel wrote, so any added field must be read and
        // written in the same order.
        this.selectedItemId = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero declares that the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.selectedItemId);
    }

    /**
     * Android finds this static field by name when unparceling, so renaming or removing it breaks
     * restoring.
     */
    public static final Creator<COUINavigationPresenter$SavedState> CREATOR = new Creator<COUINavigationPresenter$SavedState>() {
        @Override
        public COUINavigationPresenter$SavedState createFromParcel(Parcel in) {
            return new COUINavigationPresenter$SavedState(in);
        }

        @Override
        public COUINavigationPresenter$SavedState[] newArray(int size) {
            return new COUINavigationPresenter$SavedState[size];
        }
    };
}
