/*
 * A WebView that shows an article either as a normal vertical page or, with paging enabled, as
 * horizontal columns one screen wide that the reader turns by dragging, flinging or tapping the
 * side edges. injectPagingStyles rewrites the HTML so the content flows into columns and, on load,
 * reports the body's scroll width through the AWV_JSI interface that configure registers.
 * ScrollWidthTracker repeats that report until the width is stable and then sets pageReady, which
 * the paging calls wait for. In paging mode, touches and scrolling go to PageTouchController,
 * which shares this view's Scroller and reports back through ScrollListener.
 */
package pl.garvafen.instafetch.webview;

import android.content.Context;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Scroller;

import java.util.Locale;

import pl.garvafen.errors.ComponentException;
import pl.garvafen.errors.PagingNotEnabledException;
import pl.garvafen.instafetch.compat.BlockNetworkLoadsCompat;
import pl.garvafen.instafetch.compat.WebViewShiftCompat;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.util.AppLog;
import pl.garvafen.instafetch.util.NetworkChecker;

public class ArticleWebView extends WebView
    implements GestureDetector.OnGestureListener, ScrollListener {
  /**
   * Drives page turns while paging. It is handed the same scroller, so smoothScrollTo and page
   * animations share one animation.
   */
  private final PageTouchController touchController;
  private ClipboardManager clipboardManager;
  private ScrollWidthTracker scrollWidthTracker;
  private Scroller scroller;
  private int pageWidth;
  private int bottomPadding;
  /**
   * Package-visible so ScrollWidthTracker can set it once the measured width settles; each load
   * clears it while paging.
   */
  boolean pageReady;
  private boolean pagingEnabled;
  private GestureDetector gestureDetector;
  /**
   * True only inside configure while it installs its own clients; the overridden setters throw at
   * any other time.
   */
  private boolean settingClient;
  /**
   * Set by beginTextSelection; while set, each invalidate checks the clipboard and taps are not
   * fed to the gesture detector.
   */
  private boolean clipboardPending;
  ProgressListener progressListener;
  PageListener pageListener;
  private TextListener textListener;

  public ArticleWebView(Context ctx) {
    this(ctx, null);
  }

  public ArticleWebView(Context ctx, AttributeSet attrs) {
    super(ctx, attrs);
    // With e-ink improvements, ConstantInterpolator makes every scroll jump straight to its end
    // instead of animating.
    if (UserPreferences.isEInkImprovementsEnabled(ctx)) {
      scroller = new Scroller(ctx, new ConstantInterpolator());
    } else {
      scroller = new Scroller(ctx);
    }
    scrollWidthTracker = new ScrollWidthTracker(this);
    gestureDetector = new GestureDetector(this);
    clipboardManager = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
    touchController = new PageTouchController(ctx, this, scroller);
    touchController.setListener(this);
    if (UserPreferences.isEInkImprovementsEnabled(ctx)) {
      setScrollbarFadingEnabled(false);
    } else {
      setScrollbarFadingEnabled(true);
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see android.webkit.WebView#invalidate()
   */
  @Override
  public void invalidate() {
    super.invalidate();
    // Deliver text copied to the clipboard during text selection
    if (clipboardPending && clipboardManager.hasText()) {
      CharSequence clipboardText = clipboardManager.getText();
      clipboardPending = false;
      if (textListener != null) {
        textListener.onTextCopied(clipboardText);
      }
    }
  }

  /**
   * Inserts a style block and an onload script just before the first "</head>"; with no such tag
   * the error is logged and the HTML is returned unchanged. Example with width 720 and height
   * 1200: columns are 720px wide and 1187px tall (1200 minus 5 and 8 padding), and when the
   * overlay's scrollHeight exceeds 1200 its minimum width becomes 1440px, two pages wide. Throws
   * IllegalArgumentException on a null or empty url or a null html.
   */
  public static String injectPagingStyles(String url, String html, int width, int height) {
    if (url == null || url.length() == 0) {
      throw new IllegalArgumentException("Argument url can't be null nor empty.");
    }
    if (html == null) {
      throw new IllegalArgumentException("Argument html can't be null.");
    }

    int insertIndex = html.indexOf("</head>");
    if (insertIndex == -1) {
      AppLog.logError(
          null, "Unexpected argument: head element is missing. " + "Url: " + url + ".", null);
    } else {
      String contentWidth = width + "px";
      int paddingTop = 5;
      int paddingBottom = 8;
      int contentMaxHeight = height - paddingTop - paddingBottom;
      String columnHeight = contentMaxHeight + "px";

      String cssTmpl =
          "<style type=\"text/css\">"
              + "  #readOverlay {"
              + "    -webkit-column-width: %s;"
              + "    -webkit-column-gap: 0px;"
              + "    height: %s;"
              + "    max-height: %s;"
              + "    padding-top: %dpx;"
              + "    padding-bottom: %dpx;"
              + "    word-wrap: break-word;"
              + "  }"
              + "  #readInner {"
              + "    margin-top: 0;"
              + "  }"
              + "</style>";
      String css =
          String.format(
              Locale.US, cssTmpl, contentWidth, columnHeight, columnHeight, paddingTop, paddingBottom);
      // The onload handler reports the body scroll width to AWV_JSI, the name configure registers.
      String js =
          "<script type=\"text/javascript\">\r\n"
              + "  window.onload = function() {"
              + "    if (document.getElementById('readOverlay').scrollHeight > %d) {"
              + "      document.getElementById('readOverlay').style.minWidth = '%dpx';"
              + "    }"
              + "AWV_JSI.setScrollWidth(document.getElementsByTagName('body')[0].scrollWidth);"
              + "  };"
              + "</script>";
      String injectScript = css + String.format(Locale.US, js, height, width * 2);
      String start = html.substring(0, insertIndex);
      String end = html.substring(insertIndex);
      html = start + injectScript + end;
    }

    return html;
  }

  /**
   * Stores the page width used by tap zones and page counting, and the bottom padding used to
   * clamp smoothScrollTo. Then it turns JavaScript on and zoom off, and installs the two clients
   * that forward to the listeners.
   */
  public final void configure(Context ctx, int width, int bottomBarHeight) {
    this.pageWidth = width;
    this.bottomPadding = bottomBarHeight;

    WebSettings settings = this.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setBuiltInZoomControls(false);
    settings.setSupportMultipleWindows(false);
    settings.setSupportZoom(false);
    settings.setUseWideViewPort(false);
    settings.setLoadWithOverviewMode(false);
    // When offline or with images turned off, network image fetches and network loads are blocked,
    // while images from other sources still load automatically.
    if (!(NetworkChecker.isNetworkAvailable(ctx)
        && UserPreferences.isDisplayImages(ctx))) {
      settings.setLoadsImagesAutomatically(true);
      settings.setBlockNetworkImage(true);
      BlockNetworkLoadsCompat.blockNetworkLoads(settings);
    }
    // This name must match the one used by the injected onload script and by ScrollWidthRetry.
    addJavascriptInterface(scrollWidthTracker, "AWV_JSI");
    // The flag is reset in finally, so a failing setter can't leave direct client changes allowed.
    try {
      this.settingClient = true;
      this.setWebChromeClient(new ArticleChromeClient(this));
    } finally {
      this.settingClient = false;
    }
    try {
      this.settingClient = true;
      this.setWebViewClient(new ArticleViewClient(this));
    } finally {
      this.settingClient = false;
    }
  }

  public final void setProgressListener(ProgressListener value) {
    progressListener = value;
  }

  public final void setPageListener(PageListener value) {
    pageListener = value;
  }

  public final void setTextListener(TextListener value) {
    textListener = value;
  }

  /**
   * Smoothly scrolls the web view to the given position.
   *
   * @param x X position.
   * @param y Y position.
   */
  public final void smoothScrollTo(int x, int y) {
    // In paging mode nothing moves until the page is ready.
    if (pagingEnabled && !pageReady) {
      return;
    }
    if (!scroller.isFinished()) {
      scroller.abortAnimation();
    }

    int startX = getScrollX();
    int startY = getScrollY();
    int contentHeight = getContentHeight();
    // Clamps y to the range 0 to contentHeight minus bottomPadding; for example, content 3000 with
    // padding 100 allows at most 2900. When the content is shorter than the padding, the lower
    // clamp wins and y becomes 0.
    if (y > contentHeight - bottomPadding) {
      y = contentHeight - bottomPadding;
    }
    if (y < 0) {
      y = 0;
    }

    // Starts a 350 ms animation; the computeScroll call right after applies its first step.
    scroller.startScroll(startX, startY, x - startX, y - startY,
        350);

    computeScroll();
  }

  /**
   * Goes to the next page.
   */
  public final void nextPage() {
    // Paging-only calls throw PagingNotEnabledException when paging is off, and silently do
    // nothing before the page is ready.
    if (!pagingEnabled) {
      throwPagingNotEnabled();
    }
    if (pageReady) {
      touchController.nextPage();
    }
  }

  /**
   * Goes to the previous page.
   */
  public final void previousPage() {
    if (!pagingEnabled) {
      throwPagingNotEnabled();
    }
    if (pageReady) {
      touchController.previousPage();
    }
  }

  /**
   * Go to the given page index.
   *
   * @param index Page index.
   */
  public final void goToPage(int index) {
    if (!pagingEnabled) {
      throwPagingNotEnabled();
    }
    if (pageReady) {
      touchController.goToPage(index);
    }
  }

  /**
   * Checks if the page is ready and web view can be used.
   *
   * @return True if page is ready, false if not.
   */
  public final boolean isPageReady() {
    if (!pagingEnabled) {
      throwPagingNotEnabled();
    }
    return pageReady;
  }

  /**
   * Turns on text selection mode.
   */
  public final void beginTextSelection() {
    // Clearing the clipboard first lets invalidate treat any text that appears as copied from this
    // selection.
    clipboardManager.setText(null);
    WebViewShiftCompat.sendShiftHeld(this);
    clipboardPending = true;
  }

  /**
   * Turns off text selection mode.
   */
  public final void endTextSelection() {
    clipboardPending = false;
    clipboardManager.setText(null);
  }

  /**
   * Checks if the text selection mode is on.
   */
  public final boolean isTextSelecting() {
    return clipboardPending;
  }

  /*
   * (non-Javadoc)
   *
   * @see android.view.View#computeScroll()
   */
  @Override
  public void computeScroll() {
    // There are three cases. With paging off and no animation, the WebView scrolls itself; with
    // paging on, the controller steps its page animation; otherwise a smoothScrollTo animation is
    // stepped here and another frame is requested.
    if (!pagingEnabled && scroller.isFinished()) {
      super.computeScroll();
    } else if (pagingEnabled) {
      touchController.computeScroll();
    }
    else if (scroller.computeScrollOffset()) {
      scrollTo(scroller.getCurrX(), scroller.getCurrY());
      postInvalidate();
    }
  }

  @Override
  public void onSizeChanged(int w, int h, int ow, int oh) {
    super.onSizeChanged(w, h, ow, oh);
    if (pagingEnabled) {
      // Re-aligns the scroll position to the current page at the new width.
      touchController.onSizeChanged(w);
    }
  }

  // Feed the gesture detector for tap-to-turn while paging

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // During text selection taps are not fed to the detector, so they can't turn pages.
    if (pagingEnabled && !clipboardPending) {
      gestureDetector.onTouchEvent(ev);
      return super.dispatchTouchEvent(ev);
    }
    return super.dispatchTouchEvent(ev);
  }

  // Let the touch controller take over scrolling while paging

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (!pagingEnabled) {
      return super.onInterceptTouchEvent(ev);
    } else {
      return touchController.onInterceptTouch(ev);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (!pagingEnabled) {
      return super.onTouchEvent(ev);
    } else {
      // When the controller doesn't consume the event, the WebView sees only down, up and cancel,
      // so it can react to taps but never scrolls on its own. Returning true keeps the gesture's
      // later events coming here.
      boolean result = touchController.onTouch(ev);
      if (!result) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN
            || action == MotionEvent.ACTION_UP
            || action == MotionEvent.ACTION_CANCEL) {
          super.onTouchEvent(ev);
        }
        return true;
      } else {
        return result;
      }
    }
  }

  @Override
  public void setWebChromeClient(WebChromeClient client) {
    if (!settingClient) {
      throw new ComponentException(
          "Can't set web chrome client directly. "
              + "Use setProgressListener() instead.");
    }
    super.setWebChromeClient(client);
  }

  @Override
  public void setWebViewClient(WebViewClient client) {
    if (!settingClient) {
      throw new ComponentException(
          "Can't set web view client directly. "
              + "Use setPageListener() instead.");
    }
    super.setWebViewClient(client);
  }

  @Override
  public void loadUrl(String url) {
    // Each load clears pageReady in paging mode, so page calls wait until the new content's width
    // has been measured.
    resetPageReady();
    super.loadUrl(url);
  }

  @Override
  public void loadData(String data, String mimeType, String encoding) {
    resetPageReady();
    super.loadData(data, mimeType, encoding);
  }

  @Override
  public void loadDataWithBaseURL(
      String baseUrl, String data, String mimeType, String encoding, String failUrl) {
    resetPageReady();
    super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, failUrl);
  }

  // Implement OnGestureListener

  @Override
  public boolean onDown(MotionEvent e) {
    return false;
  }

  @Override
  public void onShowPress(MotionEvent e) {}

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    // A tap in the left quarter turns back and one in the right quarter turns forward. With
    // pageWidth 720 that means x ≤ 180 or x ≥ 540; taps in between return false.
    float edgeFraction = 0.25f;
    float edgeX = pageWidth * edgeFraction;
    if (e.getX() <= edgeX) {
      turnPage(true);
      return true;
    }
    edgeX = pageWidth * (1.0f - edgeFraction);
    if (e.getX() >= edgeX) {
      turnPage(false);
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    return false;
  }

  @Override
  public void onLongPress(MotionEvent e) {}

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    return false;
  }

  @Override
  public void onScrolled() {
    cancelTouch();
  }

  @Override
  public void onStateChanged() {
    cancelTouch();
  }

  private void resetPageReady() {
    if (pagingEnabled) {
      pageReady = false;
    }
  }

  private static void throwPagingNotEnabled() {
    throw new PagingNotEnabledException("Paging is not enabled.");
  }

  private void turnPage(boolean previous) {
    // Tap page turns happen only when a text listener is set.
    if (textListener != null) {
      // Don't send touch event for last/first page
      int currentPage = getCurrentPage();
      boolean atEdge;
      // At the first or last page no cancel is sent, and the controller ignores the out-of-range
      // page. For example, on page 0, turning back asks for page -1, which scrollToPage drops.
      if (previous && currentPage <= 0) {
        atEdge = true;
      } else if (!previous && ++currentPage >= getPageCount()) {
        atEdge = true;
      } else {
        atEdge = false;
      }

      if (!atEdge) {
        cancelTouch();
      }

      // Go to the previous or next page
      if (previous) {
        touchController.previousPage();
      }
      else {
        touchController.nextPage();
      }
    }
  }

  private void cancelTouch() {
    // A synthetic cancel at (0,0) goes straight to WebView's own handler, skipping the controller,
    // so the WebView drops the press it was tracking. It is sent on every scroll step and every
    // scroll state change.
    super.onTouchEvent(
        MotionEvent.obtain(
            0L,
            0L,
            MotionEvent.ACTION_CANCEL,
            0,
            0,
            0));
  }

  /**
   * Gets if the paging is enabled.
   */
  public final boolean isPagingEnabled() {
    return pagingEnabled;
  }

  /**
   * Sets if the paging is enabled.
   *
   * @param enabled True to enable paging, false to disable.
   */
  public final void setPagingEnabled(boolean enabled) {
    pagingEnabled = enabled;
    setHorizontalScrollBarEnabled(enabled);
    setVerticalScrollBarEnabled(!enabled);
  }

  /**
   * Gets the current page index.
   */
  public final int getCurrentPage() {
    if (!pagingEnabled) {
      throwPagingNotEnabled();
    }
    return touchController.getCurrentPage();
  }

  /**
   * Gets the page count.
   */
  public final int getPageCount() {
    // Rounds the reported scroll width to whole pages, with a minimum of 1. A width of 2150 with
    // pageWidth 720 gives 2.99, so 3 pages; before any report the width is 0 and the count is 1.
    double scrollWidth = scrollWidthTracker.getScrollWidth();
    return scrollWidth > pageWidth ? (int) Math.round(scrollWidth / pageWidth) : 1;
  }
}
