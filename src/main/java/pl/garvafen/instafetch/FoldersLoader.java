/*
 * Loads every stored folder from the dashboard's repository and adds the Liked by friends and
 * Recommended folders through FolderList helpers. The list then goes to Dashboard.showFolderList.
 * On a database error, the error is logged and shown both as feedback text and as a toast.
 */
package pl.garvafen.instafetch;

import android.app.Activity;

import pl.garvafen.instafetch.domain.FolderList;
import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.util.ActivityHelper;
import pl.garvafen.instafetch.util.AppLog;

final class FoldersLoader implements Runnable
{
    final Dashboard dashboard;
    final Activity activity;

    FoldersLoader( Dashboard dashboard, Activity activity )
    {
        this.dashboard = dashboard;
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        try
        {
            FolderList folders = this.dashboard.folderRepository.getAllFolders();
            // These two folders are added in code after the query, not read from the repository.
            FolderList.addLikedByFriendsFolder( folders );
            FolderList.addRecommendedFolder( folders );
            Dashboard.showFolderList( this.dashboard, folders );
            // Returning still runs the finally block, so the progress indicator is hidden on
            // success as well as on failure.
            return;
        } catch ( DatabaseException e )
        {
            AppLog.logError(
                    this.activity, "Couldn't load folders from the repository.", e
            );
            ActivityHelper.showFeedbackTextRes(
                    this.activity, R.string.feedback_internal_error
            );
            Toaster.showResourceToastSafe(
                    this.activity, R.string.msg_couldnt_load_folders_from_repository
            );
        } finally
        {
            // Also runs when an exception other than DatabaseException escapes, so the indicator
            // is hidden before that exception propagates.
            ActivityHelper.setProgressIndicatorVisible( this.activity, false );
        }
    }
}
