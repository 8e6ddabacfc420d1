/*
 * Checks user preferences on Robolectric's application context. The password round-trips through
 * its getter, while the raw shared-preferences value under its key differs from the plain text.
 * Listeners hear only the changes made while they are registered.
 */
package pl.garvafen.instafetch.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserPreferencesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savesAndReadsBackPassword() {
        assertNull(UserPreferences.getPassword(context));
        UserPreferences.setPassword(context, "s3cret");
        assertEquals("s3cret", UserPreferences.getPassword(context));
        // Reads the raw entry with mode 0 to show the stored form is not the plain password.
        assertNotEquals("s3cret",
                context.getSharedPreferences("UserPreferences", 0).getString("InstapaperPassword", null));
    }

    @Test
    public void notifiesRegisteredListeners() {
        final List<String> keys = new ArrayList<String>();
        PreferenceListener listener = new PreferenceListener() {
            public void onPreferenceChanged(String preferenceKey) {
                keys.add(preferenceKey);
            }
        };
        UserPreferences.addListener(listener);
        UserPreferences.setFontSize(context, 20);
        // setUserName after removal must not reach the listener, so only FontSize is recorded.
        UserPreferences.removeListener(listener);
        UserPreferences.setUserName(context, "reader");
        assertEquals(Arrays.asList("FontSize"), keys);
        assertEquals(20, UserPreferences.getFontSize(context));
    }
}
