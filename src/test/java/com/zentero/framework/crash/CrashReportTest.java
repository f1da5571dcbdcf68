package com.zentero.framework.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qihoo.gamecenter.sdk.StandInTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.CrashUpload;

@RunWith(StandInTestRunner.class)
public class CrashReportTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void emptyTheLogDirectory() {
        File[] files = new File(ErrorLog.CRASH_DIR).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    @Test
    public void errorLogWritesALineAndAThrowableInTheFileFormat() throws Exception {
        HashMap extraInfo = new HashMap();
        extraInfo.put("GAME", "demo");
        ErrorLog errorLog = new ErrorLog(context, extraInfo, null, null);
        assertTrue(errorLog.dumpLog("first\nsecond"));
        assertTrue(errorLog.dumpLog(new IllegalStateException("outer", new RuntimeException("inner"))));

        String[] lines = new Scanner(new File(ErrorLog.CRASH_DIR + ErrorLog.logFileName), "UTF-8")
                .useDelimiter("\\A").next().split("\n");
        assertEquals(3, lines.length);
        String time = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\*\\^\\*";
        assertTrue(lines[0], lines[0].matches("FILE_CREATE_TIME" + time + "FILE_CREATE_SECONDS\\d+\\*\\^\\*"));
        String head = "LOG_CREATE_TIME" + time + "LOG_CREATE_SECONDS\\d+\\*\\^\\*GAMEdemo\\*\\^\\*";
        assertTrue(lines[1], lines[1].matches(head + "first@_@second\\*\\^\\*"));
        assertTrue(lines[2], lines[2].matches(head + "java.lang.IllegalStateException: outer@_@\tat .*"
                + "Caused by: java.lang.RuntimeException: inner.*@_@java.lang.RuntimeException: inner@_@.*\\*\\^\\*"));
    }

    private void report(String message) throws Exception {
        Thread thread = CrashReporter.getInstance().createReportThread(new IllegalStateException(message));
        thread.start();
        thread.join();
    }

    @Test
    public void crashOnWifiUploadsTheLogsAndDeletesThemWhenTheServerSaysSo() throws Exception {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        CrashUpload.logs.clear();
        HashMap params = new HashMap();
        params.put("appkey", "demo");

        // a wrong signature: the server refuses, the log stays
        CrashReporter.getInstance().init(context, params, "not the secret");
        report("first crash");
        assertEquals(0, CrashUpload.logs.size());
        assertEquals(1, new File(ErrorLog.CRASH_DIR).listFiles().length);

        CrashReporter.getInstance().init(context, params, CrashUpload.SECRET);
        report("second crash");
        assertEquals(2, CrashUpload.logs.size());
        String logs = CrashUpload.logs.toString();
        assertTrue(logs, logs.contains("IllegalStateException: first crash") && logs.contains("second crash"));
        assertEquals(0, new File(ErrorLog.CRASH_DIR).listFiles().length);
    }
}
