/*
 * Runs as a background thread that uses root to install two bundled font resources over five
 * Myanmar font files in /system/fonts, reporting to a DInstaller. Each installBinary step writes a
 * resource into the app files directory held in mPath, chmods it and copies it to its target. The
 * regular resource azo goes to NotoSansMyanmar-Regular, NotoSansMyanmarUI-Regular and
 * SamsungMyanmar, and the bold resource razob goes to the two Bold files. The steps run in order:
 * the first failure triggers cleanup and failed, and full success calls reboot and then cleanup.
 */
package com.garmevio.zfont.d;

import android.content.Context;
import android.util.Log;

import com.stericson.RootTools.Command;
import com.stericson.RootTools.CommandCapture;
import com.stericson.RootTools.RootTools;
import com.garmevio.zfont.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class DChanger extends Thread {

    private static final String TAG = "Dzfc";
    static final String NOTO_MYANMAR_BOLD_PATH = "/system/fonts/NotoSansMyanmar-Bold.ttf";
    static final String NOTO_MYANMAR_REGULAR_PATH = "/system/fonts/NotoSansMyanmar-Regular.ttf";

    static final String NOTO_MYANMAR_UI_BOLD_PATH = "/system/fonts/NotoSansMyanmarUI-Bold.ttf";
    static final String NOTO_MYANMAR_UI_REGULAR_PATH = "/system/fonts/NotoSansMyanmarUI-Regular.ttf";

    static final String SAMSUNG_MYANMAR_PATH = "/system/fonts/SamsungMyanmar.ttf";

    private DInstaller mListener;
    /**
     * Set by run before any installBinary call; cleanup skips the delete while it is null.
     */
    private String mPath = null;

    public DChanger(DInstaller s) {
        mListener = s;
    }

    /**
     * Only the files directory is emptied; fonts already copied to /system by earlier steps stay
     * there.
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
     * Wraps the chmod in read-write and read-only remounts of /system. Any exception, including a
     * thrown non-zero exit code, is logged and returns false.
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
     * Each call writes its own file name, so one resource such as azo ends up as three separately
     * named copies before cleanup.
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
        // Sets RootTools' static debug flag, which stays on for any later RootTools use in the
        // process.
        RootTools.debugMode = true;
        try {
            // The applet list is only logged; an error here does not stop the install.
            List<String> busybox = RootTools.getBusyBoxApplets("/system/xbin");
            for( String applet : busybox) {
                Log.v(TAG,"provides applet "+applet);
            }
        } catch (Exception e) {
            Log.e(TAG,"error",e);
        }
        final Context applicationContext = mListener.getApplicationContext();
        try {
            // Nothing has been installed yet when this fails, so failed is reported without
            // cleanup.
            mPath = applicationContext.getFilesDir().getCanonicalPath();
        } catch (IOException e) {
            Log.e(TAG, "failed to get canonical path", e);
            mListener.failed();
            return;
        }

        // Example: if the third step, NotoSansMyanmarUI-Regular, fails, the first two fonts are
        // already in /system, cleanup empties the files directory and failed is called.
        if (!installBinary(R.raw.azo, "NotoSansMyanmar-Regular.ttf", NOTO_MYANMAR_REGULAR_PATH, "0644")) {
            cleanup();
            mListener.failed();
            return;
        }

        if (!installBinary(R.raw.razob, "NotoSansMyanmar-Bold.ttf", NOTO_MYANMAR_BOLD_PATH, "0644")) {
            cleanup();
            mListener.failed();
            return;
        }

        if (!installBinary(R.raw.azo, "NotoSansMyanmarUI-Regular.ttf", NOTO_MYANMAR_UI_REGULAR_PATH, "0644")) {
            cleanup();
            mListener.failed();
            return;
        }

        if (!installBinary(R.raw.razob, "NotoSansMyanmarUI-Bold.ttf", NOTO_MYANMAR_UI_BOLD_PATH, "0644")) {
            cleanup();
            mListener.failed();
            return;
        }
        if (!installBinary(R.raw.azo, "SamsungMyanmar.ttf", SAMSUNG_MYANMAR_PATH, "0644")) {
            cleanup();
            mListener.failed();
            return;
        }

        // reboot returns after posting the restart dialog, so cleanup runs at once.
        mListener.reboot();
        cleanup();
    }
}
