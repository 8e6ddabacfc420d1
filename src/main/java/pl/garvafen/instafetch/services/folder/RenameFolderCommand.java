package pl.garvafen.instafetch.services.folder;

import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.domain.Folder;
import pl.garvafen.instafetch.services.sync.SyncCommand;
import pl.garvafen.instafetch.services.sync.SyncCommandException;
import pl.garvafen.instafetch.util.AppLog;

/**
 * Renames the folder in the repository.
 */

public final class RenameFolderCommand extends SyncCommand {

    private long folderId;
    private String newName;

    /**
     * Initializes a new instance of the RenameFolderCommand class.
     * 
     * @param syncCommander
     *            The SyncCommander initiating the sync commands.
     * @param folderId
     *            The folder id to be renamed in the repository.
     * @param newFolderName
     *            The new name of the folder.
     */
    public RenameFolderCommand(final FolderSyncPlanner syncCommander, final long folderId,
            final String newFolderName) {
        super(syncCommander);

        // The checks run in order: id sign, then name, then built-in id. A negative id with an
        // empty name reports the id first.
        if (folderId < 0) {
            throw new IllegalArgumentException("Argument folderId must be non-negative.");
        }

        // An empty name is rejected as well as null; a name made only of spaces passes.
        if ((newFolderName == null) || (newFolderName.length() == 0)) {
            throw new IllegalArgumentException("Argument newFolderName can't be null nor empty.");
        }

        // Built-in folders can't be renamed.
        if ((folderId == Folder.FOLDER_ID_UNASSIGNED)
                || (folderId == Folder.FOLDER_ID_READ_LATER)
                || (folderId == Folder.FOLDER_ID_STARRED)
                || (folderId == Folder.FOLDER_ID_ARCHIVE)) {
            throw new IllegalArgumentException("Folder with id '" + folderId
                    + "' can't be renamed.");
        }

        this.folderId = folderId;
        this.newName = newFolderName;
    }

    /**
     * Renames folder in the repository.
     * 
     * @throws SyncCommandException
     *             Renaming folder in database failed.
     */
    @Override
    protected final void doExecute() throws SyncCommandException {
        this.getContext();
        String message = "Renaming folder with id'" + folderId
                + "' in the repository (new name: " + newName + ").";
        AppLog.d();

        try {
            // Only the stored name changes. Other folder properties are left to
            // UpdateFolderCommand, which the planner queues after the rename.
            this.getFoldersRepository().setFolderName(this.folderId, this.newName);
        } catch (DatabaseException e) {
            AppLog.logError(this.getContext(),
                    "Error while renaming folder in the repository during sync.", e);
            throw new SyncCommandException("Couldn't rename folder in the repository.", e);
        }
    }
}
