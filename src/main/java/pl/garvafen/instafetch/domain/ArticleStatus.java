/*
 * States an article's content can be in: header only, queued, fetching, fetched, or fetch error.
 */
package pl.garvafen.instafetch.domain;

public enum ArticleStatus
{
    HeaderOnly,

    ContentQueuedForFetch,

    ContentFetching,

    ContentFetched,

    ContentFetchError,
}
