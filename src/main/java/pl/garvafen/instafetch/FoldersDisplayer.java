/*
 * Puts a newly loaded folder list on the dashboard. If an adapter already exists, its contents are
 * replaced; otherwise the dashboard builds one from this list. The feedback text then shows a
 * no-data message for an empty list and is cleared otherwise.
 */
package pl.garvafen.instafetch;

import android.app.Activity;

import pl.garvafen.instafetch.domain.FolderList;
import pl.garvafen.instafetch.util.ActivityHelper;

final class FoldersDisplayer implements Runnable
{
    final Dashboard dashboard;
    final FolderList folders;
    final Activity activity;

    FoldersDisplayer(
            Dashboard dashboard, FolderList folderList, Activity activity
    )
    {
        this.dashboard = dashboard;
        this.folders = folderList;
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        FoldersAdapter foldersAdapter = this.dashboard.getFolderAdapter();
        if ( foldersAdapter != null )
        {
            // replaceFolders copies the elements into the adapter's own list instead of adopting
            // this list object.
            foldersAdapter.replaceFolders( this.folders );
        } else
        {
            Dashboard.setFoldersAdapter( this.dashboard, this.folders );
        }
        if ( this.folders.size() == 0 )
        {
            ActivityHelper.showFeedbackTextRes(
                    this.activity, R.string.feedback_no_data_to_display
            );
        } else
        {
            ActivityHelper.showFeedbackText( this.activity, "" );
        }
    }
}
