/*
 * Stores string-to-int pairs in a HashMap and also records each pair reversed, value to key, in an
 * IntHashtable.
 */
package store.cache;

import java.util.HashMap;
import java.util.Map;

class HashIntStore implements IntStore {
  private Map entries = new HashMap();
  private IntHashtable table = new IntHashtable();
  
  @Override
  public final void put(String key, int value) {
    entries.put(key, new Integer(value));
    table.put(value, key);
  }
  
  @Override
  public final int get(String key) {
    final Object obj = entries.get(key);
    // Missing keys read as -1, so a stored -1 looks the same as absence.
    return obj == null ? -1 : ((Integer) obj).intValue();
  }
}
