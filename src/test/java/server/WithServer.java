package server;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.URI;
import java.util.function.BooleanSupplier;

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

    /** Holds the stand-in server, which answers one request at a time, until a byte is written to the socket. */
    protected Socket slowServer() throws Exception {
        URI address = URI.create(server.url());
        Socket slow = new Socket(address.getHost(), address.getPort());
        slow.getOutputStream().write("PUT /slow HTTP/1.1\r\nHost: slow\r\nExpect: 100-continue\r\nContent-Length: 1\r\n\r\n".getBytes());
        // its "100 Continue" tells that the server has taken it up
        assertTrue(new BufferedReader(new InputStreamReader(slow.getInputStream())).readLine().contains("100"));
        return slow;
    }

    /** Waits up to 10 s for work on other threads, running what the main looper has due between looks. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
