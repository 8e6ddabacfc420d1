/*
 * Orders entities by ascending id for EntityList.sortById, returning -1, 0 or 1 from a plain
 * comparison of the two long ids.
 */
package pl.garvafen.instafetch.domain;

import java.util.Comparator;

final class EntityIdComparator implements Comparator
{
    final boolean descending;
    final EntityList list;

    EntityIdComparator(EntityList list)
    {
        this.list = list;
        descending = false;
    }

    public final int compare(Object left, Object right)
    {
        Entity leftEntity = (Entity) left;
        Entity rightEntity = (Entity) right;

        long leftId = leftEntity.getId();
        long rightId = rightEntity.getId();

        // Uses < and > rather than subtracting, so ids far apart can't overflow an int result.
        if (leftId < rightId)
            return descending ? 1 : -1;
        if (leftId > rightId)
            return descending ? -1 : 1;

        return 0;
    }
}
