package pl.garvafen.instafetch;

import android.app.Activity;

import pl.garvafen.instafetch.util.ActivityHelper;

/**
 * Resets the listening UI and hides the progress indicator once the article is prepared.
 */
final class ListenResetRunnable implements Runnable {
    final ListenArticle article;
    final int index;
    final int total;
    final String sentence;
    final Activity activity;

    ListenResetRunnable(ListenArticle listenArticle, int pendingIndex, int pendingSentenceCount, String sentenceText, Activity listenArticleActivity) {
        article = listenArticle;
        index = pendingIndex;
        total = pendingSentenceCount;
        sentence = sentenceText;
        activity = listenArticleActivity;
    }

    public final void run() {
        // The sentence total sets the seek bar's range; the pending index is the sentence shown.
        new ProgressMaxUpdater(article, total).run();
        article.showSentenceIndex(index);
        article.showCurrentSentence(sentence);
        article.enableControls();
        article.updateButtonStates(index);
        ActivityHelper.setProgressIndicatorVisible(activity, false);
    }
}
