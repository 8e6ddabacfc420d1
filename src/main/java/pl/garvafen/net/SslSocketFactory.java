package pl.garvafen.net;

import b.a.a.d.c.h;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class SslSocketFactory implements b.a.a.d.c.b_2, h {

	private SSLContext sslContext = null;

	public SslSocketFactory() {
		super();
	}

	@Override
	public final Socket a(final b.a.a.j.d_2 params) throws IOException {
		if (this.sslContext == null) {
			this.sslContext = createTrustContext();
		}
		return (SSLSocket) this.sslContext.getSocketFactory().createSocket();
	}

	@Override
	public final Socket a(final Socket socket, final String host, final int port) throws IOException {
		return a((b.a.a.j.d_2) null);
	}

	@Override
	public final Socket a(
			final Socket socket,
			final InetSocketAddress remoteAddress,
			final InetSocketAddress localAddress,
			final b.a.a.j.d_2 params) throws IOException {
		int timeout = b.a.a.j.c_2.c(params);
		int soTimeout = b.a.a.j.c_2.a(params);
		SSLSocket sslsock = (SSLSocket) (socket != null ? socket : a(params));
		if (localAddress != null) {
			sslsock.setReuseAddress(b.a.a.j.c_2.b(params));
			sslsock.bind(localAddress);
		}
		sslsock.connect(remoteAddress, timeout);
		sslsock.setSoTimeout(soTimeout);
		return sslsock;
	}

	@Override
	public final boolean a(final Socket socket) {
		return true;
	}

	@Override
	public boolean equals(Object obj) {
		return ((obj != null) && obj.getClass().equals(SslSocketFactory.class));
	}

	@Override
	public int hashCode() {
		return SslSocketFactory.class.hashCode();
	}
	
	private static SSLContext createTrustContext() throws IOException {
		SSLContext sslcontext;
		try {
			sslcontext = SSLContext.getInstance("TLS");
			// platform default trust managers verify the server certificate
			sslcontext.init(null, null, null);
		} catch (final Exception e) {
			throw new IOException(e.getMessage());
		}
		return sslcontext;
	}
}
