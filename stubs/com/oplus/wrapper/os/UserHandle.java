package com.oplus.wrapper.os;

/**
 * Stand-in for the device's UserHandle wrapper: hands on to the framework's hidden call.
 */
public final class UserHandle {
    private UserHandle() {
    }

    public static int myUserId() {
        return android.os.UserHandle.myUserId();
    }

    public static android.os.UserHandle of(int userId) {
        return android.os.UserHandle.of(userId);
    }
}
