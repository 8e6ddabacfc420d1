package pl.garvafen.instafetch.compat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import pl.garvafen.errors.AppException;

/**
 * This class is a compatibility layer for the Service.startForeground()
 * and Service.setForeground() functionalities. It supports (and forwards
 * to) the new API when available and otherwise falls back to the old one
 * if not.
 */
public final class ForegroundServiceCompat {

    /**
     * Both methods stay null when either lookup fails, so start and stop always use the same API
     * generation.
     */
    private static Method startForegroundMethod;
    private static final Class[] startForegroundSignature = new Class[] {
        int.class, Notification.class
    };

    private static Method stopForegroundMethod;
    private static final Class[] stopForegroundSignature = new Class[] {
        boolean.class
    };

    /**
     * These argument arrays are static and reused on every call. Concurrent calls would overwrite
     * each other's arguments.
     */
    private static Object[] startForegroundArgs = new Object[2];
    private static Object[] stopForegroundArgs = new Object[1];

    // Look up startForeground and stopForeground by reflection.
    // If they are missing, the old-API methods are used instead.
    static {
        // The lookup runs once at class load. Its result decides the path for the whole process
        // lifetime.
        try {
            startForegroundMethod = Service.class.getMethod("startForeground", startForegroundSignature);
            stopForegroundMethod = Service.class.getMethod("stopForeground", stopForegroundSignature);
        }
        catch (NoSuchMethodException e) {
            // Running on an older platform.
            startForegroundMethod = null;
            stopForegroundMethod = null;
        }
    }

    /**
     * Starts running as a foreground service.
     *
     * @param svc
     *            - The service to start the notification.
     * @param notification
     *            - The notification associated with the foreground service.
     */
    public static void startForeground(Service svc, Notification notification) {
        if (svc == null) {
            throw new IllegalArgumentException("Argument service can't be null.");
        }
        // The reflective path throws AppException on failure instead of falling back. The old API
        // is used only when the method is absent.
        if (startForegroundMethod != null) {
            // Notification id 3 must equal the id cancelled in stopForeground's fallback path.
            startForegroundArgs[0] = Integer.valueOf(3);
            startForegroundArgs[1] = notification;
            try {
                startForegroundMethod.invoke(svc, startForegroundArgs);
                return;
            }
            catch (InvocationTargetException e) {
                throw new AppException("Invocation target exception while trying to invoke startForeground().", e);
            }
            catch (IllegalAccessException e) {
                throw new AppException("Illegal access exception while trying to invoke startForeground().", e);
            }
        }
        // On the old API, foreground status and the notification are separate steps. The
        // notification is posted manually here.
        svc.setForeground(true);
        NotificationManager mgr = getNotificationManager(svc);
        // Posting under id 3 lets stopForeground remove the same notification.
        mgr.notify(3, notification);
    }

    /**
     * Stops the foreground service.
     *
     * @param svc
     *            - The service to stop.
     */
    public static void stopForeground(Service svc) {
        if (svc == null) {
            throw new IllegalArgumentException("Argument service can't be null.");
        }
        if (stopForegroundMethod != null) {
            // TRUE also removes the notification, matching the mgr.cancel(3) used in the fallback.
            stopForegroundArgs[0] = Boolean.TRUE;
            try {
                stopForegroundMethod.invoke(svc, stopForegroundArgs);
                return;
            }
            catch (InvocationTargetException e) {
                throw new AppException("Invocation target exception while trying to invoke stopForeground().", e);
            }
            catch (IllegalAccessException e) {
                throw new AppException("Illegal access exception while trying to invoke stopForeground().", e);
            }
        }
        // Fall back on the old API.
        NotificationManager mgr = getNotificationManager(svc);
        // The id must match the 3 used in startForeground, or the notification stays visible.
        mgr.cancel(3);
        svc.setForeground(false);
    }

    // ================================================
    // Private
    // ================================================

    private static NotificationManager getNotificationManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Argument context can't be null.");
        }
        return (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
