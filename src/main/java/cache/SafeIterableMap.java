/*
 * An insertion-ordered map kept as a doubly linked list of entries, with lookup by a linear scan
 * from the head. Every iterator it hands out is registered in a weak map. Before remove unlinks an
 * entry, it calls supportRemove on each registered iterator so that iterator can step past the
 * entry and keep going. Ascending and descending iterators walk a fixed head-to-tail range. The
 * with-additions iterator follows next links on each call, so it also reaches entries appended
 * during iteration.
 */
package cache;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class SafeIterableMap implements Iterable {
    public Entry head;
    /**
     * Weak keys let an iterator drop out of this registry once nothing else refers to it; the
     * Boolean value is only a placeholder.
     */
    public final WeakHashMap iterators = new WeakHashMap();
    public int size = 0;
    public Entry tail;

    /**
     * Key and value are fixed after creation. equals, hashCode and find call methods on them, so
     * null keys or values throw NullPointerException there.
     */
    public static class Entry implements Map.Entry {
        public Entry next;
        public final Object key;
        public Entry prev;
        public final Object value;

        public Entry(Object key, Object value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Entry)) {
                return false;
            }
            Entry entry = (Entry) obj;
            return key.equals(entry.key) && value.equals(entry.value);
        }

        @Override
        public Object getKey() {
            return key;
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            return key.hashCode() ^ value.hashCode();
        }

        @Override
        public Object setValue(Object newValue) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }

    /**
     * Walks from head toward tail: forward follows next and backward follows prev.
     */
    public static class AscendingIterator extends LinkedIterator {
        public AscendingIterator(Entry entry, Entry entry2) {
            super(entry, entry2);
        }

        @Override
        public Entry backward(Entry entry) {
            return entry.prev;
        }

        @Override
        public Entry forward(Entry entry) {
            return entry.next;
        }
    }

    /**
     * Mirror of the ascending walk: it starts at tail, ends at head, and follows prev links
     * forward.
     */
    public static class DescendingIterator extends LinkedIterator {
        public DescendingIterator(Entry entry, Entry entry2) {
            super(entry, entry2);
        }

        @Override
        public Entry backward(Entry entry) {
            return entry.next;
        }

        @Override
        public Entry forward(Entry entry) {
            return entry.prev;
        }
    }

    /**
     * current is the entry last returned. Because hasNext checks current.next on every call, an
     * entry appended after iteration reached the tail makes hasNext true again.
     */
    public class IteratorWithAdditions extends RemoveListener implements Iterator {
        public boolean beforeStart = true;
        public Entry current;

        public IteratorWithAdditions() {
        }

        @Override
        public boolean hasNext() {
            boolean atStart = this.beforeStart;
            if (atStart) {
                return SafeIterableMap.this.head != null;
            }
            Entry entry = this.current;
            return (entry == null || entry.next == null) ? false : true;
        }

        @Override
        public Map.Entry next() {
            if (this.beforeStart) {
                this.beforeStart = false;
                this.current = SafeIterableMap.this.head;
            } else {
                Entry entry = this.current;
                this.current = entry != null ? entry.next : null;
            }
            return this.current;
        }

        /**
         * If the entry about to be removed is current, current steps back to its predecessor so
         * the next call lands on the removed entry's successor. Example: with A, B, C and current
         * B, removing B sets current to A, and next returns C. When there is no predecessor, the
         * iterator restarts from head.
         */
        @Override
        public void supportRemove(Entry entry) {
            Entry entry2 = this.current;
            if (entry == entry2) {
                Entry entry3 = entry2.prev;
                this.current = entry3;
                this.beforeStart = entry3 == null;
            }
        }
    }

    /**
     * next is the entry to return next and end is the last entry of the range; both become null
     * once the range is exhausted.
     */
    public abstract static class LinkedIterator extends RemoveListener implements Iterator {
        public Entry end;
        public Entry next;

        public LinkedIterator(Entry entry, Entry entry2) {
            this.end = entry2;
            this.next = entry;
        }

        public final Entry advance() {
            Entry entry = this.next;
            Entry entry2 = this.end;
            // Returns null after the end entry has been handed out, or once end has been cleared
            // by a removal.
            if (entry == entry2 || entry2 == null) {
                return null;
            }
            return forward(entry);
        }

        public abstract Entry backward(Entry entry);

        public abstract Entry forward(Entry entry);

        @Override
        public boolean hasNext() {
            return this.next != null;
        }

        @Override
        public Map.Entry next() {
            Entry entry = this.next;
            this.next = advance();
            return entry;
        }

        /**
         * Runs before unlinking, so forward and backward still see the removed entry's links.
         * Example: ascending over A, B, C with next B and end C. Removing B moves next to C.
         * Removing C moves end back to B. Removing C while both next and end are C clears both,
         * ending the iteration.
         */
        @Override
        public void supportRemove(Entry entry) {
            Entry entry2 = this.end;
            if (entry2 == entry && entry == this.next) {
                this.next = null;
                this.end = null;
            }
            Entry entry3 = this.end;
            if (entry3 == entry) {
                this.end = backward(entry3);
            }
            if (this.next == entry) {
                this.next = advance();
            }
        }
    }

    public abstract static class RemoveListener {
        // Called before the given entry is unlinked, so live iterators can step past it.
        public abstract void supportRemove(Entry entry);
    }

    public Iterator descendingIterator() {
        DescendingIterator descendingIterator = new DescendingIterator(tail, head);
        iterators.put(descendingIterator, Boolean.FALSE);
        return descendingIterator;
    }

    /**
     * The head, which is the first entry inserted and still present, or null when empty.
     */
    public Map.Entry eldest() {
        return head;
    }

    /**
     * Returns the first entry from head whose key equals obj, or null. When put has added a key
     * twice, the oldest entry wins.
     */
    public Entry find(Object obj) {
        Entry entry;
        for (entry = head; entry != null && !entry.key.equals(obj); entry = entry.next) {
        }
        return entry;
    }

    public IteratorWithAdditions iteratorWithAdditions() {
        IteratorWithAdditions iteratorWithAdditions = new IteratorWithAdditions();
        iterators.put(iteratorWithAdditions, Boolean.FALSE);
        return iteratorWithAdditions;
    }

    /**
     * The tail, which is the most recently appended entry, or null when empty.
     */
    public Map.Entry newest() {
        return tail;
    }

    /**
     * Equal only with the same size and pairwise equal entries in the same order, so the same
     * pairs inserted in a different order are not equal.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SafeIterableMap)) {
            return false;
        }
        SafeIterableMap safeIterableMap = (SafeIterableMap) obj;
        if (size() != safeIterableMap.size()) {
            return false;
        }
        Iterator it = iterator();
        Iterator it2 = safeIterableMap.iterator();
        while (it.hasNext() && it2.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Object next = it2.next();
            if ((entry == null && next != null) || (entry != null && !entry.equals(next))) {
                return false;
            }
        }
        return (it.hasNext() || it2.hasNext()) ? false : true;
    }

    /**
     * Appends without checking for an existing key, so a repeated key adds a second entry.
     */
    public Entry put(Object obj, Object obj2) {
        Entry entry = new Entry(obj, obj2);
        this.size++;
        Entry entry2 = this.tail;
        if (entry2 == null) {
            this.head = entry;
            this.tail = entry;
            return entry;
        }
        entry2.next = entry;
        entry.prev = entry2;
        this.tail = entry;
        return entry;
    }

    /**
     * Returns the existing value and leaves the map unchanged, or appends the pair and returns
     * null.
     */
    public Object putIfAbsent(Object obj, Object obj2) {
        Entry found = find(obj);
        if (found != null) {
            return found.value;
        }
        put(obj, obj2);
        return null;
    }

    public Object remove(Object obj) {
        Entry found = find(obj);
        if (found == null) {
            return null;
        }
        this.size--;
        // Listeners are notified while found still has its prev and next links, which their
        // advance and backward steps rely on.
        if (!this.iterators.isEmpty()) {
            Iterator it = this.iterators.keySet().iterator();
            while (it.hasNext()) {
                ((RemoveListener) it.next()).supportRemove(found);
            }
        }
        // Unlinks found, moving head or tail when found sits at an end; for example, removing the
        // only entry sets both to null.
        Entry entry = found.prev;
        if (entry != null) {
            entry.next = found.next;
        } else {
            this.head = found.next;
        }
        Entry entry2 = found.next;
        if (entry2 != null) {
            entry2.prev = entry;
        } else {
            this.tail = entry;
        }
        // Clearing the links keeps the detached entry from leading anywhere back into the list.
        found.next = null;
        found.prev = null;
        return found.value;
    }

    /**
     * A sum of entry hashes, so maps that equals treats as equal also get equal hash codes.
     */
    public int hashCode() {
        Iterator it = iterator();
        int i = 0;
        while (it.hasNext()) {
            i += ((Map.Entry) it.next()).hashCode();
        }
        return i;
    }

    /**
     * Each call registers another ascending iterator, including the ones made inside equals,
     * hashCode and toString.
     */
    public Iterator iterator() {
        AscendingIterator ascendingIterator = new AscendingIterator(head, tail);
        iterators.put(ascendingIterator, Boolean.FALSE);
        return ascendingIterator;
    }

    public int size() {
        return this.size;
    }

    /**
     * Example: entries a→1 then b→2 give "[a=1, b=2]".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        Iterator it = iterator();
        while (it.hasNext()) {
            sb.append(((Map.Entry) it.next()).toString());
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
