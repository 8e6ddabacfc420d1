/*
 * Holds app-wide settings: a publisher value that picks URL query suffixes and a contact address,
 * a cutoff date used by DeviceInfo.shouldLimitSync, and Integer ids that screens pass to
 * DialogManager as owner keys. The fields that are not compile-time constants are initialized in
 * declaration order, so each one may safely read only fields declared above it.
 */
package pl.garvafen.instafetch.util;

import java.util.Date;

public final class Constants {
    /**
     * Because it is null, the help, pro and locale URLs get no publisher parameter,
     * DeviceInfo.isBlackBerry returns false, and contactEmail falls through to its last address.
     */
    public static final String publisher = null;

    /**
     * Built with the deprecated Date(year, month, day) constructor, which counts the year from
     * 1900 and the month from zero. DeviceInfo.shouldLimitSync compares the stored last-update
     * time against it.
     */
    public static final Date expiryDate = new Date(111, 6, 4);

    public static final String helpUrl =
        "http://www.reader-app.example/help" +
        ((Constants.publisher != null)
            ? "?publisher=" + Constants.publisher
            : "");

    /**
     * DeviceInfo.isBlackBerry reads publisher, which is already set because it is declared above.
     * The checks run in order, the first match wins, and when every check fails the last address
     * is used.
     */
    public static final String contactEmail = 
        DeviceInfo.isBlackBerry()
            ? "contact@tablet.reader-app.example"
            : "Vodafone".equals(Constants.publisher)
                ? "contact@partner-a.reader-app.example"
                : "Samsung".equals(Constants.publisher)
                    ? "contact@partner-b.reader-app.example"
                    : "contact@reader-app.example";

    /**
     * Declared after contactEmail, so it sees the chosen address rather than null.
     */
    public static final String contactMailto =
        "mailto:" + Constants.contactEmail;

    public static final String proUrl =
        "http://www.reader-app.example/pro" +
        ((Constants.publisher != null)
            ? "?publisher=" + Constants.publisher
            : "");

    /**
     * The ${locale} placeholder is kept literally in the string. A publisher is joined with &
     * because the locale parameter already opened the query, giving
     * ?locale=${locale}&publisher=name.
     */
    public static final String localeUrl =
        "?locale=${locale}" +
        ((Constants.publisher != null)
            ? "&publisher=" + Constants.publisher
            : "");

    /**
     * Not final, unlike the fields around it, so code can reassign it at runtime.
     */
    public static String appName = "InstaFetch";

    /** Web page of the app's store listing, opened when no market app handles market:// links. */
    public static final String MARKET_WEB_URL =
        "https://play.google.com/store/apps/details?id=pl.garvafen.instafetch";

    /**
     * Dialog-owner ids of the settings, listening and first-run screens, each distinct, because
     * DialogManager keys its dialog sets by id.
     */
    public static final Integer SCREEN_SETTINGS = new Integer(200);
    public static final Integer SCREEN_READING_SETTINGS = new Integer(201);
    public static final Integer MISC_SETTINGS = new Integer(202);
    public static final Integer THEME_SETTINGS = new Integer(203);
    public static final Integer INFO_SETTINGS = new Integer(204);
    public static final Integer LISTENING_SETTINGS = new Integer(205);
    public static final Integer DIALOG_ID_INSTAPAPER_SETTINGS_ACTIVITY = new Integer(206);
    public static final Integer DIALOG_ID_INTEGRATION_SETTINGS_ACTIVITY = new Integer(207);
    public static final Integer DIALOG_SETTINGS = new Integer(208);
    public static final Integer INSTALL_VOICES_SETTINGS = new Integer(209);
    public static final Integer INSTALL_IVONA_VOICES_SETTINGS = new Integer(210);
    public static final Integer INSTALL_SVOX_VOICES_SETTINGS = new Integer(211);
    public static final Integer DIALOG_ID_LISTEN_ARTICLE_ACTIVITY = new Integer(212);
    public static final Integer FEATURE_HIGHLIGHTS = new Integer(213);
    public static final Integer PROGRESS_DIALOG_ID = new Integer(214);
    /**
     * DialogManager's map compares Integer keys with equals, so a fresh Integer with the same
     * number reaches the same dialog set. Distinct numbers, not distinct objects, keep owners
     * apart.
     */
    public static final Integer DIALOG_UPDATE = new Integer(215);

    /**
     * These small values share the 1 to 19 range with SYNCING_SETTINGS (9) and VIEW_ARTICLE (14),
     * apart from the 100 and 200 ranges.
     */
    public static final Integer VALUE_1 = new Integer(1);
    public static final Integer VALUE_2 = new Integer(2);
    public static final Integer VALUE_3 = new Integer(3);
    public static final Integer VALUE_4 = new Integer(4);
    public static final Integer VALUE_5 = new Integer(5);
    public static final Integer VALUE_6 = new Integer(6);
    public static final Integer VALUE_7 = new Integer(7);
    public static final Integer VALUE_8 = new Integer(8);
    public static final Integer SYNCING_SETTINGS = new Integer(9);
    public static final Integer VALUE_10 = new Integer(10);
    public static final Integer VALUE_11 = new Integer(11);
    public static final Integer VALUE_12 = new Integer(12);
    public static final Integer VALUE_13 = new Integer(13);
    public static final Integer VIEW_ARTICLE = new Integer(14);
    public static final Integer VALUE_15 = new Integer(15);
    public static final Integer VALUE_16 = new Integer(16);
    public static final Integer VALUE_17 = new Integer(17);
    public static final Integer VALUE_18 = new Integer(18);
    public static final Integer VALUE_19 = new Integer(19);

    /**
     * Dialog-owner ids of the reading screens, each distinct, because DialogManager keys its dialog
     * sets by id.
     */
    public static final Integer DASHBOARD = new Integer(100);
    public static final Integer DASHBOARD_HELPERS = new Integer(101);
    public static final Integer VIEW_FOLDER = new Integer(102);
    public static final Integer SCREEN_SEARCH_ARTICLES = new Integer(103);
    public static final Integer VIEW_ARTICLES_LIKED_BY_FRIENDS = new Integer(104);
    public static final Integer CREDENTIALS_DIALOG_ID = new Integer(105);
    public static final Integer DIALOG_CREATING_ACCOUNT = new Integer(106);

    /**
     * A shared zero-length array has no elements to change, so one instance can be handed to every
     * caller.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];
}
