/*
 * Base for domain objects that presents their public properties as a read-only, string-keyed Map,
 * resolving each key through the subclass's PropertyAccessor. Reads go through containsKey and
 * get. Writes throw ReadOnlyException, and size and the collection views throw
 * UnsupportedOperationException. Identity is the long id: equality needs the same runtime class
 * and id, and the hash derives from the id alone.
 */
package pl.garvafen.instafetch.domain;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import pl.garvafen.errors.ReadOnlyException;
import pl.garvafen.util.PropertyAccessor;

public abstract class Entity implements Map<String, Object>
{
    /**
     * Starts at -1, which EntityList refuses to add, so an entity must be given an id before it
     * can be listed.
     */
    private long _id = -1;

    // implementation of Map interface (read-only)
    public boolean containsKey(Object key)
    {
        if (key == null)
            throw new IllegalArgumentException("Argument key can't be null.");
        return getPropertyResolver().hasPublicProperty(key.toString());
    }

    public Object get(Object key)
    {
        if (key == null)
            throw new IllegalArgumentException("Argument key can't be null.");
        return getPropertyResolver().getProperty(this, key.toString());
    }

    public boolean isEmpty()
    {
        // Always reports non-empty, because size and the views are unsupported.
        return false;
    }

    public boolean containsValue(Object value)
    {
        throw new UnsupportedOperationException();
    }

    public Set entrySet()
    {
        throw new UnsupportedOperationException();
    }

    public int size()
    {
        throw new UnsupportedOperationException();
    }

    public Set keySet()
    {
        throw new UnsupportedOperationException();
    }

    public Collection values()
    {
        throw new UnsupportedOperationException();
    }

    public void clear()
    {
        throw new ReadOnlyException();
    }

    public Object remove(Object key)
    {
        throw new ReadOnlyException();
    }

    /**
     * A raw Map.put routes here through the compiler's bridge method; a non-String key fails its
     * cast before the read-only exception.
     */
    public Object put(String key, Object value)
    {
        throw new ReadOnlyException();
    }

    public void putAll(Map map)
    {
        throw new ReadOnlyException();
    }

    public void copyTo(Entity outEntity)
    {
        outEntity._id = _id;
    }

    public boolean equals(Object other)
    {
        return (other != null) && (getClass() == other.getClass()) && (_id == ((Entity)other)._id);
    }

    public int hashCode()
    {
        // Folds the high and low 32 bits like Long.hashCode, then adds 427; id -1 folds to 0 and
        // hashes to 427.
        return (int)(_id ^ (_id >>> 32)) + 427;
    }

    protected abstract PropertyAccessor getPropertyResolver();

    public long getId()
    {
        return _id;
    }

    public void setId(long id)
    {
        _id = id;
    }
}
