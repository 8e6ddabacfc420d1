package pl.garvafen.instafetch;

import android.app.Activity;

import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.domain.ArticleList;
import pl.garvafen.instafetch.util.ActivityHelper;
import pl.garvafen.instafetch.util.AppLog;

/**
 * Reads the shown folder's articles from the repository on the executor and hands them to the
 * folder screen, which shows them or the "no data" text.
 */
final class LoadArticlesFromRepositoryTask implements Runnable {
    final ViewFolder viewFolder;
    final Activity activity;

    LoadArticlesFromRepositoryTask(ViewFolder viewFolder, Activity activity) {
        this.viewFolder = viewFolder;
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            long folderId = viewFolder.folder.getId();
            ArticleList articles = viewFolder.articleRepository.getArticlesInFolder(folderId);
            viewFolder.setArticles(folderId, articles);
        } catch (DatabaseException e) {
            AppLog.logError(activity, "Couldn't load articles from the repository.", e);
            ActivityHelper.showFeedbackTextRes(activity, R.string.feedback_internal_error);
            Toaster.showResourceToastSafe(activity, R.string.msg_couldnt_load_folder_internal_error);
        } finally {
            ActivityHelper.setProgressIndicatorVisible(activity, false);
        }
    }
}
