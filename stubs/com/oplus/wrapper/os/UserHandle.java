package com.oplus.wrapper.os;

/** Stand-in for the system's user-handle wrapper: the id of the user this process runs as. */
public final class UserHandle {
    private UserHandle() {
    }

    public static int myUserId() {
        return android.os.UserHandle.myUserId();
    }
}
