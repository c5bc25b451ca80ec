/*
 * Records an uncaught exception to a timestamped file in the crash folder on external storage,
 * then passes it on. One instance exists; init must run once to capture the earlier default
 * handler and install this one in its place.
 */
package crash;

import android.content.Context;
import android.os.Environment;

import application.HomeWorkCatApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes the stack trace of an uncaught exception to the crash folder, then hands it on to the
 * handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler INSTANCE = new CrashHandler();

	private Thread.UncaughtExceptionHandler previousHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		// The earlier handler is saved before replacing it, so the usual crash handling still runs
		// after the log is written.
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		writeLog(thread, ex);
		// With no earlier handler the exception stops here once it has been logged.
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, ex);
		}
	}

	private void writeLog(Thread thread, Throwable ex) {
		File dir = new File(Environment.getExternalStorageDirectory() + HomeWorkCatApplication.crashDirPath);
		dir.mkdirs();
		// The file name uses local time to the second, for example crash-yyyyMMdd-HHmmss.log.
		String time = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
		PrintWriter writer = null;
		try {
			writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
			writer.println("thread: " + thread.getName());
			ex.printStackTrace(writer);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The writer is closed on every path, including when writing fails partway.
			if (writer != null) {
				writer.close();
			}
		}
	}
}
