package pl.garvafen.instafetch;

import android.app.Activity;

import pl.garvafen.instafetch.util.ActivityHelper;

/**
 * Turns on the progress indicator and shows the loading text while LoadArticlesFromRepositoryTask
 * runs; that task turns the indicator off again.
 */
final class ShowFolderLoadingFeedback implements Runnable {
    final ViewFolder viewFolder;
    final Activity activity;

    ShowFolderLoadingFeedback(ViewFolder viewFolder, Activity activity) {
        this.viewFolder = viewFolder;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ActivityHelper.setProgressIndicatorVisible(activity, true);
        ActivityHelper.showFeedbackTextRes(activity, R.string.feedback_loading_data);
    }
}
