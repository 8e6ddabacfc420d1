package pl.garvafen.instafetch;

import android.app.Activity;

import pl.garvafen.instafetch.util.ActivityHelper;

/**
 * Resets the listening UI and hides the progress indicator after a reload.
 */
final class ListenResetRunnable implements Runnable {
    final ListenArticle article;
    final int index;
    final int total;
    final String title;
    final Activity activity;

    ListenResetRunnable(ListenArticle listenArticle, int pendingIndex, int pendingSentenceCount, String pendingTitle, Activity ListenArticlesActivity) {
        article = listenArticle;
        index = pendingIndex;
        total = pendingSentenceCount;
        title = pendingTitle;
        activity = ListenArticlesActivity;
    }

    public final void run() {
        article.hideSentences(index);
        // The sentence total is passed to updateProgress and updateButtonStates, not the pending
        // index, which goes only to hideSentences.
        article.updateProgress(total);
        article.updateTextViews(title);
        article.enableControls();
        article.updateButtonStates(total);
        ActivityHelper.setProgressIndicatorVisible(activity, false);
    }
}
