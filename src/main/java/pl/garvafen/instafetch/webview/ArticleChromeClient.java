package pl.garvafen.instafetch.webview;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Forwards load progress from the WebView to the view's progress listener.
 */
final class ArticleChromeClient extends WebChromeClient {
  final ArticleWebView articleWebView;

  ArticleChromeClient(ArticleWebView webView) {
    super();
    articleWebView = webView;
  }

  @Override
  public final void onProgressChanged(WebView view, int newProgress) {
    if (articleWebView.progressListener != null) {
      articleWebView.progressListener.onProgressChanged(newProgress);
    }
  }

  @Override
  public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
    // Every JavaScript alert is confirmed at once and marked as handled, so none is shown and
    // the page's script goes on.
    result.confirm();
    return true;
  }
}
