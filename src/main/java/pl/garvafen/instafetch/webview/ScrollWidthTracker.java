package pl.garvafen.instafetch.webview;

/**
 * Receives body scroll width from page script and decides when the layout has settled enough to
 * allow paging.
 */
final class ScrollWidthTracker {
  final ArticleWebView view;
  private int scrollWidth;
  private int retryCount;
  private int lastWidth;
  private int previousWidth;

  /**
   * Creates a tracker for the given web view.
   */
  ScrollWidthTracker(ArticleWebView articleWebView) {
    view = articleWebView;
    lastWidth = -1;
    previousWidth = -1;
  }

  /**
   * Gets the detected scroll width.
   */
  public final int getScrollWidth() {
    return scrollWidth;
  }

  /**
   * Sets the detected scroll width.
   * Tries 8 attempts to make sure that the value is valid.
   */
  @android.webkit.JavascriptInterface
  public final void setScrollWidth(int value) {
    scrollWidth = value;
    // Ready once three reports in a row are equal and non-zero, or after 8 retries whatever the
    // value; otherwise it asks again after 125 ms.
    if (retryCount >= 8
        || lastWidth != -1
            && previousWidth != -1
            && scrollWidth != 0
            && scrollWidth == lastWidth
            && scrollWidth == previousWidth) {
      view.pageReady = true;
    } else {
      retryCount++;
      previousWidth = lastWidth;
      lastWidth = scrollWidth;
      view.postDelayed(new ScrollWidthRetry(this), 125L);
    }
  }
}
