/*
 * Opens a listening socket on a background thread, reports the outcome through StartCallback, then
 * accepts clients on a second thread and hands each one to a ClientListener. start must come
 * first, and startAccepting only after onStarted, because accepting uses the server socket that
 * start opens. Accepted sockets are kept in a list, shared by the accept thread and stop, that
 * caps how many clients can be open at once. stop closes every tracked client and the server
 * socket and interrupts the accept thread.
 */
package com.garrevel.shinecamera.tools.network;

import android.util.Log;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Iterator;

public class SocketServer {
    private static final String TAG = SocketServer.class.getSimpleName();

    /**
     * Non-null from start until startup fails or stop runs. isRunning depends only on this field,
     * so a successful start leaves it set.
     */
    private volatile Thread startThread;
    private volatile Thread acceptThread;
    private volatile ServerSocket serverSocket;
    private final int maxClients;
    private final int port;
    private final int acceptTimeoutMs;
    private final ArrayList<Socket> clients;

    public SocketServer(int maxClients, int acceptTimeoutMs, int port) {
        this.maxClients = maxClients;
        this.acceptTimeoutMs = acceptTimeoutMs;
        this.port = port;

        clients = new ArrayList<>(maxClients);
    }

    public void start(StartCallback callback) {
        checkNotStarted();

        startThread = new Thread(() -> {
            if (!openServer(port)){
                clearStartThread();
                callback.onFailed();
            } else if (!setAcceptTimeout(acceptTimeoutMs)) {
                clearStartThread();
                callback.onFailed();
            } else
                callback.onStarted();
        });
        startThread.start();
    }

    private void clearStartThread() {
        startThread = null;
    }

    private void checkNotStarted() {
        if (isRunning())
            throw new RuntimeException("Server startup already started!");
    }

    public boolean isRunning() {
        return startThread != null;
    }

    public void stop() {
        if (serverSocket != null) {
            closeServer();
        }
        if (startThread != null) {
            startThread = null;
        }
        // Interrupting only sets the flag; the accept thread sees it once the current accept
        // returns or times out.
        if (acceptThread != null) {
            acceptThread.interrupt();
            acceptThread = null;
        }
    }

    public void startAccepting(final ClientListener listener) {
        acceptThread = new Thread(() -> {
            // Ends on the interrupt, or once maxClients accepted sockets are open at the same time.
            while (clients.size() < maxClients && !Thread.interrupted()) {
                if (clients.size() < maxClients) {
                    Socket socket = acceptSocket();
                    if (socket != null) {
                        addClient(socket);
                        listener.onClientAccepted(socket);
                    }
                }
            }
        });
        acceptThread.start();
    }

    private Socket acceptSocket() {
        Socket socket = null;
        try {
            // accept throws SocketTimeoutException, an IOException, after acceptTimeoutMs with no
            // client, and throws NullPointerException while serverSocket is null. Both end as a
            // null return, so the accept loop simply tries again and rechecks its interrupt flag.
            socket = serverSocket.accept();
        } catch (IOException | NullPointerException ignored) {}
        return socket;
    }

    /**
     * Sockets that were closed since have left, so they no longer count toward maxClients.
     */
    private synchronized void addClient(Socket socket) {
        // Example: with maxClients 3 and clients A and B, where A has since closed, accepting C
        // drops A here and leaves {B, C}; size 2 is below 3, so the accept loop keeps running.
        for (Iterator<Socket> it = clients.iterator(); it.hasNext(); ) {
            if (it.next().isClosed())
                it.remove();
        }
        clients.add(socket);
    }

    private void closeServer() {
        // Tracked clients are closed before the server socket; if closing the server socket
        // throws, serverSocket keeps its value instead of being cleared.
        closeClients();
        try {
            if (!serverSocket.isClosed())
                serverSocket.close();

            serverSocket = null;
        } catch (IOException e) {
            Log.e(TAG, "closeServer: ", e);
        }
    }

    private synchronized void closeClients() {
        for (Socket socket : clients) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean setAcceptTimeout(int timeoutMs) {
        boolean success;
        try {
            serverSocket.setSoTimeout(timeoutMs);
            success = true;
        } catch (SocketException e) {
            Log.e(TAG, "setServerTimeOut failed ", e);
            success = false;
        }
        return success;
    }

    private boolean openServer(int port) {
        boolean success;
        try {
            serverSocket = new ServerSocket(port);
            Log.d(TAG, "startServer: " + serverSocket.getInetAddress());
            success = true;
        } catch (IOException e) {
            Log.e(TAG, "startServer failed ", e);
            success = false;
        }
        return success;
    }


    // INTERFACES
    public interface StartCallback {
        void onStarted();
        void onFailed();
    }

    public interface ClientListener {
        void onClientAccepted(Socket socket);
    }
}
