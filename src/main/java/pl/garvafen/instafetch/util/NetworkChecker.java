/*
 * Answers whether the device is online by asking the system ConnectivityManager for its active
 * network, and every other public method here returns isNetworkAvailable's answer unchanged.
 */
package pl.garvafen.instafetch.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection; the four names are one check.
 */
public final class NetworkChecker {

    /**
     * getActiveNetworkInfo and NetworkInfo are deprecated on newer API levels, hence the
     * suppression.
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(final Context context) {
        if (context == null) throw new IllegalArgumentException("Argument context can't be null.");

        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline instead of raising an error.
        if (manager == null) return false;
        final NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network (null info) also gives false, so only a present and connected network
        // yields true.
        return info != null && info.isConnected();
    }

    public static boolean isOnline(final Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isAvailable(final Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected(final Context context) {
        return isNetworkAvailable(context);
    }

}
