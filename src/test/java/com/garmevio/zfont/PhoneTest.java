/*
 * Gives each test a fresh temporary folder and points RootTools at a system folder inside it. That
 * folder is filled only when phone() is called, so a test that skips phone() sees no su, no
 * busybox and no fonts. The other helpers run the main looper, find and click the latest dialog,
 * and carry an install through to its end.
 */
package com.garmevio.zfont;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.garmevio.zfont.c.OrgChanger;
import com.garmevio.zfont.d.DChanger;
import com.garmevio.zfont.h.HChanger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Gives each test a phone: the folder that the RootTools stand-in takes for /system. */
public abstract class PhoneTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected File system;

    @Before
    public void noPhone() {
        // doInBackground runs inside execute(), so a changer thread has started when it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        system = new File(folder.getRoot(), "system");
        // RootTools reads this property at every call, so it must be set before any activity is
        // built; until phone() runs, the folder does not exist.
        System.setProperty("roottools.system", system.getPath());
    }

    @After
    public void clearPhone() {
        // Without clearing, a later test in the same JVM would point RootTools at a folder that
        // has been deleted.
        System.clearProperty("roottools.system");
    }

    /** xbin/su (runnable when access is given), xbin/busybox, and fonts/ holding original fonts. */
    protected void phone(boolean su, boolean access, boolean busybox) throws IOException {
        new File(system, "xbin").mkdirs();
        new File(system, "fonts").mkdirs();
        if (su) {
            new File(system, "xbin/su").createNewFile();
            // The su file decides whether root is found, and its execute bit decides whether
            // access is given.
            new File(system, "xbin/su").setExecutable(access);
        }
        if (busybox) {
            new File(system, "xbin/busybox").createNewFile();
        }
        // Only these three fonts exist beforehand, each holding "original", so a test can tell an
        // overwritten font from an untouched one; the bold fonts start absent.
        for (String font : new String[] {"Roboto-Regular.ttf", "DroidSans.ttf", "NotoSansMyanmar-Regular.ttf"}) {
            Files.write(font(font).toPath(), "original".getBytes());
        }
    }

    protected File font(String name) {
        return new File(system, "fonts/" + name);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void clickPositive() {
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Clicks button1 and Yes, then waits for the changer thread and runs what it posted. */
    protected static void install(Activity activity) throws InterruptedException {
        activity.findViewById(R.id.button1).performClick();
        clickPositive();
        // Only threads that are still alive are listed, so a changer that has already ended is
        // skipped, and if none was started the loop joins nothing.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof OrgChanger || thread instanceof DChanger || thread instanceof HChanger) {
                thread.join();
            }
        }
        idle();
    }
}
