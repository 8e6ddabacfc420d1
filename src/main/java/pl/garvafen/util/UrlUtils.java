/*
 * Extracts the lowercase host from an http, https or ftp URL by removing the scheme, then
 * everything from the first slash, then everything from the first colon. isHttps checks only the
 * scheme.
 */
package pl.garvafen.util;

public final class UrlUtils {

    public static String getHost(String url) {
        if (url == null) {
            throw new IllegalArgumentException("Argument url can't be null.");
        }

        String cleanUrl = url.toLowerCase().trim();

        boolean httpStarts = cleanUrl.startsWith("http://");
        boolean httpsStarts = cleanUrl.startsWith("https://");
        boolean ftpStarts = cleanUrl.startsWith("ftp://");
        String afterScheme;
        if (httpStarts) {
            afterScheme = cleanUrl.substring(7);
        } else if (httpsStarts) {
            afterScheme = cleanUrl.substring(8);
        } else if (ftpStarts) {
            afterScheme = cleanUrl.substring(6);
        } else {
            throw new IllegalArgumentException("Argument url must start with 'http://' or 'https://'.");
        }

        int firstSlash = afterScheme.indexOf("/");
        String hostAndPort;
        if (firstSlash != -1) {
            hostAndPort = afterScheme.substring(0, firstSlash);
        } else {
            hostAndPort = afterScheme;
        }

        int firstColon = hostAndPort.indexOf(":");
        String host;
        if (firstColon != -1) {
            host = hostAndPort.substring(0, firstColon);
        } else {
            host = hostAndPort;
        }

        return host.trim();
    }

    /**
     * Unlike getHost, this accepts any string and returns false for a non-URL instead of throwing.
     */
    public static boolean isHttps(String url) {
        if (url == null) {
            throw new IllegalArgumentException("Argument url can't be null.");
        }

        return url.toLowerCase().trim().startsWith("https://");
    }

}
