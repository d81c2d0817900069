/*
 * setTo copies all five fields from another instance.
 */
package oplus.content.res;

/** Stand-in for the device's extra configuration fields carried by every Configuration. */
public class OplusExtraConfiguration {
    public int mThemeChanged;
    public long mThemeChangedFlags;
    public long mIxbeVioConfig;
    public long mMaterialColor;
    public String mIconPackName;

    public void setTo(OplusExtraConfiguration other) {
        mThemeChanged = other.mThemeChanged;
        mThemeChangedFlags = other.mThemeChangedFlags;
        mIxbeVioConfig = other.mIxbeVioConfig;
        mMaterialColor = other.mMaterialColor;
        mIconPackName = other.mIconPackName;
    }
}
