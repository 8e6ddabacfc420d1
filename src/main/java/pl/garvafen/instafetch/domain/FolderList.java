/*
 * Typed folder list whose static helpers append the synthetic liked-by-friends and recommended
 * folders under their fixed negative ids.
 */
package pl.garvafen.instafetch.domain;

public final class FolderList extends EntityList<Folder>
{
    public static void addLikedByFriendsFolder(FolderList folderList)
    {
        if (folderList == null)
            throw new IllegalArgumentException("Argument foldersList can't be null.");

        Folder folder = new Folder(Folder.FOLDER_CUSTOM_ID_LIKED_BY_FRIENDS, Folder.FOLDER_NAME_LIKED_BY_FRIENDS);
        folder.setId(Folder.FOLDER_ID_LIKED_BY_FRIENDS);
        // addEntity throws IllegalArgumentException if id -2 is already listed, so calling this
        // twice on one list fails.
        folderList.addEntity(folder);
    }

    public static void addRecommendedFolder(FolderList folderList)
    {
        if (folderList == null)
            throw new IllegalArgumentException("Argument foldersList can't be null.");

        Folder folder = new Folder(Folder.FOLDER_CUSTOM_ID_RECOMMENDED, Folder.FOLDER_NAME_RECOMMENDED);
        folder.setId(Folder.FOLDER_ID_RECOMMENDED);

        folderList.addEntity(folder);
    }
}
