/*
 * Gathers the article commands of the list screens. Each public method checks its argument, then
 * either schedules a repository task on the shared task executor, asks for delete confirmation
 * first, or, for starring, shows the pro-only dialog. The tasks receive this object and reach back
 * into its package-visible repository and activity fields. Bulk commands turn on the activity's
 * progress indicator before scheduling, and the task is then expected to turn it off, as
 * MarkArticlesReadRunnable does in its finally block.
 */
package pl.garvafen.instafetch;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.List;

import pl.garvafen.instafetch.database.ArticleRepository;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.util.ActivityHelper;
import pl.garvafen.instafetch.util.DialogManager;
import pl.garvafen.instafetch.util.TaskExecutor;

public final class ArticleActions {
	private final Integer proDialogId;
	final ArticleRepository repository;
	private final TaskExecutor taskExecutor;
	final Activity activity;

	/**
	 * proDialogId is not checked and may be null; it is only passed on to ProOnlyDialogs and
	 * DialogManager.
	 */
	public ArticleActions(Activity activity, Integer proDialogId, ArticleRepository repository, TaskExecutor taskExecutor) {
		if (activity == null) {
			throw new IllegalArgumentException("Argument activity can't be null.");
		}
		if (repository == null) {
			throw new IllegalArgumentException("Argument articlesRepository can't be null.");
		}
		if (taskExecutor == null) {
			throw new IllegalArgumentException("Argument threadPool can't be null.");
		}
		this.activity = activity;
		this.proDialogId = proDialogId;
		this.repository = repository;
		this.taskExecutor = taskExecutor;
	}

	/**
	 * The callback may be null; ArchiveArticleRunnable runs it only after a successful archive.
	 */
	public final void archiveArticle(Article article, Runnable runnable) {
		if (article == null) {
			throw new IllegalArgumentException("Argument article can't be null.");
		}
		taskExecutor.execute(new ArchiveArticleRunnable(this, article, runnable));
	}

	/**
	 * With the delete-confirmation preference on, nothing is deleted until the user taps yes;
	 * otherwise the delete task is scheduled at once.
	 */
	public final void deleteArticle(Article article, Runnable runnable) {
		if (article == null) {
			throw new IllegalArgumentException("Argument article can't be null.");
		}
		if (UserPreferences.isDeleteConfirmationEnabled(activity)) {
			showDeleteConfirmation(new ArticleDeleteRequest(this, article, runnable));
		} else {
			deleteArticleNow(article, runnable);
		}
	}

	/**
	 * Starring never changes the article here; this method and the other three star and unstar
	 * methods only show the pro-only dialog.
	 */
	public final void starArticleProOnly(Article article) {
		if (article == null) {
			throw new IllegalArgumentException("Argument article can't be null.");
		}
		ProOnlyDialogs.showProOnlyDialog(activity, proDialogId);
	}

	public final void unstarArticleProOnly(Article article) {
		if (article == null) {
			throw new IllegalArgumentException("Argument article can't be null.");
		}
		ProOnlyDialogs.showProOnlyDialog(activity, proDialogId);
	}

	public final void markArticleRead(Article article) {
		if (article == null) {
			throw new IllegalArgumentException("Argument article can't be null.");
		}
		taskExecutor.execute(new SetArticleReadTask(this, article));
	}

	public final void markArticleUnread(Article article) {
		if (article == null) {
			throw new IllegalArgumentException("Argument article can't be null.");
		}
		taskExecutor.execute(new SetArticleReadTask(this, article, false));
	}

	/**
	 * An empty list is ignored, so no progress indicator is shown that no task would hide; the
	 * other bulk commands handle an empty list the same way.
	 */
	public final void archiveArticles(List articles) {
		if (articles == null) {
			throw new IllegalArgumentException("Argument articles can't be null.");
		}
		if (!articles.isEmpty()) {
			ActivityHelper.setProgressIndicatorVisible(activity, true);
			taskExecutor.execute(new ArchiveArticlesTask(this, articles));
		}
	}

	/**
	 * The confirmation dialog wraps the list in DeleteArticlesRunnable, which calls deleteArticles
	 * with the same list on yes, so the progress indicator appears only after the user confirms.
	 */
	public final void confirmDeleteArticles(List articles) {
		if (articles == null) {
			throw new IllegalArgumentException("Argument articles can't be null.");
		}
		if (!articles.isEmpty()) {
			if (UserPreferences.isDeleteConfirmationEnabled(activity)) {
				showDeleteConfirmation(new DeleteArticlesRunnable(this, articles));
			} else {
				deleteArticles(articles);
			}
		}
	}

	public final void starArticlesProOnly(List articles) {
		if (articles == null) {
			throw new IllegalArgumentException("Argument articles can't be null.");
		}
		ProOnlyDialogs.showProOnlyDialog(activity, proDialogId);
	}

	public final void unstarArticlesProOnly(List articles) {
		if (articles == null) {
			throw new IllegalArgumentException("Argument articles can't be null.");
		}
		ProOnlyDialogs.showProOnlyDialog(activity, proDialogId);
	}

	public final void markArticlesRead(List articles) {
		if (articles == null) {
			throw new IllegalArgumentException("Argument articles can't be null.");
		}
		if (!articles.isEmpty()) {
			ActivityHelper.setProgressIndicatorVisible(activity, true);
			taskExecutor.execute(new MarkArticlesReadRunnable(this, articles));
		}
	}

	public final void markArticlesUnread(List articles) {
		if (articles == null) {
			throw new IllegalArgumentException("Argument articles can't be null.");
		}
		if (!articles.isEmpty()) {
			ActivityHelper.setProgressIndicatorVisible(activity, true);
			taskExecutor.execute(new MarkArticlesUnreadTask(this, articles));
		}
	}

	/**
	 * The yes button runs the given runnable through RunnableClickListener and the no button does
	 * nothing; the dialog is shown through DialogManager with the same proDialogId.
	 */
	private void showDeleteConfirmation(final Runnable deleteConfirmedRunnable) {
		AlertDialog dialog = new AlertDialog.Builder(activity).
				setIcon(R.drawable.ic_dialog_confirmation).
				setTitle(R.string.dialog_title_confirmation).
				setMessage(R.string.delete_article_dialog_text).
				setPositiveButton(R.string.btn_yes, new RunnableClickListener(this, deleteConfirmedRunnable)).
				setNegativeButton(R.string.btn_no, new NoOpClickListener()).
				create();

		DialogManager.showDialog(activity, proDialogId, dialog);
	}

	final void deleteArticleNow(Article article, Runnable runnable) {
		taskExecutor.execute(new DeleteArticleTask(this, article, runnable));
	}

	/**
	 * Repeats the null and empty checks because it is package-visible and is also reached later
	 * through DeleteArticlesRunnable.
	 */
	final void deleteArticles(List articles) {
		if (articles == null) {
			throw new IllegalArgumentException("Argument articles can't be null.");
		}
		if (!articles.isEmpty()) {
			ActivityHelper.setProgressIndicatorVisible(activity, true);
			taskExecutor.execute(new DeleteArticlesTask(this, articles));
		}
	}
}
