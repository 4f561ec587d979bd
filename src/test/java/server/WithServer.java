package server;

import org.junit.After;
import org.junit.Before;

/** Runs the stand-in server around each test of the classes that extend it. */
public abstract class WithServer {
    protected GameServer server;

    @Before
    public void startServer() throws Exception {
        server = new GameServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
