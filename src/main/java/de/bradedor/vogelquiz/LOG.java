/*
 * Writes warnings and errors to the Android log under one fixed tag, only while debug is true.
 */
package de.bradedor.vogelquiz;

import android.util.Log;

public class LOG
{
	static boolean debug;
	public static void w(String message)
	{
		if (!debug) return;
		Log.w("de.example.vogelquiz",  message);
	}
	public static void e(String message)
	{
		if (!debug) return;
		Log.e("de.example.vogelquiz",  message);
	}
}
