// Stand-in for RootTools' root shell on a rooted phone. It runs the command lines that the app
// sends (chmod, busybox rm -rf DIR/*, reboot) on the phone's folder, never on this machine's
// shell; any other line exits 127.
package com.stericson.RootTools;

import java.io.File;

public class Shell {
    Shell() {
    }

    public Command add(Command command) {
        for (String line : command.lines) {
            command.exitCode = run(line.trim());
        }
        return command;
    }

    private static int run(String line) {
        String[] words = line.split("\\s+");
        if (words.length == 3 && words[0].equals("chmod")) {
            File file = RootTools.file(words[2]);
            try {
                RootTools.setMode(file, words[1]);
                return 0;
            } catch (Exception e) {
                return 1;
            }
        }
        // Other wildcards, or paths with spaces, return 127 here, while a real shell would expand
        // them and remove the files.
        if (words.length == 4 && line.startsWith("busybox rm -rf ") && words[3].endsWith("/*")) {
            if (!RootTools.isBusyboxAvailable()) {
                return 127;
            }
            File[] children = RootTools.file(words[3].substring(0, words[3].length() - 2)).listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
            return 0;
        }
        if (line.equals("reboot")) {
            // The phone restarts, and /system comes back read-only.
            RootTools.remount("/system", "RO");
            return 0;
        }
        return 127;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
