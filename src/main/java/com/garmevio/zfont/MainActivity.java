/*
 * Checks in the background whether the device has root, whether superuser access has been granted
 * and whether busybox is present, then shows each result in green or red text. After the checks
 * finish, the fourth button, which opens the font-change screen, is enabled only when all three
 * pass; buttons for failed checks open dialogs that explain them. A layout factory installed
 * before inflation gives every inflated TextView the bundled typeface. The options menu sends
 * feedback mail, opens store pages or shows an about dialog. The back key exits only on a second
 * press within two seconds, and the banner ad is paused, resumed and destroyed with the activity.
 */
package com.garmevio.zfont;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.stericson.RootTools.RootTools;
import com.garmevio.zfont.c.Azfc;

public class MainActivity extends AppCompatActivity{
    /**
     * Written by CheckRootTask.doInBackground and read in its onPostExecute; AsyncTask makes the
     * background writes visible there.
     */
    private boolean check_root,check_grant,check_busybox;
    private TextView mroot,mgrant,mbusybox;
    private ProgressDialog pd;
    public ProgressDialog dialog;
    private Button mbtn1,mbtn2,mbtn3,mbtn4;
    private ProgressBar mprr,mpgg,mpbb;
    /**
     * Static, so it survives across instances of this activity in the same process; it is 0 until
     * the first back press.
     */
    private static long back_pressed_time;
    /**
     * Window in milliseconds for a second back press to count as exit.
     */
    private static long PERIOD = 2000;
    private AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A LayoutInflater accepts a factory only once, so this is set before super.onCreate,
        // which is where AppCompat would install its own; every view inflated by setContentView
        // then passes through it.
        getLayoutInflater().setFactory(new LayoutInflater.Factory() {
            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                // tryInflate can return null, in which case the instanceof test fails and null is
                // returned, letting the inflater build that view itself without the custom
                // typeface.
                View v = tryInflate(name, context, attrs);
                if(v instanceof TextView)
                    setTypeFace((TextView) v);
                return v;
            }
        });
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Starting the task before the findViewById calls is fine: onPostExecute is posted to the
        // UI thread and cannot run until onCreate has returned and the fields are set.
        new CheckRootTask().execute();
        mroot=(TextView)findViewById(R.id.textView1);
        mgrant=(TextView)findViewById(R.id.textView2);
        mbusybox=(TextView)findViewById(R.id.textView3);
        
        mprr=(ProgressBar)findViewById(R.id.progressBar1);
        
        mbtn1=(Button)findViewById(R.id.button1);
        mbtn2=(Button)findViewById(R.id.button2);
        mbtn3=(Button)findViewById(R.id.button3);
        mbtn4=(Button)findViewById(R.id.button4);
        
        //call banner ads
        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");
		// Look up the AdView as a resource and load a request.
        adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
								.setRequestAgent("android_studio:ad_template")
								.build();

		adView.loadAd(adRequest);
		
        mbtn4.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// The two branches cover every value: for example SDK 19 opens Azfc and SDK 23
				// opens MainTab, since KITKAT_WATCH is 20 and LOLLIPOP is 21.
				int s=CheckSDK();
				if(s<=Build.VERSION_CODES.KITKAT_WATCH){
					Intent intent = new Intent(MainActivity.this,Azfc.class);
					startActivity(intent);
				}else if(s>=Build.VERSION_CODES.LOLLIPOP){
						Intent intent = new Intent(MainActivity.this,MainTab.class);
						startActivity(intent);
				}
			}

		});
       
        //check busybox
        mbtn3.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
	            // Access is probed again at click time rather than reading check_grant, so the
	            // result can differ from what the status text shows.
	            if (RootTools.isAccessGiven()) {
	            	diabusy();
		        }else{
		            Toast.makeText(getApplicationContext(), "\u101e\u1004\u1039\u1037\u1016\u102f\u1014\u1039\u1038\u1010\u103c\u1004\u1039 Root or Root accept \u1019\u101b\u1031\u101e\u1038\u1015\u102b\u104b",Toast.LENGTH_SHORT).show();
		        }
			}
        });


        //check su
        mbtn2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            	// Also probed live on each click instead of reusing check_root.
            	if (RootTools.isRootAvailable()) {
                	diasu();
                }else{
                    Toast.makeText(getApplicationContext(), "\u101e\u1004\u1039\u1037\u1016\u102f\u1014\u1039\u1038\u1010\u103c\u1004\u1039 root \u1019\u101c\u102f\u1015\u1039\u101b\u1031\u101e\u1038\u1015\u102b\u104b", Toast.LENGTH_SHORT).show();
                }
            }
        });
        

        //check root
        mbtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				diaroot();
				
			}
        });
        
    }
    
    @SuppressWarnings("deprecation")
	private int CheckSDK(){
    	String sdk= android.os.Build.VERSION.SDK;
    	return new Integer(sdk);
    }
    
    /**
     * Runs the three RootTools probes off the UI thread, then updates the status views and buttons
     * on it.
     */
    public class CheckRootTask extends AsyncTask<String, String, Void> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(String... params) {
        	check_root = RootTools.isRootAvailable();
        	check_grant = RootTools.isAccessGiven();
            check_busybox = RootTools.isBusyboxAvailable();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Hides the spinner shown while the probes run.
            mprr.setVisibility(View.GONE);
           // Each failed check enables its own button so the user can tap it for an explanation; a
           // passed check leaves that button as the layout set it.
           if (!check_root) {
        	   mbtn1.setEnabled(true);
        	   mroot.setTextColor(getResources().getColor(R.color.r_r));
        	   mroot.setText("No Root");
            }else {
            	mroot.setTextColor(getResources().getColor(R.color.g_g));
            	mroot.setText("Root Ready");
            }
            
            if (!check_grant) {
            	mbtn2.setEnabled(true);
            	mgrant.setTextColor(getResources().getColor(R.color.r_r));
            	mgrant.setText("No Accept Su");
            }else{
            	mgrant.setTextColor(getResources().getColor(R.color.g_g));
            	mgrant.setText("Su Accept Ready");
            }     
            
            if (!check_busybox) {
            	mbtn3.setEnabled(true);
            	mbusybox.setTextColor(getResources().getColor(R.color.r_r));
            	mbusybox.setText("No Busybox");
            }else{
            	mbusybox.setTextColor(getResources().getColor(R.color.g_g));
            	mbusybox.setText("Busybox Ready");
            } 
            
            // The font-change button is enabled only when root, access and busybox all pass, and
            // disabled otherwise.
            if (check_root && check_grant && check_busybox) {
            	mbtn4.setEnabled(true);
            }else{
            	mbtn4.setEnabled(false);
            }
        }

    }

    
    // This method is used to initialise the contents of the menu_main resource.
 		@Override
 		public boolean onCreateOptionsMenu(Menu menu) {
 			// Inflate the menu; this adds menu items to the action bar if it is present.
 			getMenuInflater().inflate(R.menu.menu_main, menu);
 			return true;
 		}

 		// This is the method that is used to handle click events generated from each menu options.
 		@Override
 		public boolean onOptionsItemSelected(MenuItem item) {
 			// Each matched id runs its action, but the method still falls through to super and
 			// returns its result rather than true.
 			int id = item.getItemId();

 			if (id == R.id.action_b) {
 				feedback();
 			}else if(id == R.id.action_c){
 				moreapp();
 			}else if (id == R.id.action_d) {
 				fivestar();
 			}else if (id == R.id.action_e){
 				about();
 			}

 			return super.onOptionsItemSelected(item);
 		}
 		
 		/**
 		 * Non-cancelable dialog explaining busybox, with a button that opens its store page and a
 		 * Cancel button.
 		 */
 		private void diabusy(){
 			AlertDialog.Builder builder= new AlertDialog.Builder(this);
 			builder.setTitle(" \u101e\u1010\u102d\u1031\u1015\u1038\u103b\u1001\u1004\u1039\u1038 ");
 			builder.setCancelable(false);
 			builder.setMessage(R.string.txt_ab3);
 			builder.setPositiveButton("Download Busybox", new DialogInterface.OnClickListener()  
 			{
 				public void onClick(DialogInterface dialog, int which)  
 				{
 					final String link="https://play.google.com/store/apps/details?id=stericson.busybox";
 					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
 					// NO_HISTORY keeps the launched page out of the back stack once the user
 					// leaves it.
 					browserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
 					startActivity(browserIntent);
 				}
 			});
 			// A null listener means Cancel only dismisses the dialog.
 			builder.setNegativeButton("Cancel", null)
 			.show();
 		}
 		
 		/**
 		 * Non-cancelable dialog showing the h_p string; the empty Close listener relies on the
 		 * default dismissal.
 		 */
 		private void diasu(){
 			AlertDialog.Builder builder= new AlertDialog.Builder(this);
 			builder.setTitle(" \u101e\u1010\u102d\u1031\u1015\u1038\u103b\u1001\u1004\u1039\u1038 ");
 			builder.setCancelable(false);
 			builder.setMessage(R.string.h_p);
 			builder.setPositiveButton("Close", new DialogInterface.OnClickListener()  
 			{	
 				public void onClick(DialogInterface dialog, int which)  
 				{
 					
 				}
 			})
 			.show();
 		}
 		
		/**
		 * Same pattern as diasu, but the message is an inline string.
		 */
		private void diaroot(){
			AlertDialog.Builder builder= new AlertDialog.Builder(this);
			builder.setTitle(" \u101e\u1010\u102d\u1031\u1015\u1038\u103b\u1001\u1004\u1039\u1038 ");
			builder.setCancelable(false);
			builder.setMessage("\u101e\u1004\u1039\u1037\u1016\u102f\u1014\u1039\u1038\u101e\u100a\u1039 Root \u1019\u101c\u102f\u1015\u1039\u101b\u1031\u101e\u1038\u1015\u102b\u104b\nRoot \u101c\u102f\u1015\u1039\u103b\u1015\u102e\u1038\u1019\u103d\u1031\u1016\u102c\u1004\u1039\u1037\u101e\u103c\u1004\u1039\u1038\u101c\u102f\u102d\u1094\u101b\u1015\u102b\u1019\u100a\u1039\u104b\n");
			builder.setPositiveButton("Close", new DialogInterface.OnClickListener()  
			{	
				public void onClick(DialogInterface dialog, int which)  
				{
					
				}
			})
			.show();
		}
		
		/**
		 * Non-cancelable dialog with app name, version and contact line.
		 */
		private void about(){
			AlertDialog.Builder builder= new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle("About app");
			builder.setCancelable(false);
			builder.setMessage("Zawgyi Font Changer( Z.F.C )\nVersion 1.2(2019)\ncontact@example.com");
			builder.setPositiveButton("Close", new DialogInterface.OnClickListener()  
			{	
				public void onClick(DialogInterface dialog, int which)  
				{
					
				}
			})
			.show();
		}

		/**
		 * Opens this app's own store listing so the user can rate it.
		 */
		private void fivestar() {
			final String link="https://play.google.com/store/apps/details?id=com.garmevio.zfont";
		    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(browserIntent);
		}
		
		/**
		 * Opens a store search for the publisher's other apps.
		 */
		private void moreapp() {
			final String mlink="http://play.google.com/store/search?q=pub:SamplePublisher";
		    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mlink));
		    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(browserIntent);
		}
		
		/**
		 * Builds a send intent addressed to the contact mailbox, with a subject from resources and
		 * a body prefilled with manufacturer, model and Android release, each on its own line.
		 */
		private void feedback() {
			String brand=Build.MANUFACTURER;
			String model=Build.MODEL;
			String release=Build.VERSION.RELEASE;
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"contact@example.com"});
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback_for));
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Brand-"+brand+"\n"+"Model-"+model+"\n"+"Android-"+release+"\n\n");
			startActivity(emailIntent);
		}
		
		/**
		 * Creates the view named in the layout tag, first as given and then with the
		 * android.widget prefix; returns null when both fail.
		 */
		private View tryInflate(String name,Context context,AttributeSet attrs){
			LayoutInflater li = LayoutInflater.from(context);
			View view;
			try{
				// With a null prefix the name must be fully qualified, so this succeeds for tags
				// that already carry a package.
				view =li.createView(name, null, attrs);
			}catch(Exception e){
				try{
					// Bare tags such as TextView or Button fail the first attempt and resolve
					// here.
					view =li.createView("android.widget."+name, null, attrs);
				}catch(Exception e1){
					// Null tells the inflater to create the view its own way, for example for tags
					// from android.view such as View.
					view = null;
				}
			}
			return view;
		}
		private void setTypeFace(TextView tv){
			// Utils caches the typeface, so repeated TextViews share one loaded font.
			tv.setTypeface(Utils.getFonts(this, "mml.ttf"));
		}
		@Override
		public void onBackPressed() {
		    // Example: first press at 10000 ms compares 0 + 2000 > 10000, false, so the toast
		    // shows; a press at 11500 compares 12000 > 11500 and exits; a press at 12500 instead
		    // shows the toast again.
		    if ((back_pressed_time + PERIOD) > System.currentTimeMillis()) {
		        super.onBackPressed();
		    } else {
		        Toast.makeText(getApplicationContext(), "\u108f\u103d\u1005\u1039\u1001\u103a\u1000\u1039 \u1006\u1000\u1039\u1010\u102f\u102d\u1000\u1039\u108f\u103d\u102d\u1015\u1039\u103b\u1015\u102e\u1038 \u1011\u103c\u1000\u1039\u1015\u102b\u1031\u1014\u102c\u1039", 
		            Toast.LENGTH_SHORT).show();
		    }
		    // Recorded on every press, so a late second press restarts the two-second window.
		    back_pressed_time = System.currentTimeMillis();
		} 
    	@Override
        public void onPause() {
            // Pause the ad before the activity pauses; the null check covers a failed lookup.
            if (adView != null) {
                adView.pause();
            }
            super.onPause();
        }

        @Override
        public void onResume() {
            // Resume the ad only after the activity itself has resumed.
            super.onResume();
            if (adView != null) {
                adView.resume();
            }
        }
    	@Override
        public void onDestroy() {
            // Release the ad's resources before the activity is torn down.
            if (adView != null) {
                adView.destroy();
            }
            super.onDestroy();
        }
}
