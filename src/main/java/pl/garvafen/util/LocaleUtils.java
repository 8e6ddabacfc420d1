/*
 * Builds a 'language_COUNTRY' tag from the default locale, turns such tags back into Locale
 * objects, and maps tags to localized display names from string resources. The static table is
 * filled once when the class loads and is read by getLanguageName, which lowercases its input to
 * match the keys, so 'zh_TW' from getCurrentLanguageTag finds the 'zh_tw' entry. A tag that is not
 * in the table yields null rather than an exception.
 */
package pl.garvafen.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;

import pl.garvafen.instafetch.R;

public final class LocaleUtils {

    /**
     * Maps each lowercase tag to a boxed string resource id. It is written only in the static
     * initializer below and only read afterwards.
     */
    private static final HashMap languageResIds = new HashMap();

    static {
        // Display name resources keyed by lowercase language tag.
        LocaleUtils.languageResIds.put("ar", R.string.language_arabic);
        LocaleUtils.languageResIds.put("cs", R.string.language_czech);
        LocaleUtils.languageResIds.put("da", R.string.language_danish);
        LocaleUtils.languageResIds.put("de", R.string.language_german);
        LocaleUtils.languageResIds.put("el", R.string.language_greek);
        LocaleUtils.languageResIds.put("en", R.string.language_english);
        LocaleUtils.languageResIds.put("es", R.string.language_spanish);
        LocaleUtils.languageResIds.put("fi", R.string.language_finnish);
        LocaleUtils.languageResIds.put("fr", R.string.language_french);
        LocaleUtils.languageResIds.put("hu", R.string.language_hungarian);
        LocaleUtils.languageResIds.put("it", R.string.language_italian);
        LocaleUtils.languageResIds.put("ja", R.string.language_japanese);
        LocaleUtils.languageResIds.put("ko", R.string.language_korean);
        LocaleUtils.languageResIds.put("nl", R.string.language_dutch);
        LocaleUtils.languageResIds.put("no", R.string.language_norwegian);
        LocaleUtils.languageResIds.put("pl", R.string.language_polish);
        LocaleUtils.languageResIds.put("pt", R.string.language_portuguese);
        LocaleUtils.languageResIds.put("ru", R.string.language_russian);
        LocaleUtils.languageResIds.put("sv", R.string.language_swedish);
        LocaleUtils.languageResIds.put("tr", R.string.language_turkish);
        // The Chinese entries include the country, so a plain 'zh' tag with no country finds no
        // name.
        LocaleUtils.languageResIds.put("zh_tw", R.string.language_wan_cantonese);
        LocaleUtils.languageResIds.put("zh_cn", R.string.language_mandarin);
    }

    /**
     * For example, language 'pl' with country 'PL' gives 'pl_PL'. A country is added only after a
     * non-empty language, so an empty language gives an empty string.
     */
    public static String getCurrentLanguageTag() {
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        String country = locale.getCountry();

        String langTag = "";
        if (lang != null && lang.length() > 0) {
            langTag += lang;

            if (country != null && country.length() > 0) {
                langTag += "_" + country;
            }
        }

        return langTag;
    }

    /**
     * Parses the locale from the language tag.
     *
     * @param languageTag is the language tag in the format 'language_country_variant'.
     * @return the parsed locale.
     */
    public static Locale parseLocale(final String languageTag) {
        if (languageTag == null || languageTag.length() == 0) {
            throw new IllegalArgumentException("Argument language can't be null nor empty.");
        }

        // split drops trailing empty pieces, so 'en_' yields just 'en'. An input made only of
        // underscores yields no pieces at all, which leaves languageCode null and gets it rejected
        // below.
        String[] langTagPieces = languageTag.split("_");
        String languageCode = null;
        if (langTagPieces.length > 0) {
            languageCode = langTagPieces[0];
        }

        String countryCode = null;
        if (langTagPieces.length > 1) {
            countryCode = langTagPieces[1];
        }

        String variantCode = null;
        if (langTagPieces.length > 2) {
            variantCode = langTagPieces[2];
        }

        if (TextUtils.isEmpty(languageCode)) {
            throw new IllegalArgumentException("Couldn't parse locale from language code: '" + languageTag + "'.");
        }

        Locale locale;
        // Pieces beyond the third are ignored; 'en_US_POSIX' uses all three, and 'en_US' uses the
        // two-argument constructor.
        if (!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(variantCode)) {
            locale = new Locale(languageCode, countryCode, variantCode);
        } else if (!TextUtils.isEmpty(countryCode)) {
            locale = new Locale(languageCode, countryCode);
        } else if (!TextUtils.isEmpty(variantCode)) {
            throw new IllegalArgumentException("Couldn't parse locale from language code: '" + languageTag + "'.");
        } else {
            locale = new Locale(languageCode);
        }

        return locale;
    }

    /**
     * Resolves the display name through the given context's resources. applicationContext is used
     * only when the tag matches an entry, so an unknown tag returns null even when the context is
     * null.
     */
    public static String getLanguageName(Context applicationContext, String detectedLanguage) {
        if (detectedLanguage == null || detectedLanguage.length() == 0) {
            throw new IllegalArgumentException("Argument detectedLanguage can't be null nor empty.");
        }

        String detectedLangL = detectedLanguage.toLowerCase();
        Integer langResIdInt = (Integer)LocaleUtils.languageResIds.get(detectedLangL);
        String detectedLangName = null;

        if (langResIdInt != null) {
            detectedLangName = applicationContext.getString(langResIdInt);
        }

        return detectedLangName;
    }

}
