package de.bradedor.vogelquiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentTransaction;

public class ActivityQuizSettingsBirdSelect extends ActivityFullscreen 
		implements
		FragmentQuizSettingsBirdSelect.OnBirdListEnabledChangedListener,
		View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz_settings_bird_select);
		setToolBar();
		
		// On a fresh start only; after recreation the fragment manager restores the fragment under
		// its tag, and replacing it again would build a second copy.
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			FragmentQuizSettingsBirdSelect fragment = new FragmentQuizSettingsBirdSelect();
			ft.replace(R.id.container, fragment, "fragmentQuizSettingsBirdSelect");
			ft.commit();
		}
		button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(this);
	}

	@Override
	public void onBirdListEnabledChanged() {
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar arrow leaves as the back key does.
		if (item.getItemId() == android.R.id.home) {
			finishActivity();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The back key, the toolbar arrow and the button leave through here, so the caller always
	 * gets RESULT_OK with an empty intent.
	 */
	void finishActivity() {
        setResult(RESULT_OK, new Intent());
        finish();
	}
	@Override
	public void onBackPressed() {
		finishActivity();
	}

	Button button;

	@Override
	public void onClick(View v) {
		finishActivity();
	}

}
