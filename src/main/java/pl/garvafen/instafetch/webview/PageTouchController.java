/*
 * Turns touch input into horizontal page turns for ArticleWebView in paging mode. onInterceptTouch
 * decides when a gesture becomes a horizontal drag, and onTouch moves the view with the finger
 * and, on release, picks the next, previous or same page. scrollToPage then starts an animation on
 * the shared Scroller, which the view drives by calling computeScroll each frame. The scroll state
 * is 0 when idle, 1 while dragging and 2 while a page animation runs, and each change and scroll
 * step is reported to the ScrollListener.
 */
package pl.garvafen.instafetch.webview;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.Scroller;

public final class PageTouchController {
  private final Context context;
  private final ArticleWebView articleWebView;
  private int scrollState = 0;
  private Scroller scroller;
  private ScrollListener listener;
  private int touchSlop;
  private int minFlingVelocity;
  private int maxFlingVelocity;
  private float downX;
  private float lastX;
  private float downY;
  private int currentPage;
  /**
   * True from the start of a page animation until stopScroll; only then does stopScroll abort and
   * snap.
   */
  private boolean animating;
  private boolean dragging;
  private VelocityTracker velocityTracker;
  private int activePointerId = -1;
  /**
   * Set once a gesture has moved vertically past the slop first, so the rest of that gesture is
   * left to the WebView.
   */
  private boolean verticalDrag;
  public PageTouchController(Context ctx, ArticleWebView webView, Scroller scroller) {
    if (ctx == null) {
      throw new IllegalArgumentException("Argument context can't be null.");
    }
    if (webView == null) {
      throw new IllegalArgumentException("Argument articleWebView can't be null.");
    }
    if (scroller == null) {
      throw new IllegalArgumentException("Argument scroller can't be null.");
    }
    context = ctx;
    articleWebView = webView;
    this.scroller = scroller;
    ViewConfiguration configuration = ViewConfiguration.get(context);
    // The slop is in pixels, and fling speeds are in pixels per second, matching
    // computeCurrentVelocity(1000, ...).
    touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
  }

  public final void setListener(ScrollListener value) {
    listener = value;
  }

  public final int getCurrentPage() {
    return currentPage;
  }

  /** Scrolls to page */
  public final void goToPage(int page) {
    scrollToPage(page);
  }

  /** Scrolls to the previous page */
  public final void previousPage() {
    scrollToPage(currentPage - 1);
  }

  /** Scrolls to the next page */
  public final void nextPage() {
    scrollToPage(currentPage + 1);
  }

  /** Advances a running page animation, or stops it when finished. */
  public final void computeScroll() {
    // While the scroller runs, each call moves the view to the scroller's position, reports the
    // step and invalidates, so ArticleWebView calls back on the next frame. Once the scroller is
    // finished, stopScroll sets the state to idle.
    if (!scroller.isFinished() && scroller.computeScrollOffset()) {
      int oldX = articleWebView.getScrollX();
      int oldY = articleWebView.getScrollY();
      int x = scroller.getCurrX();
      int y = scroller.getCurrY();

      if (oldX != x || oldY != y) {
        scrollTo(x, y);
      }

      if (listener != null) {
        listener.onScrolled();
      }
      articleWebView.invalidate();
    } else {
      stopScroll();
    }
  }

  /** Keeps the current page in view after the width changes. */
  final void onSizeChanged(int newWidth) {
    // For example, page 3 at a new width of 600 sits at x 1800. Any running animation is stopped
    // first so it can't pull the view back to the old position.
    int x = currentPage * newWidth;
    if (x != articleWebView.getScrollX()) {
      stopScroll();
      scrollTo(x, articleWebView.getScrollY());
    }
  }

  final boolean onInterceptTouch(MotionEvent ev) {
    int action = ev.getAction() & MotionEvent.ACTION_MASK;

    // Up or cancel ends any drag decision and is never intercepted.
    if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
      dragging = false;
      verticalDrag = false;
      activePointerId = -1;
      return false;
    }
    // Once a gesture is a horizontal drag every later event is intercepted, and once it is
    // vertical none is.
    if (action != MotionEvent.ACTION_DOWN) {
      if (dragging) {
        return true;
      }
      if (verticalDrag) {
        return false;
      }
    }
    switch (action) {
      // Start dragging once horizontal movement passes the touch slop
      case MotionEvent.ACTION_MOVE:
        if (activePointerId != -1) {
          int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
          float x = MotionEventCompat.getX(ev, pointerIndex);
          // xDiff is measured from lastX, which equals the down position until a drag starts, and
          // yDiff from the down position. Horizontal wins only past the slop and when it is larger
          // than the vertical move.
          float xDiff = Math.abs(x - lastX);
          float yDiff = Math.abs(MotionEventCompat.getY(ev, pointerIndex) - downY);
          if (xDiff > touchSlop && xDiff > yDiff) {
            dragging = true;
            setScrollState(1);
            lastX = x;
          } else if (yDiff > touchSlop) {
            verticalDrag = true;
          }
        }
        break;
      // A touch during a page animation catches it and starts dragging
      case MotionEvent.ACTION_DOWN:
        downX = ev.getX();
        lastX = downX;
        downY = ev.getY();
        activePointerId = MotionEventCompat.getPointerId(ev, 0);
        if (scrollState == 2) {
          dragging = true;
          verticalDrag = false;
          setScrollState(1);
        } else {
          // Otherwise any settled animation is closed out and the new gesture starts undecided.
          stopScroll();
          dragging = false;
          verticalDrag = false;
        }
        break;
      case MotionEvent.ACTION_POINTER_UP:
        onPointerUp(ev);
        break;
    }

    return dragging;
  }

  final boolean onTouch(MotionEvent ev) {
    // A down with edge flags set is not handled here; ArticleWebView then passes it to the
    // WebView.
    if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
      return false;
    }
    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }
    velocityTracker.addMovement(ev);
    boolean result = false;

    switch (ev.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        stopScroll();
        downX = ev.getX();
        lastX = downX;
        activePointerId = MotionEventCompat.getPointerId(ev, 0);
        break;
      case MotionEvent.ACTION_CANCEL:
        // A cancelled drag snaps back to the current page.
        if (dragging) {
          scrollToPage(currentPage);
          activePointerId = -1;
          endDrag();
          result = true;
        }
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        {
          // A second finger takes over, and its position becomes the reference so the drag doesn't
          // jump.
          int index = MotionEventCompat.getActionIndex(ev);
          lastX = MotionEventCompat.getX(ev, index);
          activePointerId = MotionEventCompat.getPointerId(ev, index);
          result = true;
        }
        break;
      case MotionEvent.ACTION_POINTER_UP:
        {
          // After onPointerUp may have switched pointers, lastX is read from whichever pointer is
          // now active.
          onPointerUp(ev);
          int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
          lastX = MotionEventCompat.getX(ev, index);
          result = true;
        }
        break;
      case MotionEvent.ACTION_MOVE:
        if (!dragging) {
          int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
          float x = MotionEventCompat.getX(ev, index);
          float xDiff = Math.abs(x - lastX);
          float yDiff = Math.abs(MotionEventCompat.getY(ev, index) - downY);
          if (xDiff > touchSlop && xDiff > yDiff) {
            dragging = true;
            lastX = x;
            setScrollState(1);
          }
        }
        if (dragging) {
          int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
          float x = MotionEventCompat.getX(ev, index);
          float deltaX = lastX - x;
          lastX = x;
          float oldScrollX = articleWebView.getScrollX();
          float scrollX = oldScrollX + deltaX;
          int width = articleWebView.getWidth();
          // The drag is clamped to one page either side of the current one and to the last page.
          // With width 720, current page 2 and 3 pages, scrollX stays between 720 and 1440.
          float leftBound = Math.max(0, (currentPage - 1) * width);
          float rightBound =
              Math.min(currentPage + 1, articleWebView.getPageCount() - 1) * width;
          if (scrollX < leftBound) {
            scrollX = leftBound;
          } else if (scrollX > rightBound) {
            scrollX = rightBound;
          }
          // The fraction dropped by the int scroll is added back to lastX, so slow drags still add
          // up. A target of 1000.6 scrolls to 1000 and lastX grows by 0.6.
          float delta = scrollX - (int) scrollX;
          this.lastX += delta;
          scrollTo((int) scrollX, articleWebView.getScrollY());
          if (listener != null) {
            listener.onScrolled();
          }
        }
        result = true;
        break;
      case MotionEvent.ACTION_UP:
        if (dragging) {
          // Velocity is in pixels per second, capped at the maximum fling speed.
          velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

          int velocityInitial =
              (int) VelocityTrackerCompat.getXVelocity(velocityTracker, activePointerId);
          int pageTurnDistance = articleWebView.getWidth() / 3;
          float dragDistance = Math.abs(downX - lastX);

          boolean draggedFarEnough = dragDistance >= pageTurnDistance;
          // The page turns if the fling is faster than the minimum or the finger moved at least a
          // third of the width (240 px at width 720). A finger that ended right of where it went
          // down goes back a page, otherwise forward; anything less snaps back.
          if (Math.abs(velocityInitial) > minFlingVelocity || draggedFarEnough) {
            if (lastX > downX) {
              scrollToPage(currentPage - 1);
            } else {
              scrollToPage(currentPage + 1);
            }
          } else {
            scrollToPage(currentPage);
          }
          activePointerId = -1;
          endDrag();
          result = true;
        }
        break;
    }

    return result;
  }

  private void onPointerUp(MotionEvent ev) {
    int pointerIndex = MotionEventCompat.getActionIndex(ev);
    // Tracking moves only when the tracked pointer lifts, to index 1 if it was index 0 and to 0
    // otherwise, and the velocity history restarts with the new pointer.
    if (MotionEventCompat.getPointerId(ev, pointerIndex) == activePointerId) {
      int newPointerIndex;
      if (pointerIndex == 0) {
        newPointerIndex = 1;
      } else {
        newPointerIndex = 0;
      }

      lastX = MotionEventCompat.getX(ev, newPointerIndex);
      activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
      if (velocityTracker != null) {
        velocityTracker.clear();
      }
    }
  }

  /** Scrolls to page. */
  private void scrollToPage(int page) {
    // Pages outside 0 to pageCount-1, such as -1 or 3 with three pages, are ignored, and
    // currentPage changes only for a valid page.
    if (articleWebView.getPageCount() > 0 && page >= 0 && page < articleWebView.getPageCount()) {
      currentPage = page;

      int destX = articleWebView.getWidth() * currentPage;
      int startX = articleWebView.getScrollX();
      int startY = articleWebView.getScrollY();
      int dx = destX - startX;
      // The animation also scrolls vertically back to y 0.
      int dy = 0 - startY;
      // When the view is already in place, any animation is closed out and no new one starts.
      if (dx == 0 && dy == 0) {
        stopScroll();
      } else {
        animating = true;
        setScrollState(2);
        // Uses the Scroller's default duration. The invalidate makes the view call computeScroll,
        // which steps this animation.
        scroller.startScroll(startX, startY, dx, dy);
        articleWebView.invalidate();
      }
    }
  }

  private void setScrollState(int newState) {
    // Repeated states are not reported, so the listener hears only real changes.
    if (scrollState != newState) {
      scrollState = newState;
      if (listener != null) {
        listener.onStateChanged();
      }
    }
  }

  private void stopScroll() {
    if (animating) {
      // Aborting leaves the scroller at its final position, so an interrupted page animation lands
      // on its target page.
      scroller.abortAnimation();
      int oldX = articleWebView.getScrollX();
      int oldY = articleWebView.getScrollY();
      int x = scroller.getCurrX();
      int y = scroller.getCurrY();
      if (oldX != x || oldY != y) {
        scrollTo(x, y);
      }
      setScrollState(0);
    }
    animating = false;
  }

  private void endDrag() {
    dragging = false;
    verticalDrag = false;
    if (velocityTracker != null) {
      velocityTracker.recycle();
      velocityTracker = null;
    }
  }
  private void scrollTo(int x, int y) {
    articleWebView.scrollTo(x,y);
  }
}
