/*
 * Routes log calls to Android's Log under a tag made from the calling class and method, and can
 * also append the same entries to a text file. Every public error, warn, info, verbose, debug, wtf
 * and log method funnels into the private log. That method does nothing unless BuildConfig.logging
 * is set, and file output also requires fileLoggingEnabled. Per-class levels and loggedTags are
 * held in concurrent collections.
 */
package com.britetix.sport.util;

import android.os.Environment;
import android.util.Log;

import com.britetix.sport.BuildConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

public class Logger {
	/**
	 * Maps a class's canonical name to the level given through setLevel.
	 */
	static Map<String, Integer> levels = new ConcurrentHashMap<>();
	static Set<String> loggedTags = new ConcurrentSkipListSet<>();
    // This for logging to a JSL-log-<time>.txt file in the root of external storage
	private static File logFile;
    private static boolean fileLoggingEnabled = false;

	public static void setLevel(Class<?> clazz, int level) {
		levels.put(clazz.getCanonicalName(), level);
		loggedTags.remove(clazz.getCanonicalName());
	}

	public static void error(String tag, String message) {
		log(Log.ERROR, tag, message, null);
	}

	public static void info(String tag, String message) {
		log(Log.INFO, tag, message, null);
	}

	public static void verbose(String tag, String message) {
		log(Log.VERBOSE, tag, message, null);
	}

	public static void warn(String tag, String message) {
		log(Log.WARN, tag, message, null);
	}

	@SuppressWarnings("unused")
    private static void appendEntry(String tag, String message) {
        // File lines join tag and message with a bare colon, unlike the " : " used in Android
        // entries.
        if(fileLoggingEnabled) {
            final String line = tag + ":" + message;
            appendToFile(line);
        }
    }

	public static void error(String tag, String message, Throwable exception) {
		log(Log.ERROR, tag, message, exception);
	}

	public static void verbose(String tag, String message, Throwable exception) {
		log(Log.VERBOSE, tag, message, exception);
	}

	public static void warn(String tag, String message, Throwable exception) {
		log(Log.WARN, tag, message, exception);
	}

	public static void info(String tag, String message, Throwable exception) {
		log(Log.INFO, tag, message, exception);
	}

	@SuppressWarnings("unused")
    private static void appendStackTrace(String tag, String message, Throwable exception) {
        if(fileLoggingEnabled) {
            appendEntry(tag, message);
            StringWriter errors = new StringWriter();
            // The full stack trace follows the message line as one multi-line write.
            exception.printStackTrace(new PrintWriter(errors));
            appendToFile(errors.toString());
        }
    }

	private static void log(int level, String tag, String message, Throwable exception) {
		if ( BuildConfig.logging ) {
			// Index 4 is the caller of the public logging method
			StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
			// Index 4 holds only when exactly one public wrapper sits between the caller and log;
			// reaching log through another helper would credit the wrong source.
			String declaringClassName = stackTraceElements[4].getClassName();
			String declaringMethod = stackTraceElements[4].getMethodName();
			// The caller-supplied tag survives only inside the message text, because the Android
			// tag is replaced with Class::method below.
			String entry = tag + " : " + message;

			// Log.VERBOSE is the lowest Android priority constant, so every level from VERBOSE to
			// ASSERT passes this check.
			if (level >= Log.VERBOSE) {
				tag = declaringClassName + "::" + declaringMethod;
				if (exception != null) {
					// Each level mirrors the entry and its stack trace to the file before the
					// matching Android call; a level outside VERBOSE..ASSERT is skipped silently.
					switch (level) {
						case Log.VERBOSE:
							appendStackTrace(tag, entry, exception);
							Log.v(tag, entry, exception);
							break;
						case Log.DEBUG:
							appendStackTrace(tag, entry, exception);
							Log.d(tag, entry, exception);
							break;
						case Log.INFO:
							appendStackTrace(tag, entry, exception);
							Log.i(tag, entry, exception);
							break;
						case Log.WARN:
							appendStackTrace(tag, entry, exception);
							Log.w(tag, entry, exception);
							break;
						case Log.ERROR:
							appendStackTrace(tag, entry, exception);
							Log.e(tag, entry, exception);
							break;
						case Log.ASSERT:
							appendStackTrace(tag, entry, exception);
							// ASSERT goes to Log.wtf, which, depending on system configuration,
							// can terminate the process.
							Log.wtf(tag, entry, exception);
							break;
					}
				} else {
					switch (level) {
						case Log.VERBOSE:
							appendEntry(tag, entry);
							Log.v(tag, entry);
							break;
						case Log.DEBUG:
							appendEntry(tag, entry);
							Log.d(tag, entry);
							break;
						case Log.INFO:
							appendEntry(tag, entry);
							Log.i(tag, entry);
							break;
						case Log.WARN:
							appendEntry(tag, entry);
							Log.w(tag, entry);
							break;
						case Log.ERROR:
							appendEntry(tag, entry);
							Log.e(tag, entry);
							break;
						case Log.ASSERT:
							appendEntry(tag, entry);
							Log.wtf(tag, entry);
							break;
					}
				}
			}
		}
	}

	public static void wtf(Object object, String message) {
		// The object's canonical class name becomes the message prefix, while the Android tag
		// still comes from the call site.
		log(Log.ASSERT, object.getClass().getCanonicalName(), message, null);
	}

	public static void debug(String tag, String message) {
		log(Log.DEBUG, tag, message, null);
	}

	public static void debug(String tag, String message, Throwable exception) {
		log(Log.DEBUG, tag, message, exception);
	}

	public static void debug(Object object, String message) {
		log(Log.DEBUG, object.getClass().getCanonicalName(), message, null);
	}

	/**
	 * Plain log calls are written at DEBUG level.
	 */
	public static void log(String tag, String message) {
		log(Log.DEBUG, tag, message, null);
	}

	private static void appendToFile(String line) {
        if(fileLoggingEnabled) {
            if (logFile == null) {
                File sdCard = Environment.getExternalStorageDirectory();
                // The timestamp is taken once, on the first append, so one process writes one
                // file.
                logFile = new File(sdCard, "JSL-log-" + System.currentTimeMillis() + ".txt");
            }
            if (!logFile.exists()) {
                try {
                    logFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Each line reopens the file in append mode, which keeps earlier entries;
                    // closing the writers every time puts each line in the file at once.
                    FileOutputStream fos = new FileOutputStream(logFile, true);
                    OutputStreamWriter writer = new OutputStreamWriter(fos);
                    BufferedWriter output = new BufferedWriter(writer);
                    output.write(line);
                    output.newLine();
                    output.close();
                    writer.close();
                    fos.close();
                } catch (IOException e) {
                    // File errors are printed and otherwise ignored.
                    e.printStackTrace();
                }
            }
        }
	}
}
