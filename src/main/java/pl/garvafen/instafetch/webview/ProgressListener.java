/*
 * Receives the load progress, from 0 to 100, reported to the web view's chrome client.
 */
package pl.garvafen.instafetch.webview;

public interface ProgressListener {
  void onProgressChanged(int progress);
}
