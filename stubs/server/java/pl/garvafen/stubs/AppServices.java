package pl.garvafen.stubs;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import static pl.garvafen.stubs.StandInServer.escape;

/**
 * Stand-in for the app's smaller web services, all answered from memory:
 * <ul>
 * <li>Metareads likes, {@code POST http://www.metareads.com/api/v1/articles/like}: JSON
 * {@code {"UserName":..,"LikedArticleUrls":[..]}}, plain or gzipped ({@code X-Request-Encoding: gzip});
 * answers {@code OK} and remembers the likes.</li>
 * <li>the transcoder, {@code GET https://www.transcoder.example/nreadability/transcode?url=..&ctx=..}:
 * takes the article page that {@code url} names from the pages served here and returns its readable
 * HTML with {@code X-InstaFetch-Title}, {@code X-InstaFetch-DetectedLanguage} (the page's
 * {@code lang}) and, for a page it can't get, {@code X-InstaFetch-NoStore: 1}.</li>
 * <li>article pages on any other host (e.g. {@code http://www.articles.example/...}), added with
 * {@link #addPage}.</li>
 * <li>the update check, {@code GET http://www.app-updates.example/update_check?vc=N}: answers
 * {@code LatestVersionCode=L&IsUpdateOptional=B} from {@link #setLatestVersion}.</li>
 * <li>the error report, {@code POST https://www.app-service.example/errors_report}, and the install
 * ping, {@code GET http://www.app-site.example/install_ping}: both recorded.</li>
 * </ul>
 */
public final class AppServices {

    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    private static final Pattern LANG = Pattern.compile("<html[^>]*\\blang=\"([^\"]+)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern PARAGRAPH = Pattern.compile("<p[^>]*>.*?</p>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

    /** An error report as received. */
    public static final class Report {
        public final String versionCode;
        public final String text;
        public final String deviceInfo;
        public final String userName;

        Report(String versionCode, String text, String deviceInfo, String userName) {
            this.versionCode = versionCode;
            this.text = text;
            this.deviceInfo = deviceInfo;
            this.userName = userName;
        }
    }

    private final Map<String, String> pages = new HashMap<>();
    private final Map<String, Set<String>> likes = new LinkedHashMap<>();
    private final List<Map<String, String>> transcodeContexts = new ArrayList<>();
    private final List<Report> reports = new ArrayList<>();
    private final List<Map<String, String>> installPings = new ArrayList<>();
    private Integer latestVersion;
    private boolean updateOptional = true;

    // ================================================
    // Seeding and inspection
    // ================================================

    /** Serves an article page at url (any host in the hosts file) with some site clutter around its text. */
    public synchronized void addPage(String url, String title, String lang, String... paragraphs) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html lang=\"").append(lang).append("\"><head><meta charset=\"utf-8\"/><title>")
            .append(escape(title)).append("</title><script>var ads = 1;</script></head><body><div class=\"menu\"><a href=\"/\">Home</a></div><h1>")
            .append(escape(title)).append("</h1>");
        for (String paragraph : paragraphs) html.append("<p>").append(escape(paragraph)).append("</p>");
        pages.put(url, html.append("<div class=\"footer\">Comments are closed.</div></body></html>").toString());
    }

    /** The title of a page served here, or null. */
    public synchronized String titleOf(String url) {
        String html = pages.get(url);
        Matcher m = html == null ? null : TITLE.matcher(html);
        return m != null && m.find() ? unescape(m.group(1).trim()) : null;
    }

    /** The update check answers with this version; null (the start) answers with the asking version. */
    public synchronized void setLatestVersion(Integer versionCode, boolean optional) {
        this.latestVersion = versionCode;
        this.updateOptional = optional;
    }

    /** The URLs liked by userName, in the order received. */
    public synchronized List<String> likes(String userName) {
        Set<String> liked = likes.get(userName);
        return liked == null ? new ArrayList<>() : new ArrayList<>(liked);
    }

    public synchronized List<Report> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized List<Map<String, String>> installPings() {
        return new ArrayList<>(installPings);
    }

    /** The decoded ctx fields of each transcode request (instapaperUserName, platform, version, ...). */
    public synchronized List<Map<String, String>> transcodeContexts() {
        return new ArrayList<>(transcodeContexts);
    }

    // ================================================
    // Requests
    // ================================================

    synchronized void handle(StandInServer.Request r) throws IOException {
        switch (r.host + r.path) {
            case "www.metareads.com/api/v1/articles/like": like(r); break;
            case "www.transcoder.example/nreadability/transcode": transcode(r); break;
            case "www.app-updates.example/update_check": updateCheck(r); break;
            case "www.app-service.example/errors_report": errorReport(r); break;
            case "www.app-site.example/install_ping": installPings.add(r.query); r.text(200, "OK"); break;
            default:
                String html = pages.get(r.url());
                if (html == null) r.html(404, "<html><head><title>Not found</title></head><body><p>Not found.</p></body></html>");
                else r.html(200, html);
        }
    }

    private void like(StandInServer.Request r) throws IOException {
        byte[] body = r.body;
        try {
            if ("gzip".equals(r.header("X-Request-Encoding"))) {
                body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
            }
            Map<?, ?> json = (Map<?, ?>) new Json(new String(body, StandardCharsets.UTF_8)).parse();
            String userName = (String) json.get("UserName");
            List<?> urls = (List<?>) json.get("LikedArticleUrls");
            if (userName == null || urls == null) throw new IllegalArgumentException("UserName and LikedArticleUrls are required");
            Set<String> liked = likes.computeIfAbsent(userName, k -> new LinkedHashSet<>());
            for (Object url : urls) liked.add((String) url);
            r.text(200, "OK");
        } catch (IOException | RuntimeException e) {
            r.text(400, "Bad request: " + e.getMessage());
        }
    }

    private void transcode(StandInServer.Request r) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        String url = r.query.get("url");
        Map<String, String> context;
        try {
            context = StandInServer.decodeForm(new String(Base64.getDecoder().decode(r.query.get("ctx")), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            context = null;
        }
        String html = url == null ? null : pages.get(url);
        String title;
        String content;
        if (context == null || html == null) {
            headers.put("X-InstaFetch-NoStore", "1");
            title = "Article unavailable";
            content = context == null ? "<p>The request's context is not valid.</p>" : "<p>The article couldn't be fetched.</p>";
        } else {
            transcodeContexts.add(context);
            Matcher lang = LANG.matcher(html);
            headers.put("X-InstaFetch-DetectedLanguage", lang.find() ? lang.group(1) : "en");
            title = titleOf(url) == null ? url : titleOf(url);
            StringBuilder text = new StringBuilder();
            for (Matcher p = PARAGRAPH.matcher(html); p.find(); ) text.append(p.group());
            content = text.toString();
        }
        headers.put("X-InstaFetch-Title", title);
        r.respond(200, "text/html; charset=utf-8",
            "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
            + "<meta name=\"Generator\" content=\"NReadability 1.3.9.0\" /><title>" + escape(title) + "</title>"
            + "<style type=\"text/css\">/* Document */\r\nbody {font-size: 100%;}\r\n.size-small {font-size:.938em;}</style></head>"
            + "<body><div id=\"readOverlay\" class=\"style-" + escape(r.query.getOrDefault("rst", "newspaper")) + "\"><div id=\"readInner\" class=\"margin-"
            + escape(r.query.getOrDefault("rmg", "")) + " size-" + escape(r.query.getOrDefault("rsi", "")) + "\"><h1>" + escape(title) + "</h1>"
            + content + "</div></div></body></html>", headers);
    }

    private void updateCheck(StandInServer.Request r) throws IOException {
        String asked = r.query.get("vc");
        String latest = latestVersion != null ? latestVersion.toString() : asked;
        r.text(200, "LatestVersionCode=" + latest + "&IsUpdateOptional=" + updateOptional);
    }

    private void errorReport(StandInServer.Request r) throws IOException {
        Map<String, String> form = r.form();
        try {
            String text = new String(Base64.getDecoder().decode(form.get("report")), StandardCharsets.UTF_8);
            reports.add(new Report(r.query.get("vc"), text, form.get("deviceInfo"), form.get("instapaperUserName")));
            r.text(200, "OK");
        } catch (RuntimeException e) {
            r.text(400, "Bad report: " + e.getMessage());
        }
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }

    /** A small strict JSON reader for objects, arrays and strings (what the likes API receives). */
    private static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object parse() {
            Object value = value();
            skipSpace();
            if (i != s.length()) throw new IllegalArgumentException("Trailing text at " + i);
            return value;
        }

        /**
         * Only strings, arrays and objects are read: a number, true, false or null, all valid JSON
         * values, falls through to the "Unexpected" exception, which like() turns into a 400
         * answer.
         */
        private Object value() {
            skipSpace();
            char c = next();
            if (c == '"') return string();
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                skipSpace();
                if (peek() == ']') { i++; return list; }
                do list.add(value()); while (separator(']'));
                return list;
            }
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                skipSpace();
                if (peek() == '}') { i++; return map; }
                do {
                    skipSpace();
                    if (next() != '"') throw new IllegalArgumentException("Expected a name at " + (i - 1));
                    String name = string();
                    skipSpace();
                    if (next() != ':') throw new IllegalArgumentException("Expected ':' at " + (i - 1));
                    map.put(name, value());
                } while (separator('}'));
                return map;
            }
            throw new IllegalArgumentException("Unexpected '" + c + "' at " + (i - 1));
        }

        private boolean separator(char close) {
            skipSpace();
            char c = next();
            if (c == ',') return true;
            if (c == close) return false;
            throw new IllegalArgumentException("Expected ',' or '" + close + "' at " + (i - 1));
        }

        private String string() {
            StringBuilder out = new StringBuilder();
            for (char c = next(); c != '"'; c = next()) {
                if (c < 0x20) throw new IllegalArgumentException("Unescaped control character at " + (i - 1));
                if (c != '\\') { out.append(c); continue; }
                char e = next();
                int at = "\"\\/bfnrt".indexOf(e);
                if (e == 'u') { out.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
                else if (at >= 0) out.append("\"\\/\b\f\n\r\t".charAt(at));
                else throw new IllegalArgumentException("Bad escape at " + (i - 1));
            }
            return out.toString();
        }

        private void skipSpace() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private char peek() {
            if (i >= s.length()) throw new IllegalArgumentException("Unexpected end");
            return s.charAt(i);
        }

        private char next() {
            char c = peek();
            i++;
            return c;
        }
    }
}
