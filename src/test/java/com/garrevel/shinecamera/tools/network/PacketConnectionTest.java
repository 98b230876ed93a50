/*
 * Checks that a PacketConnection reading a stream hands its listener every packet whole and in
 * order, however the bytes are split, and that it closes at the right moment. Packets are built by
 * a sending PacketConnection writing into a byte buffer, so the tests follow its framing without
 * spelling out bytes. A reading PacketConnection then feeds a Recorder, whose list of event lines
 * is compared with the expected one. Events may arrive from another thread while the test waits,
 * so Recorder locks and await polls.
 */
package com.garrevel.shinecamera.tools.network;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PacketConnectionTest {

    /** Records what the reader reports, one line per action, per whole data packet and per close. */
    static class Recorder implements PacketConnection.PacketListener {
        final List<String> events = new ArrayList<>();
        /**
         * Collects the pieces of one data packet until onData reports the last one, then is reset
         * so the next packet starts empty.
         */
        private final ByteArrayOutputStream data = new ByteArrayOutputStream();

        @Override
        public synchronized void onAction(byte action, byte param) {
            events.add("action " + action + "/" + param);
        }

        @Override
        public synchronized void onData(PacketConnection.Packet packet, boolean last) {
            // Takes the bytes from getOffset up to getLength, so getLength is used here as an end
            // index into getData rather than as a count.
            data.write(packet.getData(), packet.getOffset(), packet.getLength() - packet.getOffset());
            if (last) {
                // A hash and a size stand for the bytes, so even a 10000-byte frame gives one
                // short, comparable line.
                events.add("data " + Arrays.hashCode(data.toByteArray()) + " of " + data.size());
                data.reset();
            }
        }

        @Override
        public synchronized void onClosed() {
            events.add("closed");
        }

        List<String> await(int count) throws InterruptedException {
            // Polls at most 500 times every 10 ms, about five seconds, then returns whatever
            // arrived, so a shortfall fails the assertion showing the events seen instead of
            // hanging.
            for (int i = 0; i < 500 && snapshot().size() < count; i++) {
                Thread.sleep(10);
            }
            return snapshot();
        }

        synchronized List<String> snapshot() {
            return new ArrayList<>(events);
        }
    }

    /**
     * Encodes one request with the same sending code the connection uses, so the test needs no
     * knowledge of the wire format.
     */
    private static byte[] packet(int action, int param, byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new PacketConnection(null, out).sendRequestFull((byte) action, (byte) param, data);
        return out.toByteArray();
    }

    private static Recorder read(InputStream input) {
        Recorder recorder = new Recorder();
        PacketConnection connection = new PacketConnection(input, new ByteArrayOutputStream());
        connection.setListener(recorder);
        connection.startReading();
        return recorder;
    }

    @Test
    public void packetsArriveWholeWhetherSplitOverReadsOrBackToBack() throws Exception {
        byte[] state = {0, 1, 0, 4};
        byte[] frame = new byte[10000];
        // Gives the frame varying bytes, so in most cases a reordered or shifted chunk changes the
        // hash.
        for (int i = 0; i < frame.length; i++) frame[i] = (byte) (i * 31);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(packet(15, 0, state));
        stream.write(packet(12, 0, null));
        stream.write(packet(2, 0, null));
        stream.write(packet(13, 1, frame));
        // A packet without data yields only its action line; closed comes last because the byte
        // stream ends.
        List<String> expected = Arrays.asList("action 15/0", "data " + Arrays.hashCode(state) + " of 4",
                "action 12/0", "action 2/0", "action 13/1", "data " + Arrays.hashCode(frame) + " of 10000", "closed");

        // 3 and 7 cut packets at small odd sizes, 1000 splits the large frame over many reads, and
        // 65536 exceeds the whole stream so all packets arrive back to back in one read.
        for (int piece : new int[]{3, 7, 1000, 65536}) {
            InputStream input = new ByteArrayInputStream(stream.toByteArray()) {
                @Override
                public synchronized int read(byte[] b, int off, int len) {
                    return super.read(b, off, Math.min(len, piece));
                }
            };
            assertEquals("reads of " + piece, expected, read(input).await(expected.size()));
        }
    }

    @Test
    public void packetsSentFromTwoThreadsAtOnceArriveWhole() throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        PacketConnection sender = new PacketConnection(null, stream);
        Thread frames = new Thread(() -> {
            // Data packets from this thread and param packets from the main thread are written to
            // one stream at the same time.
            for (int i = 0; i < 20000; i++) sender.sendRequestWithData((byte) 12, new byte[100]);
        });
        frames.start();
        for (int i = 0; i < 20000; i++) sender.sendRequestWithParam((byte) 13, (byte) 2);
        frames.join();

        // 60001 is 20000 param actions, plus 20000 data actions each followed by one data line,
        // plus the final closed.
        List<String> events = read(new ByteArrayInputStream(stream.toByteArray())).await(60001);
        assertEquals(60001, events.size());
        // Counting both kinds shows that neither thread's writes tore the other's packets.
        assertEquals(20000, Collections.frequency(events, "action 13/2"));
        assertEquals(20000, Collections.frequency(events, "data " + Arrays.hashCode(new byte[100]) + " of 100"));
    }

    @Test
    public void aReadErrorClosesTheConnectionAtOnceButRepeatedTimeoutsOnlyAfterFifteenSeconds() throws Exception {
        InputStream aborted = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new SocketException("Software caused connection abort");
            }
        };
        // A socket error on read must close at once, without waiting for any timeout.
        assertEquals(Arrays.asList("closed"), read(aborted).await(1));

        InputStream silent = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new SocketTimeoutException();
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                try {
                    // The short real sleep keeps the reading loop from spinning between timeouts.
                    Thread.sleep(2);
                } catch (InterruptedException ignored) {
                }
                throw new SocketTimeoutException();
            }
        };
        Recorder recorder = read(silent);
        // Real sleeps give the reading thread time to run through its timeouts before and after
        // the clock moves.
        Thread.sleep(100);
        // Under Robolectric SystemClock.sleep advances the virtual clock without waiting, so 15000
        // ms of silence pass at once and the connection must still be open.
        SystemClock.sleep(15000);
        Thread.sleep(100);
        assertEquals(Arrays.asList(), recorder.snapshot());

        // One more millisecond takes the silence past 15000 ms, and the connection is expected to
        // close.
        SystemClock.sleep(1);
        assertEquals(Arrays.asList("closed"), recorder.await(1));
    }
}
