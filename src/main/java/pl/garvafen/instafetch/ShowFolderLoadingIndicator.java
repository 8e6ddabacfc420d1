package pl.garvafen.instafetch;

import android.app.Activity;

import pl.garvafen.instafetch.util.ActivityHelper;

/**
 * Turns on the progress indicator while the shown folder syncs: when its sync starts, its headers
 * load, its commands run and its contents load. FinishFolderLoadingTask turns it off.
 */
final class ShowFolderLoadingIndicator implements Runnable {
    final ViewFolder viewFolder;
    final Activity activity;

    ShowFolderLoadingIndicator(ViewFolder viewFolder, Activity activity) {
        this.viewFolder = viewFolder;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ActivityHelper.setProgressIndicatorVisible(activity, true);
    }
}
