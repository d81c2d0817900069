package com.oplus.wrapper.os;

/** Stand-in for the system's UserHandle wrapper: the user of this process, from Android's UserHandle. */
public final class UserHandle {
    private UserHandle() {
    }

    public static int myUserId() {
        return android.os.UserHandle.myUserId();
    }
}
