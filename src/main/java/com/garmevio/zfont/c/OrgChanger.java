/*
 * Runs as a background thread that uses root to install two bundled font resources over the system
 * Roboto regular and bold files, reporting to a ChangeInstaller. run first resolves the app files
 * directory into mPath. Each installBinary call then writes a resource there, chmods it and copies
 * it to its /system path. The first failing step triggers cleanup and failed; when both steps
 * succeed, run calls reboot and then cleanup. mPath must be set before installBinary or cleanup
 * build paths from it.
 */
package com.garmevio.zfont.c;

import android.content.Context;
import android.util.Log;

import com.stericson.RootTools.Command;
import com.stericson.RootTools.CommandCapture;
import com.stericson.RootTools.RootTools;
import com.garmevio.zfont.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class OrgChanger extends Thread {

    private static final String TAG = "Azfc";
    static final String ROBOTO_BOLD_PATH = "/system/fonts/Roboto-Bold.ttf";
    static final String ROBOTO_REGULAR_PATH = "/system/fonts/Roboto-Regular.ttf";

	
    private ChangeInstaller mListener;
    /**
     * Canonical path of the app files directory. It is null until run resolves it, and while it is
     * null cleanup deletes nothing.
     */
    private String mPath = null;

    public OrgChanger(ChangeInstaller s) {
        mListener = s;
    }

	
	
    /**
     * Empties the files directory with busybox rm and remounts /system read-only. Shell errors are
     * printed, not rethrown, so callers always go on to report.
     */
    private void cleanup() {
        if (mPath != null) {
            CommandCapture command = new CommandCapture(0, "busybox rm -rf " + mPath + File.separator + "*");
            try {
                RootTools.getShell(true).add(command).waitForFinish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        RootTools.remount("/system", "RO");


    }
    /**
     * /system is remounted read-write only around the chmod command, and back to read-only before
     * the exit code is read. A non-zero code is thrown and caught below, so every error returns
     * false after a log line.
     */
    private boolean chmod(String filePath, String mode) {
        try {
            RootTools.remount("/system", "RW");
            Command command = new CommandCapture(0, "chmod " + mode + " " + filePath);
            command = RootTools.getShell(true).add(command);
            RootTools.remount("/system", "RO");
            if (command.exitCode() != 0) {
                throw new RuntimeException("file: " + filePath + ", exit code: " + command.exitCode());
            }
            return true;
        } catch (Exception e) {
            mListener.addToLog("Error while doing chown: " + e.getMessage());
            Log.e(TAG, "error on chmod", e);
            return false;
        }
    }
    /**
     * Example: installBinary(R.raw.azo, "Roboto-Regular.ttf", ROBOTO_REGULAR_PATH, "0644") writes
     * mPath/Roboto-Regular.ttf, sets mode 0644 and copies it to /system/fonts/Roboto-Regular.ttf;
     * false from any step skips the rest.
     */
    private boolean installBinary(int raw, String name, String targetPath, String mode) {
        if (!RootTools.installBinary(mListener.getApplicationContext(), raw, name, mode)) {
            return false;
        }
        String path = mPath + File.separator + name;
        if (!chmod(path, mode)) {
            return false;
        }
        if (!RootTools.copyFile(path, targetPath, true, true)) {
            return false;
        }

        return true;
    }
    @Override
    public void run() {
        RootTools.debugMode = true;
        try {
            // The applet list is only logged; if it fails, the error is logged and the install
            // goes on.
            List<String> busybox = RootTools.getBusyBoxApplets("/system/xbin");
            for( String applet : busybox) {
                Log.v(TAG,"provides applet "+applet);
            }
        } catch (Exception e) {
            Log.e(TAG,"error",e);
        }
        final Context applicationContext = mListener.getApplicationContext();
        try {
            // Nothing has been installed when this fails, so failed is reported without cleanup.
            mPath = applicationContext.getFilesDir().getCanonicalPath();
        } catch (IOException e) {
            Log.e(TAG, "failed to get canonical path", e);
            mListener.failed();
            return;
        }

        if (!installBinary(R.raw.azo, "Roboto-Regular.ttf", ROBOTO_REGULAR_PATH, "0644")) {
            cleanup();
            mListener.failed();
            return;
        }
	  	
        if (!installBinary(R.raw.razob, "Roboto-Bold.ttf", ROBOTO_BOLD_PATH, "0644")) {
            cleanup();
            mListener.failed();
            return;
        } 

        // reboot only posts a dialog to the UI thread, so cleanup runs right away without waiting
        // for the user.
        mListener.reboot();
        cleanup();
    }
}
