/*
 * Lists the device's internal notification sounds and plays a sound by media-store id or the
 * default notification sound. loadNotificationSounds queries the internal audio table for rows
 * flagged as notifications, sorted by title, and feeds each titled row into an AudioContentList.
 * Each playback creates its own MediaPlayer, starts it, and leaves its release to
 * ReleasePlayerListener when the sound ends.
 */
package pl.garvafen.instafetch.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;

import pl.garvafen.errors.DuplicateEntryException;

public final class RingtoneHelper {
    public static AudioContentList loadNotificationSounds(final Context context)
    {
        final AudioContentList items = new AudioContentList();

        final String[] columns = new String[] {
            android.provider.MediaStore.Audio.Media._ID,
            android.provider.MediaStore.Audio.Media.TITLE
        };

        String selection =
            android.provider.MediaStore.Audio.Media.IS_NOTIFICATION
            + " = 1";

        // No arguments are needed because the selection has no ? placeholders.
        String selectionArgs[] = null;

        // Because rows are sorted by title, the first row of any group with an equal title is kept
        // and the rest are dropped as duplicates.
        String sortOrder =
            android.provider.MediaStore.Audio.Media.TITLE + " ASC";

        Cursor cursor = null;

        try {
            ContentResolver resolver = context.getContentResolver();

            // Only internal storage is searched, so sounds on external storage are not listed.
            cursor =
                resolver.query(
                    android.provider.MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                    columns,
                    selection,
                    selectionArgs,
                    sortOrder
                );

            // moveToFirst is false for an empty result, which leaves the returned list empty.
            if (cursor.moveToFirst())
            {
                // Column positions are looked up once, before the loop, and reused for every row.
                final int idIndex =
                    cursor.getColumnIndex(android.provider.MediaStore.Audio.Media._ID);

                final int titleIndex =
                    cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.TITLE);

                do {
                    final long audioId = cursor.getLong(idIndex);
                    final String title = cursor.getString(titleIndex);

                    // Rows with a null or empty title are skipped here, because AudioContentList
                    // would reject them with an exception.
                    if (title != null && title.length() != 0)
                        try {
                            items.addAudioContent(
                                new AudioContentInfo(audioId, title)
                            );
                        }
                        catch(DuplicateEntryException err) {
                            // Duplicate titles are skipped.
                        }

                } while(cursor.moveToNext());
            }
        } finally {
            // Runs even when reading rows throws, so an opened cursor is closed either way.
            if (cursor != null) cursor.close();
        }

        return items;
    }

    public static void playRingtone(final Context context, final long ringtoneId) {
        playSound(context, getRingtoneUri(ringtoneId));
    }

    public static void playDefaultNotification(final Context context) {
        playSound(context, Settings.System.DEFAULT_NOTIFICATION_URI);
    }

    /**
     * Appends the id to the internal audio content URI, matching the _ID values that
     * loadNotificationSounds returns.
     */
    public static Uri getRingtoneUri(final long ringtoneId) {
        return
            Uri.withAppendedPath(
                android.provider.MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                "/" + ringtoneId
            );
    }

    private static void playSound(final Context context, final Uri uri) {
        // MediaPlayer.create prepares a player for the URI and returns null when that fails.
        MediaPlayer player = MediaPlayer.create(context, uri);
        // Such a sound is not played.
        if (player == null)
            return;
        // Set before start so the player is released once the sound ends. No reference is kept
        // here, so callers cannot stop the sound.
        player.setOnCompletionListener(new ReleasePlayerListener());
        player.start();
    }
}
