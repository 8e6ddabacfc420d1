/*
 * Writes a fetch result into the repository and, when one is given, onto an Article object. It
 * returns false and writes nothing when the result is marked not to be stored or has no content,
 * and returns true after the writes. Repository errors propagate as DatabaseException.
 */
package pl.garvafen.instafetch.services;

import pl.garvafen.instafetch.database.ArticleRepository;
import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.util.AppLog;

public final class ArticleContentStorer {

    /**
     * Same as the five-argument form, with no Article to update.
     */
    public static boolean storeArticle(FetchContentResult fetchContentResult, long articleId,
            long folderId,  ArticleRepository articlesRepository) throws DatabaseException {
        return storeArticle(fetchContentResult, articleId, folderId, articlesRepository, null);
    }

    public static boolean storeArticle(FetchContentResult fetchContentResult, long articleId,
            long folderId,  ArticleRepository articlesRepository, Article article) throws DatabaseException {
        if (fetchContentResult == null) {
            throw new IllegalArgumentException("Argument fetchContentResult can't be null.");
        }
        if (articlesRepository == null) {
            throw new IllegalArgumentException("Argument articlesRepository can't be null.");
        }

        if (!fetchContentResult.shouldStore()) {
            return false;
        }

        String articleContent = fetchContentResult.getContent();
        if (articleContent == null) {
            return false;
        }

        String logMessage = "Storing article with id '" + articleId + "' in the repository.";
        AppLog.reset();
        String articleTitle = fetchContentResult.getTitle();
        String detectedLanguage = fetchContentResult.getDetectedLanguage();

        // The content is written first, then the language, passed on even when null, then possibly
        // the title. A DatabaseException stops the sequence at the write that failed.
        articlesRepository.setArticleContent(articleId, folderId, articleContent);
        articlesRepository.setArticleLanguage(articleId, folderId, detectedLanguage);
        // The transcoded title is only used for articles not detected as English.
        final boolean setArticleTitle =
            (articleTitle != null && articleTitle.length() > 0) &&
            (detectedLanguage != null && !"en".equals(detectedLanguage.toLowerCase()));
        // For example, language "PL" with title "Foo" sets the title, while "EN" lowercases to
        // "en" and skips it; a null language or an empty title also skips it.
        if (setArticleTitle) {
        	articlesRepository.setArticleTitle(articleId, folderId, articleTitle);
        }

        // The Article is touched only after every repository write has succeeded, so a failure
        // leaves it unchanged.
        if (article != null) {
            article.setContent(articleContent);
            article.setDetectedLanguage(detectedLanguage);
            if (setArticleTitle) {
            	article.setTitle(articleTitle);
            }
        }

        return true;
    }

}
