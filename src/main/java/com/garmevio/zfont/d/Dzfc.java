/*
 * Shows a confirmation screen that starts a DChanger thread to replace the Myanmar system fonts,
 * and handles its DInstaller callbacks on the UI thread. After the layout is set, the two text
 * views get the mml.ttf typeface from assets. InstallTask starts the thread and then shows the
 * progress dialog held in pd; later the restart dialog's button or failed dismisses it. reboot
 * shows a dialog whose only button runs reboot in a root shell.
 */
package com.garmevio.zfont.d;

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

public class Dzfc extends Activity implements DInstaller {

    static final String TAG = "Dzfc";
    
    private TextView tv;
    private TextView tvtwo;
    
    /**
     * Stays null until an InstallTask reaches onPostExecute.
     */
    private ProgressDialog pd;
    private Button mbtn1;
    private Button mbtn2;

    protected void onPreExecute() {
        pd.dismiss();
    }

    /**
     * Only starts the changer thread; it uses no parameters, progress or result.
     */
    public class InstallTask extends AsyncTask<String, String, Void> {
        @Override
        protected Void doInBackground(String... args) {

            // start returns at once, so onPostExecute runs while the fonts are still being
            // installed.
            new DChanger(Dzfc.this).start();


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // A new dialog replaces pd on each run. yesAlert or failed dismisses whichever one is
            // current.
            pd = new ProgressDialog(Dzfc.this);
            pd.setMessage("Installing...");
            pd.setCancelable(false);
            pd.setIndeterminate(true);
            pd.show();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_zfc);
		
        tv = (TextView)findViewById(R.id.textView1);
        tvtwo = (TextView)findViewById(R.id.textView2);
        // Loaded once and shared by both text views; views inflated later keep their own typeface.
        Typeface fonts = Typeface.createFromAsset(getAssets(), "fonts/mml.ttf");
        tv.setTypeface(fonts);
        tvtwo.setTypeface(fonts);

        mbtn1 = (Button)findViewById(R.id.button1);
        mbtn2 = (Button)findViewById(R.id.button2);
        // Closes the screen without installing anything.
        mbtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mbtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Dzfc.this);
                builder.setTitle("Font install!");
                builder.setCancelable(false);
                builder.setMessage("Are you sure to install this myanmar font?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // A fresh task is made for each confirmation, since an AsyncTask instance
                        // runs only once.
                        new InstallTask().execute();
                    }
                });
                builder.setNegativeButton("Cancel",null);
                builder.show();
            }
        });	
    }

    /**
     * Called from the changer thread; the message goes only to logcat, posted through the UI
     * thread.
     */
    @Override
    public void addToLog(final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                Log.i(TAG, message);
            }
        });
    }

    interface yesListener {
        public void actionYes();
    }

    /**
     * Runs reboot in a root shell. A non-zero exit code is thrown, so it reaches the same log
     * entry and toast as a shell error.
     */
    yesListener rebootListener = new yesListener() {
        @Override
        public void actionYes() {
            try {
                if (RootTools.getShell(true).add(new CommandCapture(0, "reboot")).exitCode() != 0) {
                    throw new RuntimeException("reboot exit code is not 0");
                }
            } catch (Exception e) {
                Log.e(TAG, "reboot error", e);
				Toast.makeText(getApplicationContext(),"Reboot failed, you need to manually reboot",Toast.LENGTH_LONG).show();  
            }
        }
    };


    /**
     * Not cancellable: its single button runs the listener and then dismisses the progress dialog,
     * so pd must already be set.
     */
    private void yesAlert(String shortMsg, String longMsg,
                          final yesListener listener) {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setMessage(longMsg).setTitle(shortMsg).setCancelable(false)
                .setPositiveButton("Restart Now",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                listener.actionYes();
                                pd.dismiss();
                            }
                        }).show();
    }

    /**
     * Called by the changer thread after all five fonts are copied; the dialog is built on the UI
     * thread.
     */
    @Override
	public void reboot() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
			    yesAlert("Finish!", "Please restart your phone",
                        rebootListener);
            }
        });
    }

    /**
     * Called by the changer thread on the first failed step; it dismisses the progress dialog and
     * shows a toast.
     */
    @Override
    public void failed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pd.dismiss();
                Toast.makeText(getApplicationContext(), "Install failed", Toast.LENGTH_LONG).show();
            }
        });
    }

}
