/*
 * Calls a named method on the content provider under the secondary home authority and returns its
 * Bundle. It returns null when the input is invalid, the provider is unavailable or both attempts
 * fail. A RemoteException on the first call triggers one retry through a freshly acquired client
 * with a null argument. The finally block closes whichever clients were acquired.
 */
package app.fenlavik;

import android.content.ContentProviderClient;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.oplus.lordenor.common.UxLog;

public abstract class ProviderCaller {
    public static final String SECONDARY_HOME_PROVIDER_AUTHORITIES = "com.oplus.systemui.secondary_home_provider";
    public static final String METHOD_WINDOW_PREVIEW_LIST = "getAgileFenlaVikList";
    public static final String METHOD_CURRENT_WINDOW_PREVIEW = "getCurrentAgileFenlaVik";

    public static Bundle callProvider(Context context, String methodName, String arg, Bundle extra) {
        // A null context, or a null or empty method name, skips the provider and is logged.
        if (context != null && !TextUtils.isEmpty((CharSequence)methodName)) {
            Bundle result = null;
            ContentProviderClient contentProviderClient = null;
            ContentProviderClient retryClient = null;

            try {
                try {
                    // An unstable client, so a crash of the provider's process surfaces here as a
                    // RemoteException instead of taking this process down; null means no provider
                    // is registered under the authority.
                    contentProviderClient = context.getContentResolver().acquireUnstableContentProviderClient("com.oplus.systemui.secondary_home_provider");
                    if (contentProviderClient != null) {
                        // Only RemoteException is caught; any other exception from call propagates
                        // after the clients are closed.
                        result = contentProviderClient.call(methodName, arg, extra);
                    }
                } catch (RemoteException remoteException) {
                    UxLog.error("ExternalScreen", "MyWindowUtils", "callProvider try again, remoteException = " + remoteException);

                    // Retry once with a fresh client, this time without the argument
                    try {
                        retryClient = context.getContentResolver().acquireUnstableContentProviderClient("com.oplus.systemui.secondary_home_provider");
                        if (retryClient != null) {
                            result = retryClient.call(methodName, (String)null, extra);
                        }
                    } catch (RemoteException remoteExceptionAgain) {
                        UxLog.error("ExternalScreen", "MyWindowUtils", "callProvider remoteExceptionAgain = " + remoteExceptionAgain);
                    }
                }
            } finally {
                if (contentProviderClient != null) {
                    contentProviderClient.close();
                }

                if (retryClient != null) {
                    retryClient.close();
                }
            }

            return result;
        }

        UxLog.error("ExternalScreen", "MyWindowUtils", "callProvider context = " + context + ", methodName = " + methodName);
        return null;
    }
}
