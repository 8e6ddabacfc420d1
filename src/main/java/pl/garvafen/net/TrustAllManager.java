/*
 * Implements X509TrustManager with check methods whose empty bodies never throw, and a
 * getAcceptedIssuers that returns null rather than an array.
 */
package pl.garvafen.net;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/*
 * Trust manager that accepts every certificate without checking it.
 */
public final class TrustAllManager implements X509TrustManager
{
	@Override
	public final void checkClientTrusted(X509Certificate[] cert, String s)
	{
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] cert, String s)
	{
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers()
	{
		return null;
	}
}
