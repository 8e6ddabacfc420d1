package pl.garvafen.instafetch;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.garvafen.instafetch.database.StoreReset;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.stubs.StandInRule;
import pl.garvafen.stubs.StandInServer;

/**
 * Base of the tests that reach the web services: a fresh stand-in server per test (stubs/) and
 * fresh ServiceLocator singletons, so no client, cookie or database of one test leaks into another.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestCase {

    @Rule
    public final StandInRule standIn = new StandInRule();

    protected StandInServer server;
    protected Context context;

    private QueuedTasks heldTasks;

    @Before
    public final void resetServices() throws Exception {
        StoreReset.reset();
        QueuedTasks.reset();
        server = standIn.server();
        context = RuntimeEnvironment.getApplication();
    }

    /** Adds the account on the stand-in and stores it as the app's user. */
    protected final void addUser(String name, String password) {
        server.instapaper.addAccount(name, password);
        UserPreferences.setUserName(context, name);
        UserPreferences.setPassword(context, password);
    }

    /** From now on the tasks given to ServiceLocator.getTaskExecutor() wait for runTasks(). */
    protected final void holdTasks() throws Exception {
        heldTasks = QueuedTasks.install();
    }

    /** Runs what is posted to the main looper and the held tasks, in turn, until neither has any left. */
    protected final void runTasks() {
        heldTasks.run();
    }

    @After
    public final void dropHeldTasks() throws Exception {
        if (heldTasks != null)
            QueuedTasks.reset();
    }
}
