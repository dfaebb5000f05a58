/*
 * Shows quiz statistics as a summary fragment above a per-bird list fragment, with a finish button
 * and an options menu. provideStatData hands out the global statistics and getMenuResID the menu,
 * and ActivityQuizStatGame overrides both to reuse this screen for game statistics. The clear item
 * asks for confirmation, wipes the stored statistics and refreshes both fragments. Back and the
 * button both leave with RESULT_OK.
 */
package de.bradedor.vogelquiz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class ActivityQuizStat extends ActivityFullscreen 
	implements 
		View.OnClickListener,
		QuizStat.StatDataProvider {

	/**
	 * Set on a fresh start or fetched by tag after recreation; the clear-statistics dialog
	 * refreshes through both references.
	 */
	FragmentQuizStatBirdList fragmentQuizStatBirdList;
	FragmentQuizStat fragmentQuizStat;
	Button button;

	public QuizStat.StatData provideStatData() {
		return Bird.getQuizStat().getGlobStat();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_stat);
        setToolBar();
        // Fragments are created only on a fresh start; after recreation the fragment manager
        // restores them, so the else branch only looks them up by the same tags used in replace.
        if (savedInstanceState == null) {
        	LOG.e("XXXX onCreate save=null");
        	FragmentManager fragmentManager = getSupportFragmentManager();
        	FragmentTransaction ft = fragmentManager.beginTransaction();
        	fragmentQuizStatBirdList = new FragmentQuizStatBirdList();
        	fragmentQuizStat = new FragmentQuizStat();
        	ft.replace(R.id.globQuizStat, fragmentQuizStat, "fragmentQuizStat");
        	ft.replace(R.id.container, fragmentQuizStatBirdList, "fragmentQuizStatBirdList");
        	ft.commit();
        }else {
        	LOG.e("XXXX onCreate save!=null");
        	fragmentQuizStat = (FragmentQuizStat) getSupportFragmentManager().findFragmentByTag("fragmentQuizStat");
        	fragmentQuizStatBirdList = (FragmentQuizStatBirdList) getSupportFragmentManager().findFragmentByTag("fragmentQuizStatBirdList");
        }
        button = (Button) findViewById(R.id.button1);
        button.setOnClickListener(this);
	}
    
	/**
	 * Back and the button both end here, so the caller always receives RESULT_OK with an empty
	 * intent.
	 */
	void finishActivity() {
        setResult(RESULT_OK, new Intent());
        finish();
	}
	
	/**
	 * Hook that lets a subclass inflate its own menu without overriding onCreateOptionsMenu.
	 */
	int getMenuResID() {
		return R.menu.activity_quiz_stat;
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(getMenuResID(), menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        
        case R.id.activity_quiz_stat_help:
			Intent i = new Intent(this, ActivityQuizStatHelp.class);    	
        	i.putExtra(ActivityMain.EXTRA_MESSAGE, "help_stat");
	        startActivity(i);
			// After starting help, control falls through to the super call, whose result is
			// returned instead of true.
			break;
		case R.id.activity_quiz_stat_clear_stat:
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							// Wipe the stored statistics first, then refresh both fragments so
							// neither keeps showing the old numbers.
							Bird.getQuizStat().clearPreferences();
							fragmentQuizStat.updateView();
							fragmentQuizStatBirdList.updateView();
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							break;
					}
				}
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			String ms = getString(R.string.std_are_you_sure);
			String buttonTrue = getString(R.string.std_yes);
			String buttonFalse = getString(R.string.std_no);
			builder.setMessage(ms).setPositiveButton(buttonTrue, dialogClickListener)
					.setNegativeButton(buttonFalse, dialogClickListener).show();
			return true;
        }
    	return super.onOptionsItemSelected(item);
    }

	@Override
	public void onBackPressed() {
		finishActivity();
	}

	@Override
	public void onClick(View v) {
		// Only the finish button closes the screen; any other view routed here is ignored.
		if (v == button) {
			finishActivity();
		}
	}

}
