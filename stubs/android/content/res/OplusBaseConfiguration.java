package android.content.res;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oplus.content.res.OplusExtraConfiguration;

/**
 * Stand-in for the device's Configuration base with its extra fields. Configuration is final here,
 * so the extras of each Configuration object are kept beside it: a Configuration first seen gets a
 * copy of the system's extras, which config.ConfigurationApplier sets when it applies one.
 */
public class OplusBaseConfiguration {
    private static final OplusExtraConfiguration SYSTEM = new OplusExtraConfiguration();
    private static final List<OplusBaseConfiguration> KNOWN = new ArrayList<>();

    private final WeakReference<Configuration> configuration;
    public final OplusExtraConfiguration mOplusExtraConfiguration = new OplusExtraConfiguration();

    private OplusBaseConfiguration(Configuration configuration) {
        this.configuration = new WeakReference<>(configuration);
    }

    /** The extras of this Configuration object, or null for null. */
    public static OplusBaseConfiguration of(Configuration config) {
        if (config == null) {
            return null;
        }
        synchronized (KNOWN) {
            for (Iterator<OplusBaseConfiguration> it = KNOWN.iterator(); it.hasNext(); ) {
                OplusBaseConfiguration known = it.next();
                Configuration value = known.configuration.get();
                if (value == null) {
                    it.remove();
                } else if (value == config) {
                    return known;
                }
            }
            OplusBaseConfiguration created = new OplusBaseConfiguration(config);
            created.mOplusExtraConfiguration.setTo(SYSTEM);
            KNOWN.add(created);
            return created;
        }
    }

    /** Makes this Configuration's extras the system's. */
    public static void applyToSystem(Configuration config) {
        synchronized (KNOWN) {
            SYSTEM.setTo(of(config).mOplusExtraConfiguration);
        }
    }

    public OplusExtraConfiguration getOplusExtraConfiguration() {
        return mOplusExtraConfiguration;
    }
}
