// Stand-in for Crashlytics: it reports nothing anywhere.
package com.crashlytics.android;

public class Crashlytics {
}
