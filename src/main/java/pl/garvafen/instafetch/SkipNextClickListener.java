/*
 * Click handler that asks ListenArticle to skip to the next sentence.
 */
package pl.garvafen.instafetch;

import android.view.View;

final class SkipNextClickListener implements View.OnClickListener {
    final ListenArticle listenArticle;

    SkipNextClickListener(ListenArticle listenArticle) {
        super();
        this.listenArticle = listenArticle;
    }

    public final void onClick(View v) {
        listenArticle.skipToNextSentence();
    }
}
