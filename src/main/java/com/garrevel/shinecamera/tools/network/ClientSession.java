/*
 * Pairs an accepted socket with a PacketConnection built over its input and output streams. It
 * also carries two flags, busy and active, which callers set and read. The class never changes
 * these flags itself, and they are plain fields with no locking between threads.
 */
package com.garrevel.shinecamera.tools.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class ClientSession {
    private final PacketConnection connection;
    private final Socket socket;
    private boolean busy;
    private boolean active;

    public ClientSession(Socket socket) throws IOException {
        InputStream input = socket.getInputStream();
        OutputStream output = socket.getOutputStream();

        this.socket = socket;
        this.connection = new PacketConnection(input, output);
    }

    public Socket getSocket() {
        return socket;
    }

    public PacketConnection getConnection() {
        return connection;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
