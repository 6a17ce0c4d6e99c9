/*
 * Runs a background thread that reads the logcat command's output and writes each line containing
 * this process's id to a file named from the start time. getInstance creates the single helper and
 * its log folder on the first call. start launches the dumper thread once; later calls do nothing.
 */
package com.oppo.swpcontrol.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;

/**
 * Copies this process's logcat output into a dated file under the app's files dir, "log" folder
 * (debug builds switch it on through ApplicationManager.needOutputLogcat).
 */
public class LogcatHelper {
	private static LogcatHelper instance;
	private final String logDir;
	/**
	 * Set by the first start and never cleared, so start does not relaunch a thread that has
	 * already ended.
	 */
	private LogDumper dumper;

	private LogcatHelper(Context context) {
		File dir = new File(context.getFilesDir(), "log");
		dir.mkdirs();
		logDir = dir.getPath();
	}

	public static synchronized LogcatHelper getInstance(Context context) {
		if (instance == null) {
			// The first caller's context is used only to locate the files dir. Contexts passed on
			// later calls are ignored.
			instance = new LogcatHelper(context);
		}
		return instance;
	}

	public synchronized void start() {
		if (dumper == null) {
			dumper = new LogDumper(String.valueOf(android.os.Process.myPid()), logDir);
			dumper.start();
		}
	}

	private static class LogDumper extends Thread {
		private final String pid;
		private final String dir;

		LogDumper(String pid, String dir) {
			this.pid = pid;
			this.dir = dir;
		}

		@Override
		public void run() {
			// Each thread start opens a new file named from local time to the second.
			String name = "swp-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + ".log";
			Process process = null;
			try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
				process = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "time" });
				BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
				String line;
				// The loop ends on interrupt or when logcat's stream closes. readLine blocks, so
				// an interrupt is only noticed after the next line arrives.
				while (!isInterrupted() && (line = reader.readLine()) != null) {
					if (line.contains(pid)) {
						out.write((line + "\n").getBytes());
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The logcat child is killed whether the loop ended normally or with an I/O error.
				// The try-with-resources closes the file before this block runs.
				if (process != null) {
					process.destroy();
				}
			}
		}
	}
}
