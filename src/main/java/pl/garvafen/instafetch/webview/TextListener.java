/*
 * Receives text the user copied to the clipboard during text selection in ArticleWebView.
 */
package pl.garvafen.instafetch.webview;

public interface TextListener {
  void onTextCopied(CharSequence text);
}
