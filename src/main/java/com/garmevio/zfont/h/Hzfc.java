/*
 * Shows the screen that starts the font repair and implements HInstaller so HChanger can report
 * back. The repair button opens a confirmation dialog. Yes runs InstallTask, whose background step
 * only starts an HChanger thread and whose UI step shows pd. HChanger's callbacks can arrive from
 * its own thread, so each one posts its work through runOnUiThread. reboot() shows the restart
 * prompt, failed() dismisses pd and shows a toast, and addToLog writes to Logcat.
 */
package com.garmevio.zfont.h;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.stericson.RootTools.CommandCapture;
import com.stericson.RootTools.RootTools;
import com.garmevio.zfont.R;

/**
 * Asks for confirmation, starts HChanger, and shows a progress dialog until the restart prompt is
 * answered or the repair fails.
 */
public class Hzfc extends Activity implements HInstaller {
    /**
     * Same value as HChanger's tag, so both classes log under one Logcat tag.
     */
    static final String TAG = "Hzfc";
    /**
     * Stays null until InstallTask.onPostExecute assigns it. failed() and the Restart Now button
     * both call dismiss on it, so they rely on it having been created by then.
     */
    private ProgressDialog pd;
    private Button mbtn1 = null;
    private Button mbtn2 = null;
    private TextView tv = null;
    private TextView tvtwo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab);
        tv = (TextView) findViewById(R.id.textView1);
        tvtwo = (TextView) findViewById(R.id.textView2);
        Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/mml.ttf");
        tv.setTypeface(myFont);
        tvtwo.setTypeface(myFont);
        mbtn1 = (Button) findViewById(R.id.button1);
        mbtn2 = (Button) findViewById(R.id.button2);
        // The second button only closes the activity.
        mbtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mbtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder b = new AlertDialog.Builder(Hzfc.this);
                b.setTitle("Repair Font!");
                // Not cancelable, so the user must pick Yes or Cancel. Cancel has no listener and
                // just closes the dialog.
                b.setCancelable(false);
                b.setMessage("Are you sure to repair your fonts?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new InstallTask().execute();
                            }
                        }).setNegativeButton("Cancel", null);
                b.create().show();
            }
        });
    }

    protected void onPreExecute() {
        pd.dismiss();
    }

    public class InstallTask extends AsyncTask<String, String, Void> {
        @Override
        protected Void doInBackground(String... str) {
            // Returns as soon as the thread starts, so onPostExecute shows the progress dialog
            // while the fonts are still being copied.
            new HChanger(Hzfc.this).start();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // This dialog is not cancelable. The "Restart Now" button in yesAlert, or a failed
            // repair, is what dismisses it.
            pd = new ProgressDialog(Hzfc.this);
            pd.setMessage("Please wait...");
            pd.setCancelable(false);
            pd.setIndeterminate(true);
            pd.show();
        }
    }

    @Override
    public void addToLog(final String msg) {
        // The hop to the UI thread only wraps a Log.i call.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, msg);
            }

        });
    }

    interface yesListener {
        void actionYes();
    }

    /**
     * Builds a single-button dialog that can't be cancelled. On press, the listener runs first and
     * pd is dismissed after it, so pd stays shown while the reboot command is issued.
     */
    private void yesAlert(final String title, final String msg, final yesListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(msg)
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton(
                        "Restart Now",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                listener.actionYes();
                                pd.dismiss();
                            }
                        });
        builder.show();
    }

    /**
     * Issues the reboot command through a root shell. It runs on the UI thread, because it is
     * called from the dialog's click handler.
     */
    yesListener rebootListener = new yesListener() {
        @Override
        public void actionYes() {
            try {
                // A nonzero exit code is thrown, so it shows the manual-reboot toast like any
                // other failure.
                if (RootTools.getShell(true).add(new CommandCapture(0, "reboot")).exitCode() != 0) {
                    throw new RuntimeException("reboot exit code is not 0");
                }
            } catch (Exception e) {
                Log.e(TAG, "reboot error", e);
                Toast.makeText(getApplicationContext(), "Reboot failed, you need to manually reboot", Toast.LENGTH_LONG)
                        .show();
            }

        }
    };

    @Override
    public void reboot() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The prompt's only button runs rebootListener.
                yesAlert("Finish!", "Please restart your phone", rebootListener);
            }
        });
    }

    @Override
    public void failed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // failed() can be called from HChanger's thread, so the dismiss and the toast are
                // done here on the UI thread.
                pd.dismiss();
                Toast.makeText(getApplicationContext(), "Repair failed", Toast.LENGTH_LONG).show();
            }
        });
    }
}
