/*
 * Declares folder storage operations keyed by a long id, with lookup by custom id and accessors
 * for a folder's name and custom id; every method may throw DatabaseException.
 */
package pl.garvafen.instafetch.database;

import pl.garvafen.instafetch.domain.Folder;
import pl.garvafen.instafetch.domain.FolderList;

public interface FolderRepository {
    long findIdByCustomId(String customId) throws DatabaseException;

    long addFolder(Folder folder) throws DatabaseException;

    FolderList getAllFolders() throws DatabaseException;

    void deleteFolder(long id) throws DatabaseException;

    void setFolderName(long id, String name) throws DatabaseException;

    Folder getFolder(long id) throws DatabaseException;

    String getCustomId(long id) throws DatabaseException;

    String getFolderName(long id) throws DatabaseException;
}
