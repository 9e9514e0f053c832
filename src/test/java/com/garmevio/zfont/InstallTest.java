/*
 * Runs each font screen's install against a phone folder built by phone() and checks the result on
 * disk and on screen. assertFont compares each installed font with the raw resource it must come
 * from and checks its mode. assertFinished checks the closing dialog, that /system is read-only
 * again and that the files folder is empty. Two more tests cover the restart button and a phone
 * whose su refuses access.
 */
package com.garmevio.zfont;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;

import com.garmevio.zfont.c.Azfc;
import com.garmevio.zfont.d.Dzfc;
import com.garmevio.zfont.h.Hzfc;
import com.stericson.RootTools.RootTools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InstallTest extends PhoneTest {
    /**
     * The mode check means the install must leave each font at 0644, because the shell's chmod
     * maps the octal bits onto these POSIX permissions.
     */
    private void assertFont(Activity activity, int raw, String name) throws IOException {
        try (InputStream in = activity.getResources().openRawResource(raw)) {
            assertArrayEquals(name, in.readAllBytes(), Files.readAllBytes(font(name).toPath()));
        }
        assertEquals("rw-r--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(font(name).toPath())));
    }

    /**
     * copyFile refuses any /system destination while /system is read-only, so true means the
     * install left it mounted read-write; in that case the empty probe really is written into
     * fonts.
     */
    private boolean systemWritable() throws IOException {
        File probe = folder.newFile();
        return RootTools.copyFile(probe.getPath(), "/system/fonts/probe.ttf", false, false);
    }

    private void assertFinished(Activity activity) throws IOException {
        assertEquals("Finish!", shadowOf(latestDialog()).getTitle());
        assertFalse(systemWritable());
        // RootTools.installBinary writes into this folder, so an empty list shows that every file
        // the install copied there was removed.
        assertEquals(0, activity.getFilesDir().list().length);
    }

    @Test
    public void azfcInstallsTheMyanmarFontOverRobotoAndCancelFinishes() throws Exception {
        phone(true, true, true);
        Azfc a = Robolectric.buildActivity(Azfc.class).setup().get();
        install(a);
        assertFont(a, R.raw.azo, "Roboto-Regular.ttf");
        assertFont(a, R.raw.razob, "Roboto-Bold.ttf");
        assertFinished(a);

        a.findViewById(R.id.button2).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void dzfcInstallsTheFiveMyanmarFonts() throws Exception {
        phone(true, true, true);
        Dzfc a = Robolectric.buildActivity(Dzfc.class).setup().get();
        install(a);
        assertFont(a, R.raw.azo, "NotoSansMyanmar-Regular.ttf");
        assertFont(a, R.raw.razob, "NotoSansMyanmar-Bold.ttf");
        assertFont(a, R.raw.azo, "NotoSansMyanmarUI-Regular.ttf");
        assertFont(a, R.raw.razob, "NotoSansMyanmarUI-Bold.ttf");
        assertFont(a, R.raw.azo, "SamsungMyanmar.ttf");
        assertFinished(a);
    }

    @Test
    public void hzfcRepairsTheDefaultFonts() throws Exception {
        phone(true, true, true);
        Hzfc a = Robolectric.buildActivity(Hzfc.class).setup().get();
        install(a);
        assertFont(a, R.raw.ds, "DroidSans.ttf");
        assertFont(a, R.raw.dsb, "DroidSans-Bold.ttf");
        assertFont(a, R.raw.rr, "Roboto-Regular.ttf");
        assertFont(a, R.raw.rb, "Roboto-Bold.ttf");
        assertFinished(a);
    }

    @Test
    public void restartNowRebootsThroughTheRootShellOrSaysItFailed() throws Exception {
        phone(true, true, true);
        Hzfc a = Robolectric.buildActivity(Hzfc.class).setup().get();
        install(a);
        // Making /system writable first means the later read-only check can only pass if the
        // restart ran the shell's reboot line, which remounts read-only.
        RootTools.remount("/system", "RW");
        clickPositive();
        assertFalse(systemWritable());
        assertNull(ShadowToast.getLatestToast());

        Dzfc d = Robolectric.buildActivity(Dzfc.class).setup().get();
        install(d);
        // Without the execute bit, isAccessGiven is false and getShell throws, so the reboot
        // cannot run and the failure toast is expected.
        new File(system, "xbin/su").setExecutable(false);
        clickPositive();
        assertEquals("Reboot failed, you need to manually reboot", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedSuStopsAtTheFirstFontLeavesSystemAloneAndSaysItFailed() throws Exception {
        // su exists but is not executable, so root is found but access is refused.
        phone(true, false, true);
        Azfc a = Robolectric.buildActivity(Azfc.class).setup().get();
        install(a);
        // phone() seeded this font with the bytes of "original", so unchanged bytes and a missing
        // Roboto-Bold show the install stopped before writing anything.
        assertArrayEquals("original".getBytes(), Files.readAllBytes(font("Roboto-Regular.ttf").toPath()));
        assertFalse(font("Roboto-Bold.ttf").exists());
        assertTrue(latestDialog() instanceof ProgressDialog);
        assertFalse(latestDialog().isShowing());
        assertEquals("Install failed", ShadowToast.getTextOfLatestToast());
    }
}
