/*
 * Base activity for the app's screens. On creation it passes itself to Bird as the context and
 * calls Bird.init before subclasses continue, and on Lollipop and later it colours the status and
 * navigation bars. On every resume it applies a fullscreen flag shared by all instances.
 * Subclasses call setToolBar after setContentView to install the toolbar with a back button.
 */
package de.bradedor.vogelquiz;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class ActivityFullscreen extends AppCompatActivity {
	/**
	 * Static, so a value set through setFullscreenMode by any activity applies to every subclass
	 * at its next onResume.
	 */
	static boolean fullScreenMode;
	
	public void setFullscreenMode(boolean fullscreen) {
		fullScreenMode = fullscreen;
		
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Done before subclass code runs, so subclasses can use Bird data right after
		// super.onCreate, as ActivityGallery does with getListActive.
		Bird.setContext(this);
		Bird.init();
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.status_bar));
			window.setNavigationBarColor(getResources().getColor(R.color.naviagtion_bar));
		}
	}


	protected void setToolBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar);
		setSupportActionBar(toolbar);

		// getSupportActionBar returns the toolbar only after setSupportActionBar, so these calls
		// must follow it.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);  //back button
		getSupportActionBar().setDisplayShowHomeEnabled(true);
	}
	

	@Override
	public void onResume() {
		super.onResume();

		if (fullScreenMode) 
			setFullscreenOn();
		else
			setFullscreenOff();
	}

	private void setFullscreenOn() {

		// Below Jelly Bean the window FLAG_FULLSCREEN is used; newer versions use the decor view's
		// system UI flag. Both branches also hide the action bar.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) { //SDK_INT = 15
			// Hide the status bar.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getSupportActionBar().hide();
		}
		else {
			// Hide the status bar via the system UI flags.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
			getSupportActionBar().hide();
		}
	}


	private void setFullscreenOff() {
	}

}
