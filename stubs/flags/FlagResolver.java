package flags;

import android.content.res.Configuration;
import android.content.res.OplusBaseConfiguration;

/** Stand-in for the system's resolver of the extra configuration flags: the material colour flags of the extras. */
public final class FlagResolver {
    private static final FlagResolver INSTANCE = new FlagResolver();

    public static FlagResolver getFlagResolver() {
        return INSTANCE;
    }

    public long resolveFlags(Configuration configuration) {
        return OplusBaseConfiguration.of(configuration).mOplusExtraConfiguration.mMaterialColor;
    }
}
