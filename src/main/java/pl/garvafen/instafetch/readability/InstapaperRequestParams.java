package pl.garvafen.instafetch.readability;

import java.io.UnsupportedEncodingException;

import pl.garvafen.crypto.AesCipher;
import pl.garvafen.errors.AppException;
import pl.garvafen.util.Base64Encoder;

/**
 * The Class InstapaperRequestParams.
 *
 */
public final class InstapaperRequestParams {

    /** The encryption key. */
    private static final String encryptionKey = "ENCRYPTION_KEY_PLACEHOLDER";

    /** The Constant CHARSET_UTF8. */
    private static final String CHARSET_UTF8 = "UTF8";

    /** The cipher. */
    private static final AesCipher cipher = new AesCipher("AES/CBC/PKCS5Padding", true, encryptionKey);

    /** The username. */
    private String username;

    /** The password. */
    private String password;

    /** The platform. */
    private String platform;

    /** The version. */
    private int version;

    /** The is pro. */
    private boolean isPro;

    /** The publisher. */
    private String publisher;

    /** The no subscription check. */
    private boolean noSubscriptionCheck;

    /**
     * Instantiates a new instapaper request params.
     *
     * @param username the username
     * @param password the password
     * @param platform the platform
     * @param version the version
     * @param publisher the publisher
     */
    public InstapaperRequestParams(String username, String password, String platform, int version, String publisher) {
        this.username = username;
        this.password = password;
        this.platform = platform;
        this.version = version;
        this.isPro = false;
        this.publisher = publisher;
        this.noSubscriptionCheck = false;
    }

    /**
     * Builds the encrypted query.
     *
     * @return the string
     */
    public final String buildEncryptedQuery() {
        // The user-name parameter is always present. It carries an empty value when username is
        // null or empty.
        String query = "&instapaperUserName="; //$NON-NLS-1$
        if (this.username != null) {
            query += encryptValue(this.username);
        }
        if (this.password != null) {
            // The password parameter is left out entirely when it is null. ReadabilityTranscoder
            // passes null for non-Instapaper URLs.
            query += "&instapaperPassword=" + encryptValue(this.password); //$NON-NLS-1$
        }
        if (this.platform != null) {
            // Platform and publisher are appended as is, neither encrypted nor URL-escaped. Only
            // the final Base64 wraps them.
            query += "&platform=" + this.platform; //$NON-NLS-1$
        }
        query += "&version=" + this.version; //$NON-NLS-1$
        query += "&isPro=" + this.isPro; //$NON-NLS-1$
        if (this.publisher != null) {
            query += "&publisher=" + this.publisher; //$NON-NLS-1$
        }
        query += "&noSubscriptionCheck=" + this.noSubscriptionCheck; //$NON-NLS-1$
        // Every query built here reports itself as encrypted, even if the credential values are
        // empty.
        query += "&isEncrypted=true"; //$NON-NLS-1$

        // The whole query string, including the leading '&', is UTF-8 encoded and then Base64
        // encoded.
        return encodeUtf8Base64(query);
    }

    // ================================================
    // Private
    // ================================================

    /**
     * Encode utf8 base64.
     *
     * @param str the str
     * @return the string
     */
    private static String encodeUtf8Base64(final String str) {
        try {
            return Base64Encoder.encode(str.getBytes(CHARSET_UTF8));
        }
        catch (final UnsupportedEncodingException e) {
            throw new AppException(CHARSET_UTF8 + " encoding is not supported.", e); //$NON-NLS-1$
        }
    }

    /**
     * Encrypt value.
     *
     * @param s the s
     * @return the string
     */
    private static String encryptValue(final String s) {
        // Empty input stays empty rather than being encrypted, so an empty value is sent as an
        // empty string.
        return s == null || s.length() == 0 ? "" : cipher.encrypt(s);
    }
}
