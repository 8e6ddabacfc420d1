/*
 * Stores the app's settings in the private shared-preferences file "UserPreferences" through
 * static getters and setters, with preference access serialized on a single lock object. A getter
 * returns the stored value, or a per-key default when the key is absent; some defaults are
 * computed once at class load from DeviceInfo. Setters commit synchronously, release the lock,
 * then pass the key to notifyListeners so registered PreferenceListeners can react. Excluded sync
 * folders are packed into one separator-joined string, and the password goes through AesCipher in
 * both directions.
 */
package pl.garvafen.instafetch.preferences;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import pl.garvafen.crypto.AesCipher;
import pl.garvafen.instafetch.util.DeviceInfo;
import pl.garvafen.instafetch.util.GlobalFlags;
import pl.garvafen.instafetch.util.Logger;

public final class UserPreferences {
	
	// Default values.
	public static final int defaultFontSize =
			DeviceInfo.isEInkDevice() || DeviceInfo.isLargeScreenDevice() || DeviceInfo.isHighDensityDevice() ? 22 : 18;
	/**
	 * Like defaultFontSize, these defaults are computed once when the class loads and are used
	 * only when the key is absent, so a value the user has saved is never replaced by them.
	 */
	public static final boolean defaultPagedReading = !DeviceInfo.prefersScrolling();
	/**
	 * Touch action is 0 when the device prefers scroll touch actions, otherwise 1.
	 */
	public static final int defaultTouchAction = DeviceInfo.prefersScrollTouchAction() ? 0 : 1;
	/**
	 * Stored as the constant's name so getTheme can turn it back with Theme.valueOf; for example,
	 * an e-ink device gets "ClassicLight".
	 */
	public static final String defaultTheme =
			DeviceInfo.isEInkDevice() ? Theme.ClassicLight.toString() : Theme.ModernLight.toString();
	public static final boolean defaultEInkImprovements = DeviceInfo.isEInkDevice();
	
	/**
	 * Every preference read and write below runs inside this monitor, so a read-change-write such
	 * as addExcludedFolder cannot interleave with another change made through this class.
	 */
	private static final Object lock = new Object();
	/**
	 * Guarded by its own monitor, separate from lock, and used raw, so every entry is cast to
	 * PreferenceListener when notified.
	 */
	private static final HashSet listeners = new HashSet();
	
	/**
	 * Registers a listener told about every preference a setter commits; adding it twice has no
	 * effect.
	 */
	public static void addListener(final PreferenceListener listener) {
		// Null is rejected here because notifyListeners calls a method on each entry.
		if (listener == null)
			throw new IllegalArgumentException("Argument listener can't be null.");
		synchronized(listeners) {
			listeners.add(listener);
		}
	}
	
	/**
	 * Removing a listener that was never added leaves the set unchanged.
	 */
	public static void removeListener(final PreferenceListener listener) {
		synchronized(listeners) {
			listeners.remove(listener);
		}
	}
	
	/**
	 * Nothing is cached here: every getter reads the preferences file, so there is nothing to
	 * reload.
	 */
	public static void reload() {
	}
	
	public static boolean hasUserName(final Context context) {
		final String userName = getUserName(context);
		// True only for a stored, non-empty name; an absent key makes getUserName return null.
		return userName != null && userName.length() > 0;
	}
	
	public static boolean isDarkTheme(final Context context) {
		final Theme theme = getTheme(context);
		// getTheme has already thrown if the stored string names no constant, so only the default
		// branch can be reached by a constant missing from these cases.
		switch(theme) {
			case ClassicDark:
			case ModernDark:
				return true;
			case ClassicLight:
			case ModernLight:
				return false;
			default:
				throw new UnsupportedOperationException("Unknown theme: '" + theme + "'.");
		}
	}
	
	public static String getUserName(final Context context) {
		synchronized(lock) {
			// Mode 0 is Context.MODE_PRIVATE; an absent key yields null rather than an empty
			// string.
			return context.getSharedPreferences("UserPreferences", 0).getString("InstapaperUserName", null);
		}
	}
	
	public static void setUserName(final Context context, final String userName) {
		synchronized(lock) {
			// commit() writes before returning, so a getter called right after this method sees
			// the new value.
			context.getSharedPreferences("UserPreferences", 0).edit().putString("InstapaperUserName", userName)
					.commit();
		}
		// Called after the synchronized block, so listeners run without lock held.
		notifyListeners("InstapaperUserName");
	}
	
	// The password is kept encrypted in the preferences.
	public static String getPassword(final Context context) {
		synchronized(lock) {
			// Decrypts the value setPassword stored; both methods must build AesCipher with the
			// same arguments for the round trip to work.
			return new AesCipher("AES", false, "YOUR_ENCRYPTION_KEY")
					.decrypt(context.getSharedPreferences("UserPreferences", 0).getString("InstapaperPassword", null));
		}
	}
	
	public static void setPassword(final Context context, final String password) {
		synchronized(lock) {
			// Built with the same arguments as the cipher in getPassword, which must decrypt this
			// value.
			final String encrypted = new AesCipher("AES", false, "YOUR_ENCRYPTION_KEY").encrypt(password);
			context.getSharedPreferences("UserPreferences", 0).edit().putString("InstapaperPassword", encrypted)
					.commit();
		}
		notifyListeners("InstapaperPassword");
	}
	
	public static boolean isAutoSyncEnabled(final Context context) {
		synchronized(lock) {
			// Auto sync counts as on when the key was never written.
			return context.getSharedPreferences("UserPreferences", 0).getBoolean("AutoSyncEnabled", true);
		}
	}
	
	public static void setAutoSyncEnabled(final Context context, final boolean isAutoSyncEnabled) {
		synchronized(lock) {
			final String message = "Setting isAutoSyncEnabled to " + isAutoSyncEnabled + ".";
			Logger.trace();
			context.getSharedPreferences("UserPreferences", 0).edit().putBoolean("AutoSyncEnabled", isAutoSyncEnabled)
					.commit();
		}
		notifyListeners("AutoSyncEnabled");
	}
	
	// Interval in milliseconds, 12 hours by default.
	public static int getAutoSyncInterval(final Context context) {
		synchronized(lock) {
			// 43200000 = 12 × 60 × 60 × 1000.
			return context.getSharedPreferences("UserPreferences", 0).getInt("AutoSyncInterval", 43200000);
		}
	}
	
	/**
	 * Takes milliseconds, the same unit getAutoSyncInterval returns.
	 */
	public static void setAutoSyncInterval(final Context context, final int autoSyncInterval) {
		synchronized(lock) {
			final String message = "Setting autoSyncInterval to " + autoSyncInterval / 3600 / 1000 + "h.";
			Logger.trace();
			context.getSharedPreferences("UserPreferences", 0).edit()
					.putInt("AutoSyncInterval", autoSyncInterval).commit();
		}
		notifyListeners("AutoSyncInterval");
	}
	
	public static boolean isNotificationsEnabled(final Context context) {
		synchronized(lock) {
			return context.getSharedPreferences("UserPreferences", 0).getBoolean("NotificationsEnabled", true);
		}
	}
	
	public static void setNotificationsEnabled(final Context context, final boolean isNotificationsEnabled) {
		synchronized(lock) {
			context.getSharedPreferences("UserPreferences", 0).edit()
					.putBoolean("NotificationsEnabled", isNotificationsEnabled).commit();
		}
		notifyListeners("NotificationsEnabled");
	}
	
	public static String getFontFamily(final Context context) {
		synchronized(lock) {
			// Defaults to "Cardo", the family that FontFamilies.getFont also falls back to for
			// unknown names.
			return context.getSharedPreferences("UserPreferences", 0).getString("FontFamily", "Cardo");
		}
	}
	
	public static int getFontSize(final Context context) {
		synchronized(lock) {
			// Falls back to defaultFontSize, which is 22 or 18 depending on the device.
			return context.getSharedPreferences("UserPreferences", 0).getInt("FontSize", defaultFontSize);
		}
	}
	
	public static void setFontSize(final Context context, final int fontSize) {
		synchronized(lock) {
			context.getSharedPreferences("UserPreferences", 0).edit().putInt("FontSize", fontSize).commit();
		}
		notifyListeners("FontSize");
	}
	
	public static boolean isPagedReadingEnabled(final Context context) {
		synchronized(lock) {
			// Falls back to defaultPagedReading, so scrolling-preferring devices start in scroll
			// mode.
			return context.getSharedPreferences("UserPreferences", 0).getBoolean("IsPagedReadingEnabled",
					defaultPagedReading);
		}
	}
	
	public static void setPagedReadingEnabled(final Context context, final boolean isPagedReadingEnabled) {
		synchronized(lock) {
			context.getSharedPreferences("UserPreferences", 0).edit()
					.putBoolean("IsPagedReadingEnabled", isPagedReadingEnabled).commit();
		}
		notifyListeners("IsPagedReadingEnabled");
	}
	
	public static boolean isFullScreenReadingEnabled() {
		synchronized(lock) {
		}
		return false;
	}
	
	public static boolean isDisplayImages(final Context context) {
		synchronized(lock) {
			// Images are off until the user turns them on.
			return context.getSharedPreferences("UserPreferences", 0).getBoolean("DisplayImages", false);
		}
	}
	
	public static void setDisplayImages(final Context context, final boolean displayImages) {
		synchronized(lock) {
			context.getSharedPreferences("UserPreferences", 0).edit().putBoolean("DisplayImages", displayImages)
					.commit();
		}
		notifyListeners("DisplayImages");
	}
	
	public static boolean isVolumeScrollingEnabled(final Context context) {
		synchronized(lock) {
			return context.getSharedPreferences("UserPreferences", 0).getBoolean("IsVolumeScrollingEnabled", true);
		}
	}
	
	public static void setVolumeScrollingEnabled(final Context context, final boolean isVolumeScrollingEnabled) {
		synchronized(lock) {
			context.getSharedPreferences("UserPreferences", 0).edit()
					.putBoolean("IsVolumeScrollingEnabled", isVolumeScrollingEnabled).commit();
		}
		notifyListeners("IsVolumeScrollingEnabled");
	}
	
	public static boolean isWifiOnlyModeEnabled() {
		synchronized(lock) {
		}
		return false;
	}
	
	public static String getEvernoteEmail(final Context context) {
		synchronized(lock) {
			return context.getSharedPreferences("UserPreferences", 0).getString("EvernoteEmail", null);
		}
	}
	
	public static long getNotificationSound(final Context context) {
		synchronized(lock) {
			// Returns -1 when no sound id has been saved.
			return context.getSharedPreferences("UserPreferences", 0).getLong("NotificationSound", -1);
		}
	}
	
	public static void setNotificationSound(final Context context, final long notificationSoundId) {
		synchronized(lock) {
			context.getSharedPreferences("UserPreferences", 0).edit()
					.putLong("NotificationSound", notificationSoundId).commit();
		}
		notifyListeners("NotificationSound");
	}
	
	// Folders are stored as one string, each folder followed by the "##_##" separator.
	private static String joinFolders(final List foldersToJoin) {
		// Each folder gets a trailing separator, so [Archive, Work] becomes
		// "Archive##_##Work##_##" and an empty list becomes the empty string.
		final StringBuilder joinedFolders = new StringBuilder();
		// The cast holds because getExcludedFolders, the source of every list passed here, adds
		// only Strings.
		for(final String folder : (List<String>) foldersToJoin) {
			joinedFolders.append(folder).append("##_##");
		}
		return joinedFolders.toString();
	}
	
	public static List getExcludedFolders(final Context context) {
		synchronized(lock) {
			final String joinedFolders = context.getSharedPreferences("UserPreferences", 0)
					.getString("FoldersExcludedFromSync", "Archive##_##");
			// An empty stored string is what joinFolders writes for an emptied list and means no
			// folders, unlike an absent key.
			if(joinedFolders.length() == 0) {
				return new ArrayList();
			}
			// The separator has no regex metacharacters; split drops trailing empty pieces, so
			// "Archive##_##Work##_##" gives [Archive, Work]. Folder names must not contain
			// "##_##", or they come back split into two.
			final String[] splitFolders = joinedFolders.split("##_##");
			// A new mutable list on each call, which addExcludedFolder and removeExcludedFolder
			// change and write back.
			final List folders = new ArrayList();
			for(final String folder : splitFolders) {
				if(folder.length() != 0) {
					folders.add(folder);
				}
			}
			return folders;
		}
	}
	
	public static void addExcludedFolder(final Context context, final String folderToExclude) {
		synchronized(lock) {
			// Java monitors are reentrant, so this nested call may take lock again; holding lock
			// from read to commit keeps two concurrent adds or removes from losing each other's
			// change.
			final List folders = getExcludedFolders(context);
			// An already excluded folder is neither added twice nor rewritten; neither folder
			// method notifies listeners, unlike the setters.
			if(!folders.contains(folderToExclude)) {
				folders.add(folderToExclude);
				final String joinedFolders = joinFolders(folders);
				context.getSharedPreferences("UserPreferences", 0).edit()
						.putString("FoldersExcludedFromSync", joinedFolders).commit();
			}
		}
	}
	
	public static void removeExcludedFolder(final Context context, final String folderToRemove) {
		synchronized(lock) {
			final List folders = getExcludedFolders(context);
			if(folders.contains(folderToRemove)) {
				// Because addExcludedFolder keeps entries unique, removing the first equal entry
				// removes the folder completely.
				folders.remove(folderToRemove);
				final String joinedFolders = joinFolders(folders);
				context.getSharedPreferences("UserPreferences", 0).edit()
						.putString("FoldersExcludedFromSync", joinedFolders).commit();
			}
		}
	}
	
	public static boolean isFolderExcluded(final Context context, final String folder) {
		synchronized(lock) {
			// Compares with equals against a freshly read list, so matching is exact and
			// case-sensitive.
			return getExcludedFolders(context).contains(folder);
		}
	}
	
	/**
	 * Marks that a sync has run in this process, so errors go to the log file and the logs can be
	 * sent from the info settings.
	 */
	public static void onSyncStarted() {
		GlobalFlags.syncStarted = true;
	}
	
	public static int getTtsSpeed(final Context context) {
		synchronized(lock) {
			// Speech speed and pitch both fall back to 50 when unset.
			return context.getSharedPreferences("UserPreferences", 0).getInt("TtsSpeed", 50);
		}
	}
	
	public static void setTtsSpeed(final Context context, final int speed) {
		synchronized(lock) {
			context.getSharedPreferences("UserPreferences", 0).edit().putInt("TtsSpeed", speed).commit();
		}
		notifyListeners("TtsSpeed");
	}
	
	public static int getTtsPitch(final Context context) {
		synchronized(lock) {
			return context.getSharedPreferences("UserPreferences", 0).getInt("TtsPitch", 50);
		}
	}
	
	public static void setTtsPitch(final Context context, final int pitch) {
		synchronized(lock) {
			context.getSharedPreferences("UserPreferences", 0).edit().putInt("TtsPitch", pitch).commit();
		}
		notifyListeners("TtsPitch");
	}
	
	public static String getTtsLanguage(final Context context) {
		synchronized(lock) {
			return context.getSharedPreferences("UserPreferences", 0).getString("TtsLanguage", "en_US");
		}
	}
	
	public static void setTtsLanguage(final Context context, final String language) {
		synchronized(lock) {
			context.getSharedPreferences("UserPreferences", 0).edit().putString("TtsLanguage", language).commit();
		}
		notifyListeners("TtsLanguage");
	}
	
	public static boolean isDeleteConfirmationEnabled(final Context context) {
		synchronized(lock) {
			return context.getSharedPreferences("UserPreferences", 0).getBoolean("IsDeleteConfirmationEnabled", true);
		}
	}
	
	public static void setDeleteConfirmationEnabled(final Context context, final boolean isDeleteConfirmationEnabled) {
		synchronized(lock) {
			context.getSharedPreferences("UserPreferences", 0).edit()
					.putBoolean("IsDeleteConfirmationEnabled", isDeleteConfirmationEnabled).commit();
		}
		notifyListeners("IsDeleteConfirmationEnabled");
	}
	
	public static boolean isAutoSpeechStartEnabled(final Context context) {
		synchronized(lock) {
			// The stored key differs from the method name; changing the key string would make
			// saved values unreadable, and the getter would return false.
			return context.getSharedPreferences("UserPreferences", 0).getBoolean("IsAutoSpeechStartSpeechEnabled",
					false);
		}
	}
	
	public static void setAutoSpeechStartEnabled(final Context context, final boolean isAutoSpeechStartEnabled) {
		synchronized(lock) {
			context.getSharedPreferences("UserPreferences", 0).edit()
					.putBoolean("IsAutoSpeechStartSpeechEnabled", isAutoSpeechStartEnabled).commit();
		}
		notifyListeners("IsAutoSpeechStartSpeechEnabled");
	}
	
	public static boolean isAutoDetectSpeechLanguageEnabled(final Context context) {
		synchronized(lock) {
			return context.getSharedPreferences("UserPreferences", 0).getBoolean(
					"IsAutoDetectSpeechLanguageEnabled", true);
		}
	}
	
	public static void setAutoDetectSpeechLanguageEnabled(final Context context,
			final boolean isAutoDetectSpeechLanguageEnabled) {
		synchronized(lock) {
			context.getSharedPreferences("UserPreferences", 0).edit()
					.putBoolean("IsAutoDetectSpeechLanguageEnabled", isAutoDetectSpeechLanguageEnabled).commit();
		}
		notifyListeners("IsAutoDetectSpeechLanguageEnabled");
	}
	
	public static boolean isEInkImprovementsEnabled(final Context context) {
		synchronized(lock) {
			return context.getSharedPreferences("UserPreferences", 0).getBoolean("AreEInkImprovementsEnabled",
					defaultEInkImprovements);
		}
	}
	
	public static void setEInkImprovementsEnabled(final Context context, final boolean isEInkImprovementsEnabled) {
		synchronized(lock) {
			context.getSharedPreferences("UserPreferences", 0).edit()
					.putBoolean("AreEInkImprovementsEnabled", isEInkImprovementsEnabled).commit();
		}
		notifyListeners("AreEInkImprovementsEnabled");
	}
	
	public static int getDefaultArticleTouchAction(final Context context) {
		synchronized(lock) {
			// Falls back to defaultTouchAction, 0 or 1 depending on the device.
			return context.getSharedPreferences("UserPreferences", 0).getInt("DefaultArticleTouchAction",
					defaultTouchAction);
		}
	}
	
	public static void setDefaultArticleTouchAction(final Context context, final int touchAction) {
		synchronized(lock) {
			context.getSharedPreferences("UserPreferences", 0).edit()
					.putInt("DefaultArticleTouchAction", touchAction).commit();
		}
		notifyListeners("DefaultArticleTouchAction");
	}
	
	public static Theme getTheme(final Context context) {
		synchronized(lock) {
			final String value = context.getSharedPreferences("UserPreferences", 0).getString("Theme", defaultTheme);
			// valueOf needs an exact constant name, so a stored "modernlight" throws
			// IllegalArgumentException.
			return Theme.valueOf(value);
		}
	}
	
	private static void notifyListeners(final String preferenceKey) {
		// Listeners run on the calling thread while this monitor is held; one that adds or removes
		// a listener inside onPreferenceChanged makes the iterator throw
		// ConcurrentModificationException.
		synchronized(listeners) {
			final Iterator iter = listeners.iterator();
			while(iter.hasNext()) {
				((PreferenceListener) iter.next()).onPreferenceChanged(preferenceKey);
			}
		}
	}
	
}
