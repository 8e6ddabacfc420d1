/*
 * Keeps, per article id, the sentence index where listening reached; both calls may throw
 * DatabaseException.
 */
package pl.garvafen.instafetch.database;

public interface ListeningProgressRepository {

    /**
     * Returns an Integer rather than an int, so the result may be null.
     */
    Integer getListeningProgress(long articleId) throws DatabaseException;

    void setListeningProgress(long articleId, int sentenceIndex) throws DatabaseException;
}
