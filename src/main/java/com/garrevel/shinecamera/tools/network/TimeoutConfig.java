/*
 * Holds two shared timeout constants, ten and five seconds, converted to int milliseconds.
 */
package com.garrevel.shinecamera.tools.network;

import java.util.concurrent.TimeUnit;

public class TimeoutConfig {
    // 10 sec.
    public static final int LONG_TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(10);
    // 5 sec.
    public static final int SHORT_TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(5);
}
