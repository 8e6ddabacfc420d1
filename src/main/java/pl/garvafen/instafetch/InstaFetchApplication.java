package pl.garvafen.instafetch;

import android.app.Activity;
import android.app.Application;

import pl.garvafen.errors.AppException;
import pl.garvafen.instafetch.preferences.Theme;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.util.DeviceInfo;

/**
 * Customized application class.
 */
public class InstaFetchApplication extends Application {

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Turning off the http logging.
        DeviceInfo.disableHttpLogging();

        // Decorating the already-set default uncaught exception handler with a logging functionality.
        final Thread.UncaughtExceptionHandler currentExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The previous default handler is wrapped rather than replaced, so the platform's crash
        // handling still runs after logging.
        final Thread.UncaughtExceptionHandler loggingExceptionHandler = new LoggingExceptionHandler(this,
                this, currentExceptionHandler);

        Thread.setDefaultUncaughtExceptionHandler(loggingExceptionHandler);
    }

    /**
     * Applies the app theme to the given activity.
     * 
     * @param activity
     *            Activity, that the theme is to be applied to.
     */
    public static void applyTheme(final Activity activity) {
        // The -1 default is never applied: every branch either assigns a style or throws.
        int themeResId = -1;
        final Theme theme = UserPreferences.getTheme(activity);

        // If getTheme returned null, this switch would throw NullPointerException before the
        // default branch is reached.
        switch (theme) {
        case ClassicLight:
            themeResId = R.style.Theme_ClassicLight;
            break;
        case ClassicDark:
            themeResId = R.style.Theme_ClassicDark;
            break;
        case ModernLight:
            themeResId = R.style.Theme_ModernLight;
            break;
        case ModernDark:
            themeResId = R.style.Theme_ModernDark;
            break;
        default:
            throw new AppException("Unknown theme: " + theme + ".");
        }

        activity.setTheme(themeResId);
    }
}
