/*
 * Reads an icon pack's appfilter XML into two maps and answers icon lookups from them. load must
 * run first. It clears both maps and keeps one IconItem per distinct drawable name, in first-seen
 * order. It maps each component to that item, and also the component's package with an empty class
 * name. getIconDrawable then resolves an item through the pack's Resources. putIcons only orders a
 * list of packs.
 */
package app.ixbevio;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * One icon pack: its appfilter (xml resource "appfilter": {@code <item component="ComponentInfo{pkg/cls}"
 * drawable="name"/>}) read into a component → drawable map, and the pack's icons.
 */
public class IconCache {
    private final String packageName;
    private final Resources res;
    private final Map<ComponentName, IconItem> components = new HashMap<>();
    private final Map<String, IconItem> items = new LinkedHashMap<>();

    public IconCache(String packageName, Resources res) {
        this.packageName = packageName;
        this.res = res;
    }

    public void load() {
        components.clear();
        items.clear();
        int xmlId = res.getIdentifier("appfilter", "xml", packageName);
        // Without an appfilter resource both maps stay empty, so every lookup returns null.
        if (xmlId == 0) {
            return;
        }
        // The parser is closed even when parsing throws. Any exception is logged, and the maps
        // keep what was read before it.
        try (android.content.res.XmlResourceParser parser = res.getXml(xmlId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"item".equals(parser.getName())) {
                    continue;
                }
                String component = parser.getAttributeValue(null, "component");
                String drawable = parser.getAttributeValue(null, "drawable");
                if (component == null || drawable == null) {
                    continue;
                }
                // Items are shared per drawable name, so components that name the same drawable
                // map to one IconItem, and getItems lists it once.
                IconItem item = items.get(drawable);
                if (item == null) {
                    int id = res.getIdentifier(drawable, "drawable", packageName);
                    // An unresolved name is stored with id -1 and is looked up again by name in
                    // getIconDrawable.
                    item = new IconItem(id > 0 ? id : -1, drawable);
                    items.put(drawable, item);
                }
                // Strips the wrapper, so ComponentInfo{com.example/.Main} becomes
                // com.example/.Main; 14 is the length of "ComponentInfo{".
                String flat = component.startsWith("ComponentInfo{") && component.endsWith("}")
                        ? component.substring(14, component.length() - 1) : component;
                // A string without a slash gives null and is skipped.
                ComponentName cn = ComponentName.unflattenFromString(flat);
                if (cn != null) {
                    // A component listed twice takes the later item.
                    components.put(cn, item);
                    // putIfAbsent keeps the first item seen for each package.
                    components.putIfAbsent(new ComponentName(cn.getPackageName(), ""), item); // by package
                }
            }
        } catch (Exception e) {
            android.util.Log.e("IconCache", "load " + packageName + ": " + e);
        }
    }

    public ArrayList<IconItem> getItems() {
        // Returns a copy in appfilter order, so callers can change it without touching the cache.
        return new ArrayList<>(items.values());
    }

    public Drawable getIconDrawable(ComponentName componentName) {
        IconItem item = components.get(componentName);
        if (item == null) {
            return null;
        }
        // A name still unresolved is looked up again on each call, and yields null if it stays
        // missing.
        int id = item.resourceId > 0 ? item.resourceId : res.getIdentifier(item.name, "drawable", packageName);
        return id > 0 ? res.getDrawable(id, null) : null;
    }

    /** The pack's icon for the component, or {@code fallback} itself when the pack has none. */
    public Drawable getIconOrDefault(ComponentName componentName, Drawable fallback) {
        Drawable drawable = getIconDrawable(componentName);
        return drawable != null ? drawable : fallback;
    }

    /** Puts the packs in name order with the origin app's own pack first. */
    public static void putIcons(String originPackage, ArrayList<ApplicationInfo> packs) {
        // Sorts in place, origin pack first and the rest by package name: with origin b, the list
        // a, b, c becomes b, a, c.
        Collections.sort(packs, (a, b) -> {
            boolean aOrigin = a.packageName.equals(originPackage);
            boolean bOrigin = b.packageName.equals(originPackage);
            if (aOrigin != bOrigin) {
                return aOrigin ? -1 : 1;
            }
            return a.packageName.compareTo(b.packageName);
        });
    }

    public static class IconItem {
        public int resourceId;
        public String name;

        public IconItem(int resourceId, String name) {
            this.resourceId = resourceId;
            this.name = name;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof IconItem && ((IconItem) o).resourceId == resourceId
                    && Objects.equals(((IconItem) o).name, name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(resourceId, name);
        }
    }
}
