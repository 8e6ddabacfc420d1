/*
 * Implements WebClient by passing each request to a DefaultHttpClient made from the given context.
 * Each full request method calls logRequest, builds a message with the method name and URL, calls
 * AppLog.release(), and then forwards its arguments unchanged. The overloads get, post and
 * postBytes pass null headers to their full forms. Exceptions thrown by the inner client reach the
 * caller unchanged.
 */
package pl.garvafen.instafetch;

import android.content.Context;

import java.io.IOException;
import java.util.Map;

import pl.garvafen.net.DefaultHttpClient;
import pl.garvafen.net.WebClient;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.util.AppLog;

/**
 * WebClient wrapper that calls logRequest and AppLog.release() around each request and passes the
 * call to DefaultHttpClient.
 */
public final class LoggingHttpClient implements WebClient
{
    private final Context context;
    private final WebClient client;

    private LoggingHttpClient( Context context )
    {
        this.context = context;
        // Each instance creates and owns its own DefaultHttpClient built from the same context.
        this.client = new DefaultHttpClient( this.context );
    }

    public LoggingHttpClient( Context context, byte unused )
    {
        this( context );
    }

    @Override
    public final String getWithHeaders( String url, Map headers )
            throws IOException
    {
        logRequest();
        String msg = new StringBuilder( "HTTP GET " ).append( url ).toString();
        AppLog.release();
        // headers may be null here, since get passes null; how null is treated is up to
        // DefaultHttpClient.
        return this.client.getWithHeaders( url, headers );
    }

    @Override
    public final String get( String url )
            throws IOException
    {
        logRequest();
        // The overload delegates to getWithHeaders(url, headers), so logRequest runs twice for this call.
        return getWithHeaders( url, null );
    }

    @Override
    public final byte[] getBytes( String url, Map headers )
            throws IOException
    {
        logRequest();
        String msg = new StringBuilder( "HTTP RAW GET " ).append( url ).toString();
        AppLog.release();
        // Returns the raw response body as bytes rather than as a string.
        return this.client.getBytes( url, headers );
    }

    @Override
    public final String postForm( String url, Map data, Map headers )
            throws IOException
    {
        logRequest();
        String msg = new StringBuilder( "HTTP POST WITH POST DATA " ).append( url ).toString();
        AppLog.release();
        return this.client.postForm( url, data, headers );
    }

    @Override
    public final String post( String url, Map data )
            throws IOException
    {
        logRequest();
        // Same double logRequest call as the get overload.
        return postForm( url, data, null );
    }

    @Override
    public final String postBytesWithHeaders( String url, byte[] requestBody, Map headers )
            throws IOException
    {
        logRequest();
        String msg = new StringBuilder( "HTTP POST WITH REQUEST BODY " ).append( url ).toString();
        AppLog.release();
        return this.client.postBytesWithHeaders( url, requestBody, headers );
    }

    @Override
    public final String postBytes( String url, byte[] requestBody )
            throws IOException
    {
        // Unlike get and post, this overload makes no logRequest call of its own, so logRequest
        // runs once per call.
        return postBytesWithHeaders( url, requestBody, null );
    }

    @Override
    public final String postBytesWithRequestHeaders( String url, Map headers, byte[] requestBody )
            throws IOException
    {
        logRequest();
        String msg = new StringBuilder( "HTTP POST WITH REQUEST HEADERS AND BODY " ).append( url ).toString();
        AppLog.release();
        return this.client.postBytesWithRequestHeaders( url, headers, requestBody );
    }

    /**
     * Always returns false; the only effect is the UserPreferences.isWifiOnlyModeEnabled() call.
     */
    private boolean logRequest()
    {
        UserPreferences.isWifiOnlyModeEnabled();
        return false;
    }
}
