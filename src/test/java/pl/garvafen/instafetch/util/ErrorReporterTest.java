package pl.garvafen.instafetch.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.Test;

import pl.garvafen.instafetch.StandInTestCase;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.stubs.AppServices.Report;

public class ErrorReporterTest extends StandInTestCase {

    @Test
    public void sendsALoggedErrorAndEmptiesTheQueue() throws Exception {
        UserPreferences.setUserName(context, "bob");
        AppLog.logError(context, "Sync failed", new IOException("timed out"));

        File queue = new File(context.getFilesDir(), "errors.log");
        // Polls up to 100 times at 100 ms, about 10 seconds, until a report has arrived and the
        // queue is empty, because sending can finish after logError returns; if time runs out,
        // get(0) below throws on the empty list.
        for (int i = 0; i < 100 && (server.services.reports().isEmpty() || queue.length() > 0); i++) Thread.sleep(100);

        Report report = server.services.reports().get(0);
        assertTrue(report.text, report.text.contains("\nSync failed\njava.io.IOException: timed out\n"));
        assertEquals("20 bob", report.versionCode + " " + report.userName);
        assertTrue(report.deviceInfo.startsWith("Board: "));
        assertEquals(0, queue.length());
    }
}
