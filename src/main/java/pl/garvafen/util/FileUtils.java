/*
 * Checks whether a file exists in the app's private file storage by trying to open it with
 * Context.openFileInput. A FileNotFoundException means the file is absent, while any other
 * IOException, including one thrown while closing, reaches the caller.
 */
package pl.garvafen.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class FileUtils {

    public static boolean fileExists(Context applicationContext, String filePath) throws IOException {
        if (applicationContext == null) {
            throw new IllegalArgumentException("Argument context can't be null.");
        }

        if (filePath == null || filePath.length() == 0) {
            throw new IllegalArgumentException("Argument fileName can't be null nor empty.");
        }

        boolean fileExists = false;
        FileInputStream fin = null;

        try {
            fin = applicationContext.openFileInput(filePath);
            fileExists = true;
        } catch (FileNotFoundException e) {
            fileExists = false;
        } finally {
            // The stream is opened only to test for the file, so it is closed here on both the
            // success and the failure path.
            if (fin != null) {
                fin.close();
            }
        }

        return fileExists;
    }

}
