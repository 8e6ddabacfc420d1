package pl.garvafen.instafetch;

import android.content.Context;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.garvafen.instafetch.database.StoreReset;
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

    @Before
    public final void resetServices() throws Exception {
        StoreReset.reset();
        server = standIn.server();
        context = RuntimeEnvironment.getApplication();
    }
}
