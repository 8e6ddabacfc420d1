package pl.garvafen.instafetch.services.folder;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.garvafen.instafetch.database.ArticleRepository;
import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.database.FolderRepository;
import pl.garvafen.instafetch.domain.Folder;
import pl.garvafen.instafetch.domain.FolderList;
import pl.garvafen.instafetch.service.InstapaperService;
import pl.garvafen.instafetch.service.MetareadsService;
import pl.garvafen.instafetch.services.sync.SyncCommander;
import pl.garvafen.instafetch.services.sync.SyncException;
import pl.garvafen.instafetch.util.AppLog;

/**
 * The sync commander is responsible for preparing the list of sync commands to
 * be executed during sync.
 */
public final class FolderSyncPlanner extends SyncCommander {

    /**
     * Initializes a new instance of the FolderSyncPlanner class.
     * 
     * @param context
     *            The context.
     * @param instapaperService
     *            The value of instapaper service.
     * @param metareadsService
     *            The value of metareads service.
     * @param foldersRepository
     *            The value of folders repository.
     * @param articlesRepository
     *            The value of articles repository.
     */
    public FolderSyncPlanner(final Context context, final InstapaperService instapaperService,
            final MetareadsService metareadsService, final FolderRepository foldersRepository,
            final ArticleRepository articlesRepository) {
        super(context, instapaperService, metareadsService, foldersRepository, articlesRepository);
    }

    /*
     * Returns a list with the folders sync commands.
     */
    public final List buildFolderSyncCommands(final FolderList dbFolders, final List netFolders,
            final List outputFolders) throws SyncException {
        // outputFolders is not checked and is written to directly, so callers must pass a list
        // that can be modified.
        if (dbFolders == null) {
            throw new IllegalArgumentException("Argument dbFolders can't be null.");
        }

        if (netFolders == null) {
            throw new IllegalArgumentException("Argument netFolders can't be null.");
        }

        List syncCommands;

        try {
            syncCommands = new ArrayList();

            // Holds the custom ids of every remote folder, so the second pass can find local
            // folders that are gone remotely.
            Set<String> remoteCustomIds = new HashSet<String>();

            FolderRepository foldersRepository = this.getFoldersRepository();

            // Add all new entries from the list of new folders
            // and update existing ones with new data.
            long folderId;
            String folderName;
            for (Folder folder : (List<Folder>) netFolders) {
                String customId = folder.getCustomId();
                remoteCustomIds.add(customId);

                // A return of -1 means no stored folder has this custom id, so the remote folder
                // is new.
                folderId = foldersRepository.findIdByCustomId(customId);

                if (folderId == -1) {
                    // The saved folder not exist so add it.
                    syncCommands.add(new AddFolderCommand(this, folder));
                    outputFolders.add(folder);
                } else
                {
                    // The folder exists, so rename it if its name has changed
                    // and update it.

                    folderName = foldersRepository.getFolderName(folderId);

                    // The rename is queued only when the stored name differs. It comes before the
                    // update, so the update then reads the new name back into the folder.
                    if (!folderName.equals(folder.getName())) {
                        syncCommands.add(new RenameFolderCommand(this, folderId, folder.getName()));

                    }
                    syncCommands.add(new UpdateFolderCommand(this, folderId, folder));
                    outputFolders.add(folder);
                }
            }

            // Remove all folders that don't exist any longer (built-in folders
            // won't be removed).
            for (Folder folder : (Iterable<Folder>) dbFolders) {

                // Only local folders whose custom id is absent from the remote list reach here.
                if (!remoteCustomIds.contains(folder.getCustomId())) {
                    folderId = folder.getId();
                    // Ids 1 to 3 are built-in folders: instead of being deleted they are kept in
                    // the output list, so they stay visible after sync.
                    if ((folderId != Folder.FOLDER_ID_READ_LATER)
                            && (folderId != Folder.FOLDER_ID_STARRED)
                            && (folderId != Folder.FOLDER_ID_ARCHIVE)) {
                        syncCommands.add(new DeleteFolderCommand(this, folderId));
                    } else {
                        outputFolders.add(folder);
                    }
                }
            }

        } catch (DatabaseException e) {
            AppLog.logError(getContext(), "Error while getting folders sync commands.", e);

            throw new SyncException("Repository exception has occurred.", e);
        }
        // The commands are only built here, not run; the repository is read but never written
        // during planning.
        return syncCommands;
    }
}
