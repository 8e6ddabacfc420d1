/*
 * Shows the folder list and reacts to sync progress and model changes. onCreate sends users
 * without a stored user name to the welcome screen; otherwise it wires up the repositories and
 * executor, registers with InstaFetchService and ModelObserverRegistry, and loads folders on the
 * executor, posting display work back with runOnUiThread. The InstaFetchServiceListener callbacks move the
 * title and progress indicator through a sync, caching the current folder's title between calls.
 * The ModelObserver callbacks copy fresh repository data into the Folder objects the adapter already
 * holds. Menus and clicks open only folders with id 1 or 3; every other folder gets the pro-only
 * dialog.
 */
package pl.garvafen.instafetch;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Date;
import java.util.List;

import pl.garvafen.errors.ActivityLaunchException;
import pl.garvafen.errors.AppException;
import pl.garvafen.instafetch.broadcastreceivers.OnSyncAlarmBroadcastReceiver;
import pl.garvafen.instafetch.database.ArticleRepository;
import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.database.FetchState;
import pl.garvafen.instafetch.database.FolderRepository;
import pl.garvafen.instafetch.database.ModelObserverRegistry;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.domain.ArticleList;
import pl.garvafen.instafetch.domain.Folder;
import pl.garvafen.instafetch.domain.FolderList;
import pl.garvafen.instafetch.domain.ModelObserver;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.services.ArticleOperationError;
import pl.garvafen.instafetch.services.InstaFetchServiceListener;
import pl.garvafen.instafetch.services.InstaFetchService;
import pl.garvafen.instafetch.services.InstapaperError;
import pl.garvafen.instafetch.services.InstapaperStatus;
import pl.garvafen.instafetch.services.SyncNotifications;
import pl.garvafen.instafetch.util.ActivityHelper;
import pl.garvafen.instafetch.util.AppLog;
import pl.garvafen.instafetch.util.Constants;
import pl.garvafen.instafetch.util.DeviceInfo;
import pl.garvafen.instafetch.util.DialogManager;
import pl.garvafen.instafetch.util.NetworkChecker;
import pl.garvafen.instafetch.util.ServiceLocator;
import pl.garvafen.instafetch.util.TaskExecutor;

/** Activity listing the folders. */
public class Dashboard extends ListActivity
	implements ModelObserver, InstaFetchServiceListener {
	/**
	 * Item ids for the options menu, matched in onOptionsItemSelected; any other id there throws
	 * AppException.
	 */
	private static final int OPTION_SYNC_ALL = 1;
	private static final int OPTION_SEARCH = 2;
	private static final int OPTION_SETTINGS = 3;
	
	/**
	 * Item ids for the context menus. The sync id is used on folder rows; the read and listen ids
	 * are used on the last-read-article view.
	 */
	private static final int CTX_MENU_SYNC_FOLDER = 1;
	private static final int CTX_MENU_READ_ARTICLE = 2;
	private static final int CTX_MENU_LISTEN_ARTICLE = 3;
	
	/**
	 * Static so that isDashboardResumed can answer without an instance. It is true between
	 * onResume and onPause, and shared by every Dashboard instance.
	 */
	private static boolean resumed;

	public static boolean isDashboardResumed()
	{
		return resumed;
	}

	/**
	 * Stores the article before posting the displayer, so a context menu opened afterwards on
	 * lastReadArticleView sees a non-null lastReadArticle.
	 */
	static void showLastReadArticle(Dashboard dashboard, Article article) {
		dashboard.lastReadArticle = article;
		dashboard.runOnUiThread(
			new ArticleSectionUpdater(dashboard, article, dashboard));
	}

	static void showFolderList(Dashboard dashboard, FolderList folders) {
		dashboard.updateFolderList(folders);
	}

	/**
	 * Replaces whatever adapter the list had. getFolderAdapter and updateFolderInAdapter then work
	 * on the new FoldersAdapter's Folder objects.
	 */
	static void setFoldersAdapter(Dashboard dashboard, FolderList folders) {
		FoldersAdapter adapter =
			new FoldersAdapter(dashboard, folders, new String[0], new int[0]);
		dashboard.listView.setAdapter(adapter);
	}

	/**
	 * Re-opens the guard in showNoCredentialsDialog so the next sync attempt can show the dialog
	 * again. It always returns false.
	 */
	static boolean clearDialogShowing(Dashboard dashboard) {
		dashboard.dialogShowing = false;
		return false;
	}

	/** @see android.app.Activity#onCreate(android.os.Bundle) */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and before any view is inflated.
		InstaFetchApplication.applyTheme(this);
		
		super.onCreate(savedInstanceState);
		
		AppLog.reset();
		
		// With no user name the activity has already finished and started WelcomeScreen, so none
		// of the setup below runs and no listeners are registered.
		if (showWelcomeIfNeeded())
			return;

		// Each dependency is taken from ServiceLocator only when the field is still null, so a
		// value already assigned before onCreate is kept.
		if (appPrefs == null)
			appPrefs = ServiceLocator.getSyncStore(this);
		
		if (folderRepository == null)
			folderRepository = ServiceLocator.getFolderRepository(this);
		
		if (articleRepository == null)
			articleRepository = ServiceLocator.getArticleStore(this);
		
		if (taskExecutor == null)
			taskExecutor = ServiceLocator.getTaskExecutor();
		
		// Android requires window features to be requested before setContentView, so this call
		// must stay above it.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.dashboard);
		listView = (ListView) findViewById(android.R.id.list);
		lastReadArticleView = findViewById(R.id.last_read_article);
		
		// Both views are registered; onContextItemSelected tells the two menus apart by the type
		// of their menu info.
		registerForContextMenu(listView);
		registerForContextMenu(lastReadArticleView);

		Date installationDate = getInstallDate();

		// These registrations are undone in onDestroy. Without that, the service and the registry
		// would keep calling back into a destroyed activity.
		InstaFetchService.addListener(this);
		ModelObserverRegistry.getInstance().addObserver(this);
		
		if (UserPreferences.isAutoSyncEnabled(this))
			OnSyncAlarmBroadcastReceiver.scheduleAlarm(this);

		// Shows the loading state on the UI thread while FoldersLoader runs on the TaskExecutor.
		runOnUiThread(new LoadingIndicatorRunnable(this, this));
		taskExecutor.execute(new FoldersLoader(this, this));
		
		// When release notes are shown, the update check is skipped for this launch.
		if (!showReleaseNotesIfUpdated()) {
			AppLog.release();
			
			if (!UpdateChecker.shouldCheckForUpdates(this)) {
				AppLog.release();
			}
			else {
				AppLog.release();
				
				taskExecutor.execute(new UpdateCheckRunnable(this, this));
			}
		}
		
		if (NetworkChecker.isNetworkAvailable(this)) {
			UserPreferences.isWifiOnlyModeEnabled();
				
			// The error report is delayed by 5000 ms through a Handler created with the activity, so it
			// runs on that thread. It is only scheduled when a network is available at creation
			// time.
			handler.postDelayed(new ErrorReportRunnable(this, this),
					5000L);
		}
	}

	/** @see android.app.Activity#onDestroy() */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (licenseChecker != null)
			licenseChecker.a();
		
		InstaFetchService.removeListener(this);
		ModelObserverRegistry.getInstance().removeObserver(this);
		
		AppLog.reset();
	}

	/** @see android.app.Activity#onStart() */
	@Override
	protected void onStart() {
		super.onStart();

		AppLog.reset();

		// onStart checks the user name again, so an activity brought back after the name was
		// cleared also redirects. Otherwise it cancels the new-articles notification and loads the last read article.
		if (!showWelcomeIfNeeded()) {
			SyncNotifications.cancelNewArticlesNotification(this);
			loadLastReadArticle();
		}
	}

	/** @see android.app.Activity#onStop() */
	@Override
	protected void onStop() {
		super.onStop();
		
		AppLog.reset();
	}
	
	/** @see android.app.Activity#onPause() */
	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		
		AppLog.reset();
	}
	
	/** @see android.app.Activity#onResume() */
	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		
		AppLog.reset();
	}

	/** @see android.app.Activity#onCreateOptionsMenu(android.view.Menu) */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item = menu.add(
				0, OPTION_SYNC_ALL, 0, R.string.menu_sync_all);
		item.setIcon(R.drawable.ic_menu_sync_all);
		
		item = menu.add(
				0, OPTION_SEARCH, 1, R.string.menu_search);
		item.setIcon(android.R.drawable.ic_search_category_default);
		
		item = menu.add(
				0, OPTION_SETTINGS, 2, R.string.menu_settings);
		item.setIcon(R.drawable.ic_menu_preferences);
		
		return true;
	}
	
	/** 
	 * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu) 
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		// Re-evaluated each time the menu opens, so "sync all" stays disabled while
		// InstaFetchService reports a fetch in progress.
		final MenuItem item = menu.findItem(OPTION_SYNC_ALL);
		item.setEnabled(!InstaFetchService.isFetching());
		
		return true;
	}

	/** @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem) */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case OPTION_SETTINGS:
			ActivityLauncher.openSettings(this);
			break;
		case OPTION_SEARCH:
			ProOnlyDialogs.postProOnlyDialog(this, Constants.DASHBOARD);
			break;
		case OPTION_SYNC_ALL:
			// Without a user name, the no-credentials dialog is shown instead of syncing. Without a
			// network, a toast is shown. Only when both checks pass does syncAll start.
			if (!UserPreferences.hasUserName(this)) {
				showNoCredentialsDialog();
				break;
			}
			
			if (!NetworkChecker.isNetworkAvailable(this)) {
				Toaster.showResourceToast(this,
					R.string.msg_couldnt_sync_no_network);
				break;
			}
			
			UserPreferences.isWifiOnlyModeEnabled();

			InstaFetchService.syncAll(this);
			break;
		default:
			throw new AppException("Unknown menu item id.");
		}

		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu,
		View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderIcon(R.drawable.ic_dialog_menu_generic);
		
		// Nothing is added when no last-read article has been set yet, so no menu items appear for
		// that view.
		if (v == lastReadArticleView) {
			if (lastReadArticle == null)
				return;

			menu.setHeaderTitle(lastReadArticle.getTitle());
			menu.add(0, CTX_MENU_READ_ARTICLE, 0, R.string.ctx_menu_read);
			
			// The listen option is added only when DeviceInfo.isNotBlackBerry() returns true.
			if (DeviceInfo.isNotBlackBerry())
			{
				menu.add(0, CTX_MENU_LISTEN_ARTICLE, 1,
						R.string.ctx_menu_listen);
			}
		}
		else {
			// For list rows, the menu info carries the adapter position, and the Folder at that
			// position supplies the header title.
			int itemPosition =
				((AdapterView.AdapterContextMenuInfo) menuInfo).position;
			Folder folder = (Folder) listView.getAdapter().getItem(itemPosition);
			
			menu.setHeaderTitle(
				folder.getLocalizedName(this));
			
			MenuItem menuItem = menu.add(0, CTX_MENU_SYNC_FOLDER,
				0, R.string.ctx_menu_sync_folder);
			
			menuItem.setEnabled(!InstaFetchService.isFetching());
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
		// Only the menu on lastReadArticleView arrives without AdapterContextMenuInfo, so this
		// branch acts on lastReadArticle.
		if (!(menuInfo instanceof AdapterView.AdapterContextMenuInfo))
		{
			switch(itemId)
			{
			case CTX_MENU_READ_ARTICLE:
				ActivityLauncher.openArticleView(this,
					new LocalArticleSource(lastReadArticle, this));
				break;
			case CTX_MENU_LISTEN_ARTICLE:
				ActivityLauncher.listenToArticle(this,
					Constants.DASHBOARD,
					new LocalArticleSource(lastReadArticle, this));
				break;
			default:
				throw new AppException("Unknown menu item id.");
			}
		}
		else {
			int itemPosition =
				((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
			Folder folder = (Folder) listView.getAdapter().getItem(itemPosition);
			
			// Syncing is permitted only for folder ids 1 and 3. For any other folder, the sync
			// item opens the pro-only dialog and returns before the switch.
			if (itemId == CTX_MENU_SYNC_FOLDER &&
					(folder.getId() != 1L &&
					folder.getId() != 3L)) {
				ProOnlyDialogs.showProOnlyDialog(
					this, Constants.DASHBOARD);
				return true;
			}
			
			switch(itemId)
			{
				case CTX_MENU_SYNC_FOLDER:
					if (folder.getId() == Folder.FOLDER_ID_LIKED_BY_FRIENDS) {
						Toaster.showResourceToast(this, 
							R.string.msg_liked_by_friends_folder_cant_be_synced);
						return true;
					}
					
					// The same gate as "sync all": without a user name the no-credentials dialog appears,
					// and without a network a toast appears. Otherwise syncFolder receives the
					// folder's id, custom id and name.
					if (!UserPreferences.hasUserName(this)) {
						showNoCredentialsDialog();
						break;
					}
					
					if (!NetworkChecker.isNetworkAvailable(this)) {
						Toaster.showResourceToast(this,
							R.string.msg_couldnt_sync_no_network);
						break;
					}
					
					UserPreferences.isWifiOnlyModeEnabled();
					
					InstaFetchService.syncFolder(this, folder.getId(),
						folder.getCustomId(), folder.getName());
					
					return true;
				default:
					throw new AppException("Unknown menu item id.");
			}
		}

		return true;
	}
	
	@Override
	public boolean onSearchRequested() {
		ProOnlyDialogs.showProOnlyDialog(this,
			Constants.DASHBOARD);
		// Returning false means the system search UI is not opened; the pro-only dialog is shown
		// instead.
		return false;
	}

	/**
	 * @see android.app.ListActivity#onListItemClick(android.widget.ListView, 
	 * 		android.view.View, int, long) 
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		final ListAdapter adapter = l.getAdapter();
		Folder folder = (Folder) adapter.getItem(position);
		long folderId = folder.getId();
		
		// Same id gate as the context menu. For example, clicking a folder with id 5 shows the
		// pro-only dialog, while id 1 continues below.
		if (folderId != 1L &&
				folderId != 3L) {
			ProOnlyDialogs.showProOnlyDialog(this, Constants.DASHBOARD);
			return;
		}
		
		// Folders with these custom ids are online-only views. Each checks the network first and
		// shows a toast instead of opening when it is unavailable.
		if (Folder.FOLDER_CUSTOM_ID_LIKED_BY_FRIENDS.equals(folder.getCustomId())) {
			if (!NetworkChecker.isNetworkAvailable(this)) {
				Toaster.showResourceToast(this,
						R.string.msg_cant_do_because_network_is_not_available);
				return;
			}
			
			final Intent intent =
				new Intent(this, ViewArticlesLikedByFriends.class);
			
			startActivity(intent);
			return;
		}

		if (Folder.FOLDER_CUSTOM_ID_RECOMMENDED.equals(folder.getCustomId())) {
			if (!NetworkChecker.isNetworkAvailable(this)) {
				Toaster.showResourceToast(this,
						R.string.msg_cant_do_because_network_is_not_available);
				return;
			}
			
			// A missing handler activity surfaces as ActivityLaunchException and becomes a toast
			// instead of a crash.
			try {
				ActivityLauncher.openUrl(this,
					"http://www.metareads.com/");
			}
			catch (ActivityLaunchException exception) {
				Toaster.showResourceToastSafe(this,
					R.string.msg_generic_activity_not_found_error);
			}
			return;
		}
		
		// Ordinary folders open by id through the intent built by ActivityLauncher.
		startActivity(ActivityLauncher.folderIntent(this, folderId));
	}


	@Override
	public final void onSyncAllStarted() {
		ActivityHelper.setProgressIndicatorVisible(this, true);
	}


	@Override
	public final void onSyncAllFinished() {
		ActivityHelper.setActivityTitleRes(this,
				R.string.ac_title_dashboard);
		
		ActivityHelper.setProgressIndicatorVisible(this, false);
	}


	@Override
	public final void onSyncFoldersStarted() {
		AppLog.release();
		
		ActivityHelper.setActivityTitleRes(this,
				R.string.title_fetching_folders);

		ActivityHelper.setProgressIndicatorVisible(this, true);
	}


	@Override
	public final void onSyncFoldersSucceeded(FolderList folders) {
		// Folder sync finished: the new list is posted to the UI. The idle title is restored only
		// when no full sync is running, so a full sync keeps its own title and spinner.
		String message = "onSyncFoldersSucceeded " + folders.size();
		AppLog.release();

		updateFolderList(folders);
		
		// restore the title only when no full sync is running
		if (!InstaFetchService.isSyncingAll()) {
			ActivityHelper.setActivityTitleRes(
				this, R.string.ac_title_dashboard);
			ActivityHelper.setProgressIndicatorVisible(
				Dashboard.this, false);
		}
	}


	@Override
	public final void onSyncFoldersFailed(InstapaperStatus status) {
		// Folder sync failed: the title and spinner are reset under the same full-sync condition,
		// and the error is shown from the UI thread.
		String message = "onSyncFoldersFailed " + status;
		AppLog.release();
		
		// restore the title only when no full sync is running
		if (!InstaFetchService.isSyncingAll()) {
			ActivityHelper.setActivityTitleRes(this, R.string.ac_title_dashboard);
			ActivityHelper.setProgressIndicatorVisible(Dashboard.this, false);
		}
		
		runOnUiThread(
				new FoldersSyncFailureNotifier(this, status, this));
	}


	@Override
	public final void onSyncArticlesStarted(long folderId) {
		// The "synchronizing folder" title is built by replacing ${folderName} with the folder's
		// localized name. A repository failure only logs, leaving the title unchanged.
		AppLog.release();
		
		try {
			Folder folder = folderRepository.getFolder(folderId);

			ActivityHelper.setActivityTitle(this, getString(R.string.title_synchronizing_folder).replace("${folderName}", folder.getLocalizedName(this)));
			ActivityHelper.setProgressIndicatorVisible(this, true);
		}
		catch (DatabaseException exception) {
			AppLog.logError(
				this, "Internal error while trying to display sync folder " +
				"title in Dashboard.onSyncArticlesStarted().", exception);
		}
	}


	@Override
	public final void onSyncArticlesFinished(long folderId) {
		// After a folder finishes, its row and the Starred and Archive rows are refreshed, then the last read
		// article is reloaded on the executor.
		AppLog.release();
		
		refreshFolder(folderId);
		
		loadLastReadArticle();
		
		if (!InstaFetchService.isSyncingAll()) {
			ActivityHelper.setActivityTitleRes(this, R.string.ac_title_dashboard);
			ActivityHelper.setProgressIndicatorVisible(Dashboard.this, false);
		}
	}


	@Override
	public final void onSyncArticlesHeadersStarted(long folderId) {
		ActivityHelper.setProgressIndicatorVisible(this, true);
	}


	@Override
	public final void setArticles(long folderId, ArticleList articleList) {
		
	}


	@Override
	public final void onSyncArticlesHeadersFailed(long folderId, InstapaperError error) {
		String message = "onSyncArticlesHeadersFailed " + error;
		AppLog.release();

		// restore the title only when no full sync is running
		if (!InstaFetchService.isSyncingAll()) {
			ActivityHelper.setActivityTitleRes(this, R.string.ac_title_dashboard);
			ActivityHelper.setProgressIndicatorVisible(Dashboard.this, false);
		}
		
		runOnUiThread(
			new ArticlesSyncFailureNotifier(this, error, this));
	}


	/**
	 * Caches the folder id and localized title for onSyncArticlesCommandFinished. If the lookup fails, the cache
	 * stays empty, and onSyncArticlesCommandFinished looks the folder up itself.
	 */
	@Override
	public final void onSyncArticlesCommandsStarted(long folderId) {
		try {
			Folder folder = folderRepository.getFolder(folderId);
			
			syncingFolderId = folderId;
			syncingFolderTitle = folder.getLocalizedName(this);
		}
		catch (DatabaseException exception) {
			AppLog.logError(
				this, "Internal error while trying to get folder title " +
				"in Dashboard.onSyncArticlesCommandsStarted().",
				exception);
		}

		ActivityHelper.setProgressIndicatorVisible(this, true);
	}


	@Override
	public final void onSyncArticlesCommandFinished(
		long folderId, int pageNumber, int pageCount) {
		// The title template's ${folderName}, ${current} and ${total} are replaced. For example,
		// folder "Unread" on page 2 of 5 puts "Unread", "2" and "5" into the resource text.
		AppLog.release();
		
		try {
			// Each of -1 or null means the cache is empty. The repository is then read once and
			// the result is reused for later pages until onSyncArticlesCommandsSucceeded or onSyncArticlesCommandsFailed clears it.
			if ((syncingFolderId == -1) || (syncingFolderTitle == null)) {
				Folder folder = folderRepository.getFolder(folderId);
				
				syncingFolderId = folderId;
				syncingFolderTitle = folder.getLocalizedName(this);
			}

			String title = getString(R.string.title_synchronizing_folder_progress).replace("${folderName}", syncingFolderTitle).replace("${current}", "" + pageNumber).replace("${total}", "" + pageCount);
			ActivityHelper.setActivityTitle(this, title);
			ActivityHelper.setProgressIndicatorVisible(this, true);
		}
		catch (DatabaseException exception) {
			AppLog.logError(
				this, "Internal error while trying to display " +
				"sync folder title in Dashboard.onSyncArticlesCommandFinished().",
				exception);
		}
	}


	@Override
	public final void onSyncArticlesCommandsSucceeded(long folderId) {
		// Resets the cache to the sentinel values that onSyncArticlesCommandFinished tests for.
		syncingFolderId = -1;
		syncingFolderTitle = null;
	}


	@Override
	public final void onSyncArticlesCommandsFailed(long folderId) {
		syncingFolderId = -1;
		syncingFolderTitle = null;
	}


	@Override
	public final void onSyncContentsStarted(
		long folderId, List articles) {
		ActivityHelper.setProgressIndicatorVisible(this, true);
	}


	@Override
	public final void onSyncContentsSucceeded(long folderId) {
	}


	@Override
	public final void onSyncContentsFailed(long folderId) {
	}


	@Override
	public final void onSyncArticleContentStarted(
		long folderId, long articleId,
		int articleNumber, int articleCount) {
		// The progress title is only rewritten when articleCount is positive, for example "3" of
		// "10". With a count of 0 the previous title stays, but the spinner is still turned on.
		String message = "onSyncArticleContentStarted " + articleId + 
			" in Dashboard";
		AppLog.release();

		if (articleCount > 0) { 
			String title = getString(R.string.title_fetching_articles_contents).replace("${current}", "" + articleNumber).replace("${total}", "" + articleCount);
			ActivityHelper.setActivityTitle(this, title);
		}

		ActivityHelper.setProgressIndicatorVisible(this, true);
	}


	@Override
	public final void onSyncArticleContentSucceeded(
		long folderId, long articleId, boolean stored) {
	}


	@Override
	public final void onSyncArticleContentFailed(long folderId, long articleId, 
			ArticleOperationError error) {
	}

	/** @see ModelObserver#onFolderChanged(String, long) */
	@Override
	public final void onFolderChanged(String name, long folderId) {
		// A folder id of -1 is ignored; any other folder is refreshed.
		String message = "Dashboard: onFolderChanged: source: "
			+ name + ", folderId: " + folderId;
		AppLog.reset();
		
		if (folderId == -1)
			return;

		refreshFolder(folderId);
	}

	/**
	 * @see pl.garvafen.instafetch.domain.ModelObserver#onArticleChanged(
	 * 		java.lang.String, long, long)
	 */
	@Override
	public final void onArticleChanged(
			String name, long articleId, long folderId) {
		String message = "Dashboard: onArticleChanged: source: "
			+ name + ", articleId: " + articleId
			+ ", folderId: " + folderId;
		AppLog.reset();
		
		// A value of -1 in either position ignores the event.
		if ((articleId == -1) || (folderId == -1))
			return;
		
		refreshFolder(folderId);
		
		try {
			Article article = articleRepository. 
					getArticle(articleId, true);
			
			// Also refreshes the folder the article is marked for moving to. For example, article
			// 7 in folder 1 marked for folder 4 refreshes folder 1, then folder 4. A mark of 0 or
			// less, or a mark equal to folderId, adds nothing.
			long folderMarkedId = article.getFolderArticleIsMarkedForMovingTo();
			
			if ((folderMarkedId > 0) && (folderMarkedId != folderId))
				refreshFolder(folderMarkedId);
		}
		catch (DatabaseException exception) {
			AppLog.logError(this,
				"Internal error while trying to get article from the repository.",
				exception);
		}
	}
	
	/**
	 * Returns true after finishing this activity and starting WelcomeScreen. Callers must stop
	 * their own work when it returns true.
	 */
	private boolean showWelcomeIfNeeded() {
		boolean result = false;
		if (!UserPreferences.hasUserName(this)) { 
			finish();
			final Intent intent = new Intent(this, WelcomeScreen.class);
			startActivity(intent);
			result = true;
		}
		return result;
	}
	
	/**
	 * On first run no date is stored, so the current time is saved and returned. When the
	 * repository fails, a fixed constant date is returned instead.
	 */
	private Date getInstallDate() {
		Date installationDate;
		try {
			installationDate = appPrefs.getLastUpdated();
			if (installationDate == null) {
				installationDate = new Date();
				appPrefs.setLastUpdated(installationDate);
			}
		}
		catch (DatabaseException exception) {
			AppLog.logError(this,
				"Error while getting/setting date installed.", exception);
			installationDate = new Date(110, 0, 1);
		}
		return installationDate;
	}
	
	private void loadLastReadArticle() {
		taskExecutor.execute(new LastReadArticleLoader(this, this));
	}
	
	/**
	 * Rejects null up front, because the displayer runs later on the UI thread where the caller
	 * could no longer be identified.
	 */
	private void updateFolderList(FolderList folders) {
		if (folders == null)
			throw new IllegalArgumentException("folders");
		
		runOnUiThread(new FoldersDisplayer(this, folders, this));
	}

	/**
	 * Returns null when the list view does not exist yet or its adapter is not a FoldersAdapter.
	 * This lets updateFolderInAdapter skip quietly before folders are shown.
	 */
	final FoldersAdapter getFolderAdapter() {
		FoldersAdapter folderAdapter = null;
		
		if (listView == null)
			folderAdapter = null;
		else {
			final ListAdapter oldAdapter = listView.getAdapter();
			
			if ((oldAdapter == null) || 
					(!(oldAdapter instanceof FoldersAdapter)))
				folderAdapter = null;
			else
				folderAdapter = (FoldersAdapter) oldAdapter;
		}
		return folderAdapter;
	}
	
	private boolean showReleaseNotesIfUpdated() {
		boolean result = false;
		
		// A versionCode of 0 means the package lookup failed, and then nothing is shown.
		int versionCode = 0;
		String versionName = null;
		try {
			try {
				final PackageInfo packageInfo =
					getPackageManager().getPackageInfo(
						"pl.garvafen.instafetch", 0);

				versionCode = packageInfo.versionCode;
				versionName = packageInfo.versionName;
			}
			catch (PackageManager.NameNotFoundException exception) {
				versionName = null;
			}
			
			if (versionCode != 0) {
				// The stored last known version code is read with getLatestVersionCodeOfReadReleaseNotes. Notes appear only
				// when none is stored or the installed code is higher; for example, installed 20
				// over stored 18 qualifies.
				Integer lastKnownVersionCode =
						appPrefs.getLatestVersionCodeOfReadReleaseNotes();
				
				if ((lastKnownVersionCode == null) ||
						(versionCode > lastKnownVersionCode)) {
					
					// An empty version name throws IllegalArgumentException. Only
					// DatabaseException is caught below, so this propagates out of onCreate.
					if ((versionName == null) || (versionName.length() == 0))
						throw new IllegalArgumentException("Argument versionName can't be null nor empty.");
					
					String releaseNotes = null;
					
					// Only version codes 18 and 20 have notes. Any other newer code returns false,
					// which lets onCreate go on to the update check.
					switch (versionCode) {
					case 18:
						releaseNotes = getString(R.string.release_notes_12_18);
						break;
					case 20:
						releaseNotes = getString(R.string.release_notes_13_20);
						break;
					}
					
					if (releaseNotes != null)
						releaseNotes = releaseNotes.replace("${versionName}", versionName);
					
					if (releaseNotes != null) {
						runOnUiThread(new ReleaseNotesDialogRunnable(
							this, this, releaseNotes, versionCode));
						result = true;
					}
				}
			}
		}
		catch (DatabaseException exception) {
			AppLog.logError(
				this, "Repository error occurred while " +
				"trying to display subscriptions info.", exception);
		}
		
		return result;
	}
	
	/**
	 * Updates the given folder, plus Starred and Archive unless one of them is the given folder, so a
	 * change also reaches those rows. The adapter is then told to redraw on the UI thread.
	 */
	private void refreshFolder(long folderId) {
		try {
			updateFolderInAdapter(folderId);
			
			if (folderId != Folder.FOLDER_ID_STARRED)
				updateFolderInAdapter(Folder.FOLDER_ID_STARRED);
			if (folderId != Folder.FOLDER_ID_ARCHIVE)
				updateFolderInAdapter(Folder.FOLDER_ID_ARCHIVE);
			
			if (listView != null)
				runOnUiThread(new DashboardAdapterRefresher(this));
		}
		catch (DatabaseException exception) {
			AppLog.logError(this, "Couldn't get folder with id " +
				folderId + " from the repository.", exception);
		}
	}

	/**
	 * Copies fresh repository data into the Folder object the adapter already holds, so the list
	 * keeps its identity and position. Folders that are not listed, or a null repository result,
	 * are skipped.
	 */
	private void updateFolderInAdapter(long folderId)
		throws DatabaseException {
		final FoldersAdapter folderAdapter = getFolderAdapter();
		final Folder folderInAdapterList = 
			folderAdapter == null ? null : 
				folderAdapter.getFolderById(folderId);
		
		if (folderInAdapterList != null) {
			Folder newFolder =
				folderRepository.getFolder(folderId);
			
			if (newFolder != null)
				newFolder.copyTo(folderInAdapterList);
		}
	}
	
	final void showNoCredentialsDialog() {
		// Synchronized on lock so that two callers cannot both see dialogShowing as false. The
		// flag stays set until clearDialogShowing resets it.
		synchronized (lock) {
			if (!dialogShowing) {
				DialogManager.showNoCredentialsDialog(
					this, Constants.DASHBOARD,
					new DashboardDialogClickListener(this));
				
				dialogShowing = true;
			}
		}
	}

	ListView listView;
	View lastReadArticleView;
	FetchState appPrefs;
	FolderRepository folderRepository;
	ArticleRepository articleRepository;
	TaskExecutor taskExecutor;
	private com.android.vending.licensing.g licenseChecker;

	
	boolean dialogShowing;
	
	/**
	 * Starts at -1, the empty-cache sentinel that onSyncArticlesCommandFinished checks.
	 */
	private long syncingFolderId = -1;
	private String syncingFolderTitle;
	Article lastReadArticle;
	final Object lock = new Object();
	
	/**
	 * Created when the activity is constructed, so posted runnables execute on that thread's
	 * looper.
	 */
	private Handler handler = new Handler();
}
