/*
 * Shows the listening screen for one bird on its own. The bird id arrives as the EXTRA_MESSAGE
 * extra of the launching intent and is kept in birdId. onCreate places a FragmentHear under the
 * tag "fragmentBirdHear", and that fragment asks provideBirdDef for its BirdDef, which is built
 * from the bird looked up by that id. The same id also sets the action bar title.
 */
package de.bradedor.vogelquiz;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import de.bradedor.vogelquiz.FragmentHear.BirdDef;
import de.bradedor.vogelquiz.FragmentHear.BirdDefProvider;

public class ActivityHearSingle extends ActivityFullscreen  implements BirdDefProvider {

	String birdId;
	
	@Override
	public BirdDef provideBirdDef() {
		LOG.w("ActivityBirdHear: getBird: "+birdId); 
		BirdDef birdDef = new BirdDef(Bird.getBirdById(birdId), 
				true,
				true,
				true,
				R.color.bird_grey, 
				R.color.bird_dark_grey);

		return birdDef;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Define layout     
		LOG.w("ActivityBirdHear: onCreate"); 
		setContentView(R.layout.activity_hear_single);
		setToolBar();

		
		// The id is read from the launching intent on every creation, recreation included, so
		// provideBirdDef and the title always use the bird the screen was started with.
		birdId = getIntent().getStringExtra(ActivityMain.EXTRA_MESSAGE); 

		// After recreation the fragment manager restores the tagged FragmentHear itself, so the
		// transaction is only needed on a fresh start.
		if (savedInstanceState == null) {
			// Add
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.container, new FragmentHear(), "fragmentBirdHear"); 
			ft.commit();
		}
		
		// Update action bar
		getSupportActionBar().setTitle(Bird.getBirdById(birdId).getName()); 
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


		// Save the shown bird id
		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			LOG.w("ActivityBirdHear: onSaveInstanceState"+this);

			outState.putString(ActivityMain.EXTRA_MESSAGE, birdId);

		}
}
