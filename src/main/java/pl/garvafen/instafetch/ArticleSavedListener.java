package pl.garvafen.instafetch;

/**
 * Told the id of each article saved to InstaFetch.
 */
interface ArticleSavedListener
{
    void onArticleSaved( long articleId );
}
