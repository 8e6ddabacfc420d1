/*
 * Runnable that calls initSpeaker with the target on ListenArticle's ttsService, which must
 * already be set when it runs.
 */
package pl.garvafen.instafetch;

final class ListenerRegistrar implements Runnable {
    final ListenArticle article;
    final ListenArticle target;

    ListenerRegistrar(ListenArticle listenArticle, ListenArticle listener) {
        article = listenArticle;
        target = listener;
    }

    public final void run() {
        article.ttsService.initSpeaker(target);
    }
}
