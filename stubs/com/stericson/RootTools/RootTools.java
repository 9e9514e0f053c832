// Stand-in for RootTools and the rooted phone it drives. The phone's /system partition is the
// folder named by the system property roottools.system (read at each call; default /system).
// Paths under /system go into that folder, every other path is used as it is, and no command line
// is handed to this machine's shell.
package com.stericson.RootTools;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class RootTools {
    public static boolean debugMode;
    // As on a phone, /system starts read-only.
    private static boolean systemWritable;

    private static boolean onSystem(String path) {
        return path.equals("/system") || path.startsWith("/system/");
    }

    static File file(String path) {
        if (onSystem(path)) {
            return new File(System.getProperty("roottools.system", "/system"), path.substring(7));
        }
        return new File(path);
    }

    // Sets an octal mode such as "0644".
    static void setMode(File file, String mode) throws IOException {
        int bits = Integer.parseInt(mode, 8);
        PosixFilePermission[] all = PosixFilePermission.values();
        Set<PosixFilePermission> permissions = EnumSet.noneOf(PosixFilePermission.class);
        for (int i = 0; i < all.length; i++) {
            if ((bits & (0400 >> i)) != 0) {
                permissions.add(all[i]);
            }
        }
        Files.setPosixFilePermissions(file.toPath(), permissions);
    }

    private static File binary(String name) {
        // Only xbin and bin are searched, while RootTools also looks in other folders such as
        // /sbin.
        for (String dir : new String[] {"/system/xbin/", "/system/bin/"}) {
            File file = file(dir + name);
            if (file.isFile()) {
                return file;
            }
        }
        return null;
    }

    public static boolean isRootAvailable() {
        return binary("su") != null;
    }

    public static boolean isAccessGiven() {
        File su = binary("su");
        // The execute bit stands in for the user's answer, while RootTools asks su, which may
        // prompt, and checks the id it reports.
        return su != null && su.canExecute();
    }

    public static boolean isBusyboxAvailable() {
        return binary("busybox") != null;
    }

    public static List<String> getBusyBoxApplets(String path) throws Exception {
        Process process = new ProcessBuilder(file(path + "/busybox").getPath(), "--list")
                .redirectErrorStream(true).start();
        List<String> applets = new ArrayList<String>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                applets.add(line);
            }
        }
        if (process.waitFor() != 0) {
            throw new IOException("busybox --list exited with " + process.exitValue());
        }
        return applets;
    }

    public static Shell getShell(boolean root) throws IOException {
        // The root flag is ignored here, while RootTools opens a plain shell when it is false.
        if (!isAccessGiven()) {
            throw new IOException("su access was not given");
        }
        return new Shell();
    }

    public static boolean remount(String path, String mountType) {
        // The path is ignored, one flag covers all of /system and true is always returned, while
        // RootTools runs mount and reports whether it worked.
        systemWritable = mountType.equalsIgnoreCase("RW");
        return true;
    }

    public static boolean copyFile(String source, String destination, boolean remountAsRw,
                                   boolean preserveFileAttributes) {
        if (remountAsRw) {
            remount("/system", "RW");
        }
        try {
            File from = file(source);
            File to = file(destination);
            if (!from.isFile() || (!systemWritable && onSystem(destination))) {
                return false;
            }
            CopyOption[] options = preserveFileAttributes
                    ? new CopyOption[] {StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES}
                    : new CopyOption[] {StandardCopyOption.REPLACE_EXISTING};
            Files.copy(from.toPath(), to.toPath(), options);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (remountAsRw) {
                remount("/system", "RO");
            }
        }
    }

    public static boolean installBinary(Context context, int sourceId, String destName, String mode) {
        File destination = new File(context.getFilesDir(), destName);
        try (InputStream in = context.getResources().openRawResource(sourceId)) {
            Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            setMode(destination, mode);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
