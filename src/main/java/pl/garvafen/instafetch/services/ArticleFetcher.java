/*
 * Downloads and transcodes one article by URL through the Transformer, which returns the content
 * and fills a map with metadata entries. The title, detected language and no-store flag are read
 * from that map into a FetchContentResult. With no network, the method returns null without making
 * a request.
 */
package pl.garvafen.instafetch.services;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import pl.garvafen.net.WebClient;
import pl.garvafen.handler.Transformer;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.util.NetworkChecker;

public final class ArticleFetcher {

    private final Context context;
    private final WebClient webClient;
    private final Transformer webTranscoder;

    public ArticleFetcher(Context context, WebClient webClient, Transformer webTranscoder) {
        if (context == null) {
            throw new IllegalArgumentException("Argument context can't be null.");
        }
        if (webClient == null) {
            throw new IllegalArgumentException("Argument webClient can't be null.");
        }
        if (webTranscoder == null) {
            throw new IllegalArgumentException("Argument webTranscoder can't be null.");
        }

        this.context = context;
        this.webClient = webClient;
        this.webTranscoder = webTranscoder;
    }

    public final FetchContentResult fetchArticle(String url) throws IOException {
        // A null or empty URL is treated as a caller error, not as a network error.
        if (url == null || url.length() == 0) {
            throw new IllegalArgumentException("Argument url can't be null nor empty.");
        }

        if (!NetworkChecker.isOnline(this.context)) {
            return null;
        }

        UserPreferences.isWifiOnlyModeEnabled();
        Map<String, String> transcodingInfo = new HashMap<String, String>();
        // A fresh map is used per call, so entries from an earlier article can't carry over into
        // this one; missing entries read back as null.
        String articleContent = this.webTranscoder.transform(this.webClient, url, transcodingInfo);

        String articleTitle = transcodingInfo.get("X-InstaFetch-Title");
        String detectedLanguage = transcodingInfo.get("X-InstaFetch-DetectedLanguage");
        // Storing is refused only for the exact value "1"; a missing entry or "0" leaves
        // shouldStore true.
        boolean shouldStore = !("1".equals(transcodingInfo.get("X-InstaFetch-NoStore")));

        return new FetchContentResult(articleContent, articleTitle, detectedLanguage, shouldStore);
    }

}
