/*
 * Checks the quiz rules that sit below the screens: Bird.QuizSettings keeps the correct and choice
 * counts inside the enabled pool, ActivityQuiz scores each pick and builds rounds, QuizStat folds
 * round stats into game and global stats, and ActivityQuizStat orders birds by a chosen statistic.
 * Most tests call initBirds and work on the statics directly. The helpers quizOf, playGame and set
 * prepare a quiz or fill stats so the assertions can compare exact counts.
 * RobolectricHost.resetApp runs before each test and is called again in the middle of one to mimic
 * a restart.
 */
package de.bradedor.vogelquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules under the quiz jobs: count clamping, a round's points, stat merging, rankings. */
public class QuizStatTest extends RobolectricHost {

	@Test
	public void countsStayWithinBoundsAndEnabledBirds() throws Exception {
		initBirds();                                         // 18 birds enabled, 1 of 3
		Bird.QuizSettings.setBirdCorrectCount(9);
		// Asking for 9 correct among 18 enabled birds gives 6 correct, and the choice count is
		// raised to 7 so it stays above the correct count.
		assertEquals(6, Bird.QuizSettings.getBirdCorrectCount());
		assertEquals(7, Bird.QuizSettings.getBirdChoiceCount());
		Bird.QuizSettings.setBirdChoiceCount(60);
		// Choices are capped at the 18 enabled birds.
		assertEquals(18, Bird.QuizSettings.getBirdChoiceCount());
		Bird.QuizSettings.setBirdChoiceCount(2);
		// Below three choices the count rises to 3, and correct drops to 2, one below the choices.
		assertEquals(3, Bird.QuizSettings.getBirdChoiceCount());
		assertEquals(2, Bird.QuizSettings.getBirdCorrectCount());
		Bird.QuizSettings.setEnabledList(Arrays.asList(bird("amsel"), bird("blaumeise"), bird("buchfink"), bird("elster")));
		Bird.QuizSettings.setBirdCorrectCount(5);
		// With 4 birds enabled, a request for 5 correct becomes 3 correct among 4 choices.
		assertEquals(3, Bird.QuizSettings.getBirdCorrectCount());
		assertEquals(4, Bird.QuizSettings.getBirdChoiceCount());
		bird("elster").setEnabled(false);                    // the pool shrinks: both follow
		assertEquals(3, Bird.QuizSettings.getBirdChoiceCount());
		assertEquals(2, Bird.QuizSettings.getBirdCorrectCount());
		// A negative rounds count is stored as 0, the count quizOf uses for a quiz without a round
		// limit.
		Bird.QuizSettings.setRoundsCount(-5);
		assertEquals(0, Bird.QuizSettings.getRoundsCount());

		// Counts stored for a larger pool are fitted to the enabled birds at the next start.
		Bird.QuizSettings.savePreferencesQuiz();
		// The saved counts are overwritten with 10 choices and 6 correct, more than the three
		// birds still enabled allow, before the restart reads them back.
		Bird.preferences.edit().putInt("bird_choice_count", 10).putInt("bird_correct_count", 6).commit();
		resetApp();
		initBirds();
		// Read back, the counts are fitted to 3 choices and 2 correct.
		assertEquals(3, Bird.QuizSettings.getBirdChoiceCount());
		assertEquals(2, Bird.QuizSettings.getBirdCorrectCount());
	}

	/**
	 * The counts are set before start, so the quiz's first round is built with them and has no
	 * round limit.
	 */
	static ActivityQuiz quizOf(int correct, int choices) {
		initBirds();
		Bird.QuizSettings.setBirdChoiceCount(choices);
		Bird.QuizSettings.setBirdCorrectCount(correct);
		Bird.QuizSettings.setRoundsCount(0);
		return start(ActivityQuiz.class);
	}

	@Test
	public void aRoundsPointsAndPerfectRounds() {
		ActivityQuiz quiz = quizOf(2, 4);
		// Rounds 0 means no limit, so the title shows round 1 of ∞.
		assertEquals("Quiz: 1/\u221e", quiz.getSupportActionBar().getTitle());
		Bird c1 = quiz.listBirdCorrect.get(0), c2 = quiz.listBirdCorrect.get(1);
		QuizTest.pick(quiz, c1);                             // found with one more to find: 2
		QuizTest.pick(quiz, c2);                             // the last one: 1
		assertEquals(2, (int) quiz.mapBirdPoints.get(c1.getId()));
		assertEquals(1, (int) quiz.mapBirdPoints.get(c2.getId()));
		// button1 moves on to the next round, which draws a new pair of correct birds.
		quiz.findViewById(R.id.button1).performClick();
		c1 = quiz.listBirdCorrect.get(0);
		c2 = quiz.listBirdCorrect.get(1);
		Bird wrong = QuizTest.wrongBird(quiz);
		QuizTest.pick(quiz, wrong);                          // -1 to it and to each unfound bird
		QuizTest.pick(quiz, c1);
		QuizTest.pick(quiz, c2);
		// Found only after the wrong pick, both correct birds end at 0 instead of the 2 and 1 of a
		// clean round.
		assertEquals(-1, (int) quiz.mapBirdPoints.get(wrong.getId()));
		assertEquals(0, (int) quiz.mapBirdPoints.get(c1.getId()));
		assertEquals(0, (int) quiz.mapBirdPoints.get(c2.getId()));
		QuizStat.StatData game = Bird.getQuizStat().getGameStat();
		// Two rounds were played and only the first was perfect, so the best series is 1 and the
		// miss ended the running one at 0.
		assertEquals(2, game.getGlobRounds());
		assertEquals(1, game.getGlobRoundsPerfect());
		assertEquals(1, game.getGlobRoundsPerfectRow());
		assertEquals(0, game.getGlobRoundsPerfectRowAct());
		// Five picks with four correct (two in round one, two of three in round two) give 4 / 5 =
		// 80 %.
		assertEquals(80, game.getGlobSelectedCorrectRate());
		assertEquals(1, game.getWrong(wrong));
	}

	@Test
	public void roundsDrawFromTheEnabledBirdsAndNeverRepeatTheCorrectSet() {
		ActivityQuiz quiz = quizOf(2, 3);
		Bird.QuizSettings.setEnabledList(Arrays.asList(bird("amsel"), bird("blaumeise"), bird("buchfink")));
		List<Bird> last = new ArrayList<>();
		for (int i = 0; i < 12; i++) {
			// With only three birds enabled, each round's choices are exactly the enabled list,
			// and only the choice of 2 correct birds among them varies.
			quiz.createNewRound();
			assertEquals(Bird.QuizSettings.getListEnabled().size(), quiz.listBirdChoice.size());
			assertTrue(quiz.listBirdChoice.containsAll(Bird.QuizSettings.getListEnabled()));
			// Each new correct set must differ from the one before, compared as ordered lists.
			assertNotEquals(last, quiz.listBirdCorrect);
			last = new ArrayList<>(quiz.listBirdCorrect);
		}
	}

	@Test
	public void roundsGamesAndSeriesMerge() {
		initBirds();
		QuizStat stat = Bird.getQuizStat();
		// Perfect, miss, perfect gives 3 rounds, 2 perfect, a best series of 1, and a running
		// series of 1 that the last round leaves open.
		playGame(stat, true, false, true);
		// glob is read once and checked again after later games, so the test expects the same
		// StatData to be updated in place.
		QuizStat.StatData glob = stat.getGlobStat();
		assertEquals(3, glob.getGlobRounds());
		assertEquals(2, glob.getGlobRoundsPerfect());
		assertEquals(1, glob.getGlobRoundsPerfectRow());
		assertEquals(1, glob.getGlobRoundsPerfectRowAct());
		// amsel is played once and scores 2 in each of the 3 rounds: played 3, points 6.
		assertEquals(3, glob.getPlayed(bird("amsel")));
		assertEquals(6, glob.getPoints(bird("amsel")));
		playGame(stat, true, true);                          // the series runs on across games
		// The open series of 1 plus two more perfect rounds makes 3, which is also the new best.
		assertEquals(3, glob.getGlobRoundsPerfectRow());
		assertEquals(3, glob.getGlobRoundsPerfectRowAct());
		playGame(stat, true, false);                         // its first round joins the series, a miss ends it
		assertEquals(0, glob.getGlobRoundsPerfectRowAct());
		// 3 + 1 = 4 sets the best before the miss; rounds total 3 + 2 + 2 = 7.
		assertEquals(4, glob.getGlobRoundsPerfectRow());
		assertEquals(7, glob.getGlobRounds());
		playGame(stat, true, true, true, true, true, false);  // the game's own best series beats it
		// This game starts after a miss, so its five perfect rounds form a series of 5 of their
		// own, above the best of 4.
		assertEquals(5, glob.getGlobRoundsPerfectRow());
	}

	/** A game of these rounds, perfect or not; amsel is played and scores 2 in each. The game's
	 * prediction of a new best series must match what it ends with. */
	static void playGame(QuizStat stat, boolean... perfect) {
		// initGame opens a new game before any round stats are added.
		stat.initGame();
		for (boolean p : perfect) {
			stat.getRoundStat().addPlayed(bird("amsel"), 1);
			stat.getRoundStat().addPoints(bird("amsel"), 2);
			if (p) stat.getRoundStat().incRoundRoundsPerfect();
			else stat.getRoundStat().resetRoundRoundsPerfect();
			// finishRound closes each round only after its counts and its perfect flag are set.
			stat.finishRound();
		}
		// The best series is read before finishGame so its growth can be compared with the
		// prediction.
		int best = stat.getGlobStat().getGlobRoundsPerfectRow();
		// The prediction is asked for while the game is still open, before finishGame folds it in.
		boolean increase = stat.gamePerfectRoundIncrease();
		stat.finishGame();
		assertEquals(increase, stat.getGlobStat().getGlobRoundsPerfectRow() > best);
	}

	/**
	 * The four counters are added to the bird's stats, not set, so repeated calls accumulate.
	 */
	static void set(QuizStat.StatData data, String id, int played, int correct, int wrong, int points) {
		data.addPlayed(bird(id), played);
		data.addCorrect(bird(id), correct);
		data.addWrong(bird(id), wrong);
		data.addPoints(bird(id), points);
	}

	/**
	 * Picks a ranking, then appends the bird names of its first rows to the heading, as in
	 * "heading, name, name".
	 */
	static String ranking(ActivityQuizStat stat, int menuId, int rows) {
		StringBuilder s = new StringBuilder(QuizTest.ranking(stat, menuId));
		ListView list = stat.findViewById(R.id.listView1);
		for (int i = 0; i < rows; i++) {
			s.append(", ").append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textViewBirdName)).getText());
		}
		return s.toString();
	}

	@Test
	public void birdsAreRankedByTheChosenStatistic() {
		initBirds();
		QuizStat.StatData glob = Bird.getQuizStat().getGlobStat();
		set(glob, "amsel", 4, 3, 1, 5);                      // Blackbird: 75 %
		set(glob, "blaumeise", 3, 3, 0, 7);                  // Blue tit: 100 %, ties on hits
		set(glob, "elster", 5, 5, 3, -2);                    // Magpie: 100 %, ties on hit rate
		ActivityQuizStat stat = start(ActivityQuizStat.class);
		// Hits 3 + 3 + 5 = 11 of 4 + 3 + 5 = 12 played gives 91 %, truncated; Magpie and Blue tit
		// both hit 100 %, and Magpie leads on its 5 hits.
		assertEquals("Hit rate (91%), Magpie, Blue tit, Blackbird", ranking(stat, R.id.frag_quiz_stat_bird_list_hit_rate, 3));
		assertEquals("Played (12), Magpie, Blackbird, Blue tit", ranking(stat, R.id.frag_quiz_stat_bird_list_played, 3));
		// Wrong sums to 1 + 0 + 3 = 4; only the first two rows are read.
		assertEquals("Wrong (4), Magpie, Blackbird", ranking(stat, R.id.frag_quiz_stat_bird_list_wrong, 2));
		// The points heading shows no total; Blue tit's 7 leads Blackbird's 5, and Magpie's -2
		// falls below both.
		assertEquals("Points, Blue tit, Blackbird", ranking(stat, R.id.frag_quiz_stat_bird_list_points, 2));
		// Blue tit and Blackbird both have 3 hits, and Blue tit's higher hit rate puts it first.
		assertEquals("Hits (11), Magpie, Blue tit, Blackbird", ranking(stat, R.id.frag_quiz_stat_bird_list_hit, 3));
		ListView list = stat.findViewById(R.id.listView1);
		// The top row of the hits ranking shows Magpie's 5 hits in 5 played as 5/5.
		assertEquals("5/5", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textViewStat)).getText());
	}
}
