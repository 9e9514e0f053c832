// Stand-in for RootTools' command: the lines a root shell runs, and the exit code of the last.
package com.stericson.RootTools;

public abstract class Command {
    final String[] lines;
    int exitCode = -1;

    /**
     * The id is dropped here, while RootTools keeps it on the command.
     */
    public Command(int id, String... lines) {
        this.lines = lines;
    }

    public int exitCode() {
        return exitCode;
    }

    // The stand-in shell runs a command as soon as it is added, so it has finished already.
    public void waitForFinish() {
    }
}
