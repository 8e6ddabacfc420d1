/*
 * Reports article URLs that a user liked to the Metareads like endpoint, as JSON built by hand
 * with strings escaped by escapeJson. A single like is posted as plain UTF-8 bytes, while a batch
 * is gzipped and marked with an X-Request-Encoding header. Both return true only when the response
 * body is exactly "OK".
 */
package pl.garvafen.instafetch.service;

import android.content.Context;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import pl.garvafen.util.GzipUtils;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.util.AppLog;

public final class MetareadsServiceImpl implements MetareadsService {

    private final Context context;
    private final pl.garvafen.net.WebClient webClient;

    public MetareadsServiceImpl(Context context, pl.garvafen.net.WebClient webClient) {
        if (context == null) throw new IllegalArgumentException("Argument context can't be null.");
        if (webClient == null) throw new IllegalArgumentException("Argument webClient can't be null.");
        this.context = context;
        this.webClient = webClient;
    }

    /** @throws IOException on web communication error. */
    @Override
    public final boolean likeArticle(String articleUrl, String userName) throws IOException {
        if (articleUrl == null || articleUrl.length() == 0) throw new IllegalArgumentException("Argument url can't be null nor empty.");
        if (userName == null || userName.length() == 0) throw new IllegalArgumentException("Argument userName can't be null nor empty.");

        // For user a"b this builds {"UserName":"a\"b","LikedArticleUrls":["<url>"]}.
        String data = "{\"UserName\":\"" + escapeJson(userName) + "\",\"LikedArticleUrls\":[\"" + escapeJson(articleUrl) + "\"]}";

        // Web client accept byte array so string has to be encoded to UTF-8
        final byte[] bytes = data.getBytes("UTF-8");
        String body = webClient.postBytes("http://www.metareads.com/api/v1/articles/like", bytes);
        AppLog.reset();

        return "OK".equals(body);
    }

    /** @throws IOException on web communication error. */
    @Override
    public final boolean likeArticles(Collection likedArticles, String userName) throws IOException {
        if (likedArticles == null) throw new IllegalArgumentException("Argument likedArticles can't be null.");
        if (userName == null || userName.length() == 0) throw new IllegalArgumentException("Argument userName can't be null nor empty.");

        userName = escapeJson(userName);

        StringBuilder body = new StringBuilder();
        body.append("{\"UserName\":\"");
        body.append(userName);
        body.append("\",\"LikedArticleUrls\":[");

        // A comma is written before every element except the first; an empty collection gives
        // "LikedArticleUrls":[]. Each element has to be an Article with a non-empty URL, because
        // escapeJson rejects empty strings.
        boolean isFirst = true;
        Iterator i = likedArticles.iterator();
        while (i.hasNext()) {
            if (!isFirst) body.append(",");
            isFirst = false;
            body.append("\"").append(escapeJson(((Article)i.next()).getUrl())).append("\"");
        }
        body.append("]}");

        // The whole JSON text is encoded as UTF-8 before it is compressed, and the header tells
        // the endpoint the request body is gzipped.
        final byte[] gzipped = GzipUtils.gzip(body.toString().getBytes("UTF-8"));

        Map headers = new HashMap(1);
        headers.put("X-Request-Encoding", "gzip");
        String response = webClient.postBytesWithRequestHeaders("http://www.metareads.com/api/v1/articles/like", headers, gzipped);

        AppLog.reset();
        return "OK".equals(response);
    }
    
    private static String escapeJson(String s) {
        if (s == null || s.length() == 0) throw new IllegalArgumentException("Argument s can't be null nor empty.");
        StringBuilder sb = new StringBuilder(s.length() + 8);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.toString();
    }

}
