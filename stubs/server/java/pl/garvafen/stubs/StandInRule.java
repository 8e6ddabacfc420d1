package pl.garvafen.stubs;

import org.junit.rules.ExternalResource;

/**
 * JUnit rule that starts a fresh {@link StandInServer} (empty state) before each test and stops it
 * after. Use as {@code @Rule public final StandInRule standIn = new StandInRule();} and seed it
 * through {@link #server()}.
 */
public final class StandInRule extends ExternalResource {

    private StandInServer server;

    public StandInServer server() {
        return server;
    }

    @Override
    protected void before() throws Throwable {
        server = StandInServer.start();
    }

    @Override
    protected void after() {
        server.stop();
    }
}
