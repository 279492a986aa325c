/*
 * Appends timestamped lines to happy.log in the app's files directory through one shared writer.
 * write does nothing until start has opened the file. Both methods are synchronized, so lines do
 * not interleave.
 */
package happy.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import happy.application.AppStatus;

public class LogManager {
    private static final LogManager INSTANCE = new LogManager();
    private Writer writer;

    public static LogManager getInstance() { return INSTANCE; }

    public synchronized void start() {
        try {
            if (writer == null) {
                // The file opens in append mode, so lines from earlier runs are kept. Calling
                // start again reuses the writer that is already open.
                writer = new FileWriter(new File(AppStatus.instance.getFilesDir(), "happy.log"), true);
            }
        } catch (IOException e) {
            android.util.Log.e("LogManager", String.valueOf(e));
        }
    }

    synchronized void write(String line) {
        try {
            if (writer != null) {
                // Each line starts with the epoch time in milliseconds and is flushed at once.
                writer.write(System.currentTimeMillis() + " " + line + "\n");
                writer.flush();
            }
        } catch (IOException e) {
            // After a write error, logging to the file stops until start opens it again.
            writer = null;
        }
    }
}
