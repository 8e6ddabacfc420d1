/*
 * Checks the first-run welcome screen: what it records on a new install, the single install ping
 * it sends once a network is present, and signing in or creating an Instapaper account against the
 * server. After each start or button press the test runs the queued tasks, so the screen's
 * background work has finished before it asserts; setUp installs the queue and tearDown resets it.
 */
package pl.garvafen.instafetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.garvafen.instafetch.database.FetchState;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.util.ServiceLocator;

public class WelcomeScreenTest extends StandInTestCase {
    private QueuedTasks tasks;

    @Before
    public void setUp() throws Exception {
        tasks = QueuedTasks.install();
    }

    @After
    public void tearDown() throws Exception {
        QueuedTasks.reset();
    }

    private WelcomeScreen start() {
        // Builds a new activity on each call; what persists across starts lives in the sync store
        // and preferences.
        WelcomeScreen screen = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
        tasks.run();
        return screen;
    }

    private static String nextStarted(WelcomeScreen screen) {
        // Pops the next started activity and returns its short class name, or null when none was
        // started, so each call consumes one start.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    private void type(WelcomeScreen screen, String userName, String password) {
        ((EditText) screen.findViewById(R.id.username_text_box)).setText(userName);
        ((EditText) screen.findViewById(R.id.password_text_box)).setText(password);
        screen.findViewById(R.id.btn_welcome_screen_log_in).performClick();
        tasks.run();
    }

    @Test
    public void newInstallRecordsItsDatePingsOnceOnlineAndShowsTheHighlightsOnce() throws Exception {
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The first launch happens with no network, so it cannot send the ping.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        WelcomeScreen offline = start();
        FetchState state = ServiceLocator.getSyncStore(context);
        Date installed = state.getLastUpdated();
        assertNotNull(installed);
        assertNull(state.getDateInstallPingSent());
        assertTrue(state.areArticlesUpgraded());
        // The first launch records the install date, marks articles as upgraded and opens the
        // feature highlights.
        assertEquals(".FeatureHighlights", nextStarted(offline));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        WelcomeScreen online = start();
        WelcomeScreen later = start();
        // Two online launches send exactly one ping; the saved sent date stops the second, and the
        // install date from the offline launch stays unchanged.
        assertEquals(1, server.services.installPings().size());
        assertEquals("20", server.services.installPings().get(0).get("vc"));
        assertNotNull(state.getDateInstallPingSent());
        assertEquals(installed, state.getLastUpdated());
        // Highlights open only on the very first launch.
        assertNull(nextStarted(online));
        assertNull(nextStarted(later));
    }

    @Test
    public void signsInWithTheRightPasswordOnly() throws Exception {
        server.instapaper.addAccount("bob", "pw");
        WelcomeScreen screen = start();
        // Consumes the highlights start so the later checks see only what signing in starts.
        nextStarted(screen);
        String refused = context.getString(R.string.msg_couldnt_login_invalid_username_or_password);

        // An empty user name is refused with the same message as a wrong password.
        type(screen, "", "pw");
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());

        // Reset so the second refusal shows its own toast and the count reaches 2.
        Toaster.lastToastTime = -1;
        type(screen, "bob", "wrong");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertFalse(UserPreferences.hasUserName(context));
        assertFalse(screen.isFinishing());
        // No dialog is left showing after the failed attempt, and nothing is saved.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The right password is saved along with the user name; the screen finishes and starts
        // Dashboard exactly once.
        type(screen, "bob", "pw");
        assertEquals("bob", UserPreferences.getUserName(context));
        assertEquals("pw", UserPreferences.getPassword(context));
        assertTrue(screen.isFinishing());
        assertEquals(".Dashboard", nextStarted(screen));
        assertNull(nextStarted(screen));
    }

    @Test
    public void createsAnAccountFromTheSettingsAndTheWelcomeScreen() throws Exception {
        server.instapaper.addAccount("taken", "x");
        InstapaperSettings settings = Robolectric.buildActivity(InstapaperSettings.class).setup().get();
        ListView list = settings.getListView();
        for (int i = 0; i < list.getCount(); i++)
            if (((SettingsListItem) list.getItemAtPosition(i)).getId() == 2) list.performItemClick(null, i, i);

        AlertDialog dialog = register("taken", "pw");
        assertEquals(context.getString(R.string.dialog_message_couldnt_create_account_user_name_taken),
            shadowOf(dialog).getMessage());
        // Confirming the failure message reopens the credentials dialog with the typed values
        // kept.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("taken", ((EditText) again.findViewById(R.id.username_text_box)).getText().toString());
        assertEquals("pw", ((EditText) again.findViewById(R.id.password_text_box)).getText().toString());
        assertFalse(UserPreferences.hasUserName(context));

        // The same flow from the welcome screen's create account button succeeds, saves the name
        // and moves on to Dashboard.
        WelcomeScreen screen = start();
        nextStarted(screen);
        screen.findViewById(R.id.btn_welcome_screen_create_account).performClick();
        dialog = register("newbie", "pw");
        assertEquals(context.getString(R.string.dialog_message_account_created_successfully), shadowOf(dialog).getMessage());
        assertEquals("pw", server.instapaper.passwordOf("newbie"));
        assertEquals("newbie", UserPreferences.getUserName(context));
        assertTrue(screen.isFinishing());
        assertEquals(".Dashboard", nextStarted(screen));
    }

    /** Fills the new credentials dialog, registers and returns the result dialog. */
    private AlertDialog register(String userName, String password) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The register button is disabled while the fields are empty and becomes enabled once both
        // are filled.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((EditText) dialog.findViewById(R.id.username_text_box)).setText(userName);
        ((EditText) dialog.findViewById(R.id.password_text_box)).setText(password);
        Button register = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(register.isEnabled());
        register.performClick();
        // Idling the main looper shows the progress dialog; running the queued tasks finishes the
        // request and closes it, leaving the result as the newest alert dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        tasks.run();
        assertFalse(progress.isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
