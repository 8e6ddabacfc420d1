/*
 * Bucket node for IntHashtable; next links to the following entry in the same slot.
 */
package store.cache;

final class HashEntry {
    int hash;
    int key;
    Object value;
    HashEntry next;

    protected HashEntry(int hash, int key, Object value, HashEntry next) {
        this.hash = hash;
        this.key = key;
        this.value = value;
        this.next = next;
    }
}
