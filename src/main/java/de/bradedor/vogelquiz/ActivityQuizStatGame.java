/*
 * Same statistics screen, but showing game statistics and using its own menu.
 */
package de.bradedor.vogelquiz;

public class ActivityQuizStatGame extends ActivityQuizStat {

	public QuizStat.StatData provideStatData() {
		return Bird.getQuizStat().getGameStat();
	}
	
    int getMenuResID() {
		return R.menu.activity_quiz_stat_game;
	}

}
