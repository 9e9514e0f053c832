// Stand-in for RootTools' CommandCapture, the command that the app builds for the root shell.
package com.stericson.RootTools;

/**
 * Keeps no output, unlike RootTools' CommandCapture.
 */
public class CommandCapture extends Command {
    public CommandCapture(int id, String... command) {
        super(id, command);
    }
}
