/*
 * Keeps values in two tiers: a size-bounded LruCache of strong references, and an ArrayMap of
 * SoftReferences that receives entries pushed out of the LRU tier. get checks the LRU tier first
 * and falls back to the soft tier without promoting the value back.
 */
package app.ixbevio;

import android.util.ArrayMap;
import android.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class DualCache {

    public LruCache lruCache;

    public ArrayMap softRefs;

    public DualCache(int lruCacheSize) {
        softRefs = new ArrayMap();
        this.lruCache = new LruCache(lruCacheSize);
    }

    /**
     * LruCache counts entries by default, so the LRU tier holds at most 30 values.
     */
    public static DualCache create() {
        return new DualCache(30);
    }

    public Object get(Object key) {
        Object object = lruCache.get(key);
        if (object != null) {
            return object;
        }
        SoftReference reference = (SoftReference) softRefs.get(key);
        // A soft entry whose value was collected yields null, the same as a missing key.
        return reference == null ? null : reference.get();
    }

    public void put(Object key, Object value) {
        if (key == null) {
            return;
        }
        // A null value acts as a delete from both tiers.
        if (value == null) {
            lruCache.remove(key);
            softRefs.remove(key);
            return;
        }
        if (lruCache.maxSize() > lruCache.size()) {
            lruCache.put(key, value);
        } else {
            // Move the eldest LRU entry into the soft-reference map to make room.
            Map cacheMap = lruCache.snapshot();
            // snapshot lists entries from least to most recently used, so its first entry is the
            // eldest. For any other map type, the new value goes straight to the soft tier.
            if (cacheMap instanceof LinkedHashMap) {
                Map.Entry entry = (Map.Entry) cacheMap.entrySet().iterator().next();
                if (entry != null) {
                    lruCache.remove(entry.getKey());
                    lruCache.put(key, value);
                    key = entry.getKey();
                    value = entry.getValue();
                }
            }
            softRefs.put(key, new SoftReference(value));
        }
    }

    public Object remove(Object key) {
        Object object = lruCache.remove(key);
        // Both tiers are cleared: a key put again after its eviction can still have an old soft
        // entry.
        SoftReference reference = (SoftReference) softRefs.remove(key);
        if (object != null) {
            return object;
        }
        return reference == null ? null : reference.get();
    }

    public Map snapshot() {
        return lruCache.snapshot();
    }
}
