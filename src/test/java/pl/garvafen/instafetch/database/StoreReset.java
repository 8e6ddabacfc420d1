package pl.garvafen.instafetch.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import pl.garvafen.instafetch.util.ServiceLocator;

/**
 * Drops ServiceLocator's cached services and closes the shared database, so that each test starts
 * on a new database file.
 */
public final class StoreReset {

    public static void reset() throws Exception {
        for (Field field : ServiceLocator.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        Field holder = DatabaseAccessBase.class.getDeclaredField("articleDatabase");
        holder.setAccessible(true);
        ArticleDatabase database = (ArticleDatabase) holder.get(null);
        if (database != null)
            database.getWritableDatabase().close();
        holder.set(null, null);
    }
}
