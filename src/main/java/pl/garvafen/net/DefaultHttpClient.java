package pl.garvafen.net;

import android.content.Context;
import android.net.Proxy;

import b.a.a.c.d.j;
import b.a.a.d.c.g;
import b.a.a.e_2;
import b.a.a.g.b.i;
import b.a.a.g.b.s;
import b.a.a.g.c.a.h;
import b.a.a.i.l;
import b.a.a.j.e;
import b.a.a.k_2;
import b.a.a.n;
import b.a.a.q;
import b.a.a.v;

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

	private i client;
	private i secureClient;
	private n proxy = null;

	public DefaultHttpClient(Context context) {
		b.a.a.j.d_2 httpParams = new b.a.a.j.b_2();		
		e.a(httpParams, v.b);
		
		httpParams.b("http.connection.timeout", 30*1000);

		g registry = new g();
		registry.a(new b.a.a.d.c.d_2("http", 80, new b.a.a.d.c.c_2()));
		SslSocketFactory sslFactory = new SslSocketFactory();
		registry.a(new b.a.a.d.c.d_2("https", 443, sslFactory));
		
		if (proxy != null) {
			httpParams.a("http.route.default-proxy", proxy);
		} else {
			if (context != null) {
				String proxyHost = Proxy.getHost(context);
				if (proxyHost != null && proxyHost.length() > 0) {
					AppLog.release();
					httpParams.a("http.route.default-proxy", new n(proxyHost, Proxy.getPort(context)));
				}
			}
		}

		final h connectionManager = new h(registry);
		client = new i(connectionManager, httpParams);
		client.a(new s());
		client.a(new b.a.a.c.d.a_2());
		client.a(new j());

		// second client sharing the connection manager, used for byte downloads
		secureClient = new i(connectionManager, httpParams);
		client.a(new s());
		secureClient.a(new b.a.a.c.d.a_2());
	}

	@Override
	public final String getWithParams(String url, Map responseHeaders) throws IOException {
		if (url == null || url.length() == 0)
			throw new IllegalArgumentException("Argument null can't be null nor empty.");

		b.a.a.c.b.d_2 method = new b.a.a.c.b.d_2(url);
		b.a.a.s response = null;

		// treat access to https:// as a special case
		if (UrlUtils.isHttps(url)) {
			n target = new n(UrlUtils.getHost(url), 443, "https");
			response = client.a(target, method);
		} else {
			response = client.a(method);
		}
		copyResponseHeaders(response, responseHeaders);
		return b.a.a.m.d_2.c(response.b());
	}

	@Override
	public final String get(String url) throws IOException {
		return getWithParams(url, null);
	}
	
	@Override
	public final byte[] getBytes(String url, Map responseHeaders) throws IOException {
		if (url == null || url.length() == 0)
			throw new IllegalArgumentException("Argument null can't be null nor empty.");

		b.a.a.c.b.d_2 method = new b.a.a.c.b.d_2(url);
		secureClient.a(client.c());
		b.a.a.s response = null;
		// treat access to https:// as a special case
		if (UrlUtils.isHttps(url)) {
			n target = new n(UrlUtils.getHost(url), 443, "https");
			response = secureClient.a(target, method);
		} else {
			response = secureClient.a(method);
		}
		copyResponseHeaders(response, responseHeaders);
		InputStream instream = response.b().f();
		
		final b.a.a.m.a_2 buffer = new b.a.a.m.a_2(8192);
		byte[] tmp = new byte[8192];
		int l;
		while ((l = instream.read(tmp, 0, tmp.length)) > 0) {
			buffer.a(tmp, 0, l);
		}
		
		return buffer.b();
	}

	@Override
	public final String postForm(String url, Map params, Map responseHeaders) throws IOException {
		if (url == null || url.length() == 0)
			throw new IllegalArgumentException("Argument null can't be null nor empty.");

		List list = new ArrayList();
		if (params != null)
		{
			Iterator iterator = params.keySet().iterator();
			while (iterator.hasNext())
			{
				String key = (String) iterator.next();
				String value = (String) params.get(key);
				list.add(new l(key, value));
			}
		}

		return sendRequest(url, null, new b.a.a.c.a.d_2(list, "UTF-8"), responseHeaders);		
	}

	@Override
	public final String post(String url, Map params) throws IOException {
		return postForm(url, params, null);
	}

	@Override
	public final String postBytesWithHeaders(String url, byte[] data, Map responseHeaders) throws IOException {
		if (url == null || url.length() == 0)
			throw new IllegalArgumentException("Argument null can't be null nor empty.");

		return sendRequest(url, null, new b.a.a.f.d_2(data, (byte) 0), responseHeaders);
	}

	@Override
	public final String postBytes(String url, byte[] data) throws IOException {
		return postBytesWithHeaders(url, data, null);
	}

	@Override
	public final String postBody(String url, Map requestHeaders, byte[] data) throws IOException {
		return sendRequest(url, requestHeaders, new b.a.a.f.d_2(data, (byte) 0), null);

	}

	private String sendRequest(String url, Map requestHeaders, k_2 entity, Map responseHeaders) throws IOException {
		if (url == null || url.length() == 0)
			throw new IllegalArgumentException("Argument null can't be null nor empty.");

		String contents = null;
		b.a.a.c.b.h method = new b.a.a.c.b.h(url);
		applyHeaders(method, requestHeaders);
		method.a(entity);

		b.a.a.s response = null;
		
		// treat access to https:// as a special case
		if (UrlUtils.isHttps(url)) {
			n target = new n(UrlUtils.getHost(url), 443, "https");
			response = client.a(target, method);
		} else {
			response = client.a(method);
		}

		copyResponseHeaders(response, responseHeaders);
		contents = b.a.a.m.d_2.c(response.b());
		
		return contents;
	}

	private static void applyHeaders(q method, Map headers) {
		if (method != null && headers != null) {
			Iterator iterator = headers.keySet().iterator();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				String value = (String) headers.get(key);
				method.a(key, value);
			}
		}
	}

	private static void copyResponseHeaders(b.a.a.s response, Map to) {
		if (response != null && to != null) {
			e_2[] headers = response.d();
			if (headers != null) {
				for (int i = 0; i < headers.length; i++) {
					e_2 header = headers[i];
					// re-decode the header value from iso-8859-1 as utf-8
					String value = b.a.a.m.c_2.a(b.a.a.m.c_2.a(header.d(), "iso-8859-1"), "utf-8");
					to.put(header.c(), value);
				}
			}
		}
	}
}
