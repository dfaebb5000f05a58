/*
 * Drives the quiz screens under Robolectric as a user would: the quiz menu, the settings with
 * their seek bars and bird pool, a running quiz with picks, pictures, volume and quitting, and the
 * statistics screens. The static helpers at the top turn gestures into calls. drag and tap fire
 * the seek bar listener around a progress change, pick scrolls a bird's row into view before
 * clicking it, and press clicks a dialog button and then runs the main looper. Several tests call
 * resetApp in the middle to mimic a process restart and then check what the app read back from its
 * saved state. QuizStatTest and RingToneTest reuse several of these helpers.
 */
package de.bradedor.vogelquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Jobs 8 to 12: quiz menu, settings, bird pool, quiz and statistics, driven as a user does. */
public class QuizTest extends RobolectricHost {

	/**
	 * Reads a TextView's text as a String; the cast fails if the id names another kind of view.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A user's drag of a seek bar: the finger touches, the bar moves, then the finger lifts. */
	static void drag(SeekBar bar, int progress) {
		// Calling the listener's start and stop around setProgress hands the screen the whole
		// gesture, not only the progress change.
		shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
		bar.setProgress(progress);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	/** A tap on the thumb that leaves it where it is. */
	static void tap(SeekBar bar) {
		// Dragging to the current progress fires start and stop with no change, which the tests
		// use to check that a touch alone changes no value.
		drag(bar, bar.getProgress());
	}

	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Runs the main looper so that work the click posted has finished when press returns.
		idle();
	}

	/** A click on the quiz list's row of this bird. */
	static void pick(ActivityQuiz quiz, Bird bird) {
		// The first idle lets pending layout and posted work finish before the list is read.
		idle();
		ListView list = quiz.findViewById(R.id.listView1);
		// The position comes from the adapter's bird order, which changes once the answers are
		// shown.
		int position = quiz.provideBirdListDef().birdList.indexOf(bird);
		list.setSelection(position);                         // scrolled into view
		idle();
		// The row is one of the visible children, so its index is relative to the first visible
		// position; this relies on the setSelection and idle above.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	static Bird wrongBird(ActivityQuiz quiz) {
		for (Bird b : quiz.listBirdChoice) {
			// Returns the first choice that is not a correct bird, or null if every choice is
			// correct.
			if (!quiz.listBirdCorrect.contains(b)) return b;
		}
		return null;
	}

	/** The quiz as the quiz menu starts it, after these settings. */
	static ActivityQuiz startQuiz(int rounds, boolean pictures, boolean doubleClick) {
		// The menu starts first and the settings are written after it, so the values in force when
		// buttonQuiz is clicked are the ones set here.
		ActivityQuizMain menu = start(ActivityQuizMain.class);
		Bird.QuizSettings.setRoundsCount(rounds);
		Bird.QuizSettings.setShowBirdsEnabled(pictures);
		Bird.QuizSettings.setDoubleClickEnabled(doubleClick);
		menu.findViewById(R.id.buttonQuiz).performClick();
		// The quiz is built from the intent the menu fired, so it starts exactly as the menu
		// starts it.
		return start(ActivityQuiz.class, shadowOf(menu).getNextStartedActivity());
	}

	/** The drawable the quiz list shows in this view of the bird's row. */
	static int rowImage(ActivityQuiz quiz, Bird bird, int viewId) {
		ListView list = quiz.findViewById(R.id.listView1);
		View row = list.getAdapter().getView(quiz.provideBirdListDef().birdList.indexOf(bird), null, list);
		// getCreatedFromResId gives the resource id the row's drawable was made from, so it can be
		// compared with R.drawable values.
		return shadowOf(((ImageView) row.findViewById(viewId)).getDrawable()).getCreatedFromResId();
	}

	/** Two rounds of one correct bird among three, with a wrong pick first. */
	static void playTwoRounds() {
		// Two rounds with pictures and double click both off, so a single click answers.
		ActivityQuiz quiz = startQuiz(2, false, false);
		// The wrong pick first makes round one imperfect, which leaves one perfect round of two.
		pick(quiz, wrongBird(quiz));
		pick(quiz, quiz.listBirdCorrect.get(0));
		// button1 leads to round two; after the last round it leads to the game statistics
		// instead.
		quiz.findViewById(R.id.button1).performClick();
		pick(quiz, quiz.listBirdCorrect.get(0));
		quiz.findViewById(R.id.button1).performClick();
	}

	@Test
	public void quizMenuOpensItsScreensAndNeedsThreeBirds() {
		ActivityQuizMain menu = start(ActivityQuizMain.class);
		menu.findViewById(R.id.buttonQuizSettings).performClick();
		assertEquals(ActivityQuizSettings.class.getName(), nextStarted(menu));
		menu.findViewById(R.id.buttonQuizStat).performClick();
		assertEquals(ActivityQuizStat.class.getName(), nextStarted(menu));
		menu.findViewById(R.id.buttonQuiz).performClick();
		assertEquals(ActivityQuiz.class.getName(), nextStarted(menu));

		// With only two birds enabled, the quiz may not start.
		Bird.QuizSettings.setEnabledAll(false);
		bird("amsel").setEnabled(true);
		bird("blaumeise").setEnabled(true);
		menu.findViewById(R.id.buttonQuiz).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// The alert's title names the three-bird minimum, and no activity is started.
		assertEquals(menu.getString(R.string.alert_at_least_three_birds), shadowOf(alert).getTitle());
		assertNull(nextStarted(menu));
	}

	@Test
	public void settingsAreClampedAndSavedOnlyWhenValid() throws Exception {
		ActivityQuizSettings settings = start(ActivityQuizSettings.class);
		// The defaults are 10 of at most 50 rounds and 18 of 40 birds in the pool.
		assertEquals("10/50", text(settings, R.id.textViewRoundsCount));
		assertEquals("18/40", text(settings, R.id.buttonPool));
		Bird.QuizSettings.setEnabledAll(false);            // invalid: OK keeps the screen open
		settings.findViewById(R.id.buttonOk).performClick();
		assertFalse(settings.isFinishing());
		Bird.QuizSettings.setEnabledAll(true);
		tap(settings.findViewById(R.id.seekBarRoundsCount));
		// A tap leaves the rounds count at 10, unchanged.
		assertEquals(10, Bird.QuizSettings.getRoundsCount());
		assertEquals("10/50", text(settings, R.id.textViewRoundsCount));
		// The test expects progress 17400 to show 15 rounds.
		drag(settings.findViewById(R.id.seekBarRoundsCount), 17400);
		assertEquals("15/50", text(settings, R.id.textViewRoundsCount));
		drag(settings.findViewById(R.id.seekBarRoundsCount), 4999);
		// Progress 4999 shows ∞ for both the count and its maximum.
		assertEquals("\u221e/\u221e", text(settings, R.id.textViewRoundsCount));
		drag(settings.findViewById(R.id.seekBar1), 5000);     // 5 correct raise the choices to 6
		assertEquals("5/6", text(settings, R.id.textView1));
		assertEquals("6/40", text(settings, R.id.textView2));
		drag(settings.findViewById(R.id.seekBar2), 3999);     // 3 choices lower the correct to 2
		assertEquals("2/6", text(settings, R.id.textView1));
		assertEquals("3/40", text(settings, R.id.textView2));
		((CheckBox) settings.findViewById(R.id.checkBoxShowBirds)).performClick();
		// The show-birds box and the double-click item are both turned on here and checked again
		// after the restart.
		shadowOf(settings).clickMenuItem(R.id.frag_quiz_settings_double_click);
		// The help item starts the settings help page, which loads the English HTML asset into its
		// WebView.
		shadowOf(settings).clickMenuItem(R.id.activity_quiz_settings_help);
		Intent help = shadowOf(settings).getNextStartedActivity();
		assertEquals(ActivityQuizSettingsHelp.class.getName(), help.getComponent().getClassName());
		ActivityQuizSettingsHelp page = start(ActivityQuizSettingsHelp.class, help);
		assertEquals("file:///android_asset/html_help_settings_en.html", shadowOf(page.webView).getLastLoadedUrl());

		shadowOf(settings).clickMenuItem(android.R.id.home);  // the toolbar arrow saves as OK does
		assertTrue(settings.isFinishing());

		resetApp();                                          // a restart: the statics start afresh
		settings = start(ActivityQuizSettings.class);
		assertEquals("\u221e/\u221e", text(settings, R.id.textViewRoundsCount));
		assertEquals("2/6", text(settings, R.id.textView1));
		assertEquals("3/40", text(settings, R.id.textView2));
		// 40/40 because all birds were enabled again by the earlier setEnabledAll(true).
		assertEquals("40/40", text(settings, R.id.buttonPool));
		assertTrue(((CheckBox) settings.findViewById(R.id.checkBoxShowBirds)).isChecked());
		assertTrue(Bird.QuizSettings.getDoubleClickEnabled());
	}

	/** The pool list's row views, as the list shows them. */
	static List<View> poolRows(Activity pool) {
		ListView list = pool.findViewById(R.id.listView1);
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built by the adapter with a null convertView.
			rows.add(list.getAdapter().getView(i, null, list));
		}
		return rows;
	}

	static CheckBox checkBox(Activity pool, String id) {
		for (View row : poolRows(pool)) {
			CheckBox cb = row.findViewById(R.id.checkBox1);
			// The checkbox's tag holds the bird object and is compared by identity; header rows
			// have no checkBox1 and are skipped. Returns null when no row shows the bird.
			if (cb != null && cb.getTag() == bird(id)) return cb;
		}
		return null;
	}

	@Test
	public void birdPoolEnablesBirdsAndCategories() {
		ActivityQuizSettings settings = start(ActivityQuizSettings.class);
		settings.findViewById(R.id.buttonPool).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		ActivityQuizSettingsBirdSelect pool = start(ActivityQuizSettingsBirdSelect.class, intent);
		List<View> rows = poolRows(pool);
		assertEquals(3 + 40, rows.size());                  // distribution_me: three headers
		assertEquals("Common", ((TextView) rows.get(0).findViewById(R.id.button)).getText());

		CheckBox amsel = checkBox(pool, "amsel");
		assertTrue(amsel.isChecked());
		// Unchecking amsel disables it at once, with no OK needed.
		amsel.performClick();
		assertFalse(bird("amsel").getEnabled());
		rows.get(0).findViewById(R.id.button).performClick();  // not all common: all on
		assertEquals(18, Bird.QuizSettings.getListEnabled().size());
		rows.get(0).findViewById(R.id.button).performClick();  // all common: all off
		assertEquals(0, Bird.QuizSettings.getListEnabled().size());
		shadowOf(pool).clickMenuItem(R.id.action_enable_add);
		assertEquals(40, Bird.QuizSettings.getListEnabled().size());
		// The final count of 1 after amsel is checked shows that action_enable_remove cleared the
		// pool.
		shadowOf(pool).clickMenuItem(R.id.action_enable_remove);
		checkBox(pool, "amsel").performClick();
		// After the alphabetic re-sort, each checkbox still follows its bird's enabled state.
		shadowOf(pool).clickMenuItem(R.id.frag_list_category_alpha);
		assertTrue(checkBox(pool, "amsel").isChecked());
		assertFalse(checkBox(pool, "blaumeise").isChecked());

		shadowOf(pool).clickMenuItem(android.R.id.home);
		assertTrue(pool.isFinishing());
		// The pool's result code and intent are passed to settings through receiveResult, as on a
		// real return, and settings then shows 1/40.
		shadowOf(settings).receiveResult(intent, shadowOf(pool).getResultCode(), shadowOf(pool).getResultIntent());
		assertEquals("1/40", text(settings, R.id.buttonPool));
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreenShowsThePoolBesideTheSettings() {
		// With the large qualifier the pool list sits on the settings screen: the pool button is
		// hidden, and the count shows in textViewPool.
		ActivityQuizSettings settings = start(ActivityQuizSettings.class);
		idle();
		assertEquals(View.GONE, settings.findViewById(R.id.buttonPool).getVisibility());
		assertEquals("18/40", text(settings, R.id.textViewPool));
		// Unchecking amsel in the list beside the settings lowers the count at once, from 18 to
		// 17.
		checkBox(settings, "amsel").performClick();
		assertEquals("17/40", text(settings, R.id.textViewPool));
	}

	@Test
	public void twoRoundsWithAWrongPickEndOnTheGameStatistics() throws Exception {
		ActivityQuiz quiz = startQuiz(2, false, false);
		assertEquals("Quiz: 1/2", quiz.getSupportActionBar().getTitle());
		assertEquals(3, quiz.listBirdChoice.size());
		assertTrue(Bird.QuizSettings.getListEnabled().containsAll(quiz.listBirdChoice));
		// mPlayerVec is private in FragmentHear, so it is read through reflection; element 0 is
		// the player expected to play the correct bird's song.
		Field players = FragmentHear.class.getDeclaredField("mPlayerVec");
		players.setAccessible(true);
		MediaPlayer song = ((MediaPlayer[]) players.get(quiz.getSupportFragmentManager().findFragmentByTag("fragmentBirdHear")))[0];
		assertTrue(song.isPlaying());                        // the correct bird's song
		Bird wrong = wrongBird(quiz);
		pick(quiz, wrong);
		assertEquals(R.drawable.b_icon_fail_i, rowImage(quiz, wrong, R.id.smiley));
		// After a wrong pick the score is 0 found of 1, and button1 stays disabled until the round
		// is solved.
		assertEquals("Score: 0/1", text(quiz, R.id.button1));
		assertFalse(quiz.findViewById(R.id.button1).isEnabled());
		Bird correct = quiz.listBirdCorrect.get(0);
		pick(quiz, correct);
		// Finding the correct bird stops the song.
		assertFalse(song.isPlaying());
		assertEquals(R.drawable.b_icon_success_i, rowImage(quiz, correct, R.id.smiley));
		assertEquals(correct, quiz.provideBirdListDef().birdList.get(0));   // the answers show
		assertEquals(quiz.getString(R.string.frag_bird_quiz_state_next), text(quiz, R.id.button1));
		quiz.findViewById(R.id.button1).performClick();
		assertEquals("Quiz: 2/2", quiz.getSupportActionBar().getTitle());
		pick(quiz, quiz.listBirdCorrect.get(0));
		assertEquals(quiz.getString(R.string.frag_bird_quiz_state_statistic), text(quiz, R.id.button1));
		quiz.findViewById(R.id.button1).performClick();
		// The last round's button opens the game statistics instead of a new round.
		Intent intent = shadowOf(quiz).getNextStartedActivity();
		assertEquals(ActivityQuizStatGame.class.getName(), intent.getComponent().getClassName());
		ActivityQuizStatGame stat = start(ActivityQuizStatGame.class, intent);
		assertEquals("2", text(stat, R.id.textViewGlobPlayCount));
		assertEquals("1", text(stat, R.id.textViewGlobPlayCount100));
		assertEquals("1", text(stat, R.id.textViewGlobPlayed100Row));
		// Three picks with two correct (wrong then right in round one, right in round two) give 2
		// / 3, shown as 66.
		assertEquals("66", text(stat, R.id.textViewGlobSelectedCorrect));
		// ActivityQuizStatGame is passed where an ActivityQuizStat is expected; the played total
		// is 2 for two rounds of one correct bird each.
		assertEquals("Played (2)", ranking(stat, R.id.frag_quiz_stat_bird_list_played));
	}

	@Test
	public void picturesDoubleClickVolumeAndQuitting() {
		// No round limit, with pictures and double click on.
		ActivityQuiz quiz = startQuiz(0, true, true);
		Bird correct = quiz.listBirdCorrect.get(0);
		idle();
		// With pictures on, the correct bird's row shows the unknown-bird image until the bird is
		// found.
		assertEquals(R.drawable.b_icon_bird_unknown_i, rowImage(quiz, correct, R.id.icon));
		pick(quiz, correct);
		assertTrue(quiz.listBirdSelected.isEmpty());         // the first of two clicks
		pick(quiz, correct);
		// The second click answers, and the row then shows the bird's own icon.
		assertEquals(correct.getIcon(), rowImage(quiz, correct, R.id.icon));

		shadowOf(quiz).clickMenuItem(R.id.select_volume);
		Dialog dialog = ShadowDialog.getLatestDialog();
		int volume = Bird.QuizSettings.getVolume();
		// A tap keeps the volume; the test expects a drag to 37420 to give 35.
		tap(dialog.findViewById(R.id.seekBarVolume));
		assertEquals(volume, Bird.QuizSettings.getVolume());
		drag(dialog.findViewById(R.id.seekBarVolume), 37420);
		assertEquals(35, Bird.QuizSettings.getVolume());
		// idle lets the dialog's title update before it is read.
		idle();
		assertEquals("Volume 35 %", shownTitle(dialog));

		// Back asks for confirmation; the positive button opens the game statistics and finishes
		// the quiz.
		quiz.onBackPressed();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(ActivityQuizStatGame.class.getName(), nextStarted(quiz));
		assertTrue(quiz.isFinishing());
	}

	/** Chooses a ranking from the statistics menu; its heading. */
	static String ranking(ActivityQuizStat stat, int menuId) {
		// Chooses the ranking by its menu id and returns the heading, which carries the total in
		// brackets where the ranking has one.
		shadowOf(stat).clickMenuItem(menuId);
		return text(stat, R.id.textViewCategory);
	}

	@Test
	public void statisticsSurviveARestartAndClear() throws Exception {
		// Two rounds with one wrong pick are played, then a restart checks what the statistics
		// screen reads back.
		playTwoRounds();
		resetApp();                                          // a restart: the statics start afresh
		ActivityQuizMain menu = start(ActivityQuizMain.class);
		menu.findViewById(R.id.buttonQuizStat).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		// recreate rebuilds the activity as a rotation does, so the stats must survive that as
		// well.
		ActivityQuizStat stat = Robolectric.buildActivity(ActivityQuizStat.class, intent).setup().recreate().get(); // turned
		assertEquals("2", text(stat, R.id.textViewGlobPlayCount));
		// The hit-rate ranking is the one shown first.
		assertEquals("Hit rate (50%)", text(stat, R.id.textViewCategory));
		assertEquals("Wrong (1)", ranking(stat, R.id.frag_quiz_stat_bird_list_wrong));
		ListView list = stat.findViewById(R.id.listView1);
		// The top row of the wrong ranking shows 1, the one wrong pick.
		assertEquals("1", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textViewStat)).getText());

		shadowOf(stat).clickMenuItem(R.id.activity_quiz_stat_help);
		ActivityQuizStatHelp help = start(ActivityQuizStatHelp.class, shadowOf(stat).getNextStartedActivity());
		assertEquals("file:///android_asset/html_help_stat_en.html", shadowOf(help.webView).getLastLoadedUrl());
		// Clearing asks "are you sure" first; confirming empties the stats on screen, and the
		// heading keeps the chosen wrong ranking.
		shadowOf(stat).clickMenuItem(R.id.activity_quiz_stat_clear_stat);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(stat.getString(R.string.std_are_you_sure), shadowOf(ask).getMessage());
		press(ask, DialogInterface.BUTTON_POSITIVE);
		assertEquals("0", text(stat, R.id.textViewGlobPlayCount));
		assertEquals("Wrong (0)", text(stat, R.id.textViewCategory));
		resetApp();                                          // a restart: the statics start afresh
		// After another restart the count is still 0, so the clearing was saved.
		assertEquals("0", text(start(ActivityQuizStat.class), R.id.textViewGlobPlayCount));
	}
}
