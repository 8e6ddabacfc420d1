package pl.garvafen.util;

import java.util.HashMap;
import java.util.Map;

public final class PropertyAccessorCache {

    // Accessors keyed by the class's string form.
    private static final Map accessorCache = new HashMap();

    public static PropertyAccessor forClass(Class clazz) {
        if (clazz == null) {
            throw new IllegalArgumentException("Argument clazz can't be null.");
        }

        PropertyAccessor accessor;

        // toString gives "class X" or "interface X", so two classes of the same name from
        // different class loaders share one entry.
        String clazzName = clazz.toString();
        // Not synchronized: concurrent calls on the plain HashMap may create duplicate accessors
        // or corrupt the map.
        if (PropertyAccessorCache.accessorCache.containsKey(clazzName)) {
            accessor = (PropertyAccessor)PropertyAccessorCache.accessorCache.get(clazzName);
        } else {
            accessor = new PropertyAccessor(clazz);
            PropertyAccessorCache.accessorCache.put(clazzName, accessor);
        }

        return accessor;
    }

}
