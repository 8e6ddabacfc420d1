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

    ListenResetRunnable(ListenArticle listenArticle, int pendingIndex, int pendingSentenceCount, String pendingTitle, Activity listenArticleActivity) {
        article = listenArticle;
        index = pendingIndex;
        total = pendingSentenceCount;
        title = pendingTitle;
        activity = listenArticleActivity;
    }

    public final void run() {
        // The sentence total sets the seek bar's range; the pending index is the sentence shown.
        new ProgressMaxUpdater(article, total).run();
        article.showSentenceIndex(index);
        article.showCurrentSentence(title);
        article.enableControls();
        article.updateButtonStates(index);
        ActivityHelper.setProgressIndicatorVisible(activity, false);
    }
}
