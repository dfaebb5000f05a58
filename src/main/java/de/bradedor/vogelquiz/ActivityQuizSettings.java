/*
 * Hosts the quiz settings screen in either one pane or two. In the two-pane layout, a
 * bird-selection fragment sits next to the settings fragment and notifies this activity when the
 * enabled birds change. In the one-pane layout, the settings fragment asks for a pool button that
 * opens the bird selection as a separate activity for a result. Leaving through OK, Back or the
 * toolbar arrow saves the settings only when they pass the validity check; otherwise the screen
 * stays open.
 */
package de.bradedor.vogelquiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentTransaction;

public class ActivityQuizSettings 	extends ActivityFullscreen
									implements  View.OnClickListener,
									            FragmentQuizSettingsBirdSelect.OnBirdListEnabledChangedListener,
									            FragmentQuizSettings.BirdPoolSelectedListener
{

	
	/**
	 * Request code for the bird-selection activity, matched in onActivityResult.
	 */
	static final int BIRD_LIST_REQUEST = 1;  // The request code
	
	// --------------------------------------------------------------------------------
	boolean twoPane;
	Button buttonBirdPool;
	Button buttonOk;
	FragmentQuizSettings fragmentQuizSettings;
	
	// --------------------------------------------------------------------------------
	private FragmentQuizSettingsBirdSelect  fragmentQuizSettingsBirdSelect() {
		
		return (FragmentQuizSettingsBirdSelect)  getSupportFragmentManager().
				findFragmentByTag("fragmentQuizSettingsBirdSelect");
	}

	// --------------------------------------------------------------------------------
	@Override
	public void onBirdListEnabledChanged() {
		// The settings fragment is redrawn so it shows the new bird selection.
		fragmentQuizSettings().updateView();
	}

	// --------------------------------------------------------------------------------
	private FragmentQuizSettings  fragmentQuizSettings() {
		
		return (FragmentQuizSettings)  getSupportFragmentManager().
				findFragmentByTag("fragmentQuizSettings");
	}

	// --------------------------------------------------------------------------------
	@Override
	public void onBirdPoolSelected() {
		
		Intent birdListIntent = new Intent(this, ActivityQuizSettingsBirdSelect.class);
		startActivityForResult(birdListIntent, BIRD_LIST_REQUEST);
	}

	// --------------------------------------------------------------------------------
	@Override
	public boolean wantBirdPool() {

		// A separate pool button is needed only when the bird selection is not already on screen.
		return !twoPane;
	}

	// --------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz_settings);
		setToolBar();

		// After recreation the fragment manager has already restored the fragment under this tag,
		// so it is only created the first time.
		if ( fragmentQuizSettings() == null ) {
			LOG.e("Create fragmentQuizSettings");
	        fragmentQuizSettings = new FragmentQuizSettings();            
	        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	        ft.replace(R.id.fragment_quiz_settings, fragmentQuizSettings, "fragmentQuizSettings");
	        ft.setTransition(FragmentTransaction.TRANSIT_NONE);
	        ft.commit();
		}

		// nur im zweispaltigen Layout gibts einen container nebeneinander
		if ( findViewById(R.id.fragment_quiz_settings_bird_select) != null ) { 

			if ( fragmentQuizSettingsBirdSelect() == null ) {
				LOG.e("ActivityBirdList: Create new FragmentQuizSettingsBirdSelect");	        

				FragmentQuizSettingsBirdSelect  fragmentQuizSettingsBirdSelect = new FragmentQuizSettingsBirdSelect();            
	            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	            ft.replace(R.id.fragment_quiz_settings_bird_select, fragmentQuizSettingsBirdSelect, "fragmentQuizSettingsBirdSelect");
	            ft.setTransition(FragmentTransaction.TRANSIT_NONE);
	            ft.commit();
			}
			twoPane = true;

		} else 	{
			twoPane = false;
		}
		
		buttonOk = (Button) findViewById(R.id.buttonOk);
		buttonOk.setOnClickListener(this);
	}

	// --------------------------------------------------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.activity_quiz_settings, menu);
		return true;
	}

	// --------------------------------------------------------------------------------
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	  // Handle item selection
	  switch (item.getItemId())
	  {
	    case android.R.id.home:
	      // The toolbar arrow leaves as OK and Back do.
	      finishActivity();
	      return true;
	    case R.id.activity_quiz_settings_help:
	      Intent intent = new Intent(this, ActivityQuizSettingsHelp.class);
	      intent.putExtra(ActivityMain.EXTRA_MESSAGE, "help_settings");
	      startActivity(intent);
	      break;
	  }
	  // The help item falls through to the superclass after starting the help screen.
	  return super.onOptionsItemSelected(item);
	}

	// --------------------------------------------------------------------------------
	@Override
	public void onClick(View view)
	{

		if (view == buttonOk)
		{
			finishActivity();
		}

	}

	// --------------------------------------------------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		LOG.e("onActivityResult");
	    if (requestCode == BIRD_LIST_REQUEST) {
	        // Only an OK result from the bird selection triggers a redraw of the settings.
	        if (resultCode == RESULT_OK) {
	        	LOG.e("GOT MSG");
	        	
	        	fragmentQuizSettings().updateView();
	        }
	    }
	}
	
	// --------------------------------------------------------------------------------
	void finishActivity() {

		// When the settings are invalid, nothing is saved and the activity stays open.
		if (Bird.QuizSettings.checkValidDialog(this)) {
			Bird.QuizSettings.savePreferencesQuiz();
			finish(); // Pop the layout off the top of the activity stack  
		}
	}
	
	// --------------------------------------------------------------------------------
	@Override
	public void onBackPressed() {
		
		finishActivity();
		};
}
