/*
 * Supplies TLS sockets to Apache HttpClient for the https scheme from one SSLContext, built on
 * first use with the platform's default key and trust managers. createSocket gives an unconnected
 * socket that connectSocket binds and connects, while createLayeredSocket wraps an already open
 * connection. Both connecting paths check the host name against the server certificate with the
 * browser-compatible verifier, which throws on a mismatch. equals and hashCode make all instances
 * interchangeable.
 */
package pl.garvafen.net;

import org.apache.http.conn.scheme.SchemeSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class SslSocketFactory implements org.apache.http.conn.scheme.LayeredSchemeSocketFactory, SchemeSocketFactory {

	private SSLContext sslContext = null;

	public SslSocketFactory() {
		super();
	}

	@Override
	public final Socket createSocket(final HttpParams params) throws IOException {
		// Once built, the context is kept and used for every later socket.
		if (this.sslContext == null) {
			this.sslContext = createSslContext();
		}
		return this.sslContext.getSocketFactory().createSocket();
	}

	@Override
	public final Socket createLayeredSocket(final Socket socket, final String host, final int port, final boolean autoClose) throws IOException {
		if (this.sslContext == null) {
			this.sslContext = createSslContext();
		}
		SSLSocket sslsock = (SSLSocket) this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, sslsock);
		return sslsock;
	}

	@Override
	public final Socket connectSocket(
			final Socket socket,
			final InetSocketAddress remoteAddress,
			final InetSocketAddress localAddress,
			final HttpParams params) throws IOException {
		// Timeouts come from the client's parameters; DefaultHttpClient sets the connect timeout
		// to 30000 ms.
		int timeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);
		// A socket passed in must already be an SSLSocket, otherwise the cast throws
		// ClassCastException.
		SSLSocket sslsock = (SSLSocket) (socket != null ? socket : createSocket(params));
		if (localAddress != null) {
			sslsock.setReuseAddress(HttpConnectionParams.getSoReuseaddr(params));
			sslsock.bind(localAddress);
		}
		sslsock.connect(remoteAddress, timeout);
		sslsock.setSoTimeout(soTimeout);
		// Runs after connecting, so the certificate presented in the handshake is the one checked.
		SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(remoteAddress.getHostName(), sslsock);
		return sslsock;
	}

	@Override
	public final boolean isSecure(final Socket socket) {
		// Every socket from this factory is TLS, so each is reported secure.
		return true;
	}

	@Override
	public boolean equals(Object obj) {
		// Any two instances are equal, consistent with the class-based hashCode below.
		return ((obj != null) && obj.getClass().equals(SslSocketFactory.class));
	}

	@Override
	public int hashCode() {
		return SslSocketFactory.class.hashCode();
	}
	
	private static SSLContext createSslContext() throws IOException {
		SSLContext sslcontext;
		try {
			sslcontext = SSLContext.getInstance("TLS");
			// platform default trust managers verify the server certificate
			sslcontext.init(null, null, null);
		} catch (final Exception e) {
			// Setup failures surface as IOException carrying only the message, matching what the
			// socket methods declare.
			throw new IOException(e.getMessage());
		}
		return sslcontext;
	}
}
