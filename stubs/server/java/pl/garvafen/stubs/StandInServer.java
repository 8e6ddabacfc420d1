package pl.garvafen.stubs;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Local stand-in for the outside web services the app calls, answering from in-memory state:
 * <ul>
 * <li>the read-later site {@code www.instapaper.com} (accounts, sessions, folders, articles, stars,
 * friends' likes; {@link InstapaperSite}),</li>
 * <li>the likes API {@code www.metareads.com}, the article transcoder {@code www.transcoder.example},
 * the update check {@code www.app-updates.example}, the error report {@code www.app-service.example},
 * the install ping {@code www.app-site.example}, and a host serving article pages
 * {@code www.articles.example} ({@link AppServices}).</li>
 * </ul>
 * It listens on 127.0.0.1, http on port 80 and https on 443 (as the app sends them; binding needs
 * root), and picks the service by the request's Host header. The app reaches it through settings
 * only: a hosts file mapping those hosts to 127.0.0.1 ({@code -Djdk.net.hosts.file=stubs/hosts})
 * and a trust store holding the certificate of the key store made at build time
 * ({@code -Djavax.net.ssl.trustStore=target/stubs/truststore.p12}).
 * Tests start it with {@link StandInRule}; by hand: {@code mvn -o -q test-compile exec:java@stand-in}.
 */
public final class StandInServer {

    /** Password of the generated key store and trust store. */
    public static final String STORE_PASSWORD = "changeit";

    private final HttpServer http;
    private final HttpsServer https;

    /** Likes, transcoder, article pages, update check, error reports and install pings. */
    public final AppServices services = new AppServices();
    /** The read-later site: seed and inspect accounts, folders, articles and likes here. */
    public final InstapaperSite instapaper = new InstapaperSite(services);

    private StandInServer(HttpServer http, HttpsServer https) {
        this.http = http;
        this.https = https;
    }

    /**
     * Binds 127.0.0.1:80 and 127.0.0.1:443 and starts answering. A port still held by another run
     * is retried for up to a minute.
     */
    public static StandInServer start() throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        HttpServer http = bind(() -> HttpServer.create(new InetSocketAddress(loopback, 80), 0));
        HttpsServer https;
        try {
            https = bind(() -> HttpsServer.create(new InetSocketAddress(loopback, 443), 0));
            https.setHttpsConfigurator(new HttpsConfigurator(serverSslContext()));
        } catch (IOException | RuntimeException e) {
            http.stop(0);
            throw e;
        }
        StandInServer server = new StandInServer(http, https);
        http.createContext("/", server::dispatch);
        https.createContext("/", server::dispatch);
        http.start();
        https.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    /** Starts the stand-in and keeps it running; each argument {@code name:password} adds an account. */
    public static void main(String[] args) throws IOException {
        StandInServer server = start();
        for (String arg : args) {
            int colon = arg.indexOf(':');
            server.instapaper.addAccount(colon < 0 ? arg : arg.substring(0, colon), colon < 0 ? "" : arg.substring(colon + 1));
        }
        System.out.println("Stand-in listening on 127.0.0.1:80 (http) and 127.0.0.1:443 (https).");
    }

    private interface Binder<T> {
        T bind() throws IOException;
    }

    private static <T> T bind(Binder<T> binder) throws IOException {
        for (int attempt = 0; ; attempt++) {
            try {
                return binder.bind();
            } catch (BindException e) {
                if (attempt >= 120) throw e;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
    }

    private static SSLContext serverSslContext() throws IOException {
        String path = System.getProperty("stubs.keystore", "target/stubs/stand-in.p12");
        try (InputStream in = new FileInputStream(path)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, STORE_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, STORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Couldn't load the stand-in's key store " + path, e);
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            if (request.host.equals("www.instapaper.com")) instapaper.handle(request);
            else services.handle(request);
        } catch (RuntimeException e) {
            respond(exchange, 500, "text/plain; charset=utf-8", "Stand-in error: " + e, null);
        } finally {
            exchange.close();
        }
    }

    /**
     * Sends a response, gzipped when the client accepts it. Header values are sent as UTF-8 bytes
     * (the client re-decodes them so).
     */
    static void respond(HttpExchange exchange, int status, String contentType, String body, Map<String, String> headers) throws IOException {
        Headers out = exchange.getResponseHeaders();
        out.set("Content-Type", contentType);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                setExact(out, header.getKey(), new String(header.getValue().getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1));
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(bytes);
            }
            bytes = zipped.toByteArray();
            setExact(out, "Content-Encoding", "gzip");
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(bytes);
        }
    }

    /**
     * Sets a header with its name in the given case. Headers would send "X-instafetch-title"; the
     * app reads names case-sensitively, so the name goes into Headers' own map (this needs
     * {@code --add-opens jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED}, given by the pom).
     */
    @SuppressWarnings("unchecked")
    private static void setExact(Headers headers, String name, String value) {
        try {
            Field map = Headers.class.getDeclaredField("map");
            map.setAccessible(true);
            ((Map<String, List<String>>) map.get(headers)).put(name, new ArrayList<>(List.of(value)));
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IllegalStateException("Run the stand-in with --add-opens jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED", e);
        }
    }

    /** One request as the services read it: host, path, decoded query and form fields, cookies, body. */
    static final class Request {
        final HttpExchange exchange;
        final String method;
        final String host;
        final String path;
        final Map<String, String> query;
        final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            this.host = hostHeader == null ? "" : hostHeader.replaceAll(":\\d+$", "").toLowerCase();
            this.path = exchange.getRequestURI().getRawPath();
            this.query = decodeForm(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                this.body = in.readAllBytes();
            }
        }

        /** The x-www-form-urlencoded fields of the body. */
        Map<String, String> form() {
            return decodeForm(new String(body, StandardCharsets.UTF_8));
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String cookie(String name) {
            List<String> cookies = exchange.getRequestHeaders().get("Cookie");
            if (cookies == null) return null;
            for (String line : cookies) {
                for (String pair : line.split(";")) {
                    String[] nameValue = pair.trim().split("=", 2);
                    if (nameValue.length == 2 && nameValue[0].equals(name)) return nameValue[1];
                }
            }
            return null;
        }

        /** The page's address as a browser would name it, e.g. http://www.articles.example/a?b=1. */
        String url() {
            String rawQuery = exchange.getRequestURI().getRawQuery();
            String scheme = exchange.getLocalAddress().getPort() == 443 ? "https" : "http";
            return scheme + "://" + host + path + (rawQuery == null ? "" : "?" + rawQuery);
        }

        void respond(int status, String contentType, String body, Map<String, String> headers) throws IOException {
            StandInServer.respond(exchange, status, contentType, body, headers);
        }

        void html(int status, String body) throws IOException {
            respond(status, "text/html; charset=utf-8", body, null);
        }

        void text(int status, String body) throws IOException {
            respond(status, "text/plain; charset=utf-8", body, null);
        }
    }

    static Map<String, String> decodeForm(String encoded) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return fields;
        for (String pair : encoded.split("&")) {
            String[] nameValue = pair.split("=", 2);
            fields.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                       nameValue.length < 2 ? "" : URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** Escapes text for HTML element content and attribute values. */
    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
