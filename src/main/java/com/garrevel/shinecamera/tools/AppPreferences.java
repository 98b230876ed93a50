/*
 * Keeps one process-wide SharedPreferences file, private to the app, in a static field; initialize
 * must run before getPreferences or getEditor, since until then the field is null.
 */
package com.garrevel.shinecamera.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

	private static SharedPreferences preferences;

	public static void initialize(Context context) {
		preferences = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
	}

	public static SharedPreferences getPreferences() {
		return preferences;
	}
	
	public static SharedPreferences.Editor getEditor() {
		return preferences.edit();
	}
}
