/*
 * Loads the icon style tables from resources through ThemeResourceUtil once, when the lazily
 * created singleton is constructed. These are the style ids, titles, style names and layer file
 * names, plus alternate ids, extra names and keys when hasExtraConfig reports an extra
 * configuration. Only a weak reference to the context is kept, and loadResources reads it during
 * construction while the caller still holds the context. The accessors turn style positions into
 * ids, titles, keys and icon file names. Fixed positions name roles such as none at 0, default at
 * 1 and the maximum count at 4.
 */
package app.ixbevio;

import android.content.Context;

import app.util.ThemeResourceUtil;

import com.oplus.content.OplusFeatureConfigManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class IconStyleConfig {
    /**
     * Boxed Integer style ids in resource order; their list positions are the style indices used
     * by the accessors.
     */
    public ArrayList ids;
    /**
     * Stays empty unless the extra configuration exists.
     */
    public ArrayList altIds;
    public WeakReference contextRef;
    public String[] styleNames;
    public String[] titles;
    /**
     * keys and extraNames stay null without the extra configuration; getKeyAt and
     * getFallbackIconName check for that.
     */
    public String[] keys;
    public String[] extraNames;
    /**
     * Foreground name at 0, background at 1, then one icon name per style position from 2 on.
     */
    private String[] layerNames;

    /**
     * Volatile so that the unlocked check in getInstance sees a fully built instance.
     */
    public static volatile IconStyleConfig instance;
    public IconStyleConfig(Context context) {
        this.ids = new ArrayList();
        this.altIds = new ArrayList();
        this.contextRef = new WeakReference(context);
        loadResources();
    }

    /**
     * Only the first call constructs; the contexts passed to later calls are ignored.
     */
    public static IconStyleConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (IconStyleConfig.class) {
                if (instance == null) {
                    instance = new IconStyleConfig(context);
                }
            }
        }
        return instance;
    }

    public String getArtOffStyle() {
        return "art_off";
    }

    public int getIdAt(int index) {
        if (index >= 0 && index < this.ids.size()) {
            return (int) this.ids.get(index);
        } else {
            return -1;
        }
    }

    // Titles are shifted by one: entry 0 is the first title, see getFirstTitle()
    public String getTitleAt(int index) {
        // Example: with four titles, index 0 gives titles[1], index 2 gives titles[3], and index 3
        // gives "".
        return (index >= 0 && index + 1 < this.titles.length) ? this.titles[index + 1] : "";
    }

    public int getLastId() {
        // Expects at least one id; on an empty list get(-1) throws IndexOutOfBoundsException.
        int index = this.ids.size() - 1;
        return (int) this.ids.get(index);
    }

    public int getLastIndex() {
        return this.ids.size() - 1;
    }

    public int indexOfId(int id_value) {
        // The int is boxed to Integer and indexOf compares with equals, so matching is by value;
        // the result is -1 when absent.
        return this.ids.indexOf(id_value);
    }

    public int indexOfAltId(int id_value) {
        if (this.altIds != null) {
            return this.altIds.indexOf(id_value);
        } else
            return -1;
    }

    public int getDefaultIndex() {
        return 1;
    }

    public int getMaxCount() {
        return 4;
    }

    public String getSecondTitle() {
        return this.titles[1];
    }

    public String getFirstTitle() {
        return this.titles[0];
    }

    public int getNoneIndex() {
        return 0;
    }

    public String getKeyAt(int index) {
        if (this.keys != null && index >= 0 && index < this.keys.length) {
            return this.keys[index];
        } else {
            return "";
        }
    }

    public final void loadResources() {
        // A null id array leaves ids empty, so every index check fails and getIdAt returns -1.
        int[] iconIds = ThemeResourceUtil.getThemeIds(((Context) this.contextRef.get()).getResources());
        if (iconIds != null) {
            for (int i = 0; i < iconIds.length; i++) {
                this.ids.add(iconIds[i]);
            }
        }

        boolean isArtEnabled = OplusFeatureConfigManager.getInstance().hasFeature("oplus.software.ixbevio_exp");
        this.styleNames = ThemeResourceUtil.getThemeIconNames(((Context) this.contextRef.get()).getResources(), isArtEnabled);
        this.titles = ThemeResourceUtil.getTitles(((Context) this.contextRef.get()).getResources());
        this.layerNames = ThemeResourceUtil.getLayerNames(((Context) this.contextRef.get()).getResources());
        if (ThemeResourceUtil.hasExtraConfig((Context) this.contextRef.get())) {
            // Read only under the extra configuration; a null array leaves altIds empty, so
            // indexOfAltId returns -1.
            int[] altIconIds = ThemeResourceUtil.getAltIds(((Context) this.contextRef.get()).getResources());
            if (altIconIds != null) {
                for (int i = 0; i < altIconIds.length; i++) {
                    this.altIds.add(altIconIds[i]);
                }
            }

            this.extraNames = ThemeResourceUtil.getExtraNames(((Context) this.contextRef.get()).getResources());
            this.keys = ThemeResourceUtil.getKeys(((Context) this.contextRef.get()).getResources());
        }
    }

    public boolean isValidIndex(int index) {
        return index >= 0 && index < this.ids.size();
    }

    /** The list position of a style id, -1 when it is not listed. */
    public int getStyleIndex(int themeId) {
        return indexOfId(themeId);
    }

    public boolean hasStyle(int index) {
        return isValidIndex(index);
    }

    /** The style drawn from the app's own full-theme artwork. */
    public int getFullThemeStyleIndex() {
        return 1;
    }

    /** The style that clips the app icon to a circle over black. */
    public int getCircleStyleIndex() {
        return getMaxCount();
    }

    /** The styles built from separate foreground and background files. */
    public int getLayeredStyleIndex() {
        return getNoneIndex();
    }

    public int getSecondLayeredStyleIndex() {
        return getLastIndex();
    }

    /**
     * Position of themeId among the alternate ids, or -1 when it is absent or the extra
     * configuration is missing.
     */
    public int getFallbackStyleIndex(int themeId) {
        return indexOfAltId(themeId);
    }

    public String getFallbackIconName(int index) {
        // Falls back to "icon" when there are no extra names or the index lies outside them.
        return (this.extraNames != null && index >= 0 && index < this.extraNames.length)
                ? this.extraNames[index] : getDefaultIconName();
    }

    /** The icon file of a style position; the layer names list it after foreground and background. */
    public String getStyleIconName(int index) {
        String[] names = getLayerNames();
        // Example: with five layer names, index 0 gives names[2], index 2 gives names[4], and
        // index 3 gives "icon".
        return (index >= 0 && index + 2 < names.length) ? names[index + 2] : getDefaultIconName();
    }

    public String getForegroundIconName() {
        return getLayerNames()[0];
    }

    public String getBackgroundIconName() {
        return getLayerNames()[1];
    }

    public String getDefaultIconName() {
        return "icon";
    }

    private String[] getLayerNames() {
        return this.layerNames;
    }
}
