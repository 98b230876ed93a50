package com.garrevel.shinecamera.behaviour.server;

import android.graphics.drawable.Drawable;

/**
 * Carries a Drawable into setFlashIcon; the drawable is held by reference until run
 * is called.
 */
final class SetFlashIconRunnable implements Runnable {
private final ServerControlFragment fragment;
private final Drawable drawable;

private SetFlashIconRunnable( ServerControlFragment fragment, Drawable drawable ) {
this.fragment = fragment;
this.drawable = drawable;
}

/**
 * Each call builds a new instance, so a posted runnable keeps the drawable it was given even if
 * another is created before it runs.
 */
public static Runnable create( ServerControlFragment fragment, Drawable drawable ) {
return new SetFlashIconRunnable( fragment, drawable );
}

@Override
public void run() {
fragment.setFlashIcon(drawable);
}
}
