/*
 * Package-private HashIntStore subclass that adds only a capacity field set to 256.
 */
package store.cache;

final class CappedIntStore extends HashIntStore {
  private int capacity = 256;
}
