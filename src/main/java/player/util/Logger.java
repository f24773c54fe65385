/*
 * Writes each log message both to Android's logcat and to a rolling set of text files on external
 * storage, filtered by a static minimum level. The d, i and w calls pass only when their level is
 * at or above logLevel, while the three e overloads skip that check. All file output goes through
 * one synchronized log method. It finds or creates the current file, switches to a new timestamped
 * file once the current one exceeds mSize bytes, and prunes older files. The tag set by init also
 * names the storage folder, so init should run before the first message.
 */
package player.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Logger {

    /**
     * Used as the logcat tag and also as the folder name under external storage.
     */
    private static String TAG = Logger.class.getSimpleName();

    public final static int DEBUG = 3;

    public final static int INFO = 4;

    public final static int WARN = 5;

    public final static int ERROR = 6;

    /**
     * Minimum level; messages whose constant is lower are dropped. The default is INFO, so d()
     * stays silent until setLogLevel(DEBUG) is called.
     */
    private static int logLevel = INFO;

    /**
     * Size limit in bytes for the current file; the default is 1 MiB.
     */
    private static int mSize = 1024 * 1024;

    /**
     * Name of the file being appended to; it stays null until the first write resolves it from the
     * log folder.
     */
    private static String mCurLogFileName = null;

    private static int[] levelArr = new int[]{DEBUG, INFO, WARN, ERROR,};

    /**
     * %1$S prints the level upper-cased, %2$tF/%2$tT prints the date as yyyy-mm-dd/hh:mm:ss, and
     * %1$s repeats the level as the label in front of the message.
     */
    private static final String MSG_FORMAT = "[level =  %1$S][time = %2$tF/%2$tT][%1$s = %3$s]\r\n";

    /**
     * size is in kilobytes: init("app", 512) sets the limit to 524288 bytes, and zero or a
     * negative size keeps the current limit.
     */
    public static void init(String tag, int size) {
        TAG = tag;
        if (size > 0)
            mSize = size * 1024;
    }

    /**
     * Only the four level constants are accepted; any other value leaves logLevel unchanged.
     */
    public static void setLogLevel(int level) {
        for (int l : levelArr) {
            if (level == l) {
                logLevel = level;
            }
        }
    }

    public static void d(String msg) {
        if (DEBUG >= logLevel) {
            Log.d(TAG, msg);
            log("DEBUG", msg, null);
        }
    }

    public static void i(String msg) {
        if (INFO >= logLevel) {
            Log.i(TAG, msg);
            log("INFO", msg, null);
        }
    }

    public static void w(String msg) {
        if (WARN >= logLevel) {
            Log.w(TAG, msg);
            log("WARN", msg, null);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
        log("ERROR", msg, null);
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, msg, e);
        log("ERROR", msg, e);
    }

    public static void e(Throwable e) {
        Log.e(TAG, "", e);
        log("ERROR", "", e);
    }

    /**
     * Being synchronized stops concurrent callers from interleaving lines or racing on
     * mCurLogFileName. Nothing reaches a file unless external storage is mounted.
     */
    private static synchronized void log(String level, String msg, Throwable ex) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String dir = Environment.getExternalStorageDirectory().getPath() + "/" + TAG + "/logs";

            Writer writer = null;
            PrintWriter pw = null;
            try {
                // On the first call, the newest existing log file is reused if there is one.
                if (mCurLogFileName == null) {
                    initCurLogPath(false, dir);
                }

                File curLogFile = new File(dir, mCurLogFileName);
                // If the current file has vanished from disk, a fresh one is started.
                if (!curLogFile.exists()) {
                    initCurLogPath(true, dir);
                    curLogFile = new File(dir, mCurLogFileName);
                }

                // Rollover happens here. Pruning runs before the new file exists on disk, so it
                // counts only the files already there, and the FileWriter below creates the new
                // file.
                if (curLogFile.length() > mSize) {
                    SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                    curLogFile = new File(dir, "log_" + sf.format(new Date()) + ".log");
                    mCurLogFileName = curLogFile.getName();
                    delFileLeftLittle(dir);
                }
                // Append mode keeps the earlier entries of the same file.
                writer = new FileWriter(curLogFile, true);
                pw = new PrintWriter(writer);
                pw.append(String.format(Locale.US, MSG_FORMAT,
                        level, new Date(), msg));
                if (ex != null) {
                    ex.printStackTrace(pw);
                }

            } catch (Exception e) {
                // Failures are only reported to logcat under a separate tag; the caller never sees
                // them.
                Log.e("LibLog", "error in log.", e);
            } finally {
                try {
                    if (pw != null)
                        pw.close();
                    if (writer != null)
                        writer.close();
                } catch (IOException e) {
                    Log.e(TAG, "", e);
                }
            }
        }
    }

    private static void initCurLogPath(boolean create, String logDir) throws IOException {
        if (create == false) {
            File dir = new File(logDir);
            String[] names = dir.list(new LogFileNameFilter());
            if (names == null || names.length == 0)
                create = true;
            else {
                List<String> nameList = Arrays.asList(names);
                // Names differ only in the yyyyMMddHHmmssSSS stamp, so lexical order is
                // chronological and the last entry is the newest.
                Collections.sort(nameList);
                mCurLogFileName = nameList.get(nameList.size() - 1);
            }
        }
        if (create) {
            SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            File curLogFile = new File(logDir, "log_" + sf.format(new Date()) + ".log");
            // Creates the log folder on first use.
            if (curLogFile.getParentFile() != null
                    && !curLogFile.getParentFile().exists()) {
                curLogFile.getParentFile().mkdirs();
            }
            curLogFile.createNewFile();
            mCurLogFileName = curLogFile.getName();
        }
    }

    /**
     * Keeps the five newest log files by name order and deletes the rest; with 7 files, for
     * example, indices 0 and 1 are deleted.
     */
    private static void delFileLeftLittle(String logDir) {
        File dir = new File(logDir);

        String[] names = dir.list(new LogFileNameFilter());

        List<String> nameList = Arrays.asList(names);
        Collections.sort(nameList);
        if (nameList.size() > 5) {
            for (int i = 0; i < nameList.size() - 5; i++) {
                String name = nameList.get(i);
                File f = new File(logDir, name);
                f.delete();
            }
        }
    }

    /**
     * Accepts only names that start with "log_" and end with ".log", so other files in the folder
     * are ignored when choosing and pruning.
     */
    private static class LogFileNameFilter implements FilenameFilter {

        @Override
        public boolean accept(File dir, String name) {
            return name.startsWith("log_") && name.endsWith(".log");
        }

    }

}
