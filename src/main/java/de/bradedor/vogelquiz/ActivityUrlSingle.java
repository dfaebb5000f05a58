/*
 * Abstract base for a full-screen page of one bird shown in a FragmentUrl, with subclasses
 * supplying provideUrl. The bird comes from the EXTRA_MESSAGE_BIRD intent extra on a fresh start
 * or from the saved bundle after recreation, falling back to the first active bird. Back and the
 * toolbar arrow go back inside the fragment first and finish only when it cannot.
 */
package de.bradedor.vogelquiz;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public abstract class ActivityUrlSingle extends ActivityFullscreen  
			implements FragmentUrl.UrlProvider{

	/*** attributes ***/
	Bird birdSelected;

	/**
	 * Found by the tag given when the fragment was added; null when no such fragment is attached.
	 */
	private FragmentUrl fragmentUrl() {
    	FragmentManager fragmentManager = getSupportFragmentManager();
    	return (FragmentUrl)fragmentManager.findFragmentByTag("fragmentUrl");
	}
	
	/*** Activity callbacks ***/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LOG.w("ActivityBirdWiki: onCreate" + savedInstanceState);
		setContentView(R.layout.activity_url_single);
        setToolBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After recreation the fragment manager restores FragmentUrl itself, so only the bird is
        // restored here.
        if (savedInstanceState != null) {
        	// restore bird from bundle
            birdSelected = Bird.getBirdById(savedInstanceState.getString(ActivityUrl.EXTRA_MESSAGE_BIRD));
            // if no bird selected take first
            if (birdSelected == null)
            	birdSelected = Bird.getListActive().get(0);
            
        } else {
        	// start fragmentUrl and take bird from intent
            birdSelected = Bird.getBirdById(getIntent().getStringExtra(ActivityUrl.EXTRA_MESSAGE_BIRD));
            // A missing or unknown id falls back to the first active bird.
            if (birdSelected == null)
            	birdSelected = Bird.getListActive().get(0);
            FragmentManager 	fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft 				= fragmentManager.beginTransaction();
            ft.add(R.id.container, new FragmentUrl(), "fragmentUrl");
            ft.commit();
        }
		getSupportActionBar().setTitle(birdSelected.getName());
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // Up button behaves like back
            onBackPressed();
            return true;
        }
    	return super.onOptionsItemSelected(item);
    }

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		LOG.w("ActivityBirdWiki: onSaveInstanceState" + this);
		// Saved under the same key as the intent extra, so both paths of onCreate read the id
		// alike.
		savedInstanceState.putString(ActivityUrl.EXTRA_MESSAGE_BIRD, birdSelected.getId());
    }
	
	@Override
	public void onBackPressed() {
		// Finishes when no fragment is attached or when goBack returns false.
		if (fragmentUrl() == null) {
			finish();
		}else
			if (!fragmentUrl().goBack())
				finish();
	}
}
