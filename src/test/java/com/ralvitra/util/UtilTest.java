/*
 * Checks the small helpers of this package against Robolectric's shadows. It covers recursive
 * directory removal, the running-service and installed-package lookups and preference round trips.
 * It also covers debug logging split into pieces, the inclusive random range, runtime formatting,
 * and UiUtil.color with a null first argument.
 */
package com.ralvitra.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;

import com.ralvitra.service.MsgService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void fileServicePackagePreferenceAndLogUtilities() throws Exception {
        File top = new File(mApp.getCacheDir(), "top");
        assertTrue(new File(top, "sub").mkdirs());
        assertTrue(new File(top, "sub/file").createNewFile());
        // rmdir must remove a directory that still holds a subdirectory and a file, and give false
        // for null.
        assertTrue(FileUtil.rmdir(top));
        assertFalse(top.exists());
        assertFalse(FileUtil.rmdir(null));
        assertEquals(mApp.getCacheDir().toString(), FileUtil.dirname(mApp));

        // The shadow ActivityManager lists no services yet, so MsgService is not found; the next
        // lines seed it with one entry naming MsgService.
        assertFalse(ServiceUtil.isRunning(mApp, MsgService.class));
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(mApp, MsgService.class);
        shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        assertTrue(ServiceUtil.isRunning(mApp, MsgService.class));

        assertTrue(PkgUtil.isInstalled(mApp, mApp.getPackageName()));
        assertFalse(PkgUtil.isInstalled(mApp, "com.example.none"));

        // Keys never written read as null and false.
        assertNull(PrefUtil.getString(mApp, "key"));
        assertFalse(PrefUtil.getBoolean(mApp, "flag"));
        PrefUtil.put(mApp, "key", "value");
        PrefUtil.put(mApp, "flag", true);
        assertEquals("value", PrefUtil.getString(mApp, "key"));
        assertTrue(PrefUtil.getBoolean(mApp, "flag"));

        LogUtil.DEBUG = true;
        // DEBUG is reset in finally so a failure here can't leave logging on for other tests.
        try {
            // The message is 9000 'x' characters, a line break and "end". The expected entries fit
            // the 9000 characters split as 4000, 4000 and 1000, with "end" as a fourth entry after
            // the break.
            LogUtil.d(new String(new char[9000]).replace('\0', 'x') + "\nend");
        } finally {
            LogUtil.DEBUG = false;
        }
        // Logged with DEBUG off, so it must not appear; that is why the tag holds exactly 4
        // entries.
        LogUtil.d("hidden");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ontime");
        assertEquals(4, logs.size());
        assertEquals(4000, logs.get(0).msg.length());
        assertEquals(1000, logs.get(2).msg.length());
        assertEquals("end", logs.get(3).msg);
    }

    @Test
    public void randIncludesBothEndsAndRuntimeReadsShort() {
        Set<Integer> seen = new HashSet<>();
        // 200 draws from rand(0, 2) must hit 0, 1 and 2, so both bounds are inclusive; missing one
        // by chance has odds of about 3·(2/3)^200.
        for (int i = 0; i < 200; i++) seen.add(Util.rand(0, 2));
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2)), seen);
        // Minutes are shown as hours and minutes, leaving out a zero part: 45 gives "45m", 120
        // gives "2h" and 95 gives "1h 35m".
        assertEquals("45m", Util.formatRuntime(45));
        assertEquals("2h", Util.formatRuntime(120));
        assertEquals("1h 35m", Util.formatRuntime(95));
    }

    @Test
    public void colorBuildsATitleWithoutItsPart() {
        // With null as the first argument the result still holds the separator and the text: " |
        // Action".
        assertEquals(" | Action", UiUtil.color(null, "Action", 1, 2).toString());
    }
}
