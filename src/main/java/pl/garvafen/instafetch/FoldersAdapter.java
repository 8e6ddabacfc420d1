/*
 * Binds a FolderList to rows of the folders_list_item layout. SimpleAdapter first creates or
 * recycles each row and binds the from/to columns. getView then sets the icon, the localized name
 * and the unread/total stats from the Folder at that position. The same FolderList object is
 * passed to the superclass and kept in a field, so replaceFolders changes it in place and the
 * superclass's count stays in step. The theme is read once, so a theme change needs a new adapter.
 */
package pl.garvafen.instafetch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;

import pl.garvafen.instafetch.domain.Folder;
import pl.garvafen.instafetch.domain.FolderList;
import pl.garvafen.instafetch.preferences.UserPreferences;

final class FoldersAdapter extends SimpleAdapter
{
    private final Context context;
    private final FolderList folders;
    private final boolean darkTheme;

    public FoldersAdapter(
            Context context, FolderList data, String[] from, int[] to
    )
    {
        // The null checks come after super() because Java requires the superclass call first.
        super( context, data, R.layout.folders_list_item, from, to );
        if ( context == null )
        {
            throw new IllegalArgumentException(
                    "Argument context can't be null."
            );
        }
        if ( data == null )
        {
            throw new IllegalArgumentException(
                    "Argument folders can't be null."
            );
        }
        this.context = context;
        this.folders = data;
        // Read once here: every row of this adapter uses the lighter icons when this is true and
        // the darker icons otherwise.
        this.darkTheme = UserPreferences.isDarkTheme( context );
    }

    @Override
    public final View getView( int position, View convertView, ViewGroup parent )
    {
        // The row returned by the superclass may be a recycled view, so every view set below is
        // set in both branches.
        View rowView = super.getView( position, convertView, parent );
        // The cast assumes every element of the list is a Folder.
        Folder folder = ( Folder ) this.folders.get( position );
        // Read Later, Starred, Archive, Liked by friends and Recommended get their own icons; any
        // other folder gets the generic folder icon. Each has a light and a dark variant.
        long id = folder.getId();
        ( ( ImageView ) rowView.findViewById( R.id.folder_icon ) ).setImageResource(
                id == Folder.FOLDER_ID_READ_LATER ? this.darkTheme ? R.drawable.ic_folder_read_later_lighter : R.drawable.ic_folder_read_later_darker :
                        ( id == Folder.FOLDER_ID_STARRED ? this.darkTheme ? R.drawable.ic_folder_liked_lighter : R.drawable.ic_folder_liked_darker :
                                ( id == Folder.FOLDER_ID_ARCHIVE ? this.darkTheme ? R.drawable.ic_folder_archive_lighter : R.drawable.ic_folder_archive_darker :
                                        ( id == Folder.FOLDER_ID_LIKED_BY_FRIENDS ? this.darkTheme ? R.drawable.ic_folder_liked_by_friends_lighter : R.drawable.ic_folder_liked_by_friends_darker :
                                                ( id == Folder.FOLDER_ID_RECOMMENDED ? this.darkTheme ? R.drawable.ic_folder_recommended_lighter : R.drawable.ic_folder_recommended_darker : this.darkTheme ? R.drawable.ic_folder_folder_lighter : R.drawable.ic_folder_folder_darker ) ) ) ) );
        ( ( TextView ) rowView.findViewById( R.id.list_item_folder_name ) ).setText(
                folder.getLocalizedName( this.context )
        );
        TextView statsView =
                ( TextView ) rowView.findViewById( R.id.list_item_folder_stats );
        // Liked by friends and Recommended have no article counts, so their stats view is hidden. Other folders show
        // unread/total, for example 4/17.
        if ( folder.getId() != Folder.FOLDER_ID_LIKED_BY_FRIENDS && folder.getId() != Folder.FOLDER_ID_RECOMMENDED )
        {
            String folderStats = folder.getUnreadArticlesCount()
                    + "/" + folder.getTotalArticlesCount();
            // Visibility is set on both paths because rows are recycled. Without it, a row last
            // used for Liked by friends would stay hidden when reused for an ordinary folder.
            statsView.setVisibility( View.VISIBLE );
            statsView.setText( folderStats );
        } else
        {
            statsView.setVisibility( View.GONE );
            // Clearing the text keeps a hidden, recycled row from holding another folder's count.
            statsView.setText( "" );
        }
        return rowView;
    }

    /**
     * Clears the shared FolderList and copies newFolders into it, keeping the same list object the
     * superclass reads. A non-empty result notifies a data change, and an empty one invalidates
     * the data. newFolders must not be this adapter's own list, because that list is emptied
     * before the copy.
     */
    public final void replaceFolders( List newFolders )
    {
        this.folders.clear();
        this.folders.addAll( newFolders );
        if ( this.folders.size() > 0 )
        {
            notifyDataSetChanged();
        } else
        {
            notifyDataSetInvalidated();
        }
    }

    /**
     * Looks the folder up through FolderList.getById and casts the result to Folder. What an
     * unknown id yields depends on getById.
     */
    public final Folder getFolderById( long folderId )
    {
        return ( Folder ) this.folders.getById( folderId );
    }
}
