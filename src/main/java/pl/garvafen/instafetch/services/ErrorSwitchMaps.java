/*
 * Holds three lookup tables, one per error enum, that map a constant's ordinal to a case number
 * counted from 1; ordinals with no entry stay 0. Every write has its own try, so a
 * NoSuchFieldError for one constant leaves only that slot at 0.
 */
package pl.garvafen.instafetch.services;

final class ErrorSwitchMaps {
    /**
     * Sized by values().length, so every current ordinal is a valid index; for example,
     * ARTICLE_ERROR_CODE_CASES[NetworkError.ordinal()] holds 2.
     */
    static final int[] ARTICLE_ERROR_CODE_CASES = new int[ArticleErrorCode.values().length];
    static final int[] FOLDER_LOAD_ERROR_CASES;
    static final int[] ARTICLE_LOAD_ERROR_CASES;

    static {
        try {
            ARTICLE_ERROR_CODE_CASES[ArticleErrorCode.InternalError.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            ARTICLE_ERROR_CODE_CASES[ArticleErrorCode.NetworkError.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {
        }
        FOLDER_LOAD_ERROR_CASES = new int[FolderLoadError.values().length];
        try {
            FOLDER_LOAD_ERROR_CASES[FolderLoadError.LoginFailed.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            FOLDER_LOAD_ERROR_CASES[FolderLoadError.NoNetwork.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            FOLDER_LOAD_ERROR_CASES[FolderLoadError.InternalError.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {
        }
        // Same layout as FOLDER_LOAD_ERROR_CASES: LoginFailed is 1, NoNetwork 2 and InternalError
        // 3.
        ARTICLE_LOAD_ERROR_CASES = new int[ArticleLoadError.values().length];
        try {
            ARTICLE_LOAD_ERROR_CASES[ArticleLoadError.LoginFailed.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            ARTICLE_LOAD_ERROR_CASES[ArticleLoadError.NoNetwork.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            ARTICLE_LOAD_ERROR_CASES[ArticleLoadError.InternalError.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {
        }
    }
}
