/*
 * Callbacks through which HChanger logs, gets a Context and reports its outcome.
 */
package com.garmevio.zfont.h;

import android.content.Context;

interface HInstaller {
    void addToLog(String msg);
    Context getApplicationContext();
    void reboot();
    void failed();
}
