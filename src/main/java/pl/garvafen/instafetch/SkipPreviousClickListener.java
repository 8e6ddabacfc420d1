/*
 * Click handler that asks ListenArticle to go back to the previous sentence.
 */
package pl.garvafen.instafetch;

import android.view.View;

final class SkipPreviousClickListener implements View.OnClickListener {
    final ListenArticle listenArticle;

    SkipPreviousClickListener(ListenArticle listenArticle) {
        super();
        this.listenArticle = listenArticle;
    }

    public final void onClick(View v) {
        listenArticle.skipToPreviousSentence();
    }
}
