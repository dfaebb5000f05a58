package de.bradedor.vogelquiz;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import de.bradedor.vogelquiz.FragmentBirdList.BirdListDef;
import de.bradedor.vogelquiz.FragmentBirdList.BirdListDefProvider;
import de.bradedor.vogelquiz.FragmentBirdList.OnBirdSelectedListener;
import de.bradedor.vogelquiz.FragmentHear.BirdDef;
import de.bradedor.vogelquiz.FragmentHear.BirdDefProvider;

/**
 * This class holds birdlist and the selected bird target
 * The target search are typically done by the user from this bird list
 *
 */
public class ActivityHear extends ActivityFullscreen  implements OnBirdSelectedListener, BirdListDefProvider, BirdDefProvider {

	/**
	 * Null until a bird is picked in the list or restored from the saved state; provideBirdDef
	 * passes it on as is.
	 */
	Bird birdSelected;


	static final String SAVE_BIRD_SELECTED = "birdSelected";

	private FragmentHear fragmentBirdHear() {
		return (FragmentHear) getSupportFragmentManager().findFragmentByTag("fragmentBirdHear"); 
	}

	@Override
	public BirdDef provideBirdDef() {

		LOG.e("---------------- ActivityBirdList: provideBird: "+birdSelected); 
		BirdDef birdDef = new BirdDef(birdSelected, 
				true,
				true,
				true,
				R.color.white, 
				R.color.grey_light
				); 

		return birdDef; 
	}

	@Override
	public void onBirdSelected(Bird bird) {
		LOG.w("ActivityBirdList: onBirdSelected: "+bird.getName());

		// Save selected bird
		birdSelected = bird;

		// The details container only exists in the two-pane layout, so its presence picks between
		// updating the embedded fragment and starting a separate activity.
		if(findViewById(R.id.details) != null){
			// In two pane mod select option hear
			fragmentBirdHear().setBirdDef(new BirdDef(bird, 
					true,
					true,
					true,
					R.color.white, 
					R.color.grey_light));
			getSupportActionBar().setTitle(birdSelected.getName());
		} else { 
			// Start ActivityHearSingle
			Intent intent = new Intent(this, ActivityHearSingle.class);
			intent.putExtra(ActivityMain.EXTRA_MESSAGE, bird.getId());
			startActivity(intent);
		}
	}

	@Override
	public BirdListDef provideBirdListDef() {
		LOG.w("ActivityBirdList: provideBirdList");
		return new BirdListDef(Bird.getListActive(), 
				true
				);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Define layout     
		setContentView(R.layout.activity_hear);
		setToolBar();

		// Restore selected bird if saved
		if (savedInstanceState != null) {
			LOG.e("ActivityBirdList: onCreate: savedInstanceState: "+savedInstanceState.getString(SAVE_BIRD_SELECTED));
			// Only the bird id is saved, so the bird is looked up again here. The key is absent if
			// no bird was selected before saving.
			birdSelected = Bird.getBirdById(savedInstanceState.getString(SAVE_BIRD_SELECTED));

			// Create fragments if layout already exists (2pane) or NOT (1pane)
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			LOG.e("ActivityBirdList: birdview= "+fragmentBirdHear()); 

			// After recreation the fragment manager has already restored earlier fragments, so the
			// hear fragment is only added when the tag lookup finds none.
			if (findViewById(R.id.details) != null) {
				// In two pane mode add  FragmentBirdHear if needed
				if(fragmentBirdHear() == null){
					LOG.e("ActivityBirdList: Create nae FragmentBirdHear"); 
					ft.replace(R.id.details, new FragmentHear(), "fragmentBirdHear"); 
					ft.setTransition(FragmentTransaction.TRANSIT_NONE);
					ft.commit();
				}
			} else {
				// In single pane mod: Stop this fragment if exists
				if(fragmentBirdHear() != null){
					LOG.e("ActivityBirdList: stop hear"); 
					fragmentBirdHear().setBirdDef( new BirdDef(null, 
							false,
							false,
							true,
							R.color.white, 
							R.color.grey_light));
				}
			}
		} else {

			LOG.e("ActivityBirdList: onCreate NOSAVE"); 
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

			// In two pane set
			if (findViewById(R.id.details) != null) {
				// add fragmentBirdDetail
				FragmentHear fragmentBirdHear = new FragmentHear();
				// The tag must match the one used in fragmentBirdHear(), or later lookups return
				// null.
				ft.replace(R.id.details, fragmentBirdHear, "fragmentBirdHear"); 
			} 
			// Add list fragment
			FragmentBirdList fragmentBirdList = new FragmentBirdList();
			ft.replace(R.id.bird_list, fragmentBirdList, "fragmentBirdList"); 

			ft.setTransition(FragmentTransaction.TRANSIT_NONE);
			ft.commit();
		}

		// Update action bar
		if(birdSelected != null){
			getSupportActionBar().setTitle(birdSelected.getName()); 
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LOG.w("ActivityBirdList: onSaveInstanceState"+this);

		// Save selected bird in new bundle
		if(birdSelected!=null){
			// Only the id is stored; onCreate turns it back into a Bird with Bird.getBirdById.
			outState.putString(SAVE_BIRD_SELECTED, birdSelected.getId());
		}

	}
}
