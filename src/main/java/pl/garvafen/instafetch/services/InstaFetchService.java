package pl.garvafen.instafetch.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import pl.garvafen.errors.AppException;
import pl.garvafen.instafetch.service.InstapaperService;
import pl.garvafen.instafetch.service.MetareadsService;
import pl.garvafen.instafetch.service.NotLoggedInException;
import pl.garvafen.instafetch.database.ArticleRepository;
import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.database.FetchState;
import pl.garvafen.instafetch.database.FolderRepository;
import pl.garvafen.instafetch.domain.ArticleList;
import pl.garvafen.instafetch.domain.Folder;
import pl.garvafen.instafetch.domain.FolderList;
import pl.garvafen.instafetch.services.sync.SyncCommand;
import pl.garvafen.instafetch.services.sync.SyncCommandException;
import pl.garvafen.instafetch.services.sync.commands.AddToRepository;
import pl.garvafen.instafetch.services.sync.articles.ArticleSyncPlanner;
import pl.garvafen.instafetch.services.sync.commands.UnarchiveInRepository;
import pl.garvafen.instafetch.services.sync.commands.UndeleteInRepository;
import pl.garvafen.instafetch.services.folder.FolderSyncPlanner;
import pl.garvafen.instafetch.services.sync.liked.LikedArticleSyncPlanner;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.util.DeviceInfo;
import pl.garvafen.instafetch.util.ServiceLocator;
import pl.garvafen.instafetch.util.TaskExecutor;
import pl.garvafen.net.WebClient;
import pl.garvafen.handler.Transformer;

public class InstaFetchService extends Service
		implements ArticleContentLoaderListener, ArticleLoaderListener, FolderLoaderListener {
	private static boolean serviceRunning = false;

	/**
	 * Guards the running and busy flags and the pending folder list. Static entry points and the
	 * service's own callbacks both take it, so it is reentrant on the same thread.
	 */
	final static Object lock = new Object();

	private boolean busy;
	boolean syncingAll;

	/**
	 * Folders still waiting to be synced during a 'sync all' operation.
	 */
	private List pendingFolders;

	final boolean isBusy() {
		synchronized (lock) {
			return busy;
		}
	}

	/**
	 * Number of articles whose content loading has started.
	 */
	private int loadingCount;
	private int totalArticles;
	private int syncedCount;
	/**
	 * Holds total number of synced articles after 'sync all' operation. It is used to notify user of sync all operation.
	 */
	int totalSynced;

	private static TaskExecutor sharedTaskExecutor;
	private InstapaperService instapaperService;
	private MetareadsService metareadsService;
	private WebClient webClient;
	private FolderRepository folderRepository;
	private ArticleRepository articleRepository;
	private FetchState likesSentState;
	private Transformer transformer;

	private TaskExecutor taskExecutor;

	/**
	 * All access goes through synchronized blocks on this set, because listeners are added and
	 * removed from other threads while notifications iterate over it.
	 */
	static final HashSet listeners = new HashSet();

	/**
	 * Current instance of this class. It will be set in the object constructor.
	 */
	static InstaFetchService instance;

	/**
	 * Starts syncing all folders unless the service is already busy.
	 *
	 * @param service Service instance doing the sync
	 */
	static void syncAllFolders(InstaFetchService service) {
		synchronized (lock) {
			pl.garvafen.instafetch.util.AppLog.release();
			if (service.isBusy()) {

				pl.garvafen.instafetch.util.AppLog.release();
			} else {
				UserPreferences.onSyncStarted();
				service.syncingAll = true;
				// Sets busy to true before any loading starts, so a second request arriving on
				// another thread sees the service busy and is ignored.
				service.setWorking(true);

				SyncNotifications.showSyncNotification(service);

				synchronized (listeners) {
					Iterator iter = listeners.iterator();
					while (iter.hasNext()) {
						InstaFetchServiceListener listener = (InstaFetchServiceListener) iter.next();
						listener.onSyncAllStarted();
					}
				}

				// The counter is reset only when sync-all starts; per-folder syncs started by the
				// chain keep adding to it, so setWorking can report the total across all folders.
				service.totalSynced = 0;

				synchronized (listeners) {
					Iterator iter = listeners.iterator();
					while (iter.hasNext()) {
						InstaFetchServiceListener listener = (InstaFetchServiceListener) iter.next();
						listener.onSyncFoldersStarted();
					}
				}

				String username = UserPreferences.getUserName(service);
				String password = UserPreferences.getPassword(service);
				if (username != null && username.length() != 0) {
					try {
						// Load folders and on load completed it calls onFoldersLoaded event.
						FolderLoader loader = new FolderLoader(service, service.getInstapaperService(), service.getTaskExecutor(), username, password);
						loader.addListener(service);
						loader.load();
					} catch (Exception ex) {
						pl.garvafen.instafetch.util.AppLog.logError(service, "Internal error while syncing folders.", ex);

						notifyFoldersFailed(InstapaperStatus.InternalError);
						service.setWorking(false);
					}
				} else {
					notifyFoldersFailed(InstapaperStatus.InstapaperCredentialsNotSet);
					service.setWorking(false);
				}
			}
		}
	}

	/**
	 * Starts syncing articles of a single folder unless the service is already busy.
	 */
	static void syncFolderArticles(InstaFetchService service, long folderId, String folderCustomId, String folderName) {
		synchronized (lock) {
			service.startFolderSync(folderId, folderCustomId, folderName, false);
		}
	}

	public InstaFetchService() {
		instance = this;
	}

	/**
	 * Stop the service if it is running.
	 *
	 * @param context Application context
	 */
	public static void stop(Context context) {
		synchronized (lock) {
			if (context == null) {
				throw new java.lang.IllegalArgumentException("Argument context can't be null.");
			}
			if (InstaFetchService.isRunning()) {

				pl.garvafen.instafetch.util.AppLog.release();
				context.stopService(new Intent(context, InstaFetchService.class));
			} else {

				pl.garvafen.instafetch.util.AppLog.release();
			}
		}
	}

	/**
	 * Sync particular folder
	 *
	 * @param context          Application context
	 * @param folderId         Id of the folder to sync
	 * @param folderCustomId   Custom, internal Id of the folder to sync
	 * @param folderName       Name of the folder to sync
	 */
	public static void syncFolder(Context context, long folderId, String folderCustomId, String folderName) {
		synchronized (lock) {
			if (context == null) {
				throw new java.lang.IllegalArgumentException("Argument context can't be null.");
			} else if (folderId < 0) {
				throw new java.lang.IllegalArgumentException("Argument folderId must be non-negative.");
			} else if (folderCustomId == null || folderCustomId.length() == 0) {
				throw new java.lang.IllegalArgumentException("Argument folderCustomId can't be null nor empty.");
			} else if (folderName == null || folderName.length() == 0) {
				throw new java.lang.IllegalArgumentException("Argument folderName can't be null nor empty.");
			} else if ("__IF_DUMMY".equals(folderCustomId)) {
				throw new java.lang.IllegalArgumentException("Can't sync dummy folder for Lite version.");
			}

			pl.garvafen.instafetch.util.AppLog.release();

			if (InstaFetchService.isRunning()) {

				pl.garvafen.instafetch.util.AppLog.release();
				getSharedTaskExecutor().execute(new SyncFolderTask(folderId, folderCustomId, folderName));
			} else {

				// Not running: the folder is handed over in the start intent and read back in
				// onStart.
				pl.garvafen.instafetch.util.AppLog.release();
				synchronized (lock) {
					if (context == null) {
						throw new java.lang.IllegalArgumentException("Argument context can't be null.");
					}
					// If the service was not running, we still need to wake up the service so it can do syncing.
					if (!InstaFetchService.isRunning()) {
						
						pl.garvafen.instafetch.util.AppLog.release();
						Intent intent = new Intent(context, InstaFetchService.class);
						intent.putExtra("Action", "SyncArticles");
						intent.putExtra("FolderId", folderId);
						intent.putExtra("FolderCustomId", folderCustomId);
						intent.putExtra("FolderName", folderName);
						context.startService(intent);
					} else {
						
						pl.garvafen.instafetch.util.AppLog.release();
					}
				}
			}
		}
	}

	/**
	 * Sync all folders.
	 *
	 * @param context Application context
	 */
	public static void syncAll(Context context) {
		if (context == null) {
			throw new java.lang.IllegalArgumentException("Argument context can't be null.");
		}

		synchronized (lock) {
			pl.garvafen.instafetch.util.AppLog.release();

			// Already running: the sync is queued on the shared executor instead of sending a
			// start intent.
			if (InstaFetchService.isRunning()) {
				
				pl.garvafen.instafetch.util.AppLog.release();
				getSharedTaskExecutor().execute(new SyncAllTask());
			} else {
				
				pl.garvafen.instafetch.util.AppLog.release();
				synchronized (lock) {
					if (context == null) {
						throw new java.lang.IllegalArgumentException("Argument context can't be null.");
					}
					// If the service was not running, we still need to wake up the service so it can do syncing.
					if (!InstaFetchService.isRunning()) {
						
						pl.garvafen.instafetch.util.AppLog.release();
						Intent intent = new Intent(context, InstaFetchService.class);
						intent.putExtra("Action", "SyncAll");
						context.startService(intent);
					} else {
						
						pl.garvafen.instafetch.util.AppLog.release();
					}
				}
			}
		}
	}

	public static boolean isFetching() {
		synchronized (lock) {
			return instance == null ? false : instance.isBusy();
		}
	}
	
	public static boolean isSyncingAll() {
		synchronized (lock) {
			// True only while busy; syncingAll is cleared in setWorking once the chain ends.
			return instance == null ? false : isFetching() && instance.syncingAll;
		}
	}

	public static void addListener(InstaFetchServiceListener instaFetchServiceListener) {
		if (instaFetchServiceListener == null) {
			throw new java.lang.IllegalArgumentException("Argument instaFetchServiceListener can't be null.");
		}
		synchronized (InstaFetchService.listeners) {
			InstaFetchService.listeners.add(instaFetchServiceListener);
		}
	}

	public static void removeListener(InstaFetchServiceListener instaFetchServiceListener) {
		if (instaFetchServiceListener == null) {
			throw new java.lang.IllegalArgumentException("Argument instaFetchServiceListener can't be null.");
		}
		synchronized (InstaFetchService.listeners) {
			InstaFetchService.listeners.remove(instaFetchServiceListener);
		}
	}

	private static boolean isRunning() {
		synchronized (lock) {
			return serviceRunning;
		}
	}

	private static void setRunning(boolean value) {
		synchronized (lock) {
			serviceRunning = value;
		}
	}

	@Override
	public void onCreate() {
		DeviceInfo.disableHttpLogging();

		super.onCreate();

		// The static entry points read this flag to choose between queuing a task and sending a
		// start intent.
		setRunning(true);

		pl.garvafen.instafetch.util.AppLog.release();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		pl.garvafen.instafetch.util.AppLog.release();

		// A sticky restart delivers a null intent; it has no action, so the service stops.
		String action = intent != null ? intent.getStringExtra("Action") : null;
		if ("SyncAll".equals(action)) {
			getTaskExecutor().execute(new SyncAllOnStartTask(this));
		} else if ("SyncArticles".equals(action)) {
			long folderId = intent.getExtras().getLong("FolderId");
			String folderCustomId = intent.getExtras().getString("FolderCustomId");
			String folderName = intent.getExtras().getString("FolderName");

			getTaskExecutor().execute(new SyncFolderOnStartTask(this, folderId, folderCustomId, folderName));
		} else {
			// Some unknown or illegal service start - stop the service.
			stop(this);
		}
	}

	@Override
	public void onDestroy() {
		// Cleared before teardown so that later requests start the service again through an
		// intent.
		setRunning(false);
		
		super.onDestroy();

		pl.garvafen.instafetch.util.AppLog.release();
	}

	@Override
	public IBinder onBind(Intent arg) {
		// Binding is not supported; the service is only started.
		return null;
	}

	@Override
	public final void onFoldersLoadStarted() {
		
		pl.garvafen.instafetch.util.AppLog.release();
	}
	
	@Override
	public final void onFoldersLoaded(List folders) {
		
		try {
			// folders.size() is evaluated before the null check below, so a null list fails here
			// with a NullPointerException that the catch handles as an internal error.
			String msg = "Folders loading succeeded (count: " + folders.size() + ").";
			
			pl.garvafen.instafetch.util.AppLog.release();

			if (folders == null) {
				throw new AppException("Folders list is null.");
			}

			FolderList currentFolders = getFolderRepository().getAllFolders();
			Collections.reverse(currentFolders);

			List syncedFolders = new ArrayList();
			FolderSyncPlanner syncPlanner = new FolderSyncPlanner(this, getInstapaperService(), getMetareadsService(), getFolderRepository(), getArticleRepository());
			List<SyncCommand> commands = syncPlanner.buildFolderSyncCommands(currentFolders, folders, syncedFolders);

			for (SyncCommand command : commands) {
				try {
					String debugMsg = "Executing sync command '" + command.getClass().getSimpleName() + "'.";
					
					pl.garvafen.instafetch.util.AppLog.release();

					command.execute();
				} catch (SyncCommandException e) {
					pl.garvafen.instafetch.util.AppLog.logError(this, "Error while executing sync command '"
							+ command.getClass().getSimpleName() + "'.", e);
				}
			}

			FolderList syncedFoldersList = new FolderList();
			syncedFoldersList.addAll(syncedFolders);
			syncedFoldersList.sortById();
			FolderList.addLikedByFriendsFolder(syncedFoldersList);
			FolderList.addRecommendedFolder(syncedFoldersList);

			notifyFoldersLoaded(syncedFoldersList);

			// Must run after the folder sync commands, because the pending list is read back from
			// the folder store and should contain the folders just added.
			enqueueAllFolders();
		} catch (Exception e) {
			try {
				pl.garvafen.instafetch.util.AppLog.logError(this, "Internal error while processing fetched folders.", e);

				notifyFoldersFailed(InstapaperStatus.InternalError);
			} finally {
				setWorking(false);
			}

			return;
		} catch (Throwable e) {
			setWorking(false);
			throw e;
		}

		// Reached only on success, since every catch above returns or rethrows; this starts the
		// first folder of the chain.
		syncNextFolder();
	}

	@Override
	public final void onFoldersLoadError(FolderLoadError reason) {
		
		String msg = "folders loading failed " + reason;
		pl.garvafen.instafetch
				.util.AppLog.release();

		// Send proper error message based on failure reason.
		switch (reason) {
			case LoginFailed:
				notifyFoldersFailed(InstapaperStatus.InstapaperLoginFailed);
				break;
			case NoNetwork:
				notifyFoldersFailed(InstapaperStatus.NoNetwork);
				break;
			case InternalError:
				notifyFoldersFailed(InstapaperStatus.InternalError);
				break;
			// A reason not listed here throws before setWorking runs, so the busy flag stays set.
			default:
				throw new AppException("Unknown fail reason.");
		}

		setWorking(false);
	}

	@Override
	public final void onArticlesLoadStarted() {
		
		pl.garvafen.instafetch
				.util.AppLog.release();
	}

	/**
	 * Handles loaded articles headers of a folder.
	 * Syncs local articles headers with the loaded ones (for the Liked folder, liked articles are sent to Metareads first)
	 * and then starts loading articles contents, except for the Liked folder.
	 *
	 * @param folderId Id of the folder which is being loaded.
	 * @param articles Articles headers loaded for the folder.
	 */
	@Override
	public final void onArticlesLoaded(long folderId, List articles) {
		try {
			// As with folders, a null list throws here before the explicit null check is reached.
			String msg = "Headers loading succeeded (count: " + articles.size() + ").";
			
			pl.garvafen.instafetch.util.AppLog.release();

			notifyCommandsStarted(folderId);

			if (articles == null) {
				throw new AppException("Articles list is null.");
			}

			// Limit the number of articles if a limit needs to be applied
			if (DeviceInfo.shouldLimitSync(InstaFetchService.this)) {
				articles = DeviceInfo.limitToFirstTen(articles);
			}

			// Sync local articles headers with the remote ones
			List syncedArticles = new ArrayList();
			List<SyncCommand> commands = null;

			// Folder id 2 is the Liked folder. It is first sent to Metareads, then planned with
			// the liked-articles planner against all local articles rather than the usual header
			// query.
			if (folderId != Folder.FOLDER_ID_STARRED) {
				ArticleList currentArticles = getArticleRepository().getArticles(true);
				// Both lists are reversed before planning; the planner receives them in reverse of
				// their stored and fetched order.
				Collections.reverse(currentArticles);
				Collections.reverse(articles);

				ArticleSyncPlanner syncPlanner = new ArticleSyncPlanner(InstaFetchService.this, getInstapaperService(), getMetareadsService(), getFolderRepository(), getArticleRepository(),
						folderId);
				commands = syncPlanner.planCommands(currentArticles, articles, syncedArticles);
			} else {
				// Handle the Liked folder
				if(articles!=null) {
					try {
						// Send all liked articles to Metareads
						String username = UserPreferences.getUserName(this);
						if ((username != null) && (username.length() != 0)) {
							if (likesSentState == null) {
								likesSentState = ServiceLocator.getSyncStore(this);
							}
							// Liked articles are sent to Metareads only until a send succeeds
							// once; after markLikedArticlesSent later syncs skip the send. A failed send is
							// logged and does not abort the header sync.
							if (!likesSentState.areLikedArticlesSent()) {
								// Send all liked articles
								int likesCount = articles.size();
								String msg2 = "There are " + likesCount + " liked articles to be sent to Metareads.";
								pl.garvafen.instafetch.util.AppLog.reset();

								MetareadsService metareadsService = getMetareadsService();
								boolean success = true;
								// An empty liked list counts as a success, so the completion mark
								// is still set.
								if (likesCount > 0) {
									success = metareadsService.likeArticles(articles, username);
								}

								if (success) {
									// Mark that the sync was a success
									likesSentState.markLikedArticlesSent();
								}
							} else {
								pl.garvafen.instafetch.util.AppLog.reset();
							}
						} else {
							pl.garvafen.instafetch.util.AppLog.reset();
						}
					} catch (Exception ex) {
						pl.garvafen.instafetch.util.AppLog.logError(this, "Error while sending liked articles to Metareads.", ex);
					}
				}

				ArticleList currentArticles = getArticleRepository().getArticlesStarredOrMarkedForStarring();

				LikedArticleSyncPlanner syncPlanner = new LikedArticleSyncPlanner(InstaFetchService.this, getInstapaperService(), getMetareadsService(), getFolderRepository(), getArticleRepository());
				commands = syncPlanner.buildArticleSyncCommands(currentArticles, articles, syncedArticles);
			}

			// Make sure we are logged in or cancel the operation.
			if (!getInstapaperService().isLoggedIn()) {
				String username = UserPreferences.getUserName(InstaFetchService.this);
				String password = UserPreferences.getPassword(InstaFetchService.this);
				if (username == null || username.length() == 0 || !getInstapaperService().logIn(username, password)) {
					throw new NotLoggedInException();
				}
			}

			// Execute commands for syncing articles or content
			// Send progress updates to the UI while doing so
			int totalCommandCount = commands.size();
			int commandCount = 0;
			syncedCount = 0;
			for (SyncCommand command : commands) {
				try {
					String debugMsg = "Executing sync command '" + command.getClass().getSimpleName() + "'.";
					
					pl.garvafen.instafetch.util.AppLog.release();

					commandCount++;
					// Report progress after each executed command
					command.execute();
					notifyCommandFinished(folderId, commandCount, totalCommandCount);

					// Only commands that add, undelete or unarchive are counted as newly synced;
					// these counts feed the per-folder and sync-all notifications.
					boolean addsNewArticle = command != null && //
							(command instanceof AddToRepository //
									|| command instanceof UndeleteInRepository //
									|| command instanceof UnarchiveInRepository);
					if (addsNewArticle) {
						++syncedCount;
						++totalSynced;
					}
				} catch (SyncCommandException e) {
					pl.garvafen.instafetch.util.AppLog.logError(this, "Error while executing sync command '"
							+ command.getClass().getSimpleName() + "'.", e);
				}
			}

			// This local count is the size of the synced list and hides the field of the same
			// name; the field still holds the count of add, undelete and unarchive commands.
			int syncedCount = syncedArticles.size();
			ArticleList syncedArticlesList = new ArticleList(syncedCount);
			syncedArticlesList.addAll(syncedArticles);
			notifyCommandsSucceeded(folderId);
			notifyArticlesLoaded(folderId, syncedArticlesList);
		} catch (NotLoggedInException ex) {
			notifyCommandsFailed(folderId);
			notifyArticlesError(folderId, InstapaperError.InstapaperLoginFailed);
			notifyArticlesFinished(folderId, false);
			setWorking(false);
			return;
		} catch (IOException ex) {
			pl.garvafen.instafetch.util.AppLog.logError(this, "IO error while processing fetched articles headers.", ex);

			notifyCommandsFailed(folderId);
			notifyArticlesError(folderId, InstapaperError.NoNetwork);
			notifyArticlesFinished(folderId, false);
			setWorking(false);
			return;
		} catch (Exception ex) {
			pl.garvafen.instafetch.util.AppLog.logError(this, "Internal error while processing fetched articles headers.", ex);

			notifyCommandsFailed(folderId);
			notifyArticlesError(folderId, InstapaperError.InternalError);
			notifyArticlesFinished(folderId, false);
			setWorking(false);
			return;
		}
			// Don't sync the contents of the Liked folder
			if(folderId != Folder.FOLDER_ID_STARRED) {
				// Sync local articles contents with the remote ones
				synchronized (InstaFetchService.lock) {
					
					pl.garvafen.instafetch.util.AppLog.release();

					try {
						if (transformer == null) {
							transformer = ServiceLocator.getTransformer(this);
						}
						ArticleContentLoader loader = new ArticleContentLoader(folderId, this, getArticleRepository(), getWebClient(), transformer, getTaskExecutor());
						loader.addListener(this);
						loader.start();
					} catch (Exception ex) {
						pl.garvafen.instafetch.util.AppLog.logError(InstaFetchService.this, "Internal error while syncing contents.", ex);

						ArticleOperationError error = ArticleOperationError.InternalError;
						notifyContentsFailed(folderId);
						notifyArticlesFinished(folderId, false);
						setWorking(false);
					}
				}
			} else {
				// If we're dealing with the "Liked" folder, we don't need to sync contents.
				notifyArticlesFinished(folderId, false);
				syncNextFolder();
			}
	}

	@Override
	public final void onArticlesLoadError(long folderId, ArticleLoadError reason) {
		
		String msg = "Headers loading failed " + reason + ".";
		
		pl.garvafen.instafetch.util.AppLog
				.release();

		// Send proper error message based on failure reason.
		switch (reason) {
			case LoginFailed:
				notifyArticlesError(folderId, InstapaperError.InstapaperLoginFailed);
				break;
			case NoNetwork:
				notifyArticlesError(folderId, InstapaperError.NoNetwork);
				break;
			case InternalError:
				notifyArticlesError(folderId, InstapaperError.InternalError);
				break;
			// As above, a reason not listed here throws before setWorking, leaving the service
			// busy.
			default:
				throw new AppException("Unknown fail reason.");
		}

		notifyArticlesFinished(folderId, false);

		setWorking(false);
	}

	/**
	 * Handles event for when loading of articles contents starts.
	 *
	 * @param folderId Id of the folder being synced.
	 * @param articles List of articles for which content is loaded.
	 */
	@Override
	public final void onContentsLoadStarted(long folderId, List articles) {
		
		pl.garvafen.instafetch
				.util.AppLog.release();

		// Remember total number of articles which will be synced and reset the counter.
		loadingCount = 0;
		if (articles == null) {
			totalArticles = 0;
			notifyContentsStarted(folderId, new ArrayList());
		} else {
			totalArticles = articles.size();
			notifyContentsStarted(folderId, articles);
		}
	}

	/**
	 * Handles event for when articles contents of the folder were loaded.
	 * Notifies the listeners and processes the next folder.
	 *
	 * @param folderId Id of the folder being synced.
	 */
	@Override
	public final void onContentsLoaded(long folderId) {
		
		pl.garvafen.instafetch.util.AppLog.release();

		synchronized (listeners) {
			Iterator iter = listeners.iterator();
			while (iter.hasNext()) {
				InstaFetchServiceListener listener = (InstaFetchServiceListener) iter.next();
				listener.onSyncContentsSucceeded(folderId);
			}
		}

		notifyArticlesFinished(folderId, true);
		syncNextFolder();
	}

	/**
	 * Handles error for when articles contents loading has failed, then continues with the next folder.
	 *
	 * @param folderId  Id of the folder being synced.
	 * @param reason    Reason why articles contents loading has failed.
	 */
	@Override
	public final void onContentsLoadError(long folderId, ArticleErrorCode reason) {
		
		pl.garvafen.instafetch.util.AppLog.release();
		// The converted error is not sent to listeners; this folder is reported as finished
		// without success and the chain goes on.
		ArticleOperationError error = toSyncError(reason);
		notifyContentsFailed(folderId);
		notifyArticlesFinished(folderId, false);
		syncNextFolder();
	}

	/**
	 * Handles the event of a new article starting to be downloaded.
	 * Tell listeners that the download has started and increment progress counter.
	 *
	 * @param folderId   Id of the Folder currently being synced.
	 * @param articleId  Id of the Article for which content loading has started.
	 */
	@Override
	public final void onArticleContentLoadStarted(long folderId, long articleId) {
		String debugMsg = "onArticleContentLoadingStarted " + articleId;
		
		pl.garvafen.instafetch.util.AppLog.release();

		++loadingCount;
		notifyContentStarted(folderId, articleId);
	}

	@Override
	public final void onArticleContentLoaded(long folderId, long articleId, boolean stored) {
		
		String debugMsg = "onArticleContentLoadingSucceeded " + articleId;
		pl.garvafen.instafetch.util.AppLog.release();
		notifyContentSucceeded(folderId, articleId, stored);
	}

	/**
	 * Handles the event of a failed download of the contents of an article.
	 * Tell listeners that the download has failed.
	 *
	 * @param folderId   Id of the Folder currently being synced.
	 * @param articleId  Id of the Article for which content loading has failed.
	 * @param reason     Reason why the content could not be loaded.
	 */
	@Override
	public final void onArticleContentLoadError(long folderId, long articleId, ArticleErrorCode reason) {
		String debugMsg = "onArticleContentLoadingFailed " + articleId + ", " + reason;
		
		pl.garvafen.instafetch.util.AppLog.release();

		notifyContentError(folderId, articleId, toSyncError(reason));
	}

	/**
	 * Starts loading articles headers of the folder.
	 *
	 * @param folderId Id of the folder to sync.
	 */
	private void startFolderSync(final long folderId, final String folderCustomId, final String folderName, final boolean ignoreBusy) {
		synchronized (InstaFetchService.lock) {
			
			pl.garvafen.instafetch.util.AppLog.release();

			// A request made while a sync is running is dropped silently, with no error sent to
			// listeners; only the sync-all chain gets past this check.
			if (!ignoreBusy && isBusy()) {
				
				pl.garvafen.instafetch.util.AppLog.release();
				return;
			}
			
			UserPreferences.onSyncStarted();
			setWorking(true);

			SyncNotifications.showSyncNotification(this);

			synchronized (listeners) {
				Iterator iter = listeners.iterator();
				while (iter.hasNext()) {
					InstaFetchServiceListener listener = (InstaFetchServiceListener) iter.next();
					listener.onSyncArticlesStarted(folderId);
				}
			}

			synchronized (listeners) {
				Iterator iter = listeners.iterator();
				while (iter.hasNext()) {
					InstaFetchServiceListener listener = (InstaFetchServiceListener) iter.next();
					listener.onSyncArticlesHeadersStarted(folderId);
				}
			}

			String username = UserPreferences.getUserName(this);
			String password = UserPreferences.getPassword(this);
			if (username == null || username.length() == 0) {
				notifyArticlesError(folderId, InstapaperError.InstapaperCredentialsNotSet);
				notifyArticlesFinished(folderId, false);
				setWorking(false);
			} else {
				try {
					// Load articles headers for selected folder and on load completed it calls onArticlesLoaded event.
					ArticleLoader loader = new ArticleLoader(folderId, folderCustomId, folderName, this, getInstapaperService(), getTaskExecutor(), username, password);
					loader.addListener(this);
					loader.load();
				} catch (Exception ex) {
					pl.garvafen.instafetch.util.AppLog.logError(this, "Internal error while syncing articles headers.", ex);

					notifyArticlesError(folderId, InstapaperError.InternalError);
					notifyArticlesFinished(folderId, false);
					setWorking(false);
					return;
				}
			}
		}
	}

	/**
	 * Marks the service working or available. Once available again the work is complete: possibly notify
	 * user and finish the service.
	 *
	 * @param working Determines if the service is set to work or to be available.
	 */
	private void setWorking(boolean working) {
		synchronized (InstaFetchService.lock) {
			busy = working;
			// Notify user only if we are really finished fetching stuff.
			if (!busy) {
				try {
					if (getInstapaperService().isLoggedIn()) {
						getInstapaperService().logOut();
					}
				} catch (Exception ex) {
					pl.garvafen.instafetch.util.AppLog.logError(this, "Internal error while logging out after work has finished.", ex);
				}
				if (syncingAll) {
					syncingAll = false;
					// Notify user of how many articles it synced only if it is non-zero.
					if (totalSynced > 0) {
						try {
							// Get total articles number
							int totalArticles = getArticleRepository().getUnreadArticleCount();

							// Send notification to user about sync results
							SyncNotifications.showNewArticlesNotification(this, totalSynced, totalArticles);
						} catch (DatabaseException ex) {
							pl.garvafen.instafetch.util.AppLog.logError(this, "Error while notifying about sync all finished.", ex);
						}
					}
					synchronized (listeners) {
						Iterator iter = listeners.iterator();
						while (iter.hasNext()) {
							InstaFetchServiceListener listener = (InstaFetchServiceListener) iter.next();
							listener.onSyncAllFinished();
						}
					}
				}

				((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2);

				// Stop the service.
				
				pl.garvafen.instafetch.util.AppLog.release();
				stop(this);
			}
		}
	}

	/**
	 * Converts service operation error to UI operation error for contents loading errors.
	 *
	 * @param reason Reason why content loading has failed.
	 * @return Reason why content loading has failed, wrapped in an enum.
	 */
	private static ArticleOperationError toSyncError(ArticleErrorCode reason) {
		ArticleOperationError result;
		switch (reason) {
			case InternalError:
				result = ArticleOperationError.InternalError;
				break;
			case NetworkError:
				result = ArticleOperationError.NetworkError;
				break;
			default:
				throw new AppException("Unknown fail reason.");
		}
		return result;
	}

	private static void notifyFoldersLoaded(FolderList folders) {
		synchronized (listeners) {
			Iterator iter = listeners.iterator();
			while (iter.hasNext()) {
				InstaFetchServiceListener listener = (InstaFetchServiceListener) iter.next();
				listener.onSyncFoldersSucceeded(folders);
			}
		}
	}

	private static void notifyFoldersFailed(InstapaperStatus errorCode) {
		synchronized (listeners) {
			Iterator iter = listeners.iterator();
			while (iter.hasNext()) {
				InstaFetchServiceListener listener = (InstaFetchServiceListener) iter.next();
				listener.onSyncFoldersFailed(errorCode);
			}
		}
	}

	private void notifyArticlesFinished(long folderId, boolean showNotification) {
		// Skip the per-folder notification while syncing all folders
		if(showNotification && !syncingAll) {
			try {
				int totalArticles = getArticleRepository().getUnreadArticleCount(folderId);

				// Uses the field syncedCount set by the last header sync.
				SyncNotifications.showNewArticlesNotificationForFolder(this, folderId, syncedCount, totalArticles);
			} catch (DatabaseException ex) {
				pl.garvafen.instafetch.util.AppLog.logError(this, "Error while notifying about sync articles finished.", ex);
			}
		}

		synchronized (listeners) {
			Iterator iter = listeners.iterator();
			while (iter.hasNext()) {
				InstaFetchServiceListener listener = (InstaFetchServiceListener) iter.next();
				listener.onSyncArticlesFinished(folderId);
			}
		}
	}

	private static void notifyArticlesLoaded(long folderId, ArticleList articles) {
		synchronized (listeners) {
			Iterator iter = listeners.iterator();
			while (iter.hasNext()) {
				InstaFetchServiceListener listener = (InstaFetchServiceListener) iter.next();
				listener.setArticles(folderId, articles);
			}
		}
	}

	private static void notifyArticlesError(long folderId, InstapaperError errorCode) {
		synchronized (listeners) {
			Iterator iter = listeners.iterator();
			while (iter.hasNext()) {
				InstaFetchServiceListener listener = (InstaFetchServiceListener) iter.next();
				listener.onSyncArticlesHeadersFailed(folderId, errorCode);
			}
		}
	}

	private static void notifyCommandsStarted(long folderId) {
		synchronized (listeners) {
			Iterator iter = listeners.iterator();
			while (iter.hasNext()) {
				InstaFetchServiceListener listener = (InstaFetchServiceListener) iter.next();
				listener.onSyncArticlesCommandsStarted(folderId);
			}
		}
	}

	private static void notifyCommandFinished(long folderId, int commandCount, int totalCommandsToExecute) {
		synchronized (listeners) {
			Iterator iter = listeners.iterator();
			while (iter.hasNext()) {
				InstaFetchServiceListener listener = (InstaFetchServiceListener) iter.next();
				listener.onSyncArticlesCommandFinished(folderId, commandCount, totalCommandsToExecute);
			}
		}
	}

	private static void notifyCommandsSucceeded(long folderId) {
		synchronized (listeners) {
			Iterator iter = listeners.iterator();
			while (iter.hasNext()) {
				InstaFetchServiceListener listener = (InstaFetchServiceListener) iter.next();
				listener.onSyncArticlesCommandsSucceeded(folderId);
			}
		}
	}

	private static void notifyCommandsFailed(long folderId) {
		synchronized (listeners) {
			Iterator iter = listeners.iterator();
			while (iter.hasNext()) {
				InstaFetchServiceListener listener = (InstaFetchServiceListener) iter.next();
				listener.onSyncArticlesCommandsFailed(folderId);
			}
		}
	}

	private static void notifyContentsStarted(long folderId, List articles) {
		synchronized (listeners) {
			Iterator iter = listeners.iterator();
			while (iter.hasNext()) {
				InstaFetchServiceListener listener = (InstaFetchServiceListener) iter.next();
				listener.onSyncContentsStarted(folderId, articles);
			}
		}
	}

	private static void notifyContentsFailed(long folderId) {
		synchronized (listeners) {
			Iterator iter = listeners.iterator();
			while (iter.hasNext()) {
				InstaFetchServiceListener listener = (InstaFetchServiceListener) iter.next();
				listener.onSyncContentsFailed(folderId);
			}
		}
	}

	private void notifyContentStarted(long folderId, long articleId) {
		synchronized (listeners) {
			Iterator iter = listeners.iterator();
			while (iter.hasNext()) {
				InstaFetchServiceListener listener = (InstaFetchServiceListener) iter.next();
				listener.onSyncArticleContentStarted(folderId, articleId, loadingCount, totalArticles);
			}
		}
	}

	private static void notifyContentSucceeded(long folderId, long articleId, boolean stored) {
		synchronized (listeners) {
			Iterator iter = listeners.iterator();
			while (iter.hasNext()) {
				InstaFetchServiceListener listener = (InstaFetchServiceListener) iter.next();
				listener.onSyncArticleContentSucceeded(folderId, articleId, stored);
			}
		}
	}

	private static void notifyContentError(long folderId, long articleId, ArticleOperationError errorCode) {
		synchronized (listeners) {
			Iterator iter = listeners.iterator();
			while (iter.hasNext()) {
				InstaFetchServiceListener listener = (InstaFetchServiceListener) iter.next();
				listener.onSyncArticleContentFailed(folderId, articleId, errorCode);
			}
		}
	}

	/**
	 * Enqueue sync of all folders. Called after the folders have been synced during a 'sync all' operation.
	 */
	private void enqueueAllFolders() {
		synchronized (InstaFetchService.lock) {
			
			pl.garvafen.instafetch.util.AppLog.release();
			try {
				pendingFolders = new ArrayList();
				for (Folder folder : (Iterable<Folder>) getFolderRepository().getAllFolders()) {
					// Skip the dummy folder, special folders and folders excluded in settings.
					if (!"__IF_DUMMY".equals(folder.getCustomId()) && Folder.FOLDER_ID_LIKED_BY_FRIENDS != folder.getId() && folder.getId() != Folder.FOLDER_ID_STARRED && !UserPreferences.isFolderExcluded(this, folder.getName())) {
						pendingFolders.add(folder);
					}
				}
				// Reversed so that removing from the end in syncNextFolder walks the store's
				// order.
				Collections.reverse(pendingFolders);
			} catch (DatabaseException e) {
				pl.garvafen.instafetch.util.AppLog.logError(this, "Internal error while enqueueing all folders to sync.", e);

				// On a database error the list is cleared, so syncNextFolder finishes the work
				// right after the folders are loaded.
				pendingFolders = null;
				return;
			}
		}
	}

	/**
	 * Syncs the next pending folder or finishes the work if there is none.
	 */
	private void syncNextFolder() {
		// Do we have more folders to sync?
		if (pendingFolders == null || pendingFolders.size() <= 0) {
			// Finish the service.
			
			pl.garvafen.instafetch.util.AppLog.reset();
			setWorking(false);
		} else {
			
			pl.garvafen.instafetch.util.AppLog.reset();
			synchronized (InstaFetchService.lock) {
				// get folder and sync it.
				
				pl.garvafen.instafetch.util.AppLog.release();
				if (pendingFolders == null || pendingFolders.isEmpty()) {
					
					pl.garvafen.instafetch.util.AppLog.release();
					pendingFolders = null;

					setWorking(false);
				} else {
					// If there are folders to sync, pick off the next one
					Folder folder = (Folder) pendingFolders.remove(pendingFolders.size() - 1);
					
					String msg = "Will sync folder '" + folder.getName() + "'.";
					pl.garvafen.instafetch.util.AppLog.release();

					// Passes ignoreBusy true because setWorking(true) already left busy set from
					// the previous folder; with false the busy check would return early and the
					// sync-all chain would stall with the service never stopped.
					startFolderSync(folder.getId(), folder.getCustomId(), folder.getName(), true);
				}
			}
		}
	}

	/**
	 * Created lazily and kept across service instances, because the static entry points use it
	 * without an instance.
	 */
	private static TaskExecutor getSharedTaskExecutor() {
		if (sharedTaskExecutor == null) {
			sharedTaskExecutor = ServiceLocator.getTaskExecutor();
		}
		return sharedTaskExecutor;
	}

	final InstapaperService getInstapaperService() {
		if (instapaperService == null) {
			// Built on the web client from getWebClient, so that client is created first when
			// needed.
			instapaperService = ServiceLocator.createInstapaperService(this, getWebClient());
		}
		return instapaperService;
	}

	private MetareadsService getMetareadsService() {
		if (metareadsService == null) {
			metareadsService = ServiceLocator.createMetareadsService(this, getWebClient());
		}
		return metareadsService;
	}

	private WebClient getWebClient() {
		if (webClient == null) {
			webClient = ServiceLocator.getWebClient(this);
		}
		return webClient;
	}

	private FolderRepository getFolderRepository() {
		if (folderRepository == null) {
			folderRepository = ServiceLocator.getFolderRepository(this);
		}
		return folderRepository;
	}

	private ArticleRepository getArticleRepository() {
		if (articleRepository == null) {
			articleRepository = ServiceLocator.getArticleStore(this);
		}
		return articleRepository;
	}

	final TaskExecutor getTaskExecutor() {
		if (taskExecutor == null) {
			taskExecutor = ServiceLocator.getTaskExecutor();
		}
		return taskExecutor;
	}
}
