/*
 * Wraps a call to the fragment's showServerNotCreatedDialog in a Runnable, so it can be posted and
 * run later; the fragment is held by reference until then.
 */
package com.garrevel.shinecamera.behaviour.server;

final class ShowServerNotCreatedDialogRunnable implements Runnable {
private final ServerControlFragment fragment;

private ShowServerNotCreatedDialogRunnable( ServerControlFragment fragment ) {
this.fragment = fragment;
}

public static Runnable create( ServerControlFragment fragment ) {
return new ShowServerNotCreatedDialogRunnable( fragment );
}

@Override
public void run() {
fragment.showServerNotCreatedDialog();
}
}
