/*
 * Holds entities in an ArrayList and mirrors them in a HashMap from id to entity, so contains,
 * containsId and getById are hash lookups, not scans. Every add path runs validateNew first, which
 * rejects null, id -1 and ids already indexed. Bulk adds check the whole batch before touching the
 * list. Removals unlink the id only after the list removal succeeds. Sorting only reorders the
 * list, and the index needs no update because it maps ids, not positions.
 */
package pl.garvafen.instafetch.domain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Entity list with fast lookup by id.
 * All entities in list:
 * - must have unique IDs
 * - must not have an ID == -1
 */
public class EntityList<T extends Entity> extends ArrayList<T>
{
    // fast lookup by id
    private HashMap<Long, T> entityById;

    // list constructors
    public EntityList(int capacity)
    {
        super(capacity);
        initIndex();
    }

    public EntityList()
    {
        initIndex();
    }

    @Override
    public void add(int index, T item)
    {
        // Routes the positional insert through insert so the list and the index stay in step.
        insert(index, item);
    }

    public final void insert(int index, T entity)
    {
        validateNew(entity);
        // An out-of-range index throws here, before the map put, so the index gains no entry for
        // an item that isn't in the list.
        super.add(index, entity);
        // add to index map
        entityById.put(entity.getId(), entity);
    }

    public boolean add(T o)
    {
        return addEntity(o);
    }

    public final boolean addEntity(T entity)
    {
        validateNew(entity);

        // The id is indexed in the finally block, so it is recorded even if the append throws;
        // otherwise ArrayList.add returns true.
        try
        {
            return super.add(entity);
        }
        finally
        {
            // add to index map
            entityById.put(entity.getId(), entity);
        }
    }

    public boolean addAll(int index, Collection<? extends T> list)
    {
        // Every element is validated before any is added, so a bad element, or two with the same
        // id, leaves the list unchanged.
        validateAll(list);
        boolean result = super.addAll(index, list);
        if (result)
            indexAll(list);
        return result;
    }

    public boolean addAll(Collection<? extends T> list)
    {
        validateAll(list);

        boolean result = super.addAll(list);
        // super.addAll returns false only for an empty collection, so indexing is skipped when
        // nothing was added.
        if (result)
            indexAll(list);
        return result;
    }


    public void clear()
    {
        try
        {
            // clear list
            super.clear();
        }
        finally
        {
            // clear index map
            entityById.clear();
        }
    }

    public boolean contains(Object entityObject)
    {
        // Null is reported absent; a non-Entity argument throws ClassCastException at the cast.
        if (entityObject == null)
            return false;

        // just lookup in index map
        return entityById.containsKey(((Entity) entityObject).getId());
    }

    public T remove(int index)
    {
        return removeAt(index);
    }

    private T removeAt(int index)
    {
        T entity = null;
        // An out-of-range index throws from super.remove, entity stays null, and the finally block
        // leaves the map untouched.
        try
        {
            entity = super.remove(index);
        }
        finally
        {
            // unlink from index
            if (entity != null)
                entityById.remove(entity.getId());
        }
        return entity;
    }


    public boolean remove(Object entityObject)
    {
        if (entityObject == null)
            throw new IllegalArgumentException("Argument object can't be null.");

        // first check whether we succeed on removing from list and then update our index
        Entity entity = (Entity) entityObject;

        // ArrayList.remove matches by Entity.equals, so a different object with the same class and
        // id removes the listed entity, and that id is unlinked.
        boolean result = super.remove(entity);
        if (result)
            // unlink from index
            entityById.remove(entity.getId());

        return result;
    }

    public final boolean containsId(long id)
    {
        // just lookup in index map
        return entityById.containsKey(id);
    }

    /**
     * Returns null when no entity has this id.
     */
    public final T getById(long id)
    {
        return entityById.get(id);
    }

    public final void sortBy(Comparator comparator)
    {
        if (comparator == null)
            throw new IllegalArgumentException("Argument comparator can't be null.");
        // Collections.sort is stable, so entities that compare equal keep their current order.
        Collections.sort(this, comparator);
    }

    public final void sortById()
    {
        sortBy(new EntityIdComparator(this));
    }

    private void initIndex()
    {
        entityById = new HashMap<Long, T>();
    }

    private void indexAll(Collection<? extends T> list)
    {
        if (list != null)
        {
            Iterator<? extends T> iterator = list.iterator();
            while (iterator.hasNext())
            {
                T entity = iterator.next();
                entityById.put(entity.getId(), entity);
            }
        }
    }

    private final void validateNew(Entity entity)
    {
        if (entity == null)
            throw new IllegalArgumentException("Argument entity can't be null.");

        long id = entity.getId();
        if (id == -1)
            throw new IllegalArgumentException("Can't add entity with id == -1.");

        // This check sees only ids already in the index, so validateAll has to catch two equal ids
        // within one batch on its own.
        if (containsId(id))
            throw new IllegalArgumentException("Can't add duplicate entity with duplicate id (" + entity.getId() + ").");
    }

    private void validateAll(Collection list)
    {
        if (list == null)
            throw new IllegalArgumentException("Argument collection can't be null.");

        // A batch with ids 5, 7, 5 passes validateNew for each element but fails on the second 5,
        // when the set add returns false.
        HashSet<Long> ids = new HashSet<Long>();
        Iterator iterator = list.iterator();
        while (iterator.hasNext())
        {
            Entity entity = (Entity) iterator.next();
            validateNew(entity);
            if (!ids.add(entity.getId()))
                throw new IllegalArgumentException("Can't add duplicate entity with duplicate id (" + entity.getId() + ").");
        }
    }
}
