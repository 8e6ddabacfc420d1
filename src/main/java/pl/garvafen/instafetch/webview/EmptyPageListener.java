/*
 * A PageListener that ignores every event and never overrides a URL, so the WebView loads links
 * itself.
 */
package pl.garvafen.instafetch.webview;

public class EmptyPageListener implements PageListener {
  public EmptyPageListener() {}

  @Override
  public void onPageFinished() {}

  @Override
  public boolean shouldOverrideUrl(String url) {
    return false;
  }

  @Override
  public void onReceivedError() {}
}
