package de.bradedor.vogelquiz;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Bird list with a web page per bird. With an R.id.details pane both show side by side; otherwise
 * a selection starts the single-page activity returned by getIntent().
 */
public abstract class ActivityUrl extends ActivityFullscreen 
		implements 
				FragmentBirdList.OnBirdSelectedListener,
				FragmentBirdList.BirdListDefProvider,
				FragmentUrl.UrlProvider{

	/*** constants ***/
	public final static String EXTRA_MESSAGE_BIRD = "de.bradedor.vogelquiz.BIRD";
	/*** statics ***/
	static final String SAVE_BIRD_SELECTED = "birdSelected";
	/*** attributes ***/
	Bird birdSelected;					// selected bird


	/**
	 * Null when no fragment carries the "fragmentUrl" tag, as in the single-pane layout.
	 */
	private FragmentUrl fragmentUrl() {
    	FragmentManager fragmentManager = getSupportFragmentManager();
    	return (FragmentUrl)fragmentManager.findFragmentByTag("fragmentUrl");
	}
	
	/*** OnBirdSelectedListener */
	
	@Override
	public void onBirdSelected(Bird bird) {
		LOG.w("ActivityUrl: onBirdSelected: " + bird.getName());
        birdSelected = bird;
        // check if corresponding detail frame is available
        boolean mTwoPane = findViewById(R.id.details) != null;
        if (mTwoPane) {
        	// we are in dual mode
        	
        	FragmentUrl	fragmentUrl = fragmentUrl();

        	// set new url in FragmentUrl
			fragmentUrl.setUrl(provideUrl());

        	// The title follows the bird shown in the details pane.
        	ActionBar ab = getSupportActionBar();
        	ab.setTitle(birdSelected.getName());
            
        } else {
        	// we are in single mode. Start new activity with extra
        	Intent intent = getIntent();
        	// Subclasses override getIntent to target their single-page activity, so each
        	// selection builds a fresh intent.
        	intent.putExtra(EXTRA_MESSAGE_BIRD, birdSelected.getId());
        	startActivity(intent);
        }
	}

	@Override
	public FragmentBirdList.BirdListDef provideBirdListDef() {
		LOG.w("ActivityUrl: provideBirdListDef");
		return new FragmentBirdList.BirdListDef(Bird.getListActive(), true);
	}
	
	/*** Activity callbacks ***/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url);
        setToolBar();
        
        // On recreation the bird comes from the bundle, falling back to the first active bird, so
        // the active list must not be empty.
        if (savedInstanceState != null) {
        	// restore from savedInstance
        	
        	LOG.e("ActivityUrl: onCreate: savedInstanceState: " + savedInstanceState.getString(SAVE_BIRD_SELECTED));
            // get actually selected bird from bundle
            birdSelected = Bird.getBirdById(savedInstanceState.getString(SAVE_BIRD_SELECTED));
            // if no bird selected take first
            if (birdSelected == null)
            	birdSelected = Bird.getListActive().get(0);
            
        	FragmentManager 	fragmentManager = getSupportFragmentManager();
        	FragmentTransaction ft 				= fragmentManager.beginTransaction();
        	// The page fragment is created again only when the layout has a details pane but no
        	// tagged fragment was restored.
        	Fragment 	birdView 	= fragmentUrl();
        	LOG.e("ActivityUrl: birdview= " + birdView);
        	// recreate birdView if not available
        	if (findViewById(R.id.details) != null  && birdView == null) {
        		LOG.e("ActivityUrl: Create nae FragmentBirdWiki");
            	ft.replace(R.id.details, new FragmentUrl(), "fragmentUrl");
            	ft.setTransition(FragmentTransaction.TRANSIT_NONE);
            	ft.commit();

        	}
            
        	// Birdlist is automatically recreated
        }else {
        	LOG.e("ActivityUrl: onCreate NOSAVE");
            // get first bird of active list
            birdSelected = Bird.getListActive().get(0);
        	FragmentManager 	fragmentManager = getSupportFragmentManager();
        	FragmentTransaction ft 				= fragmentManager.beginTransaction();
        	// The page fragment exists only in two-pane layouts.
        	if (findViewById(R.id.details) != null) { 
            	ft.replace(R.id.details, new FragmentUrl(), "fragmentUrl");
        	}

        	FragmentBirdList 	fragmentBirds = new FragmentBirdList();
            ft.replace(R.id.bird_list, fragmentBirds, "fragmentBirdList");
            ft.setTransition(FragmentTransaction.TRANSIT_NONE);
            ft.commit();
        }
        if (findViewById(R.id.details) != null) {
        	ActionBar ab = getSupportActionBar();
        	ab.setTitle(birdSelected.getName());
        }
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		LOG.w("ActivityUrl: onSaveInstanceState" + this);
        // Save the bird actually displayed in the FragmentUrl.
        if (birdSelected != null )
        	savedInstanceState.putString(SAVE_BIRD_SELECTED, birdSelected.getId());
    }

	/**
	 * In two-pane mode back first walks the web history; the activity ends only when goBack
	 * reports nothing left.
	 */
	@Override
	public void onBackPressed() {
        // check if corresponding detail frame is available
        if (findViewById(R.id.details) != null) {
        	// we are in dual mode
    		if (!fragmentUrl().goBack())
    			finish();
        } else {
        	// we are in single mode
			finish();
        }
	}
}
