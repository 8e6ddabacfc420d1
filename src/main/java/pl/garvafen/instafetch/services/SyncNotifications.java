/*
 * Posts and cancels the app's status-bar notifications: an ongoing syncing notice under id 2 and a
 * new-articles notice under id 1, which each repost replaces. Every notification passes through
 * withChannel before posting. The new-articles path posts nothing when there are no new articles,
 * while ViewFolder or Dashboard reports itself resumed, or when notifications are disabled in
 * UserPreferences.
 */
package pl.garvafen.instafetch.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import pl.garvafen.instafetch.ActivityLauncher;
import pl.garvafen.instafetch.Dashboard;
import pl.garvafen.instafetch.R;
import pl.garvafen.instafetch.ViewFolder;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.util.AppLog;
import pl.garvafen.instafetch.util.RingtoneHelper;

public final class SyncNotifications {

    public static void showSyncNotification(Context context) {
        // The ids are only local constants, so the syncing and new-articles paths must keep 2 and
        // 1 apart for neither to replace the other.
        final int SYNC_NOTIFY_ID = 2;

        NotificationManager notificationManager =
            (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification(R.drawable.ic_sync_new_articles,
                context.getString(R.string.notify_syncing_ticker), System.currentTimeMillis());

        // The tap target is the intent from ActivityLauncher.dashboardIntent, and
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching PendingIntent under request code
        // 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                ActivityLauncher.dashboardIntent(context),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification.setLatestEventInfo(context,
                context.getString(R.string.notify_syncing_title),
                context.getString(R.string.notify_syncing_text), pendingIntent);

        // Ongoing keeps it from being swiped away, and auto-cancel removes it once tapped.
        notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;

        notificationManager.notify(SYNC_NOTIFY_ID, withChannel(context, notification));
    }

    /**
     * Cancels the new-articles notification (id 1); the syncing notification (id 2) stays.
     */
    public static void cancelNewArticlesNotification(Context context) {
        final int NEW_ARTICLES_NOTIFY_ID = 1;

        NotificationManager notificationManager =
            (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NEW_ARTICLES_NOTIFY_ID);
    }

    public static void showNewArticlesNotification(Context context, int newArticlesCount, int totalUnreadArticlesCount) {
        notifyNewArticles(context, null, newArticlesCount, totalUnreadArticlesCount);
    }

    /**
     * folderId is boxed so that notifyNewArticles can use null to mean the dashboard intent.
     */
    public static void showNewArticlesNotificationForFolder(Context context, long folderId, int newArticlesCount, int totalUnreadArticlesCount) {
        notifyNewArticles(context, Long.valueOf(folderId), newArticlesCount, totalUnreadArticlesCount);
    }

    /**
     * Posting again under id 1 replaces the previous notice, so it shows the latest counts.
     */
    private static void notifyNewArticles(Context context, Long folderId, int newArticlesCount, int totalUnreadArticlesCount) {
        AppLog.reset();

        // These checks run before anything is built: a count of 0 or less, either screen resumed,
        // or notifications switched off returns at once.
        if (newArticlesCount <= 0 || ViewFolder.isActivityResumed() || Dashboard.isDashboardResumed() || !UserPreferences.isNotificationsEnabled(context)) {
            AppLog.reset();
            return;
        }

        final int NEW_ARTICLES_NOTIFY_ID = 1;
        NotificationManager notificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String managerMessage = "+++++ notification manager is " + ((notificationManager != null) ? " null" : "not null") + ".";
        AppLog.reset();

        // ${newArticlesCount} is replaced literally; with 5 new articles, "${newArticlesCount}
        // new" would become "5 new".
        String text = context.getString(R.string.notify_sync_new_articles_ticker)
            .replace("${newArticlesCount}", newArticlesCount + "");
        Notification notification = new Notification(R.drawable.ic_sync_new_articles,
                text, System.currentTimeMillis());

        AppLog.reset();
        // A negative total marks the count as unknown, so -1 shows as "?" and 12 as "12".
        String totalUnreadArticlesCountStr = totalUnreadArticlesCount >= 0 ? (totalUnreadArticlesCount + "") : "?";
        String title = context.getString(R.string.notify_sync_new_articles_title);
        String contentText = context.getString(R.string.notify_sync_new_articles_text)
            .replace("${totalUnreadArticlesCount}", totalUnreadArticlesCountStr);
        String titleMessage = "+++++ notification title: " + title;
        AppLog.reset();
        String textMessage = "+++++ notification text : " + contentText;
        AppLog.reset();

        Intent intent;
        if (folderId != null) {
            intent = ActivityLauncher.folderIntent(context, folderId.longValue());
        }
        else {
            intent = ActivityLauncher.dashboardIntent(context);
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification.setLatestEventInfo(context, title, contentText, pendingIntent);

        // DEFAULT_ALL turns on the default sound, vibration and lights; the branches below change
        // only the sound.
        notification.defaults = Notification.DEFAULT_ALL;
        // -2 means no sound, -1 the default sound, anything else a ringtone id.
        long notificationSound = UserPreferences.getNotificationSound(context);
        // While DEFAULT_SOUND is set the sound field is ignored, so the bit is cleared both for
        // silence and for a chosen ringtone. For example, a preference of 42 plays the URI that
        // RingtoneHelper returns for 42.
        if (notificationSound == -2L) {
            notification.sound = null;
            notification.defaults &= ~Notification.DEFAULT_SOUND;
        }
        else if (notificationSound == -1L) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        else {
        	Uri ringtoneUri = RingtoneHelper.getRingtoneUri(notificationSound);
            notification.sound = ringtoneUri;
            notification.defaults &= ~Notification.DEFAULT_SOUND;
        }
        // Auto-cancel removes it once tapped, and unlike the syncing notice it is not ongoing.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(NEW_ARTICLES_NOTIFY_ID, withChannel(context, notification));
    }

    /**
     * Puts the notification on the app's channel (created if missing), which Android 8 and later
     * need before they post it.
     */
    static Notification withChannel(Context context, Notification notification) {
        // createNotificationChannel runs on every call; for an existing id it does not reset the
        // user's settings for that channel.
        final String CHANNEL_ID = "InstaFetch";
        NotificationManager notificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        // recoverBuilder copies the notification into a builder so the channel id can be set, and
        // callers post the built copy, not the argument.
        return Notification.Builder.recoverBuilder(context, notification).setChannelId(CHANNEL_ID).build();
    }
}
