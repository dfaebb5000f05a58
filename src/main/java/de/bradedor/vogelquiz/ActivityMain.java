/*
 * Runs the start screen. The activity puts a PlaceholderFragment in the container and may show a
 * one-time welcome toast and a change log dialog. The fragment turns six buttons into launches of
 * the hear, wiki, info, quiz, about and gallery screens. Its options menu selects the bird
 * collection. Choosing a collection stores it in Bird.Collection, moves the check mark and redraws
 * the background, which depends on both the collection and the screen orientation.
 */
package de.bradedor.vogelquiz;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class ActivityMain extends ActivityFullscreen {

	final static public String EXTRA_MESSAGE = "de.bradedor.vogelquiz.MESSAGE";
	/**
	 * It is static, so it lasts as long as the process. The welcome toast is shown at most once
	 * per process, even when the activity is recreated.
	 */
	static boolean firstRun=true;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
	
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		setToolBar();
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		// On recreation the fragment manager restores the placeholder fragment, so adding it again
		// would put a second copy in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
			.add(R.id.container, new PlaceholderFragment())
			.commit();
		}


		// Welcome Note for initial HEARBIRD
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// The toast appears only when Bird reports a very first run and it has not yet been
			// shown in this process.
			if(Bird.veryFirstRun() && firstRun){
				Toast.makeText(this, getString(R.string.toast_see_about_for_intro), Toast.LENGTH_LONG).show();
				firstRun=false;
			} 
		}

		// New Feature Information
		ChangeLogDialog changeLogDialog = new ChangeLogDialog(this);
		changeLogDialog.show(true);
	}


	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment  implements View.OnClickListener {

		
		private View buttonHear ;
		private View buttonWiki ;
		private View buttonBrowse;
		private View buttonQuiz;
		private View buttonInfo ;
		private View buttonAbout;
		
		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.fragment_main, container, false);

			buttonHear = v.findViewById(R.id.buttonHear);
			buttonHear.setOnClickListener(this);
			buttonWiki = v.findViewById(R.id.buttonWiki);
			buttonWiki.setOnClickListener(this);
			buttonBrowse = v.findViewById(R.id.buttonGallery);
			buttonBrowse.setOnClickListener(this);
			buttonQuiz = v.findViewById(R.id.buttonQuiz);
			buttonQuiz.setOnClickListener(this);
			buttonInfo = v.findViewById(R.id.buttonInfo);
			buttonInfo.setOnClickListener(this);
			buttonAbout = v.findViewById(R.id.buttonAbout);
			buttonAbout.setOnClickListener(this);
			
			// Set backgorund image depending on collection
			View tl = v.findViewById(R.id.tableLayout);  
			setBackground(tl);

			setHasOptionsMenu(true);

			return v;

		}
		
		
		/**
		 * Buttons are told apart by comparing the clicked view with the stored references. Of the
		 * six registered buttons, only the gallery button reaches the final else branch.
		 */
		@Override
		public void onClick(View view) {
			Intent intent;
			if(view==buttonHear){
				LOG.w("ActivityMain: Hear");
				intent = new Intent(getActivity(), ActivityHear.class);
			} else  if(view==buttonWiki){
				LOG.w("ActivityMain: Wiki");
				intent = new Intent(getActivity(), ActivityWiki.class);
				// The wiki and info screens receive a page key as the EXTRA_MESSAGE extra. The
				// other screens get no extra.
				intent.putExtra(EXTRA_MESSAGE, "wiki");
			} else  if(view==buttonInfo){
				LOG.w("ActivityMain: Info");
				intent = new Intent(getActivity(), ActivityInfo.class);
				intent.putExtra(EXTRA_MESSAGE, "desc");
			} else if(view==buttonQuiz){
				LOG.w("ActivityMain: Quiz");
				intent = new Intent(getActivity(), ActivityQuizMain.class);
			} else if(view==buttonAbout){
				LOG.w("ActivityMain: About");
				intent = new Intent(getActivity(), ActivityAbout.class);
			}else {
				LOG.w("ActivityMain: Galerie");
				intent = new Intent(getActivity(), ActivityGallery.class);
			}
			startActivity(intent);
		}




		/**
		 * Any orientation other than portrait, including an undefined one, gets the landscape
		 * drawable of the current collection.
		 */
		public void setBackground(View view){

			// Set background picture depending on portrait or landscape layout and user collection
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				view.setBackgroundResource(Bird.Collection.getBackgroundDrawablePortrait());
			} else {
				view.setBackgroundResource(Bird.Collection.getBackgroundDrawableLand());
			}

			view.invalidate();
		}




		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

			// Inflate the menu; this adds items to the action bar if it is present.
			inflater.inflate(R.menu.activity_main_collections, menu);

			// Each item gets SHOW_AS_ACTION_IF_ROOM, so the collection choices appear in the
			// action bar when there is space.
			for (int i = 0 ; i < menu.size(); i ++){
				menu.getItem(i).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			}
			setOptionsMenuChecked(menu);

		}

		/**
		 * Checks the item for the stored collection. If the stored value equals none of the four
		 * constants, no item is checked.
		 */
		private void setOptionsMenuChecked(Menu menu) {
			int selectedCollection = Bird.Collection.get();
			if(selectedCollection==Bird.Collection.BIRDS_START) 	menu.findItem(R.id.collection_normal).setChecked(true);
			if(selectedCollection==Bird.Collection.BIRDS_AGG_EXPERT) 	menu.findItem(R.id.collection_pro).setChecked(true);
			if(selectedCollection==Bird.Collection.BIRDS_WATER) 	menu.findItem(R.id.collection_water).setChecked(true);
			if(selectedCollection==Bird.Collection.BIRDS_AGG_ALL) 		menu.findItem(R.id.collection_all).setChecked(true);
		}

		/**
		 * This runs each time the menu is about to be shown, so the check marks follow the
		 * currently stored collection.
		 */
		@Override
		public void onPrepareOptionsMenu(Menu menu) {
			setOptionsMenuChecked(menu);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {

			// The state is read first so it can be flipped after a collection is stored.
			// Non-collection items leave through the default branch and are neither toggled nor
			// redrawn.
			boolean state = item.isChecked();

			switch (item.getItemId()) {
			case R.id.collection_normal:		Bird.Collection.set(Bird.Collection.BIRDS_START);	break;
			case R.id.collection_pro:			Bird.Collection.set(Bird.Collection.BIRDS_AGG_EXPERT);		break;
			case R.id.collection_water:		Bird.Collection.set(Bird.Collection.BIRDS_WATER);	break;
			case R.id.collection_all:				Bird.Collection.set(Bird.Collection.BIRDS_AGG_ALL);		break;
			// Default means it is not a Collection sel menu 
			default: return super.onOptionsItemSelected(item);
			}
			item.setChecked(!state);
			// A new collection means a new background drawable, so the table layout is updated
			// right away.
			updateView();
			return true;
		}


		private void updateView() {
			// The view is found through the host activity, so this must run while the fragment is
			// attached.
			View view = getActivity().findViewById(R.id.tableLayout);   
			setBackground(view);
			// update screen
			view.invalidate();
		} 
	}
}
