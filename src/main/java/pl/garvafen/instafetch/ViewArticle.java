/*
 * Shows one article in a web view activity and handles its menus, hardware keys and saved reading
 * position. The article arrives through the static pendingArticle, set by setPendingArticle before
 * the activity starts; onCreate copies it into articleHolder or finishes at once when none is set.
 * The rest of the setup is posted from onCreate to the root layout, and the static helpers act on
 * the ViewArticle passed to them, reading and writing its package-private fields. onPause writes
 * either the page index or a scroll fraction to the repository. Menu taps go through
 * ArticleActions, ActivityLauncher and ProOnlyDialogs, and the activity is registered as model
 * observer and preference listener from onCreate until onDestroy.
 */
package pl.garvafen.instafetch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import pl.garvafen.errors.ActivityLaunchException;
import pl.garvafen.errors.AppException;
import pl.garvafen.instafetch.database.ArticleRepository;
import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.database.ModelObserverRegistry;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.domain.ModelObserver;
import pl.garvafen.instafetch.preferences.PreferenceListener;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.util.AppLog;
import pl.garvafen.instafetch.util.Constants;
import pl.garvafen.instafetch.util.DeviceInfo;
import pl.garvafen.instafetch.util.DialogManager;
import pl.garvafen.instafetch.util.InputViewUtils;
import pl.garvafen.instafetch.util.ServiceLocator;
import pl.garvafen.instafetch.util.TaskExecutor;
import pl.garvafen.instafetch.webview.ArticleWebView;
import pl.garvafen.instafetch.webview.TextListener;
import pl.garvafen.util.FloatUtils;

public class ViewArticle extends Activity implements View.OnCreateContextMenuListener,
												 ModelObserver,
												 PreferenceListener,
												 TextListener {
	/**
	 * Options menu ids: onCreateOptionsMenu adds them, onPrepareOptionsMenu looks some up again,
	 * and onOptionsItemSelected switches on them, throwing AppException for any other id.
	 */
	private static final int MNU_MARK_UNREAD = 3;
	private static final int MNU_ARCHIVE = 4;
	private static final int MNU_DELETE = 5;
	private static final int MNU_OPEN_IN_WEB_BROWSER = 6;
	private static final int MNU_SHARE = 7;
	private static final int MNU_STAR = 8;
	private static final int MNU_ADD_TO_EVERNOTE = 9;
	private static final int MNU_ENTER_TEXT_SELECTION_MODE = 10;
	private static final int MNU_SHARE_ARTICLE_TEXT = 11;
	private static final int MNU_LISTEN = 12;
	private static final int MNU_ADD_TO_INSTAFETCH = 13;

	/**
	 * Ids for the link context menu; each of these items gets its own click listener in
	 * onCreateContextMenu.
	 */
	private static final int CTX_SAVE_TO_INSTAFETCH = 1;
	private static final int CTX_OPEN_IN_BROWSER = 2;
	private static final int CTX_SHARE = 3;
	
	/**
	 * Hand-off slot written by setPendingArticle and read in onCreate. Nothing here clears it, so
	 * a later instance started without a new call shows the same provider.
	 */
	private static ArticleProvider pendingArticle;
	
	ArticleProvider articleHolder;
	ArticleWebView webView;
	/**
	 * Web view scale captured in initWebView; it is set to 1.0 instead of being kept at zero.
	 */
	float scale;
	/**
	 * This and lastContentHeight are reset by restoreScrollPosition to 0 and -1 before each
	 * restore task is started.
	 */
	int scrollRestoreRetries;
	int lastContentHeight;
	
	ArticleActions articleActions;
	/**
	 * True from onResume until onPause.
	 */
	boolean resumed;
	/**
	 * A no-argument Handler binds to the Looper of the thread constructing the activity, which for
	 * an Activity is the main thread.
	 */
	Handler uiHandler = new Handler();
	ArticleRepository articleRepository;
	TaskExecutor taskExecutor;
	/**
	 * Cached in onCreate, refreshed by onPreferenceChanged and read on every key event in
	 * dispatchKeyEvent.
	 */
	private boolean volumeScrollingEnabled;
	
	static void initWebView(final ViewArticle viewArticle) {
		// Needs the view_article layout to be set already, since both the progress bar and the web
		// view are looked up from it.
		final ProgressBar progressBar = (ProgressBar) viewArticle.findViewById(R.id.article_bottom_progress_bar);
		
		viewArticle.webView = (ArticleWebView) viewArticle.findViewById(R.id.article_web_view);
		
		final int viewWidth = viewArticle.getViewWidth();
		final int viewHeight = viewArticle.getViewHeight();
		
		// The web view is sized from the display width and the height left after keyboard, title
		// bar and device adjustments computed by getViewHeight.
		viewArticle.webView.configure(viewArticle, viewWidth, viewHeight);
		viewArticle.scale = viewArticle.webView.getScale();
		
		if (FloatUtils.isZero(viewArticle.scale)) {
			viewArticle.scale = 1.0f;
		}
		
		// The argument is a percentage, so 100 starts the page unscaled.
		viewArticle.webView.setInitialScale(100);
		
		if (UserPreferences.isDarkTheme(viewArticle)) {
			viewArticle.webView.setBackgroundColor(Color.BLACK);
		}
		
		// This makes a long press call onCreateContextMenu with the web view as its view argument.
		viewArticle.registerForContextMenu(viewArticle.webView);
		viewArticle.webView.setProgressListener(new ArticleChromeClient(viewArticle, progressBar, viewArticle));
		viewArticle.webView.setPageListener(new ArticleWebViewClient(viewArticle, viewArticle));
	}
	
	/**
	 * Repository, executor and article actions are created only once, so reloading with a new intent
	 * reuses them.
	 */
	static void loadArticle(final ViewArticle viewArticle, final Intent intent) {
		// A null intent is rejected before any service is fetched or created.
		if (intent == null) {
			throw new IllegalArgumentException("Argument intent can't be null.");
		}
		
		if (viewArticle.articleRepository == null) {
			viewArticle.articleRepository = ServiceLocator.getArticleStore(viewArticle);
		}
		
		if (viewArticle.taskExecutor == null) {
			viewArticle.taskExecutor = ServiceLocator.getTaskExecutor();
		}
		
		if (viewArticle.articleActions == null) {
			viewArticle.articleActions = new ArticleActions(
				viewArticle,
				Constants.VIEW_ARTICLE,
				viewArticle.articleRepository,
				viewArticle.taskExecutor
			);
		}
		
		// articleHolder must already be set: its title is read here, and a null holder throws
		// NullPointerException.
		final String message = "Viewing article with title '" + viewArticle.articleHolder.getTitle() + "'.";
		
		AppLog.trace();
		// The actual loading is handed to a LoadArticleTask run through the task executor.
		viewArticle.taskExecutor.execute(new LoadArticleTask(viewArticle, viewArticle));
	}
	
	static void showHtml(final ViewArticle viewArticle, final String html) {
		// The HTML string is loaded with a null base URL, declared as UTF-8, with about:blank
		// recorded as its history URL.
		viewArticle.webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", "about:blank");
	}
	
	static void markCurrentArticleRead(final ViewArticle viewArticle) {
		// Only articles for which hasArticle() is true have a stored Article to mark; others are
		// skipped.
		if (viewArticle.articleHolder != null && viewArticle.articleHolder.hasArticle()) {
			try {
				final Article currentArticle = viewArticle.articleHolder.getArticle();
				
				// Only an unread article is written, so calling this again for the same article
				// makes no repository write.
				if (!currentArticle.getIsRead()) {
					viewArticle.articleRepository.setArticleRead(currentArticle, true);
				}
			} catch (final DatabaseException e) {
				// On a repository error the article simply stays unread; the error is logged, not
				// rethrown.
				AppLog.logError(viewArticle, "Repository error while marking current article read.", e);
			}
		}
	}
	
	static void restoreScrollPosition(final ViewArticle viewArticle) {
		// Nothing happens unless the web view exists and the holder has a stored Article to read
		// the position from.
		if (viewArticle.webView != null && viewArticle.articleHolder != null && viewArticle.articleHolder.hasArticle()) {
			final Article currentArticle = viewArticle.articleHolder.getArticle();
			final ScrollRestoreTask scrollRestoreTask = new ScrollRestoreTask(viewArticle, currentArticle);
			
			// The retry count and the last content height are reset before the scroll restore is
			// posted, so the readiness check of the loaded page starts afresh.
			viewArticle.scrollRestoreRetries = 0;
			viewArticle.lastContentHeight = -1;
			// runOnUiThread runs the task at once when already on the UI thread and posts it
			// otherwise.
			viewArticle.runOnUiThread(scrollRestoreTask);
		}
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so the inflated views pick
		// it up.
		InstaFetchApplication.applyTheme(this);
		super.onCreate(savedInstanceState);
		
        AppLog.reset();
        AppLog.reset();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		
		UserPreferences.isFullScreenReadingEnabled();
		setContentView(R.layout.view_article);
		
		// Without a pending article there is nothing to show; the activity finishes without
		// registering as observer or listener.
		if (pendingArticle == null) {
            AppLog.init();
			finish();
		} else {
			articleHolder = pendingArticle;
			ModelObserverRegistry.getInstance().addObserver(this);
			UserPreferences.addListener(this);
			volumeScrollingEnabled = UserPreferences.isVolumeScrollingEnabled(this);
			// Posting defers the setup to the UI thread after onCreate returns instead of running
			// it inside onCreate.
			findViewById(R.id.layout_view_article).post(new SetUpArticleViewTask(this));
		}
	}
	
	@Override
	public void onDestroy() {
		// The web view is still null when onCreate finished early or the posted setup never ran.
		if (webView != null) {
			webView.stopLoading();
		}

		// Removal is unconditional, so it also runs for an instance that finished in onCreate
		// without registering.
		ModelObserverRegistry.getInstance().removeObserver(this);
		UserPreferences.removeListener(this);
		DialogManager.dismissActivityDialogs(this, Constants.VIEW_ARTICLE);
		super.onDestroy();
        AppLog.reset();
	}
	
	@Override
	public void onStart() {
		super.onStart();
        AppLog.reset();
	}
	
	@Override
	public void onStop() {
		super.onStop();
        AppLog.reset();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		if (webView != null) {
			if (webView != null) {
				if (articleHolder != null && articleHolder.hasArticle()) {
					if (articleRepository != null) {
						try {
							final Article article = articleHolder.getArticle();
														 
							// In paging mode the current page index is saved; otherwise the scroll
							// position is saved as a fraction of content height, e.g. scrollY 1500
							// over contentHeight 6000 stores 0.25 instead of a pixel offset.
							if (webView.isPagingEnabled()) {
								final int currentPosition = webView.getCurrentPage();
								
								articleRepository.setArticlePageIndex(article, currentPosition);
							} else {
								final int contentHeight = webView.getContentHeight();
								
								// A zero content height is skipped, which avoids storing a NaN or
								// infinite fraction.
								if (contentHeight > 0) {
									final float scrollFraction = (float) webView.getScrollY() / contentHeight;
									
									articleRepository.setArticleScrollY(article, scrollFraction);
								}
							}
						} catch (final DatabaseException e) {
							// A repository failure is logged and pausing carries on normally.
							AppLog.logError(
								this,
								"Couldn't set article's view position in the repository.",
								e
							);
						}
					}
				}
			}
		}
		
		resumed = false;
		AppLog.reset();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		AppLog.reset();
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Read, archive, delete, star and listen entries exist only when hasArticle() is true;
		// onPrepareOptionsMenu looks them up under the same check, so the two conditions must stay
		// in step.
		if (articleHolder.hasArticle()) {
			// The third argument is the menu order, so items appear sorted by it (add 5, listen
			// 10, share 20, star 30, archive 40, delete 50, browser 60, read 70, selection 80,
			// share text 90, Evernote 100), not in the order they are added.
			menu.add(0, MNU_MARK_UNREAD, 70, R.string.menu_mark_unread).setIcon(R.drawable.ic_menu_mark_unread);
			menu.add(0, MNU_ARCHIVE, 40, R.string.menu_archive).setIcon(R.drawable.ic_menu_archive); 
			menu.add(0, MNU_DELETE, 50, R.string.menu_delete).setIcon(android.R.drawable.ic_menu_delete);
		} else {
			// Articles without a stored Article get an entry for adding them instead of the read,
			// archive and delete entries.
			menu.add(0, MNU_ADD_TO_INSTAFETCH, 5, R.string.menu_add_to_instafetch).setIcon(R.drawable.ic_menu_add_to_instafetch);
		}
		
		menu.add(0, MNU_OPEN_IN_WEB_BROWSER, 60, R.string.menu_open_in_browser).setIcon(android.R.drawable.ic_menu_view);
		
		final String evernoteEmail = UserPreferences.getEvernoteEmail(this);
		
		// The Evernote entry is enabled only with a non-empty stored email; when tapped it opens
		// the pro-only dialog.
		menu.add(0, MNU_ADD_TO_EVERNOTE, 100, R.string.menu_add_to_evernote).setIcon(R.drawable.ic_menu_add_to_evernote)
																			.setEnabled(evernoteEmail != null && evernoteEmail.length() > 0);
		menu.add(0, MNU_ENTER_TEXT_SELECTION_MODE, 80, R.string.menu_enter_text_selection_mode).setIcon(R.drawable.ic_menu_copy);
		menu.add(0, MNU_SHARE_ARTICLE_TEXT, 90, R.string.menu_share_article_text).setIcon(android.R.drawable.ic_menu_upload);
		menu.add(0, MNU_SHARE, 20, R.string.menu_share).setIcon(android.R.drawable.ic_menu_share);
		
		if (articleHolder.hasArticle()) {
			menu.add(0, MNU_STAR, 30, R.string.menu_star).setIcon(R.drawable.ic_menu_star);
			
			// Listen is added only for stored articles and never on BlackBerry devices, so
			// MNU_LISTEN may be missing from the menu.
			if (DeviceInfo.isNotBlackBerry()) {
				menu.add(0, MNU_LISTEN, 10, R.string.menu_listen).setIcon(R.drawable.ic_menu_listen);
			}
		}
		
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		boolean result;
		
		// With no article holder, or before the posted SetUpArticleViewTask has set up the web view
		// (the action bar prepares the menu right after onCreate), the menu is not shown.
		if (articleHolder == null || webView == null) {
			result = false;
		} else {
			if (articleHolder.hasArticle()) {
				final Article article = articleHolder.getArticle();
				final MenuItem markReadMenuItem = menu.findItem(MNU_MARK_UNREAD);
				
				// The read item is a toggle: a read article shows "mark unread", an unread one
				// "mark read".
				if (article.getIsRead()) {
					markReadMenuItem.setIcon(R.drawable.ic_menu_mark_unread);
					markReadMenuItem.setTitle(R.string.menu_mark_unread);
				} else {
					markReadMenuItem.setIcon(R.drawable.ic_menu_mark_read);
					markReadMenuItem.setTitle(R.string.menu_mark_read);
				}
				
				final MenuItem archiveMenuItem = menu.findItem(MNU_ARCHIVE);
				final MenuItem deleteMenuItem = menu.findItem(MNU_DELETE);
				final boolean isMarkedForArchival = article.getIsMarkedForArchival();
				final boolean isArchived = article.isArchived();
				final boolean isMarkedForDeletion = article.getIsMarkedForDeletion();
				final boolean isDeleted = article.getIsDeleted();
				
				// Archive is disabled once the article is archived or pending archival, or deleted
				// or pending deletion; delete is disabled only by the two deletion states, so an
				// archived article can still be deleted.
				archiveMenuItem.setEnabled(!(isMarkedForArchival || isArchived || isMarkedForDeletion || isDeleted));
				deleteMenuItem.setEnabled(!(isMarkedForDeletion || isDeleted));
				
				final MenuItem starMenuItem = menu.findItem(MNU_STAR);
				final boolean isStarred = article.getIsStarred();
				final boolean isMarkedForStarring = article.getIsMarkedForStarring();
				
				final boolean isArticlePreStarred = (isStarred || isMarkedForStarring);
				
				final boolean isMarkedForUnstarring = article.getIsMarkedForUnstarring();
				
				// The article counts as starred when starred or pending a star, unless an unstar
				// is pending; e.g. starred and marked for unstarring shows "star".
				// onOptionsItemSelected uses the same rule, so the two must change together.
				if (isArticlePreStarred && !isMarkedForUnstarring) {
					starMenuItem.setIcon(R.drawable.ic_menu_unstar);
					starMenuItem.setTitle(R.string.menu_unstar);
				} else {
					starMenuItem.setIcon(R.drawable.ic_menu_star);
					starMenuItem.setTitle(R.string.menu_star);
				}
			}
			
			final MenuItem textSelectionModeMenuItem = menu.findItem(MNU_ENTER_TEXT_SELECTION_MODE);
			
			// The title and icon follow the web view's current text selection mode.
			if (webView.isTextSelecting()) {
				textSelectionModeMenuItem.setTitle(R.string.menu_cancel_text_selection_mode).setIcon(R.drawable.ic_menu_cancel_copy);
			} else {
				textSelectionModeMenuItem.setTitle(R.string.menu_enter_text_selection_mode).setIcon(R.drawable.ic_menu_copy);
			}

			UserPreferences.isFullScreenReadingEnabled();
			
			result = true;
		}
		
		return result;
	}
	
	@Override
	public void onOptionsMenuClosed(final Menu menu) {
		UserPreferences.isFullScreenReadingEnabled();
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// The result is false only when there is no article holder; every handled id returns true.
		boolean result = false;
		
		if (articleHolder != null) {
			result = true;
		
			switch (item.getItemId()) {
				case MNU_STAR:
					if (articleHolder != null && articleHolder.hasArticle()) { 
						final Article article = articleHolder.getArticle();
						final boolean isStarred = article.getIsStarred();
						final boolean isMarkedForStarring = article.getIsMarkedForStarring();
						
						final boolean isArticlePreStarred = (isStarred || isMarkedForStarring);
						
						final boolean isMarkedForUnstarring = article.getIsMarkedForUnstarring();
						
						// The tap does the opposite of what the menu currently shows, using the
						// same starred rule as onPrepareOptionsMenu.
						if (!isArticlePreStarred || isMarkedForUnstarring) {					
							articleActions.starArticleProOnly(article);
						} else {
							articleActions.unstarArticleProOnly(article);
						}
					}
					
					break;
				case MNU_MARK_UNREAD:
					if (articleHolder != null && articleHolder.hasArticle()) {
						final Article article = articleHolder.getArticle();
						
						if (article.getIsRead()) {
							articleActions.markArticleUnread(article);
						} else {
							articleActions.markArticleRead(article);
						}
					}
					
					break;
				case MNU_OPEN_IN_WEB_BROWSER:
					if (articleHolder != null) {
						try {
							ActivityLauncher.openUrl(this, articleHolder.getUrl());
						} catch (final ActivityLaunchException e) {
							Toaster.showResourceToastSafe(this, R.string.msg_generic_activity_not_found_error);
						}
					}
					
					break;
				case MNU_SHARE:
					if (articleHolder != null) {
						ActivityLauncher.shareArticleUrl(
							this,
							articleHolder.getUrl(),
							articleHolder.getTitle()
						);
					}
					
					break;
				case MNU_ADD_TO_EVERNOTE:
					if (articleHolder != null) {
						ProOnlyDialogs.showProOnlyDialog(this, Constants.VIEW_ARTICLE);
					}
					
					break;
				case MNU_ADD_TO_INSTAFETCH:
					if (articleHolder != null) {
						ActivityLauncher.sendToInstaFetch(this, articleHolder.getUrl(), articleHolder.getTitle());
					}
					
					break;
				case MNU_ENTER_TEXT_SELECTION_MODE:
					if (articleHolder != null) {
						// Toggling text selection requires a pro subscription; others see the
						// pro-only dialog.
						if (DeviceInfo.hasProSubscription(this)) {
							if (webView.isTextSelecting()) {
								if (articleHolder != null) {
									webView.endTextSelection();
								}
							} else {
								if (articleHolder != null) {
									Toaster.showResourceToast(this, R.string.msg_text_selection_mode_activated);
									webView.beginTextSelection();
								}
							}
						} else {
							ProOnlyDialogs.showProOnlyDialog(this, Constants.VALUE_3);
						}
					}
					
					break;
				case MNU_LISTEN:
					if (articleHolder != null) {
						ActivityLauncher.listenToArticle(this, Constants.VIEW_ARTICLE, articleHolder);
					}
					
					break;
				case MNU_SHARE_ARTICLE_TEXT:
					if (articleHolder != null) {
						// Sharing the article text is gated by hasProTrial rather than the
						// subscription check used for text selection.
						if (DeviceInfo.hasProTrial(this)) {
							ActivityLauncher.shareArticleText(
								this,
								articleHolder.getUrl(),
								articleHolder.getTitle(),
								articleHolder.getContent()
							);
						} else {
							ProOnlyDialogs.showProOnlyDialog(this, Constants.VALUE_3);
						}
					}
					
					break;
				case MNU_ARCHIVE:
					if (articleHolder != null && articleHolder.hasArticle()) {
						final Article article = articleHolder.getArticle();
						
						// Archive and delete receive a follow-up task built with this activity.
						articleActions.archiveArticle(article, new FinishArchivedArticleTask(this));
					}
					
					break;
				case MNU_DELETE:
					if (articleHolder != null && articleHolder.hasArticle()) {
						final Article article = articleHolder.getArticle();
						
						articleActions.deleteArticle(article, new FinishDeletedArticleTask(this));
					}
					
					break;
				default:
					throw new AppException("Unknown menu item id.");
			}
		}
		
		return result;
	}
	
	@Override
	public void onCreateContextMenu(final ContextMenu menu,
								    final View v,
								    final ContextMenu.ContextMenuInfo menuInfo) {
		// Only the web view is registered for context menus in initWebView, so this cast matches
		// that registration.
		final WebView webView = (WebView) v;
		final WebView.HitTestResult hitResult = webView.getHitTestResult();
				
		if (hitResult != null) {
			switch (hitResult.getType()) {
				// Only hits on a link anchor build a menu; any other hit type leaves it empty, and
				// Android shows no empty context menu.
				case WebView.HitTestResult.SRC_ANCHOR_TYPE:
					final String selectedUrl = hitResult.getExtra();
					
					if (selectedUrl != null && selectedUrl.length() != 0) {
						// Existing items and header are cleared, and the link URL becomes the
						// header title.
						menu.clear();
						menu.clearHeader();
						menu.setHeaderTitle(selectedUrl);						
						menu.add(
							0,
							CTX_SAVE_TO_INSTAFETCH,
							0,
							R.string.ctx_menu_save_to_instafetch
						).setOnMenuItemClickListener(new SaveLinkMenuListener(this, this, selectedUrl));					
						menu.add(
							0,
							CTX_OPEN_IN_BROWSER,
							1,
							R.string.ctx_menu_open_in_browser
						).setOnMenuItemClickListener(new OpenLinkMenuListener(this, this, selectedUrl));						
						menu.add(
							0,
							CTX_SHARE,
							2,
							R.string.ctx_menu_share
						).setOnMenuItemClickListener(new ShareLinkMenuListener(this, this, selectedUrl));
					}
					
					break;
				default:
					break;
			}
		}
	}
		
	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		boolean result;
		
		boolean processed = false;
		boolean scrollUp = false;
		boolean scrollDown = false;
		final int action = event.getAction();
				
		// Only down and up actions are looked at. Scrolling happens on the down event, but the
		// matching up event is also consumed, so the key never reaches default handling.
		if (action == KeyEvent.ACTION_DOWN || action == KeyEvent.ACTION_UP) {
			// On these devices the keys are matched by raw scan code instead of key code.
			if (DeviceInfo.isSonyPrsDevice()) {
				final int scanCode = event.getScanCode();
				
				if (scanCode == 106) { //key down
					processed = true;
					
					if (action == KeyEvent.ACTION_DOWN) {
						scrollDown = true;
					}
				} else if (scanCode == 105) { //key up
					processed = true;
					
					if (action == KeyEvent.ACTION_DOWN) {
						scrollUp = true;
					}
				}				
			} else {				
				final int keyCode = event.getKeyCode();
				
				// With volume scrolling off the volume keys go straight to the default handling
				// and change the volume.
				if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
					keyCode == KeyEvent.KEYCODE_VOLUME_UP)
					&&
					!volumeScrollingEnabled) {	
					result = super.dispatchKeyEvent(event);					
					
					return result;
				}
				
				switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_LEFT:
					case KeyEvent.KEYCODE_DPAD_UP:
					case KeyEvent.KEYCODE_VOLUME_UP:					
						processed = true;
						
						if (action == KeyEvent.ACTION_DOWN) {
							scrollUp = true;
						}
						
						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
					case KeyEvent.KEYCODE_DPAD_DOWN:
					case KeyEvent.KEYCODE_VOLUME_DOWN:
						processed = true;
						
						if (action == KeyEvent.ACTION_DOWN) {
							scrollDown = true;
						}
						
						break;
					// With e-ink improvements on, page up and picture-symbols scroll down and page
					// down and switch-charset scroll up; with them off these keys are not
					// consumed.
					case KeyEvent.KEYCODE_PAGE_UP:
					case KeyEvent.KEYCODE_PICTSYMBOLS:
						if (UserPreferences.isEInkImprovementsEnabled(this)) {
							processed = true;
							
							if (action == KeyEvent.ACTION_DOWN) {
								scrollDown = true;
							}
						}
						
						break;
					case KeyEvent.KEYCODE_PAGE_DOWN:
					case KeyEvent.KEYCODE_SWITCH_CHARSET:
						if (UserPreferences.isEInkImprovementsEnabled(this)) {
							processed = true;
							
							if (action == KeyEvent.ACTION_DOWN) {
								scrollUp = true;
							}
						}
						
						break;
				}
			}
			
			if (scrollDown) {
				if (webView.isPagingEnabled()) {
					webView.nextPage();
				} else {						
					final float scrollX = webView.getScrollX();
					final float scrollY = webView.getScrollY();
					final float contentHeight = webView.getContentHeight();					
					final float height = webView.getHeight();					
					// A step is 95% of the view height, clamped so the top never passes
					// contentHeight - height; e.g. height 800, content 3000, scrollY 1800 gives a
					// step of 760, 2560 exceeds 2200, so the step becomes 400 and the view scrolls
					// to 2200.
					float yAmount = height * 0.95f;
					
					if (scrollY + yAmount > contentHeight - height) {
						yAmount = contentHeight - height - scrollY;
					}
					
					// A step of zero or less means the end is already reached, so no scroll is
					// made.
					if (yAmount > 0f) {
						webView.smoothScrollTo((int) scrollX, (int) (scrollY + yAmount));
					}
				}
			} else if (scrollUp) {
				if (webView.isPagingEnabled()) {
					webView.previousPage();
				} else {						
					final float scrollX = webView.getScrollX();
					final float scrollY = webView.getScrollY();
					final float height = webView.getHeight();					
					float yAmount = height * 0.95f;
					
					// The upward step is clamped at the top: scrollY 300 with a step of 760
					// becomes 300 and scrolls to 0.
					if (scrollY - yAmount < 0f) {
						yAmount = scrollY;
					}
					
					if (yAmount > 0f) {
						webView.smoothScrollTo((int) scrollX, (int) (scrollY - yAmount));
					}
				}
			}

			// A processed key is consumed even when no scroll was needed.
			if (processed) {
				result = true;
			} else {
				result = super.dispatchKeyEvent(event);
			}
		} else {
			result = super.dispatchKeyEvent(event);
		}
		
		return result;
	}
	
	/**
	 * Must be called before the activity is started, because onCreate reads the slot once and
	 * finishes when it is null.
	 */
	static void setPendingArticle(final ArticleProvider articleProvider) {
		pendingArticle = articleProvider;
	}
	
	@Override
	public final void onFolderChanged(final String source, final long folderId) {	
	}
	
	@Override
	public final void onArticleChanged(final String source, final long articleId, final long folderId) {	
		if (resumed) {
		}
	}
	
	@Override
	public final void onTextCopied(final CharSequence copiedText) {
        AppLog.reset();
		// Null or empty copied text is ignored; otherwise it is shared with the article's URL and
		// title.
		if (copiedText != null && copiedText.length() != 0 && articleHolder != null) {
			ActivityLauncher.shareSelectedText(
				this,
				articleHolder.getUrl(),
				articleHolder.getTitle(),
				copiedText
			);
		}
	}
	
	@Override
	public final void onPreferenceChanged(final String preferenceName) {
		// Only the volume scrolling preference is tracked; the string must equal the name
		// UserPreferences reports for it.
		if ("IsVolumeScrollingEnabled".equals(preferenceName)) {
			volumeScrollingEnabled = UserPreferences.isVolumeScrollingEnabled(this);
		}
	}
	
	final int getViewWidth() {
		// Uses the full display width, with no deduction.
		return getWindowManager().getDefaultDisplay().getWidth();
	}
	
	final int getViewHeight() {
		final Display display = getWindowManager().getDefaultDisplay();
		final Window window = getWindow();
		
		// The display height is reduced by the keyboard and title bar heights, then by 60 more on
		// a Kindle Fire; e.g. 1280 with no keyboard and a 50 title bar gives 1230, or 1170 on a
		// Kindle Fire.
		int viewHeight = display.getHeight();
		
		UserPreferences.isFullScreenReadingEnabled();
		
		viewHeight -= InputViewUtils.getKeyboardHeight(window) + InputViewUtils.getTitleBarHeight(window);
		
		if (DeviceInfo.isKindleFire()) {
			viewHeight -= 60;
		}
		
		return viewHeight;
	}
}
