package com.garrevel.shinecamera.behaviour.server;

/**
 * Carries one byte into showTimerDuration, so the fragment call can be posted and
 * run later as a Runnable.
 */
final class ShowTimerDurationRunnable implements Runnable {
private final ServerControlFragment fragment;
private final byte value;

private ShowTimerDurationRunnable( ServerControlFragment fragment, byte value ) {
this.fragment = fragment;
this.value = value;
}

/**
 * A fresh instance per call, so each posted runnable keeps its own byte and none share state.
 */
public static Runnable create( ServerControlFragment fragment, byte value ) {
return new ShowTimerDurationRunnable( fragment, value );
}

@Override
public void run() {
fragment.showTimerDuration(value);
}
}
