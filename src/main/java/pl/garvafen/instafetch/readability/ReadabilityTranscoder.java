/*
 * Fetches a transformed copy of a page from a transcoding service. It fills the URL template with
 * the percent-encoded page URL, fixed style, margin and size values, and an account context built
 * by InstapaperRequestParams. That context has encrypted credentials and is Base64-encoded. The
 * request goes through WebClient.getWithHeaders, which receives the caller's responseHeaders map,
 * and its result is returned unchanged.
 */
package pl.garvafen.instafetch.readability;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.util.Map;

import pl.garvafen.net.WebClient;
import pl.garvafen.handler.Transformer;
import pl.garvafen.instafetch.preferences.UserPreferences;

/**
 * The Class ReadabilityTranscoder.
 *
 */
public final class ReadabilityTranscoder implements Transformer {

    /** The url format. */
    private static final String urlFormat = "https://www.transcoder.example/nreadability/transcode?url=${encodedUrl}&rst=${readingStyle}" //$NON-NLS-1$
                                            + "&rmg=${readingMargin}&rsi=${readingSize}&ctx=${context}"; //$NON-NLS-1$

    /** The publisher. */
    private final String publisher;

    /** The app version. */
    private final int appVersion;

    /** The context. */
    private final Context context;

    /**
     * Instantiates a new readability transcoder.
     *
     * @param context the context
     * @param appVersion the app version
     * @param publisher the publisher
     */
    public ReadabilityTranscoder(final Context context, final int appVersion, final String publisher) {

        if (context == null) {
            throw new IllegalArgumentException("Argument context can't be null.");
        }

        // Kept so the credentials are read from preferences on every transform call rather than
        // once at construction.
        this.context = context;

        this.appVersion = appVersion;

        this.publisher = publisher;
    }

    // ================================================
    // Transformer
    // ================================================

    @Override
    public final String transform(final WebClient webClient, final String url, Map responseHeaders) throws IOException {

        if (webClient == null) {
            throw new IllegalArgumentException("Argument webClient can't be null.");
        }

        if (url == null || url.length() == 0) {
            throw new IllegalArgumentException("Argument url can't be null nor empty.");
        }

        // The password is sent only for these two URL prefixes. Otherwise null is passed, and
        // buildEncryptedQuery leaves out the password parameter while still sending the user name.
        boolean isInstapaper = url.startsWith("http://www.instapaper.com/") || url.startsWith("https://www.instapaper.com/"); //$NON-NLS-1$ //$NON-NLS-2$

        final InstapaperRequestParams instapaperRequestParams = new InstapaperRequestParams(
            UserPreferences.getUserName(this.context),
            isInstapaper ? UserPreferences.getPassword(this.context) : null, "Android", this.appVersion, this.publisher);

        // Percent-encoding keeps the page URL's own ? and & characters from splitting the outer
        // query string.
        final String encodedUrl = Uri.encode(url);

        final String readingMargin = "xnarrow"; //$NON-NLS-1$
        final String readingSize = "small"; //$NON-NLS-1$

        // Each placeholder is replaced by literal text. The context value is Base64 output and is
        // percent-encoded again, since Base64 can contain +, / and = characters.
        final String finalUrl = urlFormat.replace("${encodedUrl}", encodedUrl).replace("${readingStyle}", "newspaper") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                    .replace("${readingMargin}", readingMargin) //$NON-NLS-1$
                                    .replace("${readingSize}", readingSize).replace("${context}", Uri.encode(instapaperRequestParams.buildEncryptedQuery())); //$NON-NLS-1$ //$NON-NLS-2$

        return webClient.getWithHeaders(finalUrl, responseHeaders);
    }
}
