/*
 * Keeps a queue of error reports in the private file errors.log and uploads it. saveError appends
 * one timestamped entry. scheduleReport hands an ErrorReportTask to the executor, and that task
 * takes the shared lock and calls reportPendingErrors. That method posts the whole file through
 * sendErrorReport and truncates the file only when the send didn't throw. A failed upload
 * therefore leaves the entries for a later report. The only state shared between instances is the
 * file and the two static fields.
 */
package pl.garvafen.instafetch.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

import pl.garvafen.net.WebClient;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.util.Base64Encoder;
import pl.garvafen.util.FileUtils;

public final class ErrorReporter
{
    private final Context context;
    private final WebClient webClient;
    private final TaskExecutor threadPool;
    /** Shared by all reporters: AppLog makes a new one for each error, and uploads must not overlap. */
    static final Object lock = new Object();

    /**
     * A single shared SimpleDateFormat is not thread-safe, and errors are reported from any thread,
     * so it formats only while its own lock is held.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    static
    {
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * A null collaborator throws IllegalArgumentException, which AppLog.logError catches and
     * drops.
     */
    public ErrorReporter(Context context, WebClient webClient, TaskExecutor threadPool)
    {
        if (context == null)
            throw new IllegalArgumentException("Argument context can't be null.");
        if (webClient == null)
            throw new IllegalArgumentException("Argument webClient can't be null.");
        if (threadPool == null)
            throw new IllegalArgumentException("Argument threadPool can't be null.");

        this.context = context;
        this.threadPool = threadPool;
        this.webClient = webClient;
    }

    /**
     * A missing errors.log means nothing is pending.
     */
    public final void reportPendingErrors()
    {
        try
        {
            if (!FileUtils.fileExists(this.context, "errors.log"))
                return;

            if (!this.sendErrorReport())
                return;

            // Opening the file in private mode truncates the already sent report
            FileOutputStream stream = null;
            try
            {
                stream = this.context.openFileOutput("errors.log", Context.MODE_PRIVATE);
            }
            catch (Exception ex2)
            {
            }
            finally
            {
                if (stream != null)
                {
                    try
                    {
                        stream.flush();
                        stream.close();
                    }
                    catch (Exception ex3)
                    {
                    }
                }
            }
        }
        catch (Exception ex)
        {
        }
    }

    public final void scheduleReport()
    {
        this.threadPool.execute(new ErrorReportTask(this));
    }

    /**
     * Each entry has the same shape: GMT timestamp line, message line, the exception's toString
     * line, its stack frames, then a blank line; missing values become "(empty)", so a null
     * exception gives timestamp, message, "(empty)", "(empty)" and the blank line.
     */
    public final void saveError(String message, Throwable exception)
    {
        OutputStreamWriter writer = null;

        try
        {
            // MODE_APPEND keeps earlier unsent entries and creates the file on first use.
            FileOutputStream stream = this.context.openFileOutput("errors.log", Context.MODE_APPEND);

            Date date = new Date();

            String errorMessage;
            String stackTrace;
            String exceptionMessage;

            if (message == null || message.length() == 0)
                errorMessage = "(empty)";
            else
                errorMessage = message;

            String dateAndMessage;
            synchronized (ErrorReporter.dateFormat)
            {
                dateAndMessage = ErrorReporter.dateFormat.format(date) + "\n" + errorMessage;
            }

            if (exception != null)
            {
                exceptionMessage = exception.toString();
                stackTrace = AppLog.getStackTraceText(exception);

                // The fallback ends in "\n" like real stack text, so every entry keeps its
                // trailing blank line.
                if (stackTrace == null)
                    stackTrace = "(empty)\n";
            }
            else
            {
                exceptionMessage = "(empty)";
                stackTrace = "(empty)\n";
            }

            String entry = dateAndMessage + "\n" + exceptionMessage +"\n" + stackTrace+ "\n";

            writer = new OutputStreamWriter(stream);
            writer.write(entry);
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
     * Returns false only when something throws, such as reading the file or the post; an empty
     * file returns true without posting, so the caller truncates it anyway.
     */
    private boolean sendErrorReport()
    {
        BufferedReader reader = null;

        try
        {
            StringBuilder builder = new StringBuilder();

            FileInputStream stream = this.context.openFileInput("errors.log");
            InputStreamReader input = new InputStreamReader(stream);
            reader = new BufferedReader(input);

            String line;
            while ((line = reader.readLine()) != null)
            {
                builder.append(line);
                builder.append("\n");
            }

            String errorReport = builder.toString();

            if (errorReport != null && errorReport.length() > 0)
            {
                Hashtable<String, String> values = new Hashtable<String, String>();
                byte[] buffer = errorReport.getBytes("UTF8");

                String info = DeviceInfo.getDeviceInfo();

                // The report travels as Base64 of its UTF-8 bytes under the key "report".
                String base64Text = Base64Encoder.encode(buffer);
                values.put("report", base64Text);
                // Hashtable rejects null values with a NullPointerException, so optional fields
                // are added only when present; an empty user name is also left out.
                if (info != null)
                    values.put("deviceInfo", info);

                String userName = UserPreferences.getUserName(this.context);
                if (userName != null && userName.length() > 0)
                    values.put("instapaperUserName", userName);

                int versionCode;

                try
                {
                    PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo("pl.garvafen.instafetch", 0);
                    versionCode = packageInfo.versionCode;
                }
                catch(PackageManager.NameNotFoundException e)
                {
                    // An unknown package reports version 0 rather than failing the upload.
                    versionCode = 0;
                }

                String baseUrl = "https://www.app-service.example/errors_report?vc=${versionCode}&isPro=false&isProFromMarket=false";
                // Fills the placeholder, so version code 42 puts "vc=42" in the query.
                String url = baseUrl.replace("${versionCode}", Integer.toString(versionCode));

                this.webClient.post(url, values);
            }
        }
        catch (Exception ex)
        {
            return false;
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

        return true;
    }
}
