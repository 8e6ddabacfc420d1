/*
 * Declares HTTP GET operations returning text or bytes and POST operations sending a form or raw
 * bytes. Variants taking a Map fill it with response headers, or send it as request headers;
 * shorter variants omit that map.
 */
package pl.garvafen.net;

import java.io.IOException;
import java.util.Map;

/**
 * Main network layer interface providing basic HTTP services independent on concrete implementation.
 */
public interface WebClient {
  byte[] getBytes(String url, Map responseHeaders) throws IOException;
  String get(String url) throws IOException;
  String getWithHeaders(String url, Map responseHeaders) throws IOException;
  String postForm(String url, Map params, Map responseHeaders) throws IOException;
  String post(String url, Map params) throws IOException;
  String postBytesWithHeaders(String url, byte[] data, Map responseHeaders) throws IOException;
  String postBytes(String url, byte[] data) throws IOException;
  String postBytesWithRequestHeaders(String url, Map requestHeaders, byte[] data) throws IOException;
}
