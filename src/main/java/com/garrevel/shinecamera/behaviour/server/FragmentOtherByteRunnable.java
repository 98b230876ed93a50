package com.garrevel.shinecamera.behaviour.server;

/**
 * Hands one received byte to setCameraFacing, so a value read elsewhere can be posted to the
 * fragment.
 */
final class FragmentOtherByteRunnable implements Runnable {
private final ServerControlFragment fragment;
private final byte value;

private FragmentOtherByteRunnable( ServerControlFragment fragment, byte value ) {
this.fragment = fragment;
this.value = value;
}

public static Runnable create( ServerControlFragment fragment, byte value ) {
return new FragmentOtherByteRunnable( fragment, value );
}

@Override
public void run() {
fragment.setCameraFacing(value);
}
}
