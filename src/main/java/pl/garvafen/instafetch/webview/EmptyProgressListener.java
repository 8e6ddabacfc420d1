/*
 * A ProgressListener that ignores every progress report.
 */
package pl.garvafen.instafetch.webview;

public class EmptyProgressListener implements ProgressListener {
  public EmptyProgressListener() {}

  @Override
  public void onProgressChanged(int progress) {}
}
