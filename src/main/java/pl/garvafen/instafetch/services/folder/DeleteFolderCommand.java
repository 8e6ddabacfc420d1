package pl.garvafen.instafetch.services.folder;

import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.domain.Folder;
import pl.garvafen.instafetch.services.sync.SyncCommand;
import pl.garvafen.instafetch.services.sync.SyncCommandException;
import pl.garvafen.instafetch.util.AppLog;

/**
 * Delete folder from the repository.
 */
public final class DeleteFolderCommand extends SyncCommand {

    private long folderId;

    /**
     * Initializes a new instance of the DeleteFolderCommand class.
     * 
     * @param syncCommander
     *            The SyncCommander initiating the sync commands.
     * @param folderId
     *            The folder id to be deleted from the repository.
     */
    public DeleteFolderCommand(final FolderSyncPlanner syncCommander, final long folderId) {
        super(syncCommander);

        // Negative ids are rejected before the built-in check, so an id like -1 reports the
        // non-negative rule.
        if (folderId < 0) {
            throw new IllegalArgumentException("Argument folderId must be non-negative.");
        }

        // Built-in folders can't be removed.
        if ((folderId == Folder.FOLDER_ID_UNASSIGNED)
                || (folderId == Folder.FOLDER_ID_READ_LATER)
                || (folderId == Folder.FOLDER_ID_STARRED)
                || (folderId == Folder.FOLDER_ID_ARCHIVE)) {
            throw new IllegalArgumentException("Folder with id '" + folderId
                    + "' can't be removed.");
        }

        this.folderId = folderId;

    }

    /**
     * Moves the folder's articles to Read Later, then deletes the folder from the repository.
     * 
     * @throws SyncCommandException
     *             Deleting folder from database failed.
     */
    @Override
    protected final void doExecute() throws SyncCommandException {
        this.getContext();
        String message = "Deleting folder with id'" + folderId + "' from the repository.";
        AppLog.d();

        try {
            // Articles are moved before the folder row is deleted. If the move fails, the folder
            // is kept, and the exception below covers both steps.
            this.getArticlesRepository().moveArticlesToReadLater(this.folderId);

            this.getFoldersRepository().deleteFolder(this.folderId);
        } catch (DatabaseException e) {
            AppLog.logError(this.getContext(),
                    "Error while deleting folder from the repository during sync.", e);
            throw new SyncCommandException("Couldn't delete folder from the repository.", e);
        }
    }
}
