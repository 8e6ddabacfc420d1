/*
 * Rewrites stored article HTML once, while the welcome screen shows a progress dialog. For each
 * fetched article whose saved date passes the DateUtils.daysBetween check against a fixed cut-off
 * date, it inserts a generator meta tag and swaps pixel font sizes for relative ones. Errors are
 * logged per article, so one bad article does not stop the rest. The upgrade flag is set and the
 * dialog dismissed even when the pass fails.
 */
package pl.garvafen.instafetch;

import android.app.ProgressDialog;

import java.util.Date;

import pl.garvafen.instafetch.database.ArticleRepository;
import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.domain.ArticleStatus;
import pl.garvafen.instafetch.util.AppLog;
import pl.garvafen.instafetch.util.ServiceLocator;
import pl.garvafen.util.DateUtils;

final class UpgradeArticlesRunnable implements Runnable {
	final WelcomeScreen screen;
	final WelcomeScreen context;
	final ProgressDialog progressDialog;

	UpgradeArticlesRunnable(WelcomeScreen screen, WelcomeScreen context, ProgressDialog progressDialog) {
		this.screen = screen;
		this.context = context;
		this.progressDialog = progressDialog;
	}

	@Override
	public final void run() {
		try {
			Date releaseDate = new Date(111, 0, 16);

			ArticleRepository repository = ServiceLocator.getArticleStore(context);
			Iterable<Article> articles = (Iterable<Article>) repository.getArticles(false);
			for (Article article : articles) {
				Date articleDateSaved = article.getDateSaved();
				if (articleDateSaved != null
						&& article.getStatus() == ArticleStatus.ContentFetched
						&& DateUtils.daysBetween(articleDateSaved, releaseDate) <= 0) {
					try {
						String articleHtml = repository.getArticleContent(article.getId());
						if (articleHtml != null && articleHtml.length() != 0) {
							// Skips content that already carries the generator meta tag inserted
							// below, so a second run changes nothing.
							if (!articleHtml.contains("content=\"NReadability 1.3.9.0\"")) {
								// Mark the content as upgraded and switch pixel font sizes to relative ones.
								articleHtml =
										articleHtml.
												replaceFirst("<head>", "<head><meta name=\"Generator\" content=\"NReadability 1.3.9.0\" />").
												replaceFirst("/\\* Document \\*/", "/* Document */\r\nbody {font-size: 100%;}").
												replaceFirst("\\.size-x-small \\{font-size:12px;\\}", ".size-x-small {font-size:.75em;}").
												replaceFirst("\\.size-small \\{font-size:15px;\\}", ".size-small {font-size:.938em;}").
												replaceFirst("\\.size-medium \\{font-size:18px;\\}", ".size-medium {font-size:1.125em;}").
												replaceFirst("\\.size-large \\{font-size:22px;\\}", ".size-large {font-size:1.375em;}").
												replaceFirst("\\.size-x-large \\{font-size:28px;\\}", ".size-x-large {font-size:1.75em;}");
								// Each new em size is the old pixel size divided by 16: 12px
								// becomes .75em, and 15px gives .9375em, rounded to .938em. A
								// pattern that is not found leaves its text unchanged.
								repository.setArticleContent(article, articleHtml);
							}
						}
					} catch (DatabaseException ex) {
						AppLog.logError(context, "Repository exception while trying to upgrade article to NReadability 1.3.9", ex);
					} catch (Exception ex) {
						AppLog.logError(context, "Exception while trying to upgrade article to NReadability 1.3.9", ex);
					}
				}
			}

		} catch (DatabaseException ex) {
			AppLog.logError(context, "Repository exception while upgrading articles to NReadability 1.3.9.", ex);
		} catch (Exception ex) {
			AppLog.logError(context, "Exception while upgrading articles to NReadability 1.3.9.", ex);
		} finally {
			try {
				// Runs whether or not the pass succeeded; a failure here is logged, and the inner
				// finally block still dismisses the dialog.
				context.markArticlesUpgraded();
			} catch (Exception ex1) {
				AppLog.logError(context, "Exception while setting upgrade to NReadability 1.3.9 flag.", ex1);
			} finally {
				progressDialog.dismiss();
			}
		}
	}
}
