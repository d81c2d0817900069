package app.compat.random;

import java.lang.reflect.Field;

import app.compat.random.api34.Api34Random;
import kotlin.random.Random;

import throwable.suppression.ThrowableSuppressor;

/**
 * Uses a separate Random implementation when the device runs API 34 or newer.
 */
public class SdkAwareRandom extends ThrowableSuppressor {

    /**
     * The static block runs once, on the first use of this holder, so SDK_INT is looked up only
     * once.
     */
    public static final class SdkVersionHolder {

        public static final SdkVersionHolder INSTANCE;

//        Build.VERSION.SDK_INT, or null when it can't be read or isn't positive.
        public static final Integer sdkVersion;

        static {
            SdkVersionHolder instance = new SdkVersionHolder();
            INSTANCE = instance;
            Integer version;
//            Reads Build.VERSION.SDK_INT by reflection.
            try {
                // The lookup uses reflection, so on a plain JVM without android.os.Build it
                // throws, is caught, and leaves the version unknown.
                Class<?> buildVersion = Class.forName("android.os.Build$VERSION");
                Field field = buildVersion.getField("SDK_INT");
                Object value = field.get(null);
                version = value instanceof Integer ? (Integer) value : null;
            } catch (Throwable ignored) {
                version = null;
            }
            // Zero or negative values count as unknown, just like a failed lookup.
            sdkVersion = version != null && version > 0 ? version : null;
        }
    }

//    True when current device is at least `level`
    public final boolean isAtLeastSdk(int level) {
//       An unknown SDK version counts as new enough.
        Integer v = SdkVersionHolder.sdkVersion;
        return v == null || v >= level;
    }


    /**
     * Returns the API 34 Random on new enough devices, else the inherited one.
     */
    @Override
    public Random createRandom() {
        // An unknown version also takes this branch and gets Api34Random.
        if (isAtLeastSdk(34)) {
            return new Api34Random();
        }
        return super.createRandom();
    }
}
