package pl.garvafen.instafetch.compat;

import android.view.KeyEvent;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import pl.garvafen.errors.AppException;
import pl.garvafen.instafetch.util.AppLog;

/**
 * The Class WebViewShiftCompat.
 *
 */
public final class WebViewShiftCompat {

    /** The emulate shift held method. */
    private static Method emulateShiftHeldMethod;

    /** The shift key fallback. */
    private static boolean shiftKeyFallback;

    /**
     * Send shift held.
     *
     * @param webView the web view
     */
    public static void sendShiftHeld(WebView webView) {

        if (webView == null) {
            throw new NullPointerException("Argument webView can't be null.");
        }

        // Once the method is known to be missing, every later call dispatches a synthetic
        // left-shift key-down instead.
        if (shiftKeyFallback) {
            // Fall back to dispatching a left shift key press.
            KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
            shiftPressEvent.dispatch(webView);
        }
        else {
            // The reflective lookup happens only until it succeeds or the fallback flag is set.
            if (emulateShiftHeldMethod == null) {
                try {
                    emulateShiftHeldMethod = WebView.class.getMethod("emulateShiftHeld"); //$NON-NLS-1$
                    if (emulateShiftHeldMethod == null) {
                        shiftKeyFallback = true;
                    }
                }
                catch (NoSuchMethodException e) {
                    shiftKeyFallback = true;
                }

                // The call that discovers the method is missing takes the key-event path too.
                if (shiftKeyFallback) {
                    // emulateShiftHeld method not found.
                    AppLog.reset();

                    sendShiftHeld(webView);
                    return;
                }
            }

            try {

                // emulateShiftHeld takes no arguments, so invoke is called with the target only.
                emulateShiftHeldMethod.invoke(webView);

            }
            catch (final InvocationTargetException e) {
                throw new AppException("Couldn't invoke method. Invocation target exception. Shouldn't happen.", e); //$NON-NLS-1$
            }
            catch (final IllegalAccessException e) {
                throw new AppException("Couldn't invoke method. Illegal access.", e); //$NON-NLS-1$
            }
        }
    }
}
