package pl.garvafen.instafetch.services;

/**
 * Maps each error enum ordinal to a switch case number. A zero entry means there is no case, so
 * the default branch runs.
 */
final class ErrorSwitchMaps {
    /**
     * Sized from values(), so adding constants grows the table without an out-of-bounds error.
     */
    static final int[] $SwitchMap$pl$immortal$instafetch$services$ArticleErrorCode = new int[ArticleErrorCode.values().length];
    static final int[] $SwitchMap$pl$immortal$instafetch$services$LoginErrorCode;
    static final int[] $SwitchMap$pl$immortal$instafetch$services$SyncErrorCode;

    static {
        try {
            // NoSuchFieldError is swallowed, so a removed constant only loses its case instead of
            // failing class initialisation.
            $SwitchMap$pl$immortal$instafetch$services$ArticleErrorCode[ArticleErrorCode.InternalError.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$pl$immortal$instafetch$services$ArticleErrorCode[ArticleErrorCode.NetworkError.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {
        }
        $SwitchMap$pl$immortal$instafetch$services$LoginErrorCode = new int[FolderLoadError.values().length];
        try {
            $SwitchMap$pl$immortal$instafetch$services$LoginErrorCode[FolderLoadError.LoginFailed.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$pl$immortal$instafetch$services$LoginErrorCode[FolderLoadError.NoNetwork.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$pl$immortal$instafetch$services$LoginErrorCode[FolderLoadError.InternalError.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {
        }
        $SwitchMap$pl$immortal$instafetch$services$SyncErrorCode = new int[ArticleLoadError.values().length];
        try {
            $SwitchMap$pl$immortal$instafetch$services$SyncErrorCode[ArticleLoadError.LoginFailed.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$pl$immortal$instafetch$services$SyncErrorCode[ArticleLoadError.NoNetwork.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$pl$immortal$instafetch$services$SyncErrorCode[ArticleLoadError.InternalError.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {
        }
    }
}
