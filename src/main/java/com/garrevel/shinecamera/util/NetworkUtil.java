/*
 * Reports whether the device has an active network that is connected or still connecting.
 */
package com.garrevel.shinecamera.util;

import android.content.Context;
import android.net.ConnectivityManager;

public final class NetworkUtil {
        public static boolean isNetworkAvailable(Context context) {
            ConnectivityManager connectivity = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network, this returns false instead of throwing.
            return (connectivity.getActiveNetworkInfo() != null &&  connectivity.getActiveNetworkInfo().isConnectedOrConnecting());
        }

}
