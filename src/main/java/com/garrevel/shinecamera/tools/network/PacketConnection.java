package com.garrevel.shinecamera.tools.network;

import android.os.SystemClock;
import android.util.Log;

import com.garrevel.shinecamera.util.PacketHeader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

/**
 * Receive {@link Packet} from input stream in while(true) loop on separated thread.<br>
 * When accepted data length == header length object notify this listener and restart receiving.
 */
public class PacketConnection {
    /**
     * Wire format: 4-byte length header covering the whole packet, then action byte, param byte,
     * then optional data.
     */
    public static final String TAG = PacketConnection.class.getSimpleName();

    private static final long READ_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(15);

    private Thread readThread;
    private volatile boolean closed;
    /**
     * Zero means no read timeout is pending; set at the first of a run of timeouts.
     */
    private long firstTimeoutAt;

    private final InputStream input;
    private final OutputStream output;
    private volatile PacketListener listener;

    private final byte[] buffer;

    public PacketConnection(InputStream input, OutputStream output) {
        this.input = input;
        this.output = output;
        // Reused for every request header, so sends hold it while they write: a header and its data
        // go out whole even when several threads send.
        buffer = new byte[6];
    }

    public void startReading () {
        readThread = new Thread(()->readLoop());
        readThread.start();
    }

    public void stopReading() {
        listener = null;
        readThread.interrupt();
    }

    public void setListener(PacketListener listener) {
        this.listener = listener;
    }

    public boolean sendRequest(byte action) {
        return sendRequestWithParam(action, (byte) 0);
    }

    public boolean sendRequestWithParam(byte action, byte param) {
        return sendRequestFull(action, param, null);
    }

    public boolean sendRequestWithData(byte action, byte[] data) {
        return sendRequestFull(action, (byte) 0, data);
    }

    public boolean sendRequestFull(byte action, byte param, byte[] data) {
        boolean success = false;
        try {
            // The length counts the 6 header bytes too, e.g. 100 data bytes give 106.
            int length = 6 + (data == null ? 0 : data.length);
            synchronized (buffer) {
                PacketHeader.writeLength(buffer, length);
                buffer[4] = action;
                buffer[5] = param;
                output.write(buffer);
                if (data != null) {
                    output.write(data);
                }
            }
            Log.d(TAG, "Request action [" + action + "] " + (data == null ? "" : String.valueOf(data.length)));
            success = true;
        } catch (IOException e) {
            Log.e(TAG, "Request action [" + action + "] failed", e);
            // A closed socket is reported to the listener as a closed connection; other write
            // errors only return false.
            if ("Socket closed".equalsIgnoreCase(e.getMessage())) {
                notifyClosed();
            }
        }
        return success;
    }

    final void readLoop() {

        byte[] dataBuffer = new byte[4096];
        byte[] headBuffer = new byte[4];
        // Each pass of the outer loop reads one packet; the inner loop runs until all its
        // announced bytes arrive.
        while (!readThread.isInterrupted()) {
            try {
                boolean waitHeader = true;
                int headerLength = 0;
                int receivedLength = 0;

                while (true) {
                    // A read may hold only part of a packet, never more: the first ones take the 6
                    // fixed bytes, the next ones at most what the header still announces.
                    int readCount = waitHeader
                            ? input.read(dataBuffer, receivedLength, 6 - receivedLength)
                            : input.read(dataBuffer, 0, Math.min(dataBuffer.length, headerLength - receivedLength));
                    if (readCount == -1) {
                        notifyClosed();
                        return;
                    }

                    // receivedLength is count of ALL accepted bytes including totalLength, action, param etc
                    receivedLength += readCount;
                    Packet packet = null;

                    if (waitHeader) {
                        // The 6 fixed bytes may take several reads.
                        if (receivedLength < 6)
                            continue;

                        headBuffer[0] = dataBuffer[0];
                        headBuffer[1] = dataBuffer[1];
                        headBuffer[2] = dataBuffer[2];
                        headBuffer[3] = dataBuffer[3];
                        headerLength = PacketHeader.readLength(headBuffer);

                        // Action and param are only delivered when the header announces at least
                        // the 6 fixed bytes.
                        if (headerLength >= 6) {
                            PacketListener current = listener;
                            if (current != null)
                                current.onAction(dataBuffer[4], dataBuffer[5]);

                            if (receivedLength > 6) {
                                // Data after the 6 fixed bytes in the first chunk; length is
                                // readCount, so it counts the 6 header bytes too.
                                packet = new Packet(dataBuffer, 6, readCount);
                            }
                        }
                        waitHeader = false;
                    } else {
                        // Packet points into dataBuffer, which the next read overwrites, so
                        // listeners must use it before returning.
                        packet = new Packet(dataBuffer, 0, readCount);
                    }

                    // The packet is complete when all bytes announced in the header have arrived
                    boolean last = headerLength == receivedLength;

                    if (packet != null) {
                        Log.d(TAG, String.format("Receive data: %-8d  %8d/%d", readCount, receivedLength, headerLength));

                        PacketListener current = listener;
                        if (current != null) {
                            current.onData(packet, last);
                        }
                    }

                    if (last) {
                        Log.d(TAG, "Receive data end.");
                        firstTimeoutAt = 0L;
                        // Leave the receive loop and wait for the next packet
                        break;
                    }
                }
            } catch (IOException e) {
                // Timeouts only close the connection after more than 15 s since the first one
                // without a complete packet.
                boolean isTimeout = e instanceof SocketTimeoutException;
                if (isTimeout) {
                    Log.d(TAG, "Reading timeout.");
                    if (firstTimeoutAt == 0L)
                        firstTimeoutAt = SystemClock.elapsedRealtime();
                    else {
                        if (SystemClock.elapsedRealtime() - firstTimeoutAt > READ_TIMEOUT_MS) {
                            notifyClosed();
                            break;
                        }
                    }
                } else {
                    Log.e(TAG, "Reading failed", e);
                    // A read error other than a timeout leaves the stream unusable, reset or not.
                    notifyClosed();
                    break;
                }
            }
        }
    }

    /**
     * Fires onClosed at most once, and only if a listener is set at that moment.
     */
    private void notifyClosed() {
        PacketListener current = listener;
        if (current != null) {
            if (!closed) {
                closed = true;
                current.onClosed();
            }
        }
    }

    public interface PacketListener {
        void onAction(byte action, byte param);
        void onData(Packet packet, boolean isLast);
        void onClosed();
    }

    public class Packet {
        private byte[] data;
        private int offset;
        private int length;

        public Packet(byte[] data, int offset, int length) {
            this.data = data;
            this.offset = offset;
            this.length = length;
        }

        public byte[] getData() {
            return data;
        }

        public int getLength() {
            return length;
        }

        public int getOffset() {
            return offset;
        }
    }
}
