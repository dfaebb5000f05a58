/*
 * Keeps quiz statistics at three levels: one round, one game and all games. Each level is a
 * StatData set of streak counters plus per-bird played, correct, wrong and points values. Callers
 * record answers into the round set. finishRound merges the round set into the game set, and
 * finishGame merges the game set into the global set and writes the global set to the default
 * SharedPreferences. The constructor reloads all three sets, and savePreferences() writes all
 * three, so an unfinished game or round can be stored too.
 */
package de.bradedor.vogelquiz;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;

class QuizStat {
	private static final String GAME = "game";
	/**
	 * Each stored key is one of these prefixes followed by the set's name and, for per-bird
	 * values, the bird id. pref_bird_played serves both the round count and each bird's played
	 * count; only the appended id tells them apart.
	 */
	private static final String pref_bird_correct = "quiz_stat_bird_correct";
	private static final String pref_bird_points = "quiz_stat_bird_points";
	private static final String pref_bird_played = "quiz_stat_bird_played";
	private static final String pref_bird_wrong = "quiz_stat_bird_wrong";
	private static final String pref_bird_selected_correct = "quiz_stat_bird_selected_correct";
	private static final String pref_bird_selected_wrong = "quiz_stat_bird_selected_wrong";
	private static final String pref_bird_played_perfect = "quiz_stat_bird_played_perfect";
	private static final String pref_bird_played_perfect_row = "quiz_stat_bird_played_perfect_row";
	private static final String pref_bird_played_perfect_row_act = "quiz_stat_bird_played_perfect_row_act";
	private static final String ROUND = "round";
	private static final String GLOB = "";

    private SharedPreferences preferences;
    /**
     * Lifetime totals, the only set that finishGame merges into and saves.
     */
    private StatData statGlob;
    private StatData statGame;
    private StatData statRound;

    /**
     * All three sets are loaded here, so a game or round written by savePreferences() carries on
     * from its stored values until initGame replaces it.
     */
    public QuizStat(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        restorePreferences();
    }
    
    /**
     * Initiiere Statistik für neuen Spieldurchgang.
     */
    public void initGame() {
        // Replaces both sets; anything not yet merged into statGlob is dropped.
        statRound = new StatData(ROUND);
        statGame = new StatData(GAME);
    }

    /**
     * Adds src into dest; only dest changes. In the streak fields, roundsPerfectRowFirst is the
     * leading run of perfect rounds, roundsPerfectRowAct the trailing run and roundsPerfectRow the
     * longest run, and the merge keeps that meaning for the joined sequence.
     */
    public void transferStat(StatData dest, StatData src) {
        // While all of dest's rounds were perfect, src's first perfect rounds extend that run.
        if (dest.roundsPerfectRowFirst == dest.rounds) {
            dest.roundsPerfectRowFirst += src.roundsPerfectRowFirst;
        }
        // The count is added only after the check above, which needs dest's count from before the
        // merge.
        dest.rounds += src.rounds;
        dest.roundsPerfect += src.roundsPerfect;
        dest.selectedCorrect += src.selectedCorrect;
        dest.selectedWrong += src.selectedWrong;

        // Sonderbehandlung für die perfekte Runde
        if (src.roundsPerfectRowAct == src.rounds) {
            // Wenn alle Runden perfekt waren
            dest.roundsPerfectRowAct += src.roundsPerfectRowAct;
        }
        else {
            // Wenn nicht alle Runden perfekt waren, gilt die aktuelle Serie der Quelle; ihre ersten
            // perfekten Runden setzen vorher die Serie des Ziels fort
            dest.roundsPerfectRow = Math.max(dest.roundsPerfectRow, dest.roundsPerfectRowAct + src.roundsPerfectRowFirst);
            dest.roundsPerfectRowAct = src.roundsPerfectRowAct;
        }
        // src's own longest run may lie inside it and exceed any joined run. Example: dest is W P
        // P (first 0, act 2, best 2) and src is P W P (first 1, act 1, best 1). src is not all
        // perfect, so best becomes max(2, 2+1) = 3 and act becomes 1, which matches W P P P W P.
        if (dest.roundsPerfectRow < src.roundsPerfectRow) {
            dest.roundsPerfectRow = src.roundsPerfectRow;
        }
        // After the all-perfect branch the trailing run can outgrow the old best, so best is
        // raised to it.
        if (dest.roundsPerfectRowAct > dest.roundsPerfectRow) {
            dest.roundsPerfectRow = dest.roundsPerfectRowAct;
        }

        // Only active birds are merged, while save and restore cover the full list.
        for (Bird bird: Bird.getListActive()) {

            dest.addCorrect(bird, src.getCorrect(bird));
            dest.addPlayed(bird, src.getPlayed(bird));
            dest.addPoints(bird, src.getPoints(bird));
            dest.addWrong(bird, src.getWrong(bird));
        }
    }
    
    /**
     * Beende aktuelle Runde.
     */
    public void finishRound() {
        // Counting the round before the merge makes src.rounds 1. A round in which
        // incRoundRoundsPerfect ran then has first, act and rounds all equal to 1 and is merged as
        // all perfect; otherwise act 0 replaces the game's trailing run.
        statRound.incRoundRounds();

        // Punkte hinzufügen
        transferStat(statGame, statRound);

        // A fresh set starts the next round with rounds 0, which incRoundRoundsPerfect relies on.
        statRound = new StatData(ROUND);
    }

    /**
     * Abschließen der Statistik-Daten für den gesamten Spieldurchgang und speichern der
     * gesammelten Statistikdaten.
     */
    public void finishGame() {        
        // Punkte hinzufügen
        transferStat(statGlob, statGame);

        // Daten in Preferences speichern
        savePreferences(statGlob);   
    }
    
    /**
     * Überprüft ob im Spiel die beste Serie an "richtigen" Runden (nur richtige bei jeder Frage)
     * gespielt wurde
     * @return true - Wenn beste Serie gespielt wurde.
     */
    public boolean gamePerfectRoundIncrease() {
        // Applies transferStat's streak rule to statGlob and statGame without changing either, so
        // it describes the pending merge only when called before finishGame.
        if (statGame.roundsPerfectRowAct == statGame.rounds) {
            // Wenn alle Runden perfekt waren
            return (statGlob.roundsPerfectRowAct + statGame.roundsPerfectRowAct) > statGlob.roundsPerfectRow;
        }
        // Example: glob act 2 and best 4, with a game that is not all perfect with first 3 and
        // best 3. max(3, 2+3) = 5 > 4, so the result is true.
        return Math.max(statGame.roundsPerfectRow, statGlob.roundsPerfectRowAct + statGame.roundsPerfectRowFirst) > statGlob.roundsPerfectRow;
    }


    /**
     * These getters return the live sets, so changes made through them go into the statistics.
     */
    public StatData getGlobStat() {
        return statGlob;
    }

    public StatData getRoundStat() {
        return statRound;
    }

    public StatData getGameStat() {
        return statGame;
    }



    /**
     * Speichere Statistiken
     * @param data Statistikdaten, die abgespeichert werden sollen
     */
    private void savePreferences(StatData data) {
        SharedPreferences.Editor editor = preferences.edit();

        // Only these six counters are stored. roundsPerfectRowFirst is not stored; birdPlayedMax
        // and birdWrongMax are rebuilt on restore because addPlayed and addWrong update them.
        editor.putInt(pref_bird_selected_correct + data.name, data.getGlobSelectedCorrect());
        editor.putInt(pref_bird_selected_wrong + data.name, data.getGlobSelectedWrong());
        editor.putInt(pref_bird_played + data.name, data.getGlobRounds());
        editor.putInt(pref_bird_played_perfect + data.name, data.getGlobRoundsPerfect());
        editor.putInt(pref_bird_played_perfect_row + data.name, data.getGlobRoundsPerfectRow());
        editor.putInt(pref_bird_played_perfect_row_act + data.name, data.getGlobRoundsPerfectRowAct());

        // Uses the full bird list, so stored values of currently inactive birds are rewritten
        // unchanged rather than lost.
        for (int iBird = 0; iBird < Bird.getListFull().size(); iBird++) {
            Bird bird = Bird.getListFull().get(iBird);
            editor.putInt(pref_bird_correct + data.name + bird.getId(), data.getCorrect(bird));
            editor.putInt(pref_bird_played + data.name + bird.getId(), data.getPlayed(bird));
            editor.putInt(pref_bird_wrong + data.name + bird.getId(), data.getWrong(bird));
            editor.putInt(pref_bird_points + data.name + bird.getId(), data.getPoints(bird));
        }

        // commit writes synchronously before returning.
        editor.commit();
    }

    /**
     * Lösche die globalen Statistiken
     */
    public void clearPreferences() {

        // Only the global set is reset and stored; statGame, statRound and their stored keys stay
        // as they are.
        statGlob = new StatData(GLOB);
        savePreferences(statGlob);
    }
    
    /**
     * Stelle alle Statistiken wieder her
     */
    private void restorePreferences() {
        // The sets must be fresh, because the restore below adds stored values onto the existing
        // ones.
        statGlob = new StatData(GLOB);
        statGame = new StatData(GAME);
        statRound = new StatData(ROUND);

        restorePreferences(statGlob);
        restorePreferences(statGame);
        restorePreferences(statRound);
    }
    
    /**
     * Speichere alle Statistiken
     */
    void savePreferences() {
        savePreferences(statRound);
        savePreferences(statGame);
        savePreferences(statGlob);
    }

    /**
     * Stelle Statistiken wieder her
     *
     * @param data Statistikdaten, die wiederhergestellt werden sollen
     */
    private void restorePreferences(StatData data) {
        // Missing keys read as 0, so on a first start every set is empty.
        data.selectedCorrect = preferences.getInt(pref_bird_selected_correct + data.name, 0);
        data.selectedWrong = preferences.getInt(pref_bird_selected_wrong + data.name, 0);
        data.rounds = preferences.getInt(pref_bird_played + data.name, 0);
        data.roundsPerfect = preferences.getInt(pref_bird_played_perfect + data.name, 0);
        data.roundsPerfectRow = preferences.getInt(pref_bird_played_perfect_row + data.name, 0);
        data.roundsPerfectRowAct = preferences.getInt(pref_bird_played_perfect_row_act + data.name, 0);

        for (int iBird = 0; iBird < Bird.getListFull().size(); iBird++) {
            Bird bird = Bird.getListFull().get(iBird);
            // Adding onto a freshly built set amounts to setting the value. Calling this on a
            // filled set would add the stored counts a second time.
            data.addCorrect(bird, preferences.getInt(pref_bird_correct + data.name + bird.getId(), 0));
            data.addPlayed(bird, preferences.getInt(pref_bird_played + data.name + bird.getId(), 0));
            data.addWrong(bird, preferences.getInt(pref_bird_wrong + data.name + bird.getId(), 0));
            data.addPoints(bird, preferences.getInt(pref_bird_points + data.name + bird.getId(), 0));
        }
    }
        
    public interface StatDataProvider {
        StatData provideStatData();
    }

    /**
     * An inner class, so each set belongs to a QuizStat. name is the key suffix used when saving
     * and restoring it.
     */
    public class StatData {
        private String name;
        private int rounds;
        private int roundsPerfect;
        private int selectedCorrect;
        private int selectedWrong;
        /**
         * roundsPerfectRow is the longest run of perfect rounds seen; roundsPerfectRowAct is the
         * run still going at the end.
         */
        private int roundsPerfectRow;
        private int roundsPerfectRowAct;
        /** Perfect rounds in a row from the first round on; kept in memory only. */
        private int roundsPerfectRowFirst;

        /**
         * Running maxima, raised by addPlayed and addWrong and never lowered, not even by clear.
         */
        private int birdPlayedMax;
        private int birdWrongMax;

        HashMap<Bird, BirdStat> mapBirds;

        StatData(String name) {
            this.name = name;
            this.mapBirds = new HashMap<Bird, BirdStat>();
            // A BirdStat exists only for birds in the full list at construction. Per-bird methods
            // get null for any other bird and throw a NullPointerException.
            for(int i = 0; i<Bird.getListFull().size(); i++) {
                Bird bird = Bird.getListFull().get(i);
                BirdStat birdStat = new BirdStat();
                mapBirds.put(bird, birdStat);
            }
        }

        public int getGlobSelectedCorrect() {
            return selectedCorrect;
        }
        public void incGlobSelectedCorrect() {
            selectedCorrect++;
        }
        public int getGlobSelectedWrong() {
            return selectedWrong;
        }
        public void incGlobSelectedWrong() {
            selectedWrong++;
        }
        public int getGlobSelectedCorrectRate() {
            if (selectedCorrect + selectedWrong == 0) {
                return 0;
            }
            // Integer percentage, truncated: 7 correct and 2 wrong give 700 / 9 = 77. With no
            // selections at all, the guard above returns 0 instead of dividing by zero.
            return (100 * selectedCorrect) / (selectedCorrect + selectedWrong);
        }
        public int getGlobRounds() {
            return rounds;
        }
        public int getGlobRoundsPerfect() {
            return roundsPerfect;
        }
        public int getGlobRoundsPerfectRow() {
            return roundsPerfectRow;
        }
        public int getGlobRoundsPerfectRowAct() {
            return roundsPerfectRowAct;
        }
        /**
         * Inkrementiere Runden
         */
        private void incRoundRounds() {
            rounds++;
        }

        /**
         * Inkrementiere perfekte Runden (alle Fragen richtig)
         */
        public void incRoundRoundsPerfect() {
            // The leading run grows only while every counted round was perfect. A round set has
            // rounds 0 until finishRound counts it, so its first becomes 1 here.
            if (roundsPerfectRowFirst == rounds) {
                roundsPerfectRowFirst++;
            }
            roundsPerfect++;
            roundsPerfectRowAct++;
            if (roundsPerfectRowAct > roundsPerfectRow) {
                roundsPerfectRow = roundsPerfectRowAct;
            }
        }

        /**
         * Setze die aktuelle Serie von richtigen Runden zurück
         */
        public void resetRoundRoundsPerfect() {
            // Clears only the trailing run; the best run and the leading run stay.
            roundsPerfectRowAct = 0;
        }
        public int getBirdPointsSum() {
            int result = 0;

            for (Bird bird : Bird.getListActive()) {
                // getDetectionRate returns the points field, so this is the sum of points over
                // active birds.
                result += getDetectionRate(bird);
            }
            return (result);
        }
        public int getBirdPlayedMax() {
            return birdPlayedMax;
        }
        public int getBirdPlayedSum() {
            int result = 0;
            for (Bird bird : Bird.getListActive()) {
                result += getPlayed(bird);
            }
            return (result);
        }
        public int getBirdWrongMax() {
            return birdWrongMax;
        }
        public int getBirdWrongSum() {
            int result = 0;
            for (Bird bird : Bird.getListActive()) {
                result += getWrong(bird);
            }
            return (result);
        }
        public int getBirdCorrectSum() {
            int result = 0;
            for (Bird bird : Bird.getListActive()) {
                result += getCorrect(bird);
            }
            return (result);
        }



        public int getBirdCorrectMax() {
            // With no active bird the loop never runs and Integer.MIN_VALUE is returned.
            int result = Integer.MIN_VALUE;

            for (Bird bird : Bird.getListActive()) {
                result = Math.max(getCorrect(bird), result);
            }
            return (result);
        }


        public int getBirdHitRateAverage() {
            if (getBirdPlayedSum() == 0) {
                return 0;
            }
            LOG.e("getBirdHitRateAverage: " + getBirdCorrectSum() + " / " + getBirdPlayedSum());
            // Example: 7 correct out of 9 played gives 700 / 9 = 77 percent.
            return ((100 * getBirdCorrectSum()) / getBirdPlayedSum());
        }

        public int getBirdDetectionRateMax() {
            // Like getBirdCorrectMax, this returns its start value Integer.MIN_VALUE when no bird
            // is active.
            int result = Integer.MIN_VALUE;
            for (Bird bird : Bird.getListActive()) {
                result = Math.max(getDetectionRate(bird), result);
            }
            return (result);
        }
        public int getBirdDetectionRateMin() {
            // With no active bird this returns Integer.MAX_VALUE.
            int result = Integer.MAX_VALUE;

            for (Bird bird : Bird.getListActive()) {
                result = Math.min(getDetectionRate(bird), result);
            }
            return (result);
        }

        public void addPlayed(Bird bird, int value) {
            BirdStat birdStat = mapBirds.get(bird);
            birdStat.played += value;
            // Keeps birdPlayedMax at least this bird's new total.
            this.birdPlayedMax = Math.max(birdStat.played, this.birdPlayedMax);
        }
        public int getPlayed(Bird bird) {
            BirdStat birdStat = mapBirds.get(bird);
            return (birdStat.played);
        }


        public void addCorrect(Bird bird, int value) {
            BirdStat birdStat = mapBirds.get(bird);
            birdStat.correct += value;
        }
        public int getCorrect(Bird bird) {
            BirdStat birdStat = mapBirds.get(bird);
            return (birdStat.correct);
        }
        public int getHitRate(Bird bird) {
            BirdStat birdStat = mapBirds.get(bird);
            if (birdStat.played == 0) {
                // -1 marks an unplayed bird, distinct from a rate of 0. Otherwise the rate is
                // truncated, so 2 correct out of 3 played gives 66.
                return (-1);
            }
            return ((100 * birdStat.correct) / birdStat.played);
        }



        public void addWrong(Bird bird, int value) {
            BirdStat birdStat = mapBirds.get(bird);
            birdStat.wrong += value;
            // Keeps birdWrongMax at least this bird's new total.
            this.birdWrongMax = Math.max(birdStat.wrong, this.birdWrongMax);
        }
        public int getWrong(Bird bird) {
            BirdStat birdStat = mapBirds.get(bird);
            return (birdStat.wrong);
        }



        public int getPoints(Bird bird) {
            BirdStat birdStat = mapBirds.get(bird);
            return (birdStat.points);
        }
        public int getDetectionRate(Bird bird) {
            BirdStat birdStat = mapBirds.get(bird);
            return (birdStat.points);
        }
        public void addPoints(Bird bird, int value) {
            BirdStat birdStat = mapBirds.get(bird);
            birdStat.points += value;
        }

        /**
         * Zeroes one bird's values; the set's counters and maxima are left unchanged.
         */
        public void clear(Bird species) {
            BirdStat birdStat = mapBirds.get(species);
            birdStat.correct = 0;
            birdStat.played = 0;
            birdStat.wrong = 0;
            birdStat.points = 0;
        }


        /**
         * Per-bird counters held by one StatData set, all starting at zero.
         */
        public class BirdStat {
            int played;
            int correct;
            int wrong;
            int points;

            public BirdStat() {
                this.played = 0;
                this.correct = 0;
                this.wrong = 0;
                this.points = 0;
            }
        }

    }
}
