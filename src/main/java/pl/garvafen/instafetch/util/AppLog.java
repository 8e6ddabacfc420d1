/*
 * Sends each error to up to three places: logcat, a plain-text log file in the app's files
 * directory, and the ErrorReporter queue that uploads it later. logError is the entry point. It
 * calls writeLogFile only while GlobalFlags.syncStarted is set, and it builds a new ErrorReporter
 * for each error. getStackTraceText formats stack frames for both the log file and ErrorReporter,
 * and readLogFile returns what writeLogFile appended.
 */
package pl.garvafen.instafetch.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class AppLog
{
    public static void init()
    {
    }

    public static void reset()
    {
    }

    public static void release()
    {
    }

    public static void trace()
    {
    }

    public static void d()
    {
    }

    /**
     * Never throws to the caller: any exception, such as the ErrorReporter constructor rejecting a
     * null web client or executor, lands in the outer catch and skips the steps after it.
     */
    public static void logError(Context context, String message, Throwable exception)
    {
        try
        {
            // Prefix the message with the hash code of the current thread
            String errorMessage = "T " + Thread.currentThread().hashCode() + ": ";

            if (message != null && message.length() > 0)
                errorMessage += message;
            else
                errorMessage +="(empty)";

            Log.e("InstaFetch", errorMessage, exception);

            // The file log is written only while GlobalFlags.syncStarted is set, and writeLogFile
            // checks the flag again.
            if (GlobalFlags.syncStarted)
                AppLog.writeLogFile(context, errorMessage, exception);

            // The reporter receives the raw message, without the thread prefix used for logcat and
            // the file.
            if (context != null)
            {
                ErrorReporter errorReporter = new ErrorReporter(context, ServiceLocator.getWebClient(context), ServiceLocator.getTaskExecutor());
                // The entry is appended to the errors file before the task is queued, so the
                // background upload finds it.
                errorReporter.saveError(message, exception);
                errorReporter.scheduleReport();
            }
        }
        catch (Exception ex)
        {
        }
    }

    public static boolean isFileLogEnabled()
    {
        return false;
    }

    /**
     * Returns null for a null throwable or one with no frames; otherwise one line per frame of
     * this throwable only, each ending in "\n", so two frames give "a\nb\n".
     */
    public static String getStackTraceText(Throwable exception)
    {
        String stackTraceText = null;

        if (exception != null)
        {
            StackTraceElement[] trace = exception.getStackTrace();
            if (trace != null && trace.length != 0)
            {
                StringBuilder builder = new StringBuilder();
                int endIndex = trace.length;
                for (int index = 0; index < endIndex; ++index)
                {
                    StackTraceElement element = trace[index];
                    builder.append(element.toString());
                    builder.append("\n");
                }

                stackTraceText = builder.toString();
            }
        }

        return stackTraceText;
    }

    /**
     * Checked before each append, so the file can pass 524,288 bytes by one entry before it is
     * deleted and restarted.
     */
    private static final int MAX_LOG_FILE_SIZE = 512 * 1024;
    private final static SimpleDateFormat dateFormat;

    /**
     * Log file timestamps are in GMT; the shared formatter is used only inside the synchronized
     * writeLogFile.
     */
    static
    {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Synchronized on the class so concurrent errors neither interleave appends nor use the shared
     * SimpleDateFormat at once.
     */
    private synchronized static void writeLogFile(Context context, String message, Throwable exception)
    {
        if (!GlobalFlags.syncStarted)
            return;

        if (context == null)
            return;

        OutputStreamWriter writer = null;
        try
        {
            File file = new File(context.getFilesDir().getAbsolutePath(), "logs.log");
            // File.length() is 0 for a missing file, so the first write never deletes; at 524,300
            // bytes the old file is removed and this entry starts a new one.
            long length = file.length();
            if (length > MAX_LOG_FILE_SIZE)
            {
                file.delete();
            }

            FileOutputStream stream = context.openFileOutput("logs.log", Context.MODE_APPEND);
            writer = new OutputStreamWriter(stream);

            // Gives "[ERROR] <GMT time> - message", then, with an exception, its toString line and
            // its stack frames.
            String errorMessage = "[ERROR] " + AppLog.dateFormat.format(new Date())
                    + " - ";

            if (message != null && message.length() > 0)
                errorMessage += message;
            else
                errorMessage += "(no message)";

            errorMessage += "\n";

            if (exception != null)
            {
                String exceptionMessage = exception.toString();
                String stackTrace = AppLog.getStackTraceText(exception);

                if (stackTrace == null)
                    stackTrace = "(no stack trace)";

                errorMessage += exceptionMessage + "\n";
                errorMessage += stackTrace + "\n";
            }

            writer.write(errorMessage);
        }
        catch (Exception ex)
        {
        }
        finally
        {
            if (writer != null)
            {
                try
                {
                    writer.flush();
                    writer.close();
                }
                catch (Exception ex2)
                {
                }
            }
        }
    }

    /**
     * Lines are rejoined with "\n", so non-empty text always ends in a newline; returns null when
     * the file can't be opened, for example before anything was logged.
     */
    public static String readLogFile(Context context)
    {
        String result = null;

        BufferedReader reader = null;
        try
        {
            FileInputStream stream = context.openFileInput("logs.log");
            InputStreamReader input = new InputStreamReader(stream);
            StringBuilder builder = new StringBuilder();

            reader = new BufferedReader(input);
            String line;
            while ((line = reader.readLine()) != null)
            {
                builder.append(line);
                builder.append("\n");
            }

            result = builder.toString();
        }
        catch (Exception ex)
        {
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (Exception ex2)
                {
                }
            }
        }

        return result;
    }
}
