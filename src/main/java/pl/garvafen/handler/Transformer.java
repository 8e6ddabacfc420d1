package pl.garvafen.handler;

import java.io.IOException;
import java.util.Map;

import pl.garvafen.net.WebClient;

public interface Transformer {
    /**
     * Implementations put the response headers into the given Map and may fail with IOException on
     * fetch or parse errors.
     */
    String transform(WebClient client, String url, Map responseHeaders) throws IOException;
}
