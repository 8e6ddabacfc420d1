package pl.garvafen.instafetch.services.folder;

import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.domain.Folder;
import pl.garvafen.instafetch.services.sync.SyncCommand;
import pl.garvafen.instafetch.services.sync.SyncCommandException;
import pl.garvafen.instafetch.util.AppLog;

/**
 * Adds the folder to the repository.
 */

public final class AddFolderCommand extends SyncCommand {

    /**
     * Set once in the constructor and never null afterwards, because the constructor rejects null
     * before assigning it.
     */
    private Folder folder;

    /**
     * Initializes a new instance of the AddFolderCommand class.
     * 
     * @param syncCommander
     *            The SyncCommander initiating the sync commands.
     * @param folder
     *            The folder that has to be added to the repository.
     */
    public AddFolderCommand(final FolderSyncPlanner syncCommander, final Folder folder) {
        super(syncCommander);

        // Checked after the super call, so a null folder fails here with IllegalArgumentException
        // before any field is assigned.
        if (folder == null) {
            throw new IllegalArgumentException("Argument folder can't be null.");
        }

        this.folder = folder;
    }

    /**
     * Add folder to database.
     * 
     * @throws SyncCommandException
     *             Adding folder to database failed.
     */
    @Override
    protected final void doExecute() throws SyncCommandException {
        this.getContext();
        String message = "Adding folder '" + folder.getName() + "' to the repository.";
        AppLog.d();

        try {
            // A DatabaseException is logged and rethrown as SyncCommandException with the cause
            // attached, so the caller sees one exception type for every command.
            this.getFoldersRepository().addFolder(folder);
        } catch (DatabaseException e) {
            AppLog.logError(this.getContext(), "Error while adding folder to the repository during sync.", e);
            throw new SyncCommandException("Couldn't add folder to the repository.", e);
        }
    }
}
