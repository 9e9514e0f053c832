/*
 * Callbacks the OrgChanger thread uses to report log lines, success and failure.
 */
package com.garmevio.zfont.c;

import android.content.Context;

interface ChangeInstaller {
    void addToLog(String message);
	void reboot();
	void failed();
    Context getApplicationContext();
}
