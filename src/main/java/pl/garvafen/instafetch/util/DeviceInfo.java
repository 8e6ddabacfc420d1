/*
 * Answers questions about the running device and the app's access level. The e-reader flags come
 * from Build fields read once in the static initializer and cached in final fields, while
 * isKindleFire and the screen checks read the platform on each call. The access checks read the
 * last-update time from the shared FetchState store through ServiceLocator. Small list and string
 * helpers and a pipe-separated dump of Build fields sit alongside. A repository failure in either
 * access check is logged through AppLog and answered with false rather than thrown.
 */
package pl.garvafen.instafetch.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.database.FetchState;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.util.DateUtils;

public final class DeviceInfo {
    private static final boolean isNook;
    private static final boolean isNookColor;
    private static final boolean isNookBlaze;
    private static final boolean isNookSimple;
    private static final boolean isSonyPrs;

    static {
        // Each Build value is upper-cased, or replaced with an empty string when null, so the
        // contains checks below ignore case and can't throw.
        final String manufacturer = (Build.MANUFACTURER != null)
                                        ? Build.MANUFACTURER.toUpperCase()
                                        : "";

        final String code = (Build.DEVICE != null)
                                ? Build.DEVICE.toUpperCase()
                                : "";

        final String model = (Build.MODEL != null)
                                ? Build.MODEL.toUpperCase()
                                : "";

        final String brand = (Build.BRAND != null)
                                ? Build.BRAND.toUpperCase()
                                : "";

        final String product = (Build.PRODUCT != null)
                                   ? Build.PRODUCT.toUpperCase()
                                   : "";

        // Holds when any of four fields contains NOOK or the brand is exactly BN. For example,
        // brand bn becomes BN and qualifies even with NOOK nowhere.
        isNook =
            code.contains("NOOK") ||
            model.contains("NOOK") ||
            brand.contains("NOOK") ||
            product.contains("NOOK") ||
            "BN".equals(brand);

        isNookColor =
            isNook &&
            (
                code.contains("COLOR") ||
                model.contains("COLOR") ||
                product.contains("COLOR")
            );

        // Also matches a model starting with BNT or a product containing NOOKTABLET. A device
        // whose fields match both COLOR and BLAZE is flagged as both.
        isNookBlaze =
            isNook &&
            (
                code.contains("BLAZE") ||
                model.contains("BLAZE") ||
                model.startsWith("BNT") ||
                product.contains("BLAZE") ||
                product.contains("NOOKTABLET")
            );

        // Covers any isNook device that matched neither marker. For example, with brand BN a model
        // BNT-X sets isNookBlaze, so it is not counted here.
        isNookSimple = isNook && !isNookColor && !isNookBlaze;

        // Requires both a manufacturer containing SONY and a model containing PRS-T.
        isSonyPrs =
            manufacturer.contains("SONY") &&
            model.contains("PRS-T");
    }

    /**
     * hasProAccess, hasProSubscription and hasProTrial share one test, so the three cannot be told
     * apart here.
     */
    public static boolean hasProAccess(final Context context) {
        return isProAccessActive(context);
    }

    public static boolean hasProSubscription(final Context context) {
        return isProAccessActive(context);
    }

    public static boolean hasProTrial(final Context context) {
        return isProAccessActive(context);
    }

    public static boolean isNotBlackBerry() { return !isBlackBerry(); }

    public static boolean isNotLogia() {
        // True when no publisher is set. equals is only reached once publisher is known to be
        // non-null.
        return Constants.publisher == null || !Constants.publisher.equals("Logia");
    }

    public static String defaultIfBlank(final String value, final String defaultValue) {
        // trim strips leading and trailing characters up to the space code, so null, "" and "   "
        // all give the default, while " a " is returned as is.
        return (value == null || value.trim().length() == 0)
                   ? defaultValue
                   : value;
    }

    public static boolean shouldLimitSync(final Context context) {
        // Starts at true, so a missing last-update time keeps sync limited. Only a time at or
        // before Constants.expiryDate, or a repository error, lifts the limit.
        boolean shouldLimitSync = true;

        try {
            final FetchState syncStore = ServiceLocator.getSyncStore(context);
            final Date lastUpdated = syncStore.getLastUpdated();

            // compareTo returns zero or less when lastUpdated equals or precedes expiryDate. A
            // later time leaves the limit on.
            if (lastUpdated != null &&
                lastUpdated.compareTo(Constants.expiryDate) <= 0)
            {
                shouldLimitSync = false;
            }
        } catch (DatabaseException err) {
            AppLog.logError(context,
                "Repository error while determining if number of synced articles should be limited.",
                err
            );

            shouldLimitSync = false;
        }

        return shouldLimitSync;
    }

    public static List limitToFirstTen(final List articles) {
        if (articles == null)
            throw new IllegalArgumentException(
                "Argument articles can't be null."
            );

        // Copies into a new list and leaves the argument unchanged. A list of 3 gives all 3, a
        // list of 25 gives the first 10, and an empty list gives an empty one.
        final List subList = new ArrayList();
        final int size = articles.size();

        for (int i = 0; i < 10 && i < size; i++)
            subList.add(articles.get(i));

        return subList;
    }

    public static void disableHttpLogging() {
        // Switches the bundled commons-logging to its no-op logger.
        System.setProperty(
            "org.apache.commons.logging.Log",
            "org.apache.commons.logging.impl.NoOpLog"
        );
    }

    /**
     * Each non-null field is written as label, colon, value and a trailing |, so the result ends
     * with the delimiter, as in Board: x|Brand: y|. It is empty when every field is null.
     */
    public static String getDeviceInfo() {
        final StringBuilder sb = new StringBuilder();
        final String delimiter = "|";

        if (Build.BOARD != null)
            sb.append("Board: ")
              .append(Build.BOARD)
              .append(delimiter);

        if (Build.BRAND != null)
            sb.append("Brand: ")
              .append(Build.BRAND)
              .append(delimiter);

        if (Build.DEVICE != null)
            sb.append("Device: ")
              .append(Build.DEVICE)
              .append(delimiter);

        if (Build.DISPLAY != null)
            sb.append("Display: ")
              .append(Build.DISPLAY)
              .append(delimiter);

        if (Build.FINGERPRINT != null)
            sb.append("Fingerprint: ")
              .append(Build.FINGERPRINT)
              .append(delimiter);

        if (Build.HOST != null)
            sb.append("Host: ")
              .append(Build.HOST)
              .append(delimiter);

        if (Build.ID != null)
            sb.append("Id: ")
              .append(Build.ID)
              .append(delimiter);

        if (Build.MODEL != null)
            sb.append("Model: ")
              .append(Build.MODEL)
              .append(delimiter);

        if (Build.PRODUCT != null)
            sb.append("Product: ")
              .append(Build.PRODUCT)
              .append(delimiter);

        if (Build.TAGS != null)
            sb.append("Tags: ")
              .append(Build.TAGS)
              .append(delimiter);

        if (Build.TYPE != null)
            sb.append("Type: ")
              .append(Build.TYPE)
              .append(delimiter);

        if (Build.USER != null)
            sb.append("User: ")
              .append(Build.USER)
              .append(delimiter);

        return sb.toString();
    }

    public static boolean isKindleFire() {
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;

        // Unlike the cached flags, these values are read on every call. Null values become empty
        // strings so the contains checks can't throw.
        final String upperManufacturer =
            (manufacturer != null)
                ? manufacturer.toUpperCase()
                : "";

        final String upperModel =
            (model != null)
                ? model.toUpperCase()
                : "";

        // All three must hold, and KINDLE and FIRE may appear in either order anywhere in the
        // model.
        return upperManufacturer.contains("AMAZON") &&
               upperModel.contains("KINDLE") &&
               upperModel.contains("FIRE");
    }

    public static boolean isBlackBerry() {
        // Matches only that exact, case-sensitive publisher string. With publisher null as
        // declared, it returns false and isNotBlackBerry returns true.
        return "BlackBerry".equals(Constants.publisher);
    }

    public static boolean isNookSimpleDevice() { return isNookSimple; }

    public static boolean isNookColorDevice() { return isNookColor; }

    public static boolean isNookBlazeDevice() { return isNookBlaze; }

    public static boolean isSonyPrsDevice() { return isSonyPrs; }

    /**
     * The e-ink readers known here: the simple Nook and the Sony PRS-T. Nook Color and Blaze have
     * LCD screens.
     */
    public static boolean isEInkDevice() { return isNookSimple || isSonyPrs; }

    public static boolean isLargeScreenDevice() {
        // screenLayout packs several attributes; the mask keeps only the size bits, and >= LARGE
        // admits both large and extra-large screens. It reads the system-wide Resources, not an
        // activity's.
        final int screenSize = Resources.getSystem().getConfiguration().screenLayout
                                   & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isHighDensityDevice() {
        // DENSITY_HIGH is 240 dpi, so hdpi screens and anything denser pass.
        return Resources.getSystem().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_HIGH;
    }

    /**
     * E-ink screens redraw slowly, so they read page by page; other screens scroll.
     */
    public static boolean prefersScrolling() { return !isEInkDevice(); }

    /**
     * Where the device scrolls, touching an article asks what to do (action 0); on e-ink it opens
     * the article (action 1).
     */
    public static boolean prefersScrollTouchAction() { return prefersScrolling(); }

    public static boolean hasNookFeatures(final Context context) {
        // isNookColor and isNookBlaze devices always qualify. Any other device, including
        // isNookSimple ones, qualifies only through the user's e-ink preference.
        return isNookColor ||
               isNookBlaze ||
               UserPreferences.isEInkImprovementsEnabled(context);
    }

    // Helper Methods

    // PRO features are available for up to 7 days from the stored date.
    private static boolean isProAccessActive(final Context context) {
        boolean hasProAccess = false;

        try {
            final FetchState syncStore = ServiceLocator.getSyncStore(context);
            final Date lastUpdated = syncStore.getLastUpdated();

            // Access is granted only when a last-update time is stored and DateUtils.daysBetween
            // of now and that time is at most 7. Exactly 7 still passes because the test is <=.
            if (lastUpdated != null &&
                DateUtils.daysBetween(new Date(), lastUpdated) <= 7)
            {
                hasProAccess = true;
            }
        } catch (DatabaseException err) {
            AppLog.logError(context,
                "Repository error while determining if user can use a PRO feature.",
                err
            );
        }

        return hasProAccess;
    }

}
