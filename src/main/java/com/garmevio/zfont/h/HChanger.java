/*
 * Overwrites four system font files with copies bundled as raw resources, using a root shell from
 * its own thread. run() first resolves the app's files directory into mPath, which installBinary
 * and cleanup both depend on. It then installs the fonts one at a time. The first step that fails
 * stops the sequence, runs cleanup and reports failed() to the listener. When all four succeed, it
 * asks the listener to offer a reboot and then cleans up.
 */
package com.garmevio.zfont.h;

import android.content.Context;
import android.util.Log;

import com.stericson.RootTools.Command;
import com.stericson.RootTools.CommandCapture;
import com.stericson.RootTools.RootTools;
import com.garmevio.zfont.R;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

public class HChanger extends Thread {
    /**
     * Supplies the Context, the log sink and the outcome callbacks that run() and the helpers
     * report to.
     */
    private HInstaller mListener = null;

    private static final String TAG = "Hzfc";
    static final String DROID_SANS_BOLD_PATH = "/system/fonts/DroidSans-Bold.ttf";
    static final String DROID_SANS_PATH = "/system/fonts/DroidSans.ttf";
    static final String ROBOTO_BOLD_PATH = "/system/fonts/Roboto-Bold.ttf";
    static final String ROBOTO_REGULAR_PATH = "/system/fonts/Roboto-Regular.ttf";
    private String mPath = null;

    public HChanger(HInstaller listener) {
        mListener = listener;
    }

    // Removes the temporary font copies and puts /system back to read-only.
    private void cleanup() {
        if (mPath != null)
            try {

                // The shell expands the glob, so this deletes everything in the files directory,
                // not only the extracted fonts.
                Command c = new CommandCapture(0, "busybox rm -rf " + mPath + File.separator + "*");
                RootTools.getShell(true).add(c).waitForFinish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        // Runs whether or not the deletion ran or threw, so /system is put back to read-only on
        // every cleanup.
        RootTools.remount("/system", "RO");
    }

    /**
     * Remounts /system read-write just around the chmod. A nonzero exit code is turned into an
     * exception so it follows the same log-and-return-false path as a thrown error.
     */
    private boolean chmod(String path, String perm) {
        try {
            RootTools.remount("/system", "RW");
            Command c = RootTools.getShell(true).add(new CommandCapture(0, "chmod " + perm + " " + path));
            RootTools.remount("/system", "RO");
            if (c.exitCode() != 0) {
                throw new RuntimeException("file: " + path + ", exit code: " + c.exitCode());
            }
        } catch (Exception e) {
            mListener.addToLog("Error while doing chown: " + e.getMessage());
            Log.e(TAG, "error on chmod", e);
            return false;
        }
        return true;
    }

    // Extracts a raw resource into the app's files dir, then copies it over the system font.
    private boolean installBinary(int raw, String name, String installTo, String perms) {
        if (!RootTools.installBinary(
                mListener.getApplicationContext(), raw, name, perms))
            return false;

        // This must be where RootTools.installBinary placed the file, which is why mPath is taken
        // from the same files directory in run().
        String catPath = mPath + File.separator + name;

        if (!chmod(catPath, perms))
            return false;

        if (!RootTools.copyFile(catPath, installTo, true, true))
            return false;

        return true;
    }

    @Override
    public void run() {
        RootTools.debugMode = true;
        try {
            // Listing the applets is only diagnostic, so any error is logged and the install
            // carries on.
            Iterator<String> iterator = RootTools.getBusyBoxApplets("/system/xbin").iterator();
            while (iterator.hasNext()) {
                Log.v(TAG, "provides applet " + iterator.next());
            }
        } catch (Exception e) {
            Log.e(TAG, "error", e);
        }

        Context context = mListener.getApplicationContext();
        try {
            // A failure here ends the run before any font is touched, so no cleanup is needed.
            mPath = context.getFilesDir().getCanonicalPath();
        } catch (IOException e) {
            Log.e(TAG, "failed to get canonical path", e);
            mListener.failed();
            return;
        }

        // The fonts are replaced in a fixed order. If, say, the third one fails, the first two
        // stay replaced, because cleanup only deletes the temporary copies and remounts /system.
        if (!installBinary(R.raw.ds, "DroidSans.ttf", DROID_SANS_PATH, "0644")) {
            cleanup();
            mListener.failed();
            return;
        }
        if (!installBinary(R.raw.dsb, "DroidSans-Bold.ttf", DROID_SANS_BOLD_PATH, "0644")) {
            cleanup();
            mListener.failed();
            return;
        }
        if (!installBinary(R.raw.rr, "Roboto-Regular.ttf", ROBOTO_REGULAR_PATH, "0644")) {
            cleanup();
            mListener.failed();
            return;
        }
        if (!installBinary(R.raw.rb, "Roboto-Bold.ttf", ROBOTO_BOLD_PATH, "0644")) {
            cleanup();
            mListener.failed();
            return;
        }

        // reboot() only posts the prompt to the UI thread, so cleanup runs right away without
        // waiting for the user's answer.
        mListener.reboot();
        cleanup();
    }
}
