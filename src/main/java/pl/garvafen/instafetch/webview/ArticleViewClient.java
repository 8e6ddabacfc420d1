/*
 * Forwards page-load events from the WebView to the owning ArticleWebView's page listener. The
 * listener field is read on every callback, so a listener set after configure still receives
 * events.
 */
package pl.garvafen.instafetch.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ArticleViewClient extends WebViewClient {
  final ArticleWebView articleWebView;

  ArticleViewClient(ArticleWebView webView) {
    super();
    articleWebView = webView;
  }

  @Override
  public final void onPageFinished(WebView view, String url) {
    if (articleWebView.pageListener != null) {
      articleWebView.pageListener.onPageFinished();
    }
  }

  /**
   * Scale changes are ignored and no listener is told.
   */
  @Override
  public final void onScaleChanged(WebView view, float oldScale, float newScale) {
  }

  @Override
  public final void onReceivedError(
      WebView view, int errorCode, String description, String failingUrl) {
    if (articleWebView.pageListener != null) {
      articleWebView.pageListener.onReceivedError();
    }
  }

  /**
   * With no listener, false lets the WebView load the URL itself; otherwise the listener decides.
   */
  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    return articleWebView.pageListener != null
        ? articleWebView.pageListener.shouldOverrideUrl(url)
        : false;
  }
}
