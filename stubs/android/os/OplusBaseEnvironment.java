package android.os;

import java.io.File;

/** Stand-in for the device's extra partitions: folders under the data directory. */
public final class OplusBaseEnvironment {
    private OplusBaseEnvironment() {
    }

    public static File getMyCompanyDirectory() {
        return new File(Environment.getDataDirectory(), "my_company");
    }

    public static File getMyProductDirectory() {
        return new File(Environment.getDataDirectory(), "my_product");
    }

    public static File getOplusCustomDirectory() {
        return new File(Environment.getDataDirectory(), "oplus_custom");
    }
}
