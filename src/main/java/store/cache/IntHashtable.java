/*
 * Int-keyed chained hash table: a key's sign-cleared value modulo the table length picks its
 * bucket. put replaces and returns the old value for an existing key; otherwise it adds a new
 * entry at the bucket head and returns null, growing the table first once count reaches threshold.
 */
package store.cache;

final class IntHashtable {
    private transient HashEntry[] table;
    private transient int count;
    private float loadFactor;
    private int threshold;

    public IntHashtable() {
    	loadFactor = 0.75F;
        table = new HashEntry[20];
        threshold = 15;
    }

    public final Object put(int key, Object value) {
        HashEntry[] tab = table;
        // Clearing the sign bit keeps the index non-negative: key -1 becomes 2147483647, and
        // 2147483647 % 20 = 7.
        int index = (key & 0x7fffffff) % tab.length;
        for(HashEntry entry = tab[index]; entry != null; entry = entry.next)
            if(entry.hash == key) {
                Object old = entry.value;
                entry.value = value;
                return old;
            }

        if(count >= threshold) {
            // grow the table and redistribute all entries
            int i = table.length;
            HashEntry[] oldTable = table;
            // Capacity goes 20, 41, 83; threshold is 75% of it, e.g. 41 * 0.75 = 30.75, truncated
            // to 30.
            int newCapacity = i * 2 + 1;
            HashEntry[] newTable = new HashEntry[newCapacity];
            threshold = (int)((float)newCapacity * loadFactor);
            table = newTable;
            while(i-- > 0) {
                for(HashEntry current = oldTable[i]; current != null;) {
                    HashEntry moved = current;
                    current = current.next;
                    int newIndex = (moved.hash & 0x7fffffff) % newCapacity;
                    moved.next = newTable[newIndex];
                    newTable[newIndex] = moved;
                }

            }
            tab = table;
            // Recomputed because the table length has changed.
            index = (key & 0x7fffffff) % tab.length;
        }
        tab[index] = new HashEntry(key, key, value, tab[index]);
        count++;
        return null;
    }
}
