/*
 * Starts a SocketServer on a fixed local port and checks its lifecycle and its limit on clients
 * open at once, using real sockets on the loopback address. The start callback and the accept
 * listener both put into one queue. Each test therefore reads start results as strings and
 * accepted sockets as objects, in the order they came.
 */
package com.garrevel.shinecamera.tools.network;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SocketServerTest {

    /**
     * Both tests bind this port, so it must be free on the machine that runs them.
     */
    private static final int PORT = 5051;

    private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();

    private final SocketServer.StartCallback callback = new SocketServer.StartCallback() {
        @Override
        public void onStarted() {
            results.add("started");
        }

        @Override
        public void onFailed() {
            results.add("failed");
        }
    };

    private static Socket connect() throws IOException {
        return new Socket(InetAddress.getLoopbackAddress(), PORT);
    }

    @Test
    public void startsOnAFreePortAcceptsClientsAndStops() throws Exception {
        SocketServer server = new SocketServer(7, 200, PORT);
        // A server socket already holds the port, so start must report failed and leave the server
        // stopped.
        try (ServerSocket taken = new ServerSocket(PORT)) {
            server.start(callback);
            assertEquals("failed", results.poll(5, TimeUnit.SECONDS));
            assertFalse(server.isRunning());
        }

        server.start(callback);
        assertEquals("started", results.poll(5, TimeUnit.SECONDS));
        assertTrue(server.isRunning());
        // A second start while the server runs must throw.
        assertThrows(RuntimeException.class, () -> server.start(callback));
        server.startAccepting(results::add);
        try (Socket first = connect(); Socket second = connect()) {
            // Each client accepted puts its socket into the queue.
            assertNotNull(results.poll(5, TimeUnit.SECONDS));
            assertNotNull(results.poll(5, TimeUnit.SECONDS));
        }

        server.stop();
        assertFalse(server.isRunning());
        // After stop nothing listens on the port, so connecting is refused.
        assertThrows(ConnectException.class, SocketServerTest::connect);
    }

    @Test
    public void acceptsNoMoreThanMaxClientsOpenAtOnceAndStopClosesThem() throws Exception {
        SocketServer server = new SocketServer(2, 200, PORT);
        server.start(callback);
        assertEquals("started", results.poll(5, TimeUnit.SECONDS));
        server.startAccepting(results::add);
        try (Socket left = connect()) {
            // The camera closes the socket of a remote that left, which frees its place.
            ((Socket) results.poll(5, TimeUnit.SECONDS)).close();
            // With two places free, two of the three new clients are accepted and the third is
            // still not accepted after a full second.
            try (Socket second = connect(); Socket third = connect(); Socket fourth = connect()) {
                assertNotNull(results.poll(5, TimeUnit.SECONDS));
                assertNotNull(results.poll(5, TimeUnit.SECONDS));
                assertNull(results.poll(1, TimeUnit.SECONDS));

                server.stop();
                // Stop must close the accepted sockets, so this client sees end of stream (-1)
                // instead of blocking; the timeout caps the wait at five seconds.
                second.setSoTimeout(5000);
                assertEquals(-1, second.getInputStream().read());
            }
        }
    }
}
