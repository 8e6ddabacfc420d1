/*
 * Performs HTTP GET and POST calls for the WebClient interface over Apache HttpClient, returning
 * bodies as text or, for downloads, raw bytes. The constructor builds two clients on one
 * thread-safe connection manager and one parameter set: client serves text GETs and every POST,
 * while downloadClient serves getBytes and takes client's cookie store before each download. Each
 * request path checks the URL, sends https URLs to an explicit host on port 443 so the registered
 * SslSocketFactory makes the connection, and copies response headers into the caller's map when
 * one is given.
 */
package pl.garvafen.net;

import android.content.Context;
import android.net.Proxy;

import org.apache.http.client.protocol.ResponseContentEncoding;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.Header;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.LaxRedirectStrategy;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpVersion;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;


import pl.garvafen.instafetch.util.AppLog;
import pl.garvafen.util.UrlUtils;

/**
 * HTTP client implementation.
 */
@SuppressWarnings("deprecation")
public final class DefaultHttpClient implements WebClient {

	/**
	 * Serves get, getWithHeaders and every POST; its cookie store is the one downloads reuse.
	 */
	private AbstractHttpClient client;
	private AbstractHttpClient downloadClient;
	private HttpHost proxy = null;

	public DefaultHttpClient(Context context) {
		org.apache.http.params.HttpParams httpParams = new org.apache.http.params.BasicHttpParams();		
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		
		// Connection timeout in milliseconds: 30 * 1000 = 30000, so a connect attempt waits at
		// most 30 seconds.
		httpParams.setIntParameter("http.connection.timeout", 30*1000);

		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new org.apache.http.conn.scheme.Scheme("http", 80, new org.apache.http.conn.scheme.PlainSocketFactory()));
		SslSocketFactory sslFactory = new SslSocketFactory();
		// https connections go through SslSocketFactory, which checks the server's host name
		// against its certificate.
		registry.register(new org.apache.http.conn.scheme.Scheme("https", 443, sslFactory));
		
		if (proxy != null) {
			httpParams.setParameter("http.route.default-proxy", proxy);
		} else {
			// With a context, the system proxy host and port, when a host is set, become the
			// default route for both clients.
			if (context != null) {
				String proxyHost = Proxy.getHost(context);
				if (proxyHost != null && proxyHost.length() > 0) {
					AppLog.release();
					httpParams.setParameter("http.route.default-proxy", new HttpHost(proxyHost, Proxy.getPort(context)));
				}
			}
		}

		// Both clients draw connections from this one pool, which allows requests from several
		// threads at once.
		final ThreadSafeClientConnManager connectionManager = new ThreadSafeClientConnManager(registry);
		client = new org.apache.http.impl.client.DefaultHttpClient(connectionManager, httpParams);
		// LaxRedirectStrategy follows redirects for POST as well as GET and HEAD.
		client.setRedirectStrategy(new LaxRedirectStrategy());
		// The request asks for compressed bodies and the response interceptor decompresses them
		// before EntityUtils reads the text.
		client.addRequestInterceptor(new org.apache.http.client.protocol.RequestAcceptEncoding());
		client.addResponseInterceptor(new ResponseContentEncoding());

		// second client sharing the connection manager, used for byte downloads
		downloadClient = new org.apache.http.impl.client.DefaultHttpClient(connectionManager, httpParams);
		downloadClient.setRedirectStrategy(new LaxRedirectStrategy());
		downloadClient.addRequestInterceptor(new org.apache.http.client.protocol.RequestAcceptEncoding());
	}

	@Override
	public final String getWithHeaders(String url, Map responseHeaders) throws IOException {
		if (url == null || url.length() == 0)
			throw new IllegalArgumentException("Argument null can't be null nor empty.");

		org.apache.http.client.methods.HttpGet method = new org.apache.http.client.methods.HttpGet(url);
		org.apache.http.HttpResponse response = null;

		// treat access to https:// as a special case
		if (UrlUtils.isHttps(url)) {
			// Targets UrlUtils.getHost(url) on port 443 with scheme https, so the connection comes
			// from the SslSocketFactory registered for that scheme.
			HttpHost target = new HttpHost(UrlUtils.getHost(url), 443, "https");
			response = client.execute(target, method);
		} else {
			response = client.execute(method);
		}
		// A null responseHeaders map just skips header copying.
		copyResponseHeaders(response, responseHeaders);
		return org.apache.http.util.EntityUtils.toString(response.getEntity());
	}

	@Override
	public final String get(String url) throws IOException {
		// Same request as getWithHeaders with no header map, so response headers are dropped.
		return getWithHeaders(url, null);
	}
	
	@Override
	public final byte[] getBytes(String url, Map responseHeaders) throws IOException {
		if (url == null || url.length() == 0)
			throw new IllegalArgumentException("Argument null can't be null nor empty.");

		org.apache.http.client.methods.HttpGet method = new org.apache.http.client.methods.HttpGet(url);
		// Set on every call so downloads send the cookies client has collected, keeping a session
		// from text requests valid for byte fetches.
		downloadClient.setCookieStore(client.getCookieStore());
		org.apache.http.HttpResponse response = null;
		// treat access to https:// as a special case
		if (UrlUtils.isHttps(url)) {
			HttpHost target = new HttpHost(UrlUtils.getHost(url), 443, "https");
			response = downloadClient.execute(target, method);
		} else {
			response = downloadClient.execute(method);
		}
		copyResponseHeaders(response, responseHeaders);
		InputStream instream = response.getEntity().getContent();
		
		final org.apache.http.util.ByteArrayBuffer buffer = new org.apache.http.util.ByteArrayBuffer(8192);
		byte[] tmp = new byte[8192];
		int l;
		// Reads 8192-byte chunks until read returns -1 at end of stream; the buffer grows as
		// chunks are appended.
		while ((l = instream.read(tmp, 0, tmp.length)) > 0) {
			buffer.append(tmp, 0, l);
		}
		
		return buffer.toByteArray();
	}

	@Override
	public final String postForm(String url, Map params, Map responseHeaders) throws IOException {
		if (url == null || url.length() == 0)
			throw new IllegalArgumentException("Argument null can't be null nor empty.");

		// Each map entry becomes one form field; keys and values must be Strings or the casts
		// throw ClassCastException, and a null map sends an empty form.
		List list = new ArrayList();
		if (params != null)
		{
			Iterator iterator = params.keySet().iterator();
			while (iterator.hasNext())
			{
				String key = (String) iterator.next();
				String value = (String) params.get(key);
				list.add(new BasicNameValuePair(key, value));
			}
		}

		// Sent as application/x-www-form-urlencoded in UTF-8, e.g. field q with value "a b" is
		// encoded as q=a+b.
		return sendRequest(url, null, new org.apache.http.client.entity.UrlEncodedFormEntity(list, "UTF-8"), responseHeaders);		
	}

	@Override
	public final String post(String url, Map params) throws IOException {
		return postForm(url, params, null);
	}

	@Override
	public final String postBytesWithHeaders(String url, byte[] data, Map responseHeaders) throws IOException {
		if (url == null || url.length() == 0)
			throw new IllegalArgumentException("Argument null can't be null nor empty.");

		return sendRequest(url, null, new org.apache.http.entity.ByteArrayEntity(data), responseHeaders);
	}

	@Override
	public final String postBytes(String url, byte[] data) throws IOException {
		return postBytesWithHeaders(url, data, null);
	}

	@Override
	public final String postBytesWithRequestHeaders(String url, Map requestHeaders, byte[] data) throws IOException {
		// The URL check happens in sendRequest; no response headers are collected.
		return sendRequest(url, requestHeaders, new org.apache.http.entity.ByteArrayEntity(data), null);

	}

	/**
	 * Shared POST path: applies request headers, attaches the body, executes on client with the
	 * same https routing as the GETs, then copies headers and returns the body text.
	 */
	private String sendRequest(String url, Map requestHeaders, HttpEntity entity, Map responseHeaders) throws IOException {
		if (url == null || url.length() == 0)
			throw new IllegalArgumentException("Argument null can't be null nor empty.");

		String contents = null;
		org.apache.http.client.methods.HttpPost method = new org.apache.http.client.methods.HttpPost(url);
		applyHeaders(method, requestHeaders);
		method.setEntity(entity);

		org.apache.http.HttpResponse response = null;
		
		// treat access to https:// as a special case
		if (UrlUtils.isHttps(url)) {
			HttpHost target = new HttpHost(UrlUtils.getHost(url), 443, "https");
			response = client.execute(target, method);
		} else {
			response = client.execute(method);
		}

		copyResponseHeaders(response, responseHeaders);
		contents = org.apache.http.util.EntityUtils.toString(response.getEntity());
		
		return contents;
	}

	private static void applyHeaders(HttpRequest method, Map headers) {
		if (method != null && headers != null) {
			Iterator iterator = headers.keySet().iterator();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				String value = (String) headers.get(key);
				// addHeader appends, so repeated calls with one name send several headers rather
				// than replacing.
				method.addHeader(key, value);
			}
		}
	}

	/**
	 * When a header name repeats in the response, only its last value stays in the map, since put
	 * replaces.
	 */
	private static void copyResponseHeaders(org.apache.http.HttpResponse response, Map to) {
		if (response != null && to != null) {
			Header[] headers = response.getAllHeaders();
			if (headers != null) {
				for (int i = 0; i < headers.length; i++) {
					Header header = headers[i];
					// re-decode the header value from iso-8859-1 as utf-8
					String value = org.apache.http.util.EncodingUtils.getString(org.apache.http.util.EncodingUtils.getBytes(header.getValue(), "iso-8859-1"), "utf-8");
					to.put(header.getName(), value);
				}
			}
		}
	}
}
