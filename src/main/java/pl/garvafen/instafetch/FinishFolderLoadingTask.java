package pl.garvafen.instafetch;

import android.app.Activity;

import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.util.ActivityHelper;
import pl.garvafen.instafetch.util.AppLog;
import pl.garvafen.instafetch.util.ServiceLocator;

/**
 * Ends the sync feedback of the shown folder: the title gets the folder's fresh counts in place of
 * the progress text, and the progress indicator is turned off.
 */
final class FinishFolderLoadingTask implements Runnable {
    final ViewFolder viewFolder;
    final Activity activity;

    FinishFolderLoadingTask(ViewFolder viewFolder, Activity activity) {
        this.viewFolder = viewFolder;
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            viewFolder.folder = ServiceLocator.getFolderRepository(activity).getFolder(viewFolder.folder.getId());
        } catch (DatabaseException e) {
            // The title then shows the counts of the folder already held.
            AppLog.logError(activity, "Couldn't get folder with id " + viewFolder.folder.getId() + " from the repository.", e);
        }

        viewFolder.updateTitle();
        ActivityHelper.setProgressIndicatorVisible(activity, false);
    }
}
