/*
 * Lets PageTouchController tell its owner about each scroll step and each change of scroll state.
 */
package pl.garvafen.instafetch.webview;

public interface ScrollListener {
  void onScrolled();

  void onStateChanged();
}
