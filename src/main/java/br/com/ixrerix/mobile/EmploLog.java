/*
 * Static logging helpers that send each message to Android logcat and, while gravaLog is set, also
 * append it as one tab-separated line to EmploLog.log in the external storage root. The level
 * methods i, e, d, v and w pick a tag, call the matching android.util.Log method, then hand the
 * level letter, source and text to one of the two WriteFile overloads. Context overloads use the
 * context's class canonical name as tag and source, and fall back to "EmploLog" when the context
 * is null. String overloads use the given string for both. The gravaLog flag is the only state the
 * methods share.
 */
package br.com.ixrerix.mobile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/*
 * Log disponibilizado para DeBug pode habilitado
 */

public class EmploLog {

	/**
	 * Off by default, so only logcat output happens. It is read on every WriteFile call, so
	 * setting it true takes effect from the next message without any setup call.
	 */
	public static boolean gravaLog = false;

	/**
	 * Information
	 *
	 * @param context
	 * @param msg
	 */
	public static void i(Context context, String msg) {
		if (context != null) {
			// Class.getCanonicalName returns null for anonymous and local classes, so a context of
			// such a class gives a null tag here and the word null as source in the file line.
			android.util.Log.i(context.getClass().getCanonicalName(), msg);
			WriteFile("I", context, msg);
		} else {
			android.util.Log.i("EmploLog", msg);
			WriteFile("I", context, msg);
		}
	}

	/**
	 * Information
	 *
	 * @param string
	 * @param msg
	 */
	public static void i(String string, String msg) {
		android.util.Log.i(string, msg);
		WriteFile("I", string, msg);
	}

	/**
	 * Error
	 *
	 * @param context
	 * @param msg
	 */
	public static void e(Context context, String msg) {
		if (context != null) {
			android.util.Log.e(context.getClass().getCanonicalName(), msg);
			WriteFile("E", context, msg);
		} else {
			android.util.Log.e("EmploLog", msg);
			WriteFile("E", context, msg);
		}
	}

	/**
	 * Error
	 *
	 * @param context
	 * @param msg
	 */
	public static void e(Context context, String msg, Throwable t) {
		if (context != null) {
			android.util.Log.e(context.getClass().getCanonicalName(), msg, t);
			// The text from Util.getStack is joined straight onto the message with no separator,
			// so the file holds the message followed at once by the trace; logcat gets the
			// Throwable itself instead.
			WriteFile("E", context, msg + Util.getStack(t));
		} else {
			android.util.Log.e("EmploLog", msg, t);
			WriteFile("E", context, msg + Util.getStack(t));
		}

	}

	/**
	 * Error
	 *
	 * @param string
	 * @param msg
	 */
	public static void e(String string, String msg) {
		android.util.Log.e(string, msg);
		WriteFile("E", string, msg);

	}

	/**
	 * Error
	 *
	 * @param string
	 * @param msg
	 */
	public static void e(String string, String msg, Throwable t) {
		android.util.Log.e(string, msg, t);
		WriteFile("E", string, msg + Util.getStack(t));

	}

	/**
	 * Debug
	 *
	 * @param context
	 * @param msg
	 */
	public static void d(Context context, String msg) {
		if (context != null) {
			android.util.Log.d(context.getClass().getCanonicalName(), msg);
			WriteFile("D", context, msg);
		} else {
			android.util.Log.d("EmploLog", msg);
			WriteFile("D", context, msg);
		}
	}

	/**
	 * Debug
	 *
	 * @param string
	 * @param msg
	 */
	public static void d(String string, String msg) {
		android.util.Log.d(string, msg);
		WriteFile("D", string, msg);

	}

	/**
	 * Verbose
	 *
	 * @param string
	 * @param msg
	 */
	public static void v(String string, String msg) {
		android.util.Log.v(string, msg);
		WriteFile("V", string, msg);

	}

	/**
	 * Verbose
	 *
	 * @param context
	 * @param msg
	 */
	public static void v(Context context, String msg) {
		if (context != null) {
			android.util.Log.v(context.getClass().getCanonicalName(), msg);
			WriteFile("V", context, msg);
		} else {
			android.util.Log.v("EmploLog", msg);
			WriteFile("V", context, msg);
		}

	}

	/**
	 * Warning
	 *
	 * @param context
	 * @param msg
	 */
	public static void w(Context context, String msg) {
		if (context != null) {
			android.util.Log.w(context.getClass().getCanonicalName(), msg);
			WriteFile("W", context, msg);
		} else {
			android.util.Log.w("EmploLog", msg);
			WriteFile("W", context, msg);
		}

	}

	/**
	 * Write File in external Storage
	 *
	 * @param tipo
	 * @param context
	 * @param msg
	 */
	public static void WriteFile(String tipo, Context context, String msg) {
		// With gravaLog false nothing touches storage at all. Any failure, such as storage being
		// absent or not writable, is caught below and only reported to logcat, so logging never
		// throws to the caller.
		if (gravaLog) {
			try {
				File root = Environment.getExternalStorageDirectory();
				File file = new File(root, "EmploLog.log");
				// Both branches build the same line; the else branch only creates the file first.
				// Example: level E, timestamp T, context of class a.b.Main and message boom give
				// E, T, a.b.Main and boom joined by tabs, ended by a newline.
				if (file.exists()) {
					FileOutputStream out = new FileOutputStream(file, true);
					String text = tipo;
					text += "\t";
					text += Util
							.retornaDatacomT(Util.retornaDataCorrente());
					text += "\t";
					text += context == null ? "EmploLog" : context.getClass().getCanonicalName();
					text += "\t";
					// getBytes uses the platform default charset. Each call opens, appends,
					// flushes and closes the file, so every message is written on its own.
					out.write((text + msg).getBytes());
					out.write("\n".getBytes());
					out.flush();
					out.close();
				} else {
					file.createNewFile();
					FileOutputStream out = new FileOutputStream(file, true);
					String text = tipo + "\t" + Util
							.retornaDatacomT(Util.retornaDataCorrente());
					text += "\t";
					text += context == null ? "EmploLog" : context.getClass().getCanonicalName();
					text += "\t";
					out.write((text + msg).getBytes());
					out.write("\n".getBytes());
					out.flush();
					out.close();
				}
			} catch (Exception e) {
				android.util.Log.e("EmploLog", e.toString());
			}
		}

	}

	/**
	 * Write File in external Storage
	 *
	 * @param tipo
	 * @param string
	 * @param msg
	 */
	public static void WriteFile(String tipo, String string, String msg) {

		if (gravaLog) {
			try {
				File root = Environment.getExternalStorageDirectory();
				File file = new File(root, "EmploLog.log");
				if (file.exists()) {
					FileOutputStream out = new FileOutputStream(file, true);
					String text = tipo;
					text += "\t";
					text += Util
							.retornaDatacomT(Util.retornaDataCorrente());
					text += "\t";
					// The caller's string is written as given, so a null string appears as the
					// word null in the line.
					text += string;
					text += "\t";
					out.write((text + msg).getBytes());
					out.write("\n".getBytes());
					out.flush();
					out.close();
				} else {
					file.createNewFile();
					FileOutputStream out = new FileOutputStream(file, true);
					String text = tipo + "\t" + Util
							.retornaDatacomT(Util.retornaDataCorrente());
					text += "\t";
					text += string;
					text += "\t";
					out.write((text + msg).getBytes());
					out.write("\n".getBytes());
					out.flush();
					out.close();
				}
			} catch (Exception e) {
				android.util.Log.e("EmploLog", e.toString());
			}
		}
	}

}
