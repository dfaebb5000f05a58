/*
 * Runs one bird-quiz game as a sequence of rounds. Each round draws a choice list from the enabled
 * birds, then picks the birds to find from that list. The round then waits in the asked state
 * while the player taps birds. Each tap updates the score map and the round statistics, and the
 * hearing, list and state fragments are refreshed. Once every target bird has been found, the
 * round moves to the answered state, and the next-bird callback either starts a new round or ends
 * the game on the statistics screen. The fragments pull their data back from this activity through
 * the provider interfaces it implements.
 */
package de.bradedor.vogelquiz;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class ActivityQuiz extends ActivityFullscreen
		implements
		FragmentBirdList.OnBirdSelectedListener,
		FragmentBirdList.BirdListDefProvider,
		FragmentHear.BirdDefProvider,
		FragmentBirdListSimple.BirdStatProvider,
		FragmentQuizState.OnNextBirdListener {



	/**
	 * Bundle keys for the game state that onSaveInstanceState writes and onCreate reads back.
	 */
	static final String SAVE_LIST_LAST = "list_last";
	static final String SAVE_LIST_SELECTED = "list_selected";
	static final String SAVE_LIST_CHOICE = "list_choice";
	static final String SAVE_LIST_CORRECT = "list_correct";
	static final String SAVE_MAP_POINTS = "map_points";
	static final String SAVE_ROUND_COUNT  = "round_count";
	static final String SAVE_STATE  = "state";
	// states of the current round
	static final int STATE_ASKED = 0;
	static final int STATE_ANSWERED = 1;
	static final int VOLUME_STEP = 5; // volume step in percent

	/**
	 * The volume seek bar runs at this many steps per percent, so volume = progress / MAX_SCALE.
	 */
	static final int MAX_SCALE = 1000;

	/**
	 * Static, so it holds for the whole process: the hint toast appears after the first finished
	 * round only, not once per game.
	 */
	static boolean firstRun   = true;
	
	Random    random;
	int       state;
	/**
	 * One-based number of the current round, compared against the configured rounds count.
	 */
	int       roundCount;
	// different lists
	List<Bird> listBirdLast;
	List<Bird> listBirdCorrect;  /* set of birds which should be found */
	/**
	 * The target list is always drawn from this choice list, so it holds only choice birds.
	 */
	List<Bird> listBirdChoice;   /* randomly chosen start birds from full bird list */

	// game state variable
	List<Bird> listBirdSelected; /* list of guessed bird */
	/**
	 * Points per bird id for the current round only; createNewRound clears it, and
	 * finishStatistics reads it.
	 */
	HashMap<String, Integer> mapBirdPoints;

	
	// --------------------------------------------------------------------------------
	private void addPoints(Bird bird, int points) {
		
		// A bird with no entry yet starts at zero, so the first call stores just the given points.
		int pts = 0;
		if (mapBirdPoints.containsKey(bird.getId())) {
			pts = mapBirdPoints.get(bird.getId());
		} 
		LOG.e("ADD points to " + bird.getName() + ": " + (pts+points));
		mapBirdPoints.put(bird.getId(), (pts + points));
	}

	// --------------------------------------------------------------------------------
	private void updateActionBar() {
		
		// A configured rounds count of zero is shown with a special symbol instead of a number,
		// since roundCount never equals zero and the game never ends by itself. Otherwise the
		// title reads, for example, "<title>: 3/10".
		String icon = (Bird.QuizSettings.getRoundsCount() == 0) ? 
				         Character.toString ((char) 0x221E) :
				         Integer.toString(Bird.QuizSettings.getRoundsCount());
				
		getSupportActionBar().setTitle( 
				getResources().getString(R.string.title_activity_bird_quiz) + ": " + roundCount + "/" + icon
			);
	}
	
	
	// --------------------------------------------------------------------------------
	@Override
	public FragmentHear.BirdDef provideBirdDef() {
		
		LOG.e("---------------- ActivityBirdQuiz: provideBird: " );
		List<Bird> listHint;
		List<Bird> listBirdToHear = new ArrayList<Bird>();
		int textBkColor = 0;
		int textFgColor = 0;
		int shadowColor = 0;
		boolean showText = false;
		
		// With bird display enabled, the hint shows all target birds (still-unknown ones get a
		// placeholder icon elsewhere); otherwise it shows only what the player has already tapped.
		if  ( Bird.QuizSettings.getShowBirdsEnabled() )   {
			listHint = listBirdCorrect;
		} else {
			listHint = listBirdSelected;
		}
		
		// While asked, only the not-yet-found target birds are offered for playback; once
		// answered, the list stays empty and the names are shown instead.
		if ( state == STATE_ASKED) {
			listBirdToHear = getRemainingList();
			textBkColor = R.color.bird_back;
			showText    = false;
		} else {
			textBkColor = R.color.bird_light_green;
			showText    = true;
		}
		textFgColor = R.color.bird_green;
		shadowColor = R.color.bird_back;
		

		return new FragmentHear.BirdDef(listBirdCorrect, listHint, listBirdToHear,
				                       textBkColor, textFgColor, shadowColor, showText);
	}
	

	// --------------------------------------------------------------------------------
	private FragmentBirdListSimple fragmentBirdList() {
		
		return (FragmentBirdListSimple) getSupportFragmentManager().
				findFragmentByTag("fragmentBirdListSimple");
	}

	// --------------------------------------------------------------------------------
	private FragmentHear  fragmentBirdHear() {
		
		return (FragmentHear)  getSupportFragmentManager().
				findFragmentByTag("fragmentBirdHear");
	}

	// --------------------------------------------------------------------------------
	@Override
	public void onBirdSelected(Bird bird) {
		
	    LOG.w("ActivityBirdList: onBirdSelected: " + bird.getName());

	    // Taps after the round is answered, and repeat taps on a bird already chosen, do not
	    // change the score or statistics.
	    if ( state == STATE_ANSWERED ) {
	    	return;
	    }
	    if ( listBirdSelected.contains(bird)) {
	    	return;
	    }
	    
	    onBirdSelectedSetupView (bird);
	}
	
	// --------------------------------------------------------------------------------
	@Override
	public FragmentBirdList.BirdListDef provideBirdListDef() {

		LOG.e("provideBirdListDef: " + state);
		// After answering, the list is reordered so that target birds come first.
		if ( state == STATE_ANSWERED ) {
			return new FragmentBirdList.BirdListDef(getAnsweredList(), false, false);
		} else {
			return new FragmentBirdList.BirdListDef(listBirdChoice, false, false);
		}
	}

	// --------------------------------------------------------------------------------
	@Override
	public int provideBirdSmiley(Bird bird) {
		
		// Success or fail icon for birds already tapped, question icon for the rest.
		if ( listBirdSelected.contains(bird) ) {
			if ( listBirdCorrect.contains(bird)) {
				return R.drawable.b_icon_success_i;
			} else {
				return R.drawable.b_icon_fail_i;
			}
		} else {
			return R.drawable.b_icon_question_i;
		}
	}
	
	// --------------------------------------------------------------------------------
	@Override
	public String provideBirdText(Bird bird) {
		return "";
	}

	// --------------------------------------------------------------------------------
	@Override
	public int provideBirdIcon(Bird bird) {
		
		// With bird display enabled, pictures stay hidden until a bird has been tapped.
		if ( Bird.QuizSettings.getShowBirdsEnabled() ) {
			if ( listBirdSelected.contains(bird) ) {
				return bird.getIcon();
			} else {
				return R.drawable.b_icon_bird_unknown_i;
			}
		} else {
			return bird.getIcon();
		}
	}
	
	// --------------------------------------------------------------------------------
	private FragmentQuizState fragmentBirdQuizState() {
		
		return (FragmentQuizState)  getSupportFragmentManager().
				findFragmentByTag("fragmentBirdQuizState");
	}

	// --------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		LOG.e("ActivityBirdListQuiz: onCreate");
	
		roundCount = 1;
		
		Time t = new Time();
		t.setToNow();
		// Seeded from the current time, so each game draws different rounds.
		random = new  Random(t.toMillis(false));
		
		// On recreation the fragment manager restores the three fragments under their tags, so
		// only the fields are read back here. A new game instead creates the first round and the
		// fragments.
		if ( savedInstanceState != null ) {

			listBirdLast = Bird.stringListToBirdList(savedInstanceState.getStringArrayList(SAVE_LIST_LAST));
			listBirdSelected = Bird.stringListToBirdList(savedInstanceState.getStringArrayList(SAVE_LIST_SELECTED));
			listBirdChoice = Bird.stringListToBirdList(savedInstanceState.getStringArrayList(SAVE_LIST_CHOICE));
			listBirdCorrect = Bird.stringListToBirdList(savedInstanceState.getStringArrayList(SAVE_LIST_CORRECT));

			roundCount = savedInstanceState.getInt(SAVE_ROUND_COUNT);
			mapBirdPoints = (HashMap<String, Integer>) savedInstanceState.getSerializable(SAVE_MAP_POINTS);
			state = savedInstanceState.getInt(SAVE_STATE);
			
			LOG.e("---------------- ActivityBirdQuiz: onCreate: savedInstanceState: bird_correct: ");


			setContentView(R.layout.activity_quiz);
			setToolBar();
			

		} else {
			
			listBirdLast = new ArrayList<Bird>();
			listBirdSelected = new ArrayList<Bird>(); 
			listBirdChoice = new ArrayList<Bird>();
			listBirdCorrect = new ArrayList<Bird>();
			mapBirdPoints = new HashMap<String, Integer>();

			LOG.e("=============== ActivityBirdQuiz: onCreate: NO " );

			setContentView(R.layout.activity_quiz);
			setToolBar();

			// The game statistics must be started before createNewRound and the first answers
			// record into them.
			Bird.getQuizStat().initGame();
			
			createNewRound();
			
			Bird.playSound(this, R.raw.snd_start);

			FragmentHear fragHear           = new FragmentHear();	        
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.bird, fragHear, "fragmentBirdHear");

			transaction.replace(R.id.bird_list, new FragmentBirdListSimple(), "fragmentBirdListSimple");
			transaction.replace(R.id.quiz_state, new FragmentQuizState(), "fragmentBirdQuizState");

			transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
			transaction.commit();
		}
		updateActionBar();
	}
	
	// --------------------------------------------------------------------------------
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
	    LOG.w("Quiz: onSaveInstanceState" + this);
	    if ( listBirdLast != null ) 
	    	outState.putStringArrayList(SAVE_LIST_LAST, Bird.birdListToStringList(listBirdLast));
	    if ( listBirdSelected != null ) 
	    	outState.putStringArrayList(SAVE_LIST_SELECTED, Bird.birdListToStringList(listBirdSelected));
	    if ( listBirdChoice != null ) 
	    	outState.putStringArrayList(SAVE_LIST_CHOICE, Bird.birdListToStringList(listBirdChoice));
	    if ( listBirdCorrect != null ) 
	    	outState.putStringArrayList(SAVE_LIST_CORRECT, Bird.birdListToStringList(listBirdCorrect));
	    if ( mapBirdPoints  != null )
	    	outState.putSerializable(SAVE_MAP_POINTS, mapBirdPoints);

	    outState.putInt(SAVE_ROUND_COUNT, roundCount);
	    outState.putInt(SAVE_STATE, state);
	    // Quiz statistics are also written to preferences, so they persist if the process dies.
	    Bird.getQuizStat().savePreferences();
	}

	// --------------------------------------------------------------------------------
	private String getVolumeString(int volume)
	{
	  return getString(R.string.activity_quiz_volume) + " " + volume + " %";
	}
	
	// --------------------------------------------------------------------------------
	private int progressToVolume(int progress)
	{
	  // Turns seek progress into a percentage rounded down to a multiple of VOLUME_STEP. For
	  // example, 47300 gives 47, and 47 - (47 % 5) = 45.
	  return progress / MAX_SCALE - ((progress / MAX_SCALE) % VOLUME_STEP);
	}
	
	// --------------------------------------------------------------------------------
	private void updateSeekBarVolume(SeekBar seekbar, Dialog dialog, boolean playSound )
	{
	  // Snaps the bar back to the saved volume, which removes the part lost to rounding.
	  seekbar.setProgress(Bird.QuizSettings.getVolume() * MAX_SCALE);
	  dialog.setTitle( getVolumeString(Bird.QuizSettings.getVolume()) );
	  
	  if ( playSound ) {
		  Bird.playSound(this, R.raw.snd_success);
	  }
	}

	// --------------------------------------------------------------------------------
	private void dialogVolume()
	{
      final Dialog dialog = new Dialog(this);
      dialog.setContentView(R.layout.dialog_volume);
      
	  dialog.setTitle( getVolumeString(Bird.QuizSettings.getVolume()) );

	  final SeekBar seekbar    = (SeekBar) dialog.findViewById(R.id.seekBarVolume);
      final Button btnOK  = (Button) dialog.findViewById(R.id.dialog_button);
    
      // Scaling the maximum by MAX_SCALE gives the drag a fine resolution, while the stored value
      // stays in whole percent.
      seekbar.setMax(Bird.QuizSettings.getVolumeMax() * MAX_SCALE);
	  updateSeekBarVolume(seekbar, dialog, false );

	  seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

	    // Holds the position at the touch's start, then the last one reported while dragging; it
	    // is only saved when the touch ends.
	    int progress = 0;

		@Override
		public void onProgressChanged(SeekBar seekBar, int pr, boolean fromUser) {
	    	this.progress = pr;
	        // While dragging, only the title follows the bar; the setting changes when the touch
	        // ends.
	        dialog.setTitle( getVolumeString(progressToVolume(progress)) );
			}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) { progress = seekBar.getProgress(); }
		
 		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
 			
 			// The volume is stored once per drag, then a sample sound plays at the new level.
 			Bird.QuizSettings.setVolume(progressToVolume(progress));
 			updateSeekBarVolume(seekBar, dialog, true);
			}
	  });
			
      btnOK.setOnClickListener(new View.OnClickListener() {
    	  @Override
    	  public void onClick(View v) {
    		  dialog.dismiss();
    		  }
      
      });
 
      dialog.show();
      return;
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		
		super.onCreateOptionsMenu(menu);
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_quiz, menu);
               
        // Every item is shown in the action bar when there is room.
        for ( int i= 0; i < menu.size(); i++) {
        	menu.getItem(i).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        
        return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
			
		switch (item.getItemId()) {
	    case android.R.id.home:
	    	this.onBackPressed();
	    	return true;
		case R.id.select_volume:
			dialogVolume();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	
	
	
	// --------------------------------------------------------------------------------
	// draw a new bird from the choice list different from all birds in the target list
	Bird addNextBird(List<Bird> tgtList, List<Bird> choiceList)
	{
		Bird c;
		int  randBird;

		do {
			randBird = random.nextInt( choiceList.size());
			c = choiceList.get(randBird);
		} while (tgtList.contains(c));
		tgtList.add(c);

		return c;
	}
	// --------------------------------------------------------------------------------
	void createNewRound() 
	{	
		// reset all lists
		listBirdChoice.clear();
		// Points are per round; finishStatistics has already passed the previous round's points to
		// the statistics.
		mapBirdPoints.clear();
		
		for ( int i=0; i < Bird.QuizSettings.getBirdChoiceCount(); i++) {
			addNextBird(listBirdChoice, Bird.QuizSettings.getListEnabled());
		}
		
		// Sorted copy of the previous round's targets. New targets are drawn again while, sorted
		// by name, they equal it, so two rounds in a row never ask the same set.
		List<Bird> sl = new ArrayList<Bird>();
		sl.addAll(listBirdCorrect);
		Collections.sort(sl, new Bird.SortOnName());

		do {
			listBirdCorrect.clear();
			for ( int i=0; i < Bird.QuizSettings.getBirdCorrectCount(); i++) {
				addNextBird(listBirdCorrect, listBirdChoice);
			}			
			Collections.sort(listBirdCorrect, new Bird.SortOnName());
		}  while (listBirdCorrect.equals(sl)); // do it again if current list is the same as the last one
		
		listBirdSelected.clear();
		state = STATE_ASKED;
		// The choice list is sorted only after the targets are drawn, so the displayed order does
		// not reveal the draw.
		Collections.sort(listBirdChoice, new Bird.SortOnName());
		
		updateActionBar();
	}

	void exitToQuizStat() 
	{
		// Closes the game statistics, opens the statistics screen and finishes this activity, so
		// Back does not return to the quiz.
		Bird.getQuizStat().finishGame();
	      Intent intent = new Intent(this, ActivityQuizStatGame.class);
	      startActivity(intent);
	      finish();
	      
	}
	// --------------------------------------------------------------------------------
	void setupViewNewBirds() 
	{
		// The last round ends the game here; with a rounds count of zero this never matches.
		if ( roundCount == Bird.QuizSettings.getRoundsCount())  {
		    exitToQuizStat();
		} else {
		
			roundCount++;
			
			createNewRound();

			// send new data to List and Hear fragments
			FragmentBirdListSimple fragList   = fragmentBirdList();
			// Pushes the new round into the fragments that already exist, found by their tags.
			fragList.setBirdListDef(new FragmentBirdList.BirdListDef(listBirdChoice, false, false));

			FragmentHear fragHear             = fragmentBirdHear();
			fragHear.setBirdDef(provideBirdDef());
		}
	}

	// --------------------------------------------------------------------------------
	@Override
	public void nextBird() {
		
		// Ignored while the round is still asked, so a round cannot be skipped.
		if ( state != STATE_ASKED ) {
			setupViewNewBirds();
		}
	}

	// --------------------------------------------------------------------------------
	ArrayList<Bird> getAnsweredList() {
		
		// Order: target birds, then wrongly tapped birds, then the rest of the choice list, each
		// bird once.
		ArrayList<Bird> ol = new ArrayList<Bird>();
		
		ol.addAll(listBirdCorrect);
		for ( Bird bs : listBirdSelected ) {
			if ( ol.contains(bs) == false ) {
				ol.add(bs);
			}
		}
		for ( Bird bs : listBirdChoice) {
			if ( ol.contains(bs) == false ) {
				ol.add(bs);
			}
		}
		return ol;
	}
	
	// --------------------------------------------------------------------------------
	ArrayList<Bird> getFoundList() {
		
		ArrayList<Bird> ol = new ArrayList<Bird>();
		
		for ( Bird bs : listBirdSelected ) {
			if ( listBirdCorrect.contains(bs) == true ) {
				ol.add(bs);
			}
		}
		return ol;
	}
	
	// --------------------------------------------------------------------------------
	ArrayList<Bird> getRemainingList() {
		
		// Target birds the player has not tapped yet; empty once the round is solved.
		ArrayList<Bird> ol = new ArrayList<Bird>();
		
		ol.addAll(listBirdCorrect);
		for ( Bird bs : listBirdSelected ) {
			if ( ol.contains(bs) == true ) {
				ol.remove(bs);
			}
		}
		return ol;
	}
	
	// --------------------------------------------------------------------------------
	private void finishStatistics() 
	{
		for ( Bird b : listBirdCorrect ) {
			// Every target bird counts as played once per round. Each selected bird has a points
			// entry, because every tap calls addPoints.
			Bird.getQuizStat().getRoundStat().addPlayed(b, 1);
		}
		for ( Bird b : listBirdSelected ) {
			Bird.getQuizStat().getRoundStat().addPoints(b, mapBirdPoints.get(b.getId()));
		}
		Bird.getQuizStat().finishRound();
	}
	

	// --------------------------------------------------------------------------------
	void onBirdSelectedSetupView(Bird bird) 
	{
		// put selected element in list
		listBirdSelected.add(bird);

		// Taken after the tap was added, so it already counts this bird if it is a target.
		List<Bird> currentBirdFound = getFoundList();

		// build the points for playing this bird later in question 
		if (listBirdCorrect.contains(bird)) {

			// No success sound on the last find, so it does not overlap the end-of-round sound
			// below.
			if ( getRemainingList().size() != 0 ) {
				Bird.playSound(this, R.raw.snd_success);
			}
		
			fragmentBirdHear().setBirdDef(provideBirdDef());

			// increase score: one added for being found, -1 for already tried, but not found bird
			int pt = getRemainingList().size() + 1 - (listBirdSelected.size() - getFoundList().size());
			if ( pt < 1 ) pt = 1; 
			
			fragmentBirdQuizState().setAnswer(true);	
			addPoints(bird, pt);


			// do correct counting after listBirdSelected was updated 
	        if (listBirdCorrect.size() - listBirdSelected.size() == getRemainingList().size()) {
	    		Bird.getQuizStat().getRoundStat().addCorrect(bird, 1);
	        }
	        Bird.getQuizStat().getRoundStat().incGlobSelectedCorrect();
	        
		} 
		else {
			
			// A wrong tap costs the tapped bird one point, and one point for each target still
			// unfound, whose entries may go negative before they are found.
			if ( getRemainingList().size() != 0 ) {
				Bird.playSound(this, R.raw.snd_wrong);
			}

			Bird.getQuizStat().getRoundStat().addWrong(bird, 1);
	        Bird.getQuizStat().getRoundStat().incGlobSelectedWrong();

			addPoints(bird, -1);

			for ( Bird remaining : getRemainingList()) {
				addPoints(remaining, -1);
			}
			
			fragmentBirdQuizState().setAnswer(false);
		}

		// check for end of quiz round, return immediately if not
		if ( currentBirdFound.size() != listBirdCorrect.size() ) {
			return;
		}
		state = STATE_ANSWERED;	
		// all birds identified: update statistics and set final answer state
		
		if ( listBirdCorrect.size() == listBirdSelected.size() ) {
			Bird.getQuizStat().getRoundStat().incRoundRoundsPerfect();
		} else {
			Bird.getQuizStat().getRoundStat().resetRoundRoundsPerfect();
		}
		// store the statistics of this round
		finishStatistics();
		
		if (roundCount == Bird.QuizSettings.getRoundsCount()) {
			Bird.playSound(this, R.raw.snd_end);
		} else {
			if ( listBirdCorrect.size() == listBirdSelected.size() ) {
					Bird.playSound(this, R.raw.snd_tada);
			} else {
					Bird.playSound(this, R.raw.snd_done);
			}
		}
		
		// Shows the answered order and reveals the names in the hearing fragment.
		fragmentBirdList().setBirdListDef(new FragmentBirdList.BirdListDef(getAnsweredList(), false, false));
		fragmentBirdHear().setBirdDef(provideBirdDef());

		if (roundCount == Bird.QuizSettings.getRoundsCount()) {
			fragmentBirdQuizState().gameFinished();
		} else {
			fragmentBirdQuizState().roundFinished();
		}
	    
		// The hint toast appears only after the first finished round in the process, and only on
		// Honeycomb or newer.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && firstRun ) {
			
			Toast toast = Toast.makeText(this, getString(R.string.toast_touch_bird_for_call) , Toast.LENGTH_LONG);
			toast.show();
			firstRun = false;
		}
	}

	// ----------------------------------------------------------------------------
	@Override
	public void onBackPressed() {

		// Back asks for confirmation. Yes ends the game through the statistics screen; No keeps
		// the quiz running.
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					exitToQuizStat();
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String question = getString(R.string.activity_quiz_quit_question);
		String yes      = getString(R.string.std_yes);
		String no       = getString(R.string.std_no);
		builder.setMessage(question).setPositiveButton(yes, dialogClickListener)
				.setNegativeButton(no, dialogClickListener).show();
	};

}
