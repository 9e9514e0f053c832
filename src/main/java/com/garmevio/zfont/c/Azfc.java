/*
 * Shows a screen that, after a confirmation dialog, starts an OrgChanger thread to replace the
 * system fonts, and handles that thread's results as the ChangeInstaller it was given. The changer
 * thread calls addToLog, reboot and failed off the UI thread, so each one posts its work with
 * runOnUiThread. The pd field is shared: InstallTask creates and shows it once the thread has
 * started, and later the restart dialog's button or failed dismisses it. Each TextView inflated
 * for this activity gets the mml.ttf typeface through a LayoutInflater factory.
 */
package com.garmevio.zfont.c;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.stericson.RootTools.CommandCapture;
import com.stericson.RootTools.RootTools;
import com.garmevio.zfont.R;
import com.garmevio.zfont.Utils;

public class Azfc extends AppCompatActivity implements ChangeInstaller

{
    static final String TAG = "Azfc";

    /**
     * Progress dialog of the current install; it stays null until the first InstallTask reaches
     * onPostExecute.
     */
    private ProgressDialog pd;
    private Button mbtn1;
    private Button mbtn2;
    protected void onPreExecute() {
        pd.dismiss();
    }

    /**
     * Goes through the AsyncTask machinery only to start the changer thread; it uses no
     * parameters, progress or result of its own.
     */
    public class InstallTask extends AsyncTask<String, String, Void> {
        @Override
        protected Void doInBackground(String... args) {
		    
            // start returns at once, so doInBackground ends while the install is still running on
            // the OrgChanger thread.
            new OrgChanger(Azfc.this).start();
		    
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Shown on the UI thread after the changer has started. It cannot be cancelled, so it
            // stays up until the restart dialog's button or failed dismisses it.
            pd = new ProgressDialog(Azfc.this);
            pd.setMessage("Installing...");
            pd.setCancelable(false);
            pd.setIndeterminate(true);
            pd.show();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installed before super.onCreate and setContentView so that it is in place when the
        // layout is inflated; a LayoutInflater takes a factory only once.
        getLayoutInflater().setFactory(new LayoutInflater.Factory() {
            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs)

            {
                View v = tryInflate(name, context, attrs);
                // Subclasses such as Button and EditText also pass this check and get the
                // typeface.
                if (v instanceof TextView) {
                    setTypeFace((TextView) v);
                }
                // A null v lets the inflater create the view in its usual way, without the
                // typeface.
                return v;
            }
        });
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_zfc);
  		// The up arrow is handled in onOptionsItemSelected, which finishes the activity.
  		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
        
        mbtn1 = (Button)findViewById(R.id.button1);
        mbtn2 = (Button)findViewById(R.id.button2);
        mbtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });



        mbtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Azfc.this);
                builder.setTitle("Font install!");
                builder.setCancelable(false);
                builder.setMessage("Are you sure to install this myanmar font?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // A fresh task is made for each confirmation, because an AsyncTask
                        // instance can be executed only once.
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
     * Runs reboot in a root shell. A non-zero exit code is thrown as an exception, so it ends in
     * the same log entry and toast as a shell error.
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
     * The dialog cannot be cancelled, so its single button is the only way out: it runs the
     * listener and then dismisses the progress dialog, which means pd must already be set.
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
     * Called by the changer thread after both fonts are copied; the dialog is built on the UI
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
     * Called by the changer thread when any step fails; it dismisses the progress dialog and shows
     * a toast.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
	/**
	 * Returns true for every item; only the home (up) item does anything, by finishing the
	 * activity.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch(item.getItemId()){
            case android.R.id.home:
                this.finish();
        }
        return true;
    }
	
    // Inflates the view by name, falling back to the android.widget package
    private View tryInflate(String name, Context context, AttributeSet attrs) {
        LayoutInflater li = LayoutInflater.from(context);
        View v = null;
        try {
            // Works for fully qualified names. A bare name such as Button throws here, and
            // android.widget.Button then succeeds below.
            v = li.createView(name, null, attrs);
        } catch (Exception e) {
            try {
                // A bare android.view name such as View fails here too, so v stays null.
                v = li.createView("android.widget." + name, null, attrs);
            } catch (Exception e2) {
            }
        }
        return v;
    }
	
    private void setTypeFace(TextView tv) {
        // Utils.getFonts is called again for every inflated TextView.
        tv.setTypeface(Utils.getFonts(this, "mml.ttf"));
    }
}
