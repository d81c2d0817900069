// Stand-in for the system's user-handle wrapper (com.oplus.wrapper.os.UserHandle): hands on to
// android.os.UserHandle.
package com.oplus.wrapper.os;

public class UserHandle {
    public static int myUserId() {
        return android.os.UserHandle.myUserId();
    }

    public static android.os.UserHandle of(int userId) {
        return android.os.UserHandle.of(userId);
    }
}
