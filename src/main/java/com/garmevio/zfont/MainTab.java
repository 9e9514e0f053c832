/*
 * Hosts two child activities, Dzfc and Hzfc, as tabs using a LocalActivityManager, and gives their
 * TextViews the bundled typeface through the same factory as MainActivity. The manager must
 * receive every lifecycle step of this activity, so onCreate, onPause, onResume, onStop and
 * onDestroy each forward to it. The action bar up button closes the screen.
 */
package com.garmevio.zfont;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.garmevio.zfont.d.Dzfc;
import com.garmevio.zfont.h.Hzfc;

public class MainTab extends AppCompatActivity {
	LocalActivityManager mLocalActivityManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Installed before super.onCreate for the same reason as in MainActivity: the inflater
		// takes only one factory.
		getLayoutInflater().setFactory(new LayoutInflater.Factory() {
			@Override
			public View onCreateView(String name, Context context,
					AttributeSet attrs) {
				View v = tryInflate(name, context, attrs);
				if(v instanceof TextView)
					setTypeFace((TextView) v);
				return v;
			}
		});
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
		// false means not single mode, so both tab activities can stay alive at once.
		mLocalActivityManager = new LocalActivityManager(this, false);
		// Lets the manager restore child activity state from the saved bundle.
		mLocalActivityManager.dispatchCreate(savedInstanceState);
		TabHost tab = (TabHost)findViewById(R.id.tab_h);
		// setup with the manager is required before adding tabs whose content is an Intent.
		tab.setup(mLocalActivityManager);
		TabHost.TabSpec d = tab.newTabSpec("Dzfc")
				.setIndicator("Font Change")
				.setContent(new Intent(this , Dzfc.class));
		TabHost.TabSpec h = tab.newTabSpec("Hzfc")
				.setIndicator("Font HELP")
				.setContent(new Intent(this , Hzfc.class));
		tab.addTab(d);
		tab.addTab(h);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Passes whether this activity is finishing so the children can pause accordingly.
		mLocalActivityManager.dispatchPause(isFinishing());
	}
	@Override
	protected void onResume() {
		super.onResume();
		mLocalActivityManager.dispatchResume();
	}
	@Override
	protected void onStop() {
		super.onStop();
		mLocalActivityManager.dispatchStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Forwarded after super, telling the manager whether to finish the children.
		mLocalActivityManager.dispatchDestroy(isFinishing());
	}
			
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Super is called but its result is ignored; the method always returns true.
		super.onOptionsItemSelected(item);
	    switch (item.getItemId()) {
	        // The up button closes this screen, returning to whatever launched it.
	        case android.R.id.home:
                finish();
	            break;
	    }
		return true;
	}
 
			    
	private View tryInflate(String name,Context context,AttributeSet attrs){
		LayoutInflater li = LayoutInflater.from(context);
		View view;
		try{
			view = li.createView(name, null, attrs);
		}catch(Exception e){
			try{
				view = li.createView("android.widget."+name, null, attrs);
			}catch(Exception e1){
				view = null;
			}			
		}
		return view;			
	}
	private void setTypeFace(TextView tv){
		tv.setTypeface(Utils.getFonts(this, "mml.ttf"));
	}
}
