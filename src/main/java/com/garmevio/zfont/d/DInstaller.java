/*
 * Callbacks the DChanger thread uses to report log lines, success and failure.
 */
package com.garmevio.zfont.d;

import android.content.Context;

interface DInstaller {

    void addToLog(String message);
	void reboot();
	void failed();
	Context getApplicationContext();

}
