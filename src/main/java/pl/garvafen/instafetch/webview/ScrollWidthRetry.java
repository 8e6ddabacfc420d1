/*
 * Reruns the script that reports the body's scroll width to AWV_JSI. Because it loads through
 * ArticleWebView.loadUrl, it also clears pageReady while paging until the next report.
 */
package pl.garvafen.instafetch.webview;

final class ScrollWidthRetry implements Runnable {
  final ScrollWidthTracker tracker;

  ScrollWidthRetry(ScrollWidthTracker scrollWidthTracker) {
    tracker = scrollWidthTracker;
  }

  @Override
  public final void run() {
    tracker.view.loadUrl(
        "javascript:AWV_JSI.setScrollWidth("
            + "document.getElementsByTagName('body')[0].scrollWidth"
            + ");");
  }
}
