/*
 * Lets the user page through the active birds, sorted by name, with one FragmentGallery per page,
 * and loops the sound of the bird on screen. The adapter and the fragments share birdList, which
 * the fragments reach through provideBirdList. The page listener keeps selectedBird and the static
 * position in step with the pager, and each page change or onStart restarts playback, while onStop
 * releases the player. The static position and birdListSizeLast outlive the activity, so reopening
 * the gallery returns to the last bird unless the list size changed. A seek-bar dialog and
 * previous/next menu items give other ways to move the pager.
 */
package de.bradedor.vogelquiz;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityGallery extends ActivityFullscreen implements FragmentGallery.BirdListProvider {

	/**
	 * Static, so the fullscreen hint toast appears only once while the class stays loaded, not on
	 * every open.
	 */
	static boolean firstRun = true;
	/**
	 * True while toggleFullscreen has hidden the action bar. It is saved in onSaveInstanceState
	 * and restored in onCreate.
	 */
	boolean fullscreen = false;

	/**
	 * Filled once in onCreate and never changed afterwards. onCreate assumes at least one active
	 * bird: with an empty list, birdList.get(0) throws.
	 */
	ArrayList<Bird> birdList;
	Bird selectedBird;
	/**
	 * The list size seen by the previous gallery instance, compared in onCreate to decide whether
	 * the saved position still applies.
	 */
	static int birdListSizeLast;
	static final String SAVE_FULLSCREEN = "fullscreen";

	@Override
	public List<Bird> provideBirdList() {
		return birdList;
	}


	/*
	 * Seek bar steps per bird in the bird selection dialog
	 */
	static final int MAX_SCALE = 1000;

	/**
	 * The pager widget, which handles animation and allows swiping horizontally to access previous
	 * and next birds.
	 */
	private ViewPager mPager;

	/**
	 * The pager adapter, which provides the pages to the view pager widget.
	 */
	private PagerAdapter mPagerAdapter;
	/**
	 * Static, so it carries the current page index from one gallery instance to the next.
	 */
	static int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//fullscreen mode
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// Forces fullscreen window flags for this activity regardless of the shared fullScreenMode
		// flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_gallery);

		setToolBar();

		//Prepare birdList
		birdList = new ArrayList<Bird>();

		birdList.addAll(Bird.getListActive());

		//sort list
		Collections.sort(birdList, new Bird.SortOnName());

		// Instantiate a ViewPager and a PagerAdapter.
		mPager = (ViewPager) findViewById(R.id.pager);
		mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		// Fires when the visible page changes, whether by swipe, menu item or dialog.
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int _position) {

				//menu invalidate to force update menu - new menu entries for next and previous
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// Rebuilds the menu so the previous/next labels are recomputed for the new
					// page.
					invalidateOptionsMenu();
				}
				position = _position;
				// selectedBird must be updated before soundStart, which reads it for the sound and
				// the title.
				selectedBird = birdList.get(_position);

				soundStart();
			}
		});

		if (savedInstanceState != null) { 
			// toggleFullscreen() switches from the non-fullscreen state into fullscreen
			if (savedInstanceState.getBoolean(SAVE_FULLSCREEN)) {
				// Restores the hidden action bar after recreation; fullscreen starts false, so one
				// toggle reaches the saved state.
				toggleFullscreen();
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && firstRun) {
			Toast.makeText(this, getString(R.string.toast_touch_for_fullscreen), Toast.LENGTH_SHORT).show();
			firstRun = false;
		}

		// Example: the last visit had 40 birds and ended at position 12. With 35 active birds now,
		// the position resets to 0; with still 40 it resumes at 12, even if the birds themselves
		// differ.
		if (ActivityGallery.birdListSizeLast != birdList.size()){
			ActivityGallery.position = 0;
		}
		ActivityGallery.birdListSizeLast = birdList.size();

		// Set directly because onStart's soundStart reads selectedBird, and it may run before any
		// onPageSelected call.
		selectedBird = birdList.get(ActivityGallery.position);
		
		mPager.setCurrentItem(ActivityGallery.position);
	}



	MediaPlayer mPlayer;

	/**
	 * Stops any running player first, so at most one sound plays. MediaPlayer.create returns null
	 * on failure, which shows a toast instead of playing; the title is updated either way.
	 */
	public void soundStart() {
		soundStop();

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		LOG.w("bird: " + this.selectedBird.getName());
		mPlayer = MediaPlayer.create(this, selectedBird.getSound());
		if (mPlayer == null) 
			Toast.makeText(this, "Could not start mplayer: " + selectedBird.getName(), Toast.LENGTH_SHORT).show();
		else {
			mPlayer.setLooping(true);
			mPlayer.start();
		}
		getSupportActionBar().setTitle(this.selectedBird.getName());
	}

	public void soundStop() {

		// Returns early when nothing is playing, so calling it before any start or twice in a row
		// does nothing.
		if (mPlayer == null) return;
		mPlayer.stop();
		mPlayer.release();
		// Cleared so a later soundStop or soundStart does not touch the released player.
		mPlayer = null;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Paired with onStart: sound stops whenever the activity leaves the screen and restarts
		// when it returns.
		soundStop();
	}

	@Override
	public void onStart() {
		super.onStart();
		soundStart();
	}

	private void dialogBirdSelect(){

		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_select_bird);
		dialog.setTitle(getString(R.string.activity_gallery_select_bird));


		final ImageView imageView =  (ImageView) dialog.findViewById(R.id.dialog_imageview);
		final SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.dialog_seekbar);
		final Button button = (Button) dialog.findViewById(R.id.dialog_button);

		// Gives MAX_SCALE seek steps per bird. With 5 birds the maximum is 4000, and progress 2500
		// maps to index 2 by integer division; the last bird is reached only at exactly 4000.
		seekBar.setMax((birdList.size() -1) * MAX_SCALE);
		seekBar.setProgress(mPager.getCurrentItem() * MAX_SCALE);

		button.setText(birdList.get(mPager.getCurrentItem()).getName());
		imageView.setImageResource(birdList.get(mPager.getCurrentItem()).getIcon());

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			int progress = 0;


			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {

				this.progress = progressValue;
				// Integer division turns the seek position into a list index, and the button and
				// image preview that bird without moving the pager.
				String bn = birdList.get(progress / MAX_SCALE).getName();
				button.setText(bn);
				imageView.setImageResource(birdList.get(progress / MAX_SCALE).getIcon());
			}
		});

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moving the pager fires onPageSelected, which updates selectedBird and switches
				// the sound.
				mPager.setCurrentItem(seekBar.getProgress() / MAX_SCALE);
				dialog.dismiss();
			}
		});

		dialog.show();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.activity_gallery, menu);

		//Init option menu
		for (int i = 0; i < menu.size(); i++)
			menu.getItem(i).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		// On the first page the previous item reads "start", and on the last page the next item
		// reads "finish"; onPageSelected invalidates the menu so these labels follow the page.
		MenuItem itemPrevious = menu.add(0, R.id.action_previous, 0, (mPager.getCurrentItem() == 0) ? R.string.action_start : R.string.action_previous);
		MenuItem itemNext = menu.add(0, R.id.action_next, 0, (mPager.getCurrentItem() == mPagerAdapter.getCount() - 1) ? R.string.action_finish : R.string.action_next);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			itemPrevious.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			itemNext.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}

		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			Intent intent = new Intent(this, ActivityMain.class);
			NavUtils.navigateUpTo(this, intent);

			return true;
		case R.id.select_bird:
			dialogBirdSelect();
			return true;

		case R.id.action_previous:
			mPager.setCurrentItem(mPager.getCurrentItem() - 1);
			return true;

		case R.id.action_next:
			mPager.setCurrentItem(mPager.getCurrentItem() + 1);
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}


	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Saved so that onCreate can re-hide the action bar after recreation.
		savedInstanceState.putBoolean(SAVE_FULLSCREEN, fullscreen);
	}


	public void toggleFullscreen() {
		if (!fullscreen) {
			this.getSupportActionBar().hide();
			fullscreen = true;
		} else {
			this.getSupportActionBar().show();
			fullscreen = false;
		}

	}


	/**
	 * A simple pager adapter that provides one FragmentGallery page per bird.
	 */
	public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentStatePagerAdapter may destroy and recreate these page fragments as the user
			// swipes, so each page is created from its index alone.
			return FragmentGallery.create(position);
		}

		@Override
		public int getCount() {
			// Follows birdList, which is fixed after onCreate, so the page count does not change
			// while the activity lives.
			return birdList.size();
		}
	}

}
