/*
 * Describes a folder by numeric id, string custom id, unescaped display name, and total and unread
 * article counts, and exposes its properties to Entity's map view through a cached
 * PropertyAccessor. Fixed ids and custom ids mark the built-in folders. getLocalizedName turns
 * those into Android string resources and falls back to the stored name. Equality adds custom id
 * and name to Entity's class-and-id check, while the hash stays id-only.
 */
package pl.garvafen.instafetch.domain;

import android.content.Context;

import pl.garvafen.instafetch.R;
import pl.garvafen.instafetch.util.HtmlUtils;
import pl.garvafen.util.PropertyAccessor;
import pl.garvafen.util.PropertyAccessorCache;

public class Folder extends Entity
{
    /**
     * Built-in folders use ids 1 to 3, and the two synthetic folders use -2 and -3, which avoids
     * -1, the unassigned Entity id that EntityList rejects.
     */
    public static final long FOLDER_ID_UNASSIGNED = 0;
    public static final long FOLDER_ID_READ_LATER = 1;
    public static final long FOLDER_ID_STARRED = 2;
    public static final long FOLDER_ID_ARCHIVE = 3;
    public static final long FOLDER_ID_LIKED_BY_FRIENDS = -2;
    public static final long FOLDER_ID_RECOMMENDED = -3;

    // special custom folder ids
    public static final String FOLDER_CUSTOM_ID_READ_LATER = "0";
    public static final String FOLDER_CUSTOM_ID_DUMMY_FOLDER_FOR_LITE_VERSION = "__IF_DUMMY";
    public static final String FOLDER_CUSTOM_ID_LIKED_BY_FRIENDS = "__IF_LIKED_BY_FRIENDS";
    public static final String FOLDER_CUSTOM_ID_RECOMMENDED = "__IF_RECOMMENDED";

    // special folder names
    public static final String FOLDER_NAME_READ_LATER = "Read Later";
    public static final String FOLDER_NAME_STARRED = "Starred";
    public static final String FOLDER_NAME_ARCHIVE = "Archive";
    public static final String FOLDER_NAME_LIKED_BY_FRIENDS = "Liked by friends";
    public static final String FOLDER_NAME_RECOMMENDED = "Recommended";
    public static final String FOLDER_NAME_DUMMY_FOLDER_FOR_LITE_VERSION = "Folders";

    private String _customId;
    private String _name;

    /**
     * The counts are unchecked; copyTo and the setters carry them, and equals ignores them.
     */
    private int _totalArticlesCount;
    private int _unreadArticlesCount;

    public Folder(String customId, String name)
    {
        if (customId == null || customId.length() == 0)
            throw new IllegalArgumentException("Argument customId can't be null nor empty.");
        if (name == null || name.length() == 0)
            throw new IllegalArgumentException("Argument name can't be null nor empty.");

        // Name is stored HTML-unescaped and trimmed, so whitespace-only names are rejected after
        // this step.
        name = HtmlUtils.unescapeHtml(name).trim();
        // A name of three spaces passes the first check but fails here, after trimming.
        if (name.length() == 0)
            throw new IllegalArgumentException("Argument name can't be empty even after trimming.");

        _customId = customId;
        _name = name;
    }

    public String getLocalizedName(Context ctx)
    {
        long id = getId();
        String customId = getCustomId();

        // Numeric ids are checked before custom ids, so a folder with id 2 gets the starred string
        // whatever its custom id; any other folder shows getName.
        if (id == FOLDER_ID_READ_LATER)
            return ctx.getString(R.string.folder_name_reader_later);
        else if (id == FOLDER_ID_STARRED)
            return ctx.getString(R.string.folder_name_starred);
        else if (id == FOLDER_ID_ARCHIVE)
            return ctx.getString(R.string.folder_name_archived);
        else if (FOLDER_CUSTOM_ID_DUMMY_FOLDER_FOR_LITE_VERSION.equals(customId))
            return ctx.getString(R.string.folder_name_dummy_folder_for_lite_version);
        else if (FOLDER_CUSTOM_ID_LIKED_BY_FRIENDS.equals(customId))
            return ctx.getString(R.string.folder_name_liked_by_friends);
        else if (FOLDER_CUSTOM_ID_RECOMMENDED.equals(customId))
            return ctx.getString(R.string.folder_name_recommended);
        else
            return getName();
    }

    /**
     * This overloads rather than overrides Entity.copyTo, so a call through an Entity-typed
     * variable copies only the id.
     */
    public void copyTo(Folder outFolder)
    {
        // copy base class
        super.copyTo(outFolder);

        // copy this class
        outFolder._customId = _customId;
        outFolder._name = _name;

        outFolder._totalArticlesCount = _totalArticlesCount;
        outFolder._unreadArticlesCount = _unreadArticlesCount;
    }

    protected PropertyAccessor getPropertyResolver()
    {
        // Asks the cache for Folder.class, not getClass(), even on a subclass instance.
        return PropertyAccessorCache.forClass(Folder.class);
    }

    // overrides
    public boolean equals(Object other)
    {
        // super.equals already checks class and id; the repeated null and class test guards the
        // cast below.
        if (!((other != null) && (getClass() == other.getClass()) && (super.equals(other))))
            return false;

        Folder otherFolder = (Folder)other;

        // The comparisons are null-safe because the setters accept null.
        return (_customId == null ? otherFolder._customId == null : _customId.equals(otherFolder._customId)) &&
                (_name == null ? otherFolder._name == null : _name.equals(otherFolder._name));
    }

    public int hashCode()
    {
        // The id-only hash keeps the equals contract, since folders equal on id, custom id and
        // name share the id and so the hash.
        return super.hashCode();
    }

    public String getCustomId()
    {
        return _customId;
    }

    public void setCustomId(String customId)
    {
        // Setters skip the constructor checks, so null or still-escaped values can be set here.
        _customId = customId;
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public int getTotalArticlesCount()
    {
        return _totalArticlesCount;
    }

    public void setTotalArticlesCount(int totalArticlesCount)
    {
        _totalArticlesCount = totalArticlesCount;
    }

    public int getUnreadArticlesCount()
    {
        return _unreadArticlesCount;
    }

    public void setUnreadArticlesCount(int unreadArticlesCount)
    {
        _unreadArticlesCount = unreadArticlesCount;
    }
}
