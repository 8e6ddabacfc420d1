package pl.garvafen.instafetch.services.folder;

import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.domain.Folder;
import pl.garvafen.instafetch.services.sync.SyncCommand;
import pl.garvafen.instafetch.services.sync.SyncCommandException;
import pl.garvafen.instafetch.util.AppLog;

/**
 * Updates the folder with data from the repository.
 */

public final class UpdateFolderCommand extends SyncCommand {

    /**
     * Only the repository row with this id is read; nothing is written to the repository.
     */
    private final long folderId;
    /**
     * The target object: its properties are overwritten with the stored values when the command
     * executes.
     */
    private final Folder folder;

    /**
     * Initializes a new instance of the UpdateFolderCommand class.
     * 
     * @param syncCommander
     *            The SyncCommander initiating the sync commands.
     * @param folderId
     *            The id of the folder in the repository.
     * @param folder
     *            The folder the properties of the folder in the repository
     *            are copied to.
     */
    public UpdateFolderCommand(final FolderSyncPlanner syncCommander, final long folderId,
            final Folder folder) {
        super(syncCommander);

        // The id is not range-checked here, unlike the delete and rename commands; only the folder
        // must be non-null.
        if (folder == null) {
            throw new IllegalArgumentException("Argument folder can't be null.");
        }

        this.folderId = folderId;
        this.folder = folder;
    }

    /**
     * Update folder with data from the repository.
     * 
     * @throws SyncCommandException
     *             Updating folder from database failed.
     */
    @Override
    protected final void doExecute() throws SyncCommandException {
        this.getContext();
        String message = "Updating folder '" + folder.getName()
                + "' with data from the repository.";
        AppLog.d();

        try {
            // Copies in the direction repository to folder, so the passed folder ends up holding
            // the stored values and the repository is not changed. A DatabaseException from the
            // lookup or the copy becomes a SyncCommandException.
            this.getFoldersRepository().getFolder(this.folderId).copyTo(this.folder);
        } catch (DatabaseException e) {
            AppLog.logError(this.getContext(),
                    "Error while updating folder from the repository during sync.", e);
            throw new SyncCommandException(
                    "Couldn't update the folder from data from the repository.", e);
        }
    }
}
