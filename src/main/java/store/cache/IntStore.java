/*
 * String-keyed store of int values: put writes, get reads.
 */
package store.cache;

interface IntStore {
  int get(String key);
  void put(String key, int value);
}
