package com.garrevel.shinecamera.behaviour.server;

/**
 * Hands one received byte to setPreviewMode, so a value read elsewhere can be posted to the
 * fragment.
 */
final class SetPreviewModeRunnable implements Runnable {
private final ServerControlFragment fragment;
private final byte value;

private SetPreviewModeRunnable( ServerControlFragment fragment, byte value ) {
this.fragment = fragment;
this.value = value;
}

/**
 * The byte is copied at creation, so a runnable already posted keeps that value whatever the
 * caller reads next.
 */
public static Runnable create( ServerControlFragment fragment, byte value ) {
return new SetPreviewModeRunnable( fragment, value );
}

@Override
public void run() {
fragment.setPreviewMode(value);
}
}
