/*
 * Calls WebSettings.setBlockNetworkLoads(true) through reflection, caching the Method in a static
 * field after the first successful lookup. When the method is absent, it sets a flag and returns
 * without changing the settings.
 */
package pl.garvafen.instafetch.compat;

import android.webkit.WebSettings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import pl.garvafen.errors.AppException;
import pl.garvafen.instafetch.util.AppLog;

/**
 * The Class BlockNetworkLoadsCompat calls WebSettings.setBlockNetworkLoads()
 * by reflection where it is available.
 *
 */
public final class BlockNetworkLoadsCompat {

    /** The block network loads. */
    private static Method blockNetworkLoadsMethod;

    /** The block network loads unsupported. */
    private static boolean blockNetworkLoadsUnsupported;

    /**
     * Block network loads.
     *
     * @param webSettings the web settings
     */
    public static void blockNetworkLoads(final WebSettings webSettings) {

        if (webSettings == null) {
            throw new NullPointerException("Argument webSettings can't be null.");
        }

        // A failed lookup leaves the field null, so each later call repeats the lookup and returns
        // at the flag check.
        if (blockNetworkLoadsMethod == null) {
            try {
                blockNetworkLoadsMethod = WebSettings.class.getMethod("setBlockNetworkLoads", boolean.class); //$NON-NLS-1$
                if (blockNetworkLoadsMethod == null) {
                    blockNetworkLoadsUnsupported = true;
                }
            }
            catch (NoSuchMethodException e) {
                blockNetworkLoadsUnsupported = true;
            }

            if (blockNetworkLoadsUnsupported) {
                // setBlockNetworkLoads method not found.
                AppLog.reset();
                return;
            }
        }

        try {

            // Reflection failures from the call are rethrown as AppException, with the cause
            // attached.
            blockNetworkLoadsMethod.invoke(webSettings, true);

        }
        catch (final InvocationTargetException e) {
            throw new AppException("Couldn't invoke method. Invocation target exception. Shouldn't happen.", e); //$NON-NLS-1$
        }
        catch (final IllegalAccessException e) {
            throw new AppException("Couldn't invoke method. Illegal access.", e); //$NON-NLS-1$
        }
    }
}
