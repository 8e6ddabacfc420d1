/*
 * Hands out one PropertyAccessor per Class, creating it on the first request and returning the
 * same object afterwards.
 */
package pl.garvafen.util;

import java.util.HashMap;
import java.util.Map;

public final class PropertyAccessorCache {

    // Accessors keyed by the class itself.
    private static final Map accessorCache = new HashMap();

    /**
     * synchronized guards the shared HashMap, so concurrent callers asking for the same class get
     * the same accessor. Entries are only ever added here, never removed.
     */
    public static synchronized PropertyAccessor forClass(Class clazz) {
        if (clazz == null) {
            throw new IllegalArgumentException("Argument clazz can't be null.");
        }

        PropertyAccessor accessor;

        if (PropertyAccessorCache.accessorCache.containsKey(clazz)) {
            accessor = (PropertyAccessor)PropertyAccessorCache.accessorCache.get(clazz);
        } else {
            accessor = new PropertyAccessor(clazz);
            PropertyAccessorCache.accessorCache.put(clazz, accessor);
        }

        return accessor;
    }

}
