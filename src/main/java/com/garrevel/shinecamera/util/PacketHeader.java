package com.garrevel.shinecamera.util;

/**
 * The 4-byte length at the start of every packet, most significant byte first; both ends of the
 * link are this app.
 */
public final class PacketHeader {

    /**
     * The buffer needs at least 4 bytes. For example, 300 is written as 00 00 01 2C.
     */
    public static void writeLength(byte[] buffer, int length) {
        buffer[0] = (byte) (length >>> 24);
        buffer[1] = (byte) (length >>> 16);
        buffer[2] = (byte) (length >>> 8);
        buffer[3] = (byte) length;
    }

    public static int readLength(byte[] header) {
        // Masking with 0xFF stops each byte from sign-extending. A negative length written by
        // writeLength reads back unchanged.
        return (header[0] & 0xFF) << 24
                | (header[1] & 0xFF) << 16
                | (header[2] & 0xFF) << 8
                | (header[3] & 0xFF);
    }
}
