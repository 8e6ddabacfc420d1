/*
 * Receives the page-finished, load-error and link events forwarded by ArticleViewClient.
 */
package pl.garvafen.instafetch.webview;

public interface PageListener {
  void onPageFinished();

  boolean shouldOverrideUrl(String url);

  void onReceivedError();
}
