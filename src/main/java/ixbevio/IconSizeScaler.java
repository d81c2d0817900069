package ixbevio;

/**
 * Maps a stored icon size to the outer screen of a fold device. The outer screen here uses the
 * same sizes, so a size maps to itself.
 */
public final class IconSizeScaler {
    private static final IconSizeScaler INSTANCE = new IconSizeScaler();

    public static IconSizeScaler getInstance() {
        return INSTANCE;
    }

    public Integer scale(int size) {
        return size;
    }
}
