/*
 * Holds the bird catalogue of a quiz app as static state around a list of Bird objects parsed from
 * an XML resource. The nested helpers keep the interface language, the chosen bird collection and
 * the quiz settings, each persisted in the default SharedPreferences. setContext must come first,
 * then init: it resets outdated preferences, loads the language, the categories and the birds,
 * activates birds by collection and restores each bird's enabled flag and the counts. Active birds
 * belong to the selected collection; the quiz uses only birds that are both active and enabled,
 * and each change to either flag refits the choice and correct counts. Names are looked up per
 * language through a cache, and the lists are re-sorted when the resolved language changes.
 */
package de.bradedor.vogelquiz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.SparseArray;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * One instance per bird, holding resource ids and its categories; the static members hold the
 * shared catalogue and settings.
 */
public class Bird {
	/**
	 * Set by setContext; preferences, resource lookups and name translation all read it, so it
	 * must be set before init.
	 */
	private static Context context;
	
	/**
	 * Only one sound plays at a time; playSound releases the previous player before creating the
	 * next.
	 */
	private static MediaPlayer mPlayer;
	
	/**
	 * Stays true only when init finds no stored preferences version (-1), i.e. on the first
	 * launch.
	 */
	private static boolean veryFirstRun = true;
	private static boolean initialized = false;
	
	
	/**
	 * Plays a raw sound resource at the quiz volume, mapped from the 0..100 setting to a player
	 * gain on a log curve.
	 */
	public static void playSound(Context context, int res) {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;	
		}
		float volume = QuizSettings.getVolume();
		// Log curve: setting 90 gives 1 - log(10)/log(100) = 0.5, setting 70 gives 1 -
		// log(30)/log(100) ≈ 0.26, setting 0 gives 0, so low settings fall off quickly.
		volume = (float) ( 1.0 - Math.log(100-volume)/Math.log(100) );
		
		mPlayer = MediaPlayer.create(context, res);
		mPlayer.setVolume(volume, volume);
		mPlayer.start();
	}	
		
	public static interface BirdListener {
	    void birdChanged(Bird bird, String property);
	}
	
	/**
	 * Language ids are indexes into langToStr; LANG_SYS means follow the device locale, which is
	 * resolved to a concrete language only when strings are looked up.
	 */
	static class Lang {
		static final int LANG_SYS = 0;
		static final int LANG_DE = 1;
		static final int LANG_EN = 2;
		static final int LANG_FR = 3;
		static final int LANG_RO = 4; // Rumanian
		static final int LANG_ES = 5; // Spanish
		static final int LANG_NL = 6; // Netherlands
		static final int LANG_PL = 7; // Polish
		static final int LANG_TR = 8; // Turkish
		static final int LANG_IT = 9; // Italian
		static final int LANG_CS = 10; // czech
		static final int LANG_DA = 11; // Danish
		static final int LANG_FI = 12; // finnish
		static final int LANG_NO = 13; // norwegian
		static final int LANG_PT = 14; // portuguese
		static final int LANG_SK = 15; // slovak
		static final int LANG_SV = 16; // sweedish
		static final int LANG_RU = 17; // russian
		static final int LANG_LAST = 17;
		static final String[] langToStr = { "sys", "de", "en", "fr", "ro", "es", "nl", "pl", "tr", "it", "cs", "da", "fi", "no", "pt", "sk", "sv", "ru"};

		private final static String pref_lang = "lang";
		private static int langId;
		
		/**
		 * Translation cache with one map per language id, keyed by string resource id; slot 0
		 * (LANG_SYS) is never filled because lookups always use a resolved language.
		 */
		static SparseArray<String>[] resIdToStr;
		

		
    	private static void savePreferences() {
    		SharedPreferences.Editor editor = preferences.edit();
    		editor.putInt(pref_lang, langId);
    		editor.commit();
       	}
	    
    	private static void restorePreferences() {
    		langId = preferences.getInt(pref_lang, LANG_SYS); 
    	}
		
     	/**
     	 * Maps a language code to its id; with allLang false only de and fr are recognized, and
     	 * any unknown code such as "ja" falls back to LANG_EN.
     	 */
     	private static int langStrToId(boolean allLang, String lang) {
    		if (lang.equals("de")) {
    			return Lang.LANG_DE;
    		}
    		if (lang.equals("fr")) {
    			return Lang.LANG_FR;
    		}
    		if (allLang) {
    			if (lang.equals("ro")) {
    				return Lang.LANG_RO;
    			}    		
    			if (lang.equals("es")) {
    				return Lang.LANG_ES;
    			}    		
    			if (lang.equals("nl")) {
    				return Lang.LANG_NL;
    			}    		
    			if (lang.equals("pl")) {
    				return Lang.LANG_PL;
    			}    		
    			if (lang.equals("tr")) {
    				return Lang.LANG_TR;
    			}
    			if (lang.equals("it")) {
    				return Lang.LANG_IT;
    			}
    			if (lang.equals("cs")) {
    				return Lang.LANG_CS;
    			}
    			if (lang.equals("da")) {
    				return Lang.LANG_DA;
    			}
    			if (lang.equals("fi")) {
    				return Lang.LANG_FI;
    			}
    			if (lang.equals("no")) {
    				return Lang.LANG_NO;
    			}
    			if (lang.equals("pt")) {
    				return Lang.LANG_PT;
    			}
    			if (lang.equals("sk")) {
    				return Lang.LANG_SK;
    			}
    			if (lang.equals("sv")) {
    				return Lang.LANG_SV;
    			}
    			if (lang.equals("ru")) {
    				return Lang.LANG_RU;
    			}
    		}
    		if (lang.equals("sys")) {
    			return Lang.LANG_SYS;
    		}
    		return Lang.LANG_EN;
    	}
     	
     	private static int getLangIdRealAll() {
     		return langStrToId(true, getLangStrRealAll());
     	}
     	
     	/**
     	 * Same mapping as langStrToId but to the code string; it never returns "sys", so ids
     	 * derived from its result are always at least LANG_DE and index a filled cache slot.
     	 */
     	private static String langStrToReal(boolean allLang, String lang) {
    		if (lang.equals("de")) {
    			return "de";
    		}
    		if (lang.equals("fr")) {
    			return "fr";
    		}

    		if (allLang) {
        		if (lang.equals("ro")) {
        			return "ro";
        		}    		
        		if (lang.equals("es")) {
        			return "es";
        		}    		
        		if (lang.equals("nl")) {
        			return "nl";
        		}    		
        		if (lang.equals("pl")) {
        			return "pl";
        		}    		
        		if (lang.equals("tr")) {
        			return "tr";
        		}    		
        		if (lang.equals("it")) {
        			return "it";
        		}    		
        		if (lang.equals("cs")) {
        			return "cs";
        		}    		
        		if (lang.equals("da")) {
        			return "da";
        		}    		 		
        		if (lang.equals("fi")) {
        			return "fi";
        		}    		
        		if (lang.equals("no")) {
        			return "no";
        		}    		
        		if (lang.equals("pt")) {
        			return "pt";
        		}    		
        		if (lang.equals("sk")) {
        			return "sk";
        		}    		 		
        		if (lang.equals("sv")) {
        			return "sv";
        		}    		
        		if (lang.equals("ru")) {
        			return "ru";
        		}    		
    		}
    		return "en";
    	}
     	
    	/**
    	 * Reads the stored language, so the outer preferences field must already be set; Bird.init
    	 * calls it after the version check.
    	 */
    	public static void init() {
    	    restorePreferences(); // Need langId
    		
    	    // init resIdToStr
    	    resIdToStr = new SparseArray[Lang.LANG_RU+1];
    	    // Starts at 1 because LANG_SYS (0) is never used as a cache index.
    	    for (int i=1; i<= Lang.LANG_RU; i++) {
    	    	resIdToStr[i] =  new SparseArray<String>();
    	    }
    	}
    	
	    /**
	     * Persists the choice at once; the cache needs no clearing because it is keyed by resolved
	     * language, and Bird re-sorts its lists on the next getListActive or getListFull call.
	     */
	    public static void setId(int langId) {
	    	Lang.langId = langId;
	    	LOG.w("setLang: " + langId);
	    	savePreferences();
	    }
	    
	    // used for prefernces id: EN, RO etc.
	    public static int getLangId() {
	    	return Lang.langId;
	    }
	    
	    // BCP 47 style: de, en, ro
	    public static String getLangStrRealAll() {
	    	int langId = Lang.langId;
	    	// Example: with LANG_SYS and an Italian device locale this resolves to LANG_IT and
	    	// returns "it"; an unsupported locale yields "en".
	    	if (langId == Lang.LANG_SYS) {
	    		langId = langStrToId(true, Locale.getDefault().getLanguage());
	    	}
	    	return langStrToReal(true, Lang.langToStr[langId]);
	    }

	    public static String getLangStrRealSystem() {
	    	return langStrToReal(false, Locale.getDefault().getLanguage());
	    }
	       
    	/**
    	 * Fetches a string in a given language by temporarily switching the shared resource
    	 * configuration's locale, then switching it back so the rest of the app keeps its own
    	 * locale.
    	 */
    	private static String resIdToStr(int langId, int resId) {
	    	Resources res = context.getResources();
	    	Configuration conf = res.getConfiguration();
	    	Locale savedLocale = conf.locale;
	    	conf.locale = new Locale(Lang.langToStr[langId]); // the lang. you want
	    	res.updateConfiguration(conf, null);

	    	String str = res.getString(resId);
            
	    	// Restoring after the lookup is required; otherwise every later resource access would
	    	// keep using the temporary locale.
	    	conf.locale = savedLocale;
	    	res.updateConfiguration(conf, null);
	    	return str;
    	}

    	/**
    	 * Returns a bird name in the interface language, fetching it once per language and
    	 * resource id and serving it from the cache afterwards.
    	 */
    	public static String resIdToStrRealAll(int resId) {
    		int langId = getLangIdRealAll();
    		if (resIdToStr[langId].get(resId) == null ) {
    			String str = "";
    	    	// Following the system language means the context's resources already have the
    	    	// right locale, so no configuration swap is needed.
    	    	if (Lang.langId == Lang.LANG_SYS) {
    	    		str = context.getString(resId);   			
    			} else {
    				str = resIdToStr(langId, resId);
    			}
    			resIdToStr[langId].put(resId, str);
    		}
    		return resIdToStr[langId].get(resId);
    	}
    	
    	/**
    	 * Like resIdToStrRealAll but always uses the device language, limited to de, fr or en;
    	 * Bird.getNameWiki uses it.
    	 */
    	public static String resIdToStrRealSystem(int resId) {
    		int langId = langStrToId(false, getLangStrRealSystem());
    		if (resIdToStr[langId].get(resId) == null ) {
    			resIdToStr[langId].put(resId, resIdToStr(langId, resId));
    		}
    		return resIdToStr[langId].get(resId);
    	}
    	    	
	}
	
	
	/**
	 * Collections are bit flags so that a bird can belong to several and a selection can combine
	 * them.
	 */
	static class Collection {
		final static int BIRDS_UNSET = 0;
		final static int BIRDS_START = 1;
		final static int BIRDS_EXPERT = 2;
		final static int BIRDS_AGG_EXPERT = 3;
		final static int BIRDS_WATER = 4;
		
		/**
		 * 1 | 2 | 4 = 7; BIRDS_AGG_EXPERT (3) is likewise start plus expert.
		 */
		final static int BIRDS_AGG_ALL = BIRDS_START | BIRDS_EXPERT | BIRDS_WATER;

		/**
		 * Entry i maps to bit 1<<(i-1), so the order here must match the flag values above.
		 */
		final static String[] collectionToStr = { "unset", "start", "expert", "water" };

		private final static String pref_birds_collection = "birds_collection";
		
		private static int collection;


		
    	public static void savePreferences() {
    		SharedPreferences.Editor editor = preferences.edit();
    		editor.putInt(pref_birds_collection, collection);
    		editor.commit();
       	}
	    
    	private static void restorePreferences() {
    		// With nothing stored, all collections are selected.
    		collection = preferences.getInt(pref_birds_collection, BIRDS_AGG_ALL); 
    	}
		
    	/**
    	 * Forced set so every bird's active flag and the active list are rebuilt from scratch;
    	 * Bird.init calls this after creating an empty listActive.
    	 */
    	public static void init() {
     	    restorePreferences(); 
    	    set(collection, true);
    	}
    	
    	/**
    	 * Example: "water" is at index 3 and returns 1<<2 = 4; an unknown name returns 0 and adds
    	 * no bit to a bird's mask.
    	 */
    	public static int fromString(String name) {
    		for (int i=1; i<collectionToStr.length; i++) {
    			if (name.equals(collectionToStr[i])) {
    				return 1<<(i-1);
    			}
    		}
    		return 0;
    	}
    	
 	    /**
 	     * A bird becomes active when its mask shares any bit with the selection; e.g. mask 4 with
 	     * selection 3 gives 0, so that water bird is deactivated.
 	     */
 	    private static void set(int collection, boolean forceSet) {
	    	Collection.collection = collection;
	    	LOG.w("setCollection: " + collection);
	    	
	    	for (Bird bird: Bird.getListFull()) {
	    		if ((bird.getCollectionMask() & collection) > 0) {
	    			bird.setActive(true, forceSet);
	    		} else {
	    			bird.setActive(false, forceSet);
	    		}
	    	}
	    	// setActive appends to listActive, so it is re-sorted by localized name after the
	    	// rebuild.
	    	Collections.sort(listActive, new SortOnName());
	    	savePreferences(); 
	    }
  	    
  	    public static void set(int collection) {
  	    	set(collection, false);
  	    }
   	    
	    public static int get() {
	    	return collection;
	    }

	    // used by portrait  
	    public static int getBackgroundDrawablePortrait() {
	    	// Only the four selections start, water, start plus expert and all have artwork; any
	    	// other mask, such as expert alone (2), yields 0.
	    	switch(collection) {
			case BIRDS_START:
				return R.drawable.icon_back_start;
			case BIRDS_WATER:
				return R.drawable.icon_back_water;
			case BIRDS_AGG_EXPERT:
				return R.drawable.icon_back_expert;
			case BIRDS_AGG_ALL:
 				return R.drawable.icon_back_all;
			}
			return 0;
		}

	    // used by landscape  
	    public static int getBackgroundDrawableLand() {
	    	switch(collection) {
			case BIRDS_START:
				return R.drawable.icon_back_start_land;
			case BIRDS_WATER:
				return R.drawable.icon_back_water_land;
			case BIRDS_AGG_EXPERT:
				return R.drawable.icon_back_expert_land;
			case BIRDS_AGG_ALL:
 				return R.drawable.icon_back_all_land;
			}
			return 0;
		}
    
	    // used by action bar etc.
	    public static int getActionBarIcon() {
	    	switch(collection) {
			case BIRDS_START:
				return R.drawable.ic_launcher_collection_start;
			case BIRDS_WATER:
				return R.drawable.ic_launcher_collection_water;
			case BIRDS_AGG_EXPERT:
				return R.drawable.ic_launcher_collection_expert;
			case BIRDS_AGG_ALL:
 				return R.drawable.ic_launcher_collection_all;
			}
			return 0;
		}
    
	}
	
	
	/**
	 * Quiz counts are kept consistent with the number of enabled birds: correctCount is at least
	 * 1, choiceCount is at least 3, and where the pool allows, correctCount stays below
	 * choiceCount.
	 */
	static class QuizSettings {

		static final int QUIZ_MODE_SIMPLE = 0;
		static final int QUIZ_MODE_NORMAL = 1;
		static final int QUIZ_MODE_HARD = 2;
		static final int QUIZ_MODE_MAX = 2;
		
		static final int MINIMUM_BIRDS = 1;
		
		static final int CHOICE_MIN = 3;
		static final int CHOICE_MAX = 50;

		static final int CORRECT_MIN = 1;
		static final int CORRECT_MAX = 6;

		static final int ROUNDS_COUNT_MIN = 0;
		static final int ROUNDS_COUNT_DEFAULT = 10;
		static final int ROUNDS_COUNT_MAX = 50;
		
		final static int VOLUME_DEFAULT = 70;
		final static int VOLUME_MAX = 100;
		final static int VOLUME_MIN = 0;
		
		
		// Preferences stuff
		final private static String pref_rounds_count = "rounds_count";
		
		final private static String pref_bird_list_enabled = "bird_list_enabled_";

		final private static String pref_bird_choice_count = "bird_choice_count";
		final private static String pref_bird_correct_count = "bird_correct_count";

		final private static String pref_double_click_enabled = "double_click_enabled";
		final private static String pref_show_birds_enabled = "show_birds";
		final private static String pref_play_sounds_enabled = "show_sounds";

		final private static String pref_volume = "volume_";

		private static int roundsCount;

		// question settings
		private static int choiceCount;
		private static int correctCount;

		// user interface
		private static boolean doubleClickEnabled;
		private static boolean showBirdsEnabled;
		
		private static int volume;
		
		
		// Check for enabled birds: at least THREE birds.
		static boolean checkValidDialog(Context context) {
			// A round needs at least CHOICE_MIN enabled birds; otherwise an alert is shown and
			// false is returned so the caller does not start.
			if (getListEnabled().size() < QuizSettings.CHOICE_MIN ) {
	            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogAlert);
	            	            
	            builder.setTitle(context.getString(R.string.alert_at_least_three_birds));
	            builder.setPositiveButton(context.getString(R.string.alert_resume), null);
	            builder.show();	
	            return false;
			}
			return true;
		}
		
		/* Bird selection stuff. */

		static public List<Bird> getListEnabled() {
			// Builds a new list each call from the sorted full list, so its order follows the
			// localized names.
			ArrayList<Bird> listEnabled = new ArrayList<Bird>();
			for (Bird tmp: getListFull()) {
				if (tmp.active && tmp.enabled)
					listEnabled.add(tmp);
			}
			return listEnabled;
		}

		static public void setEnabledAll(boolean enabled) {
			// Touches only active birds; birds outside the current collection keep their enabled
			// flag.
			for (Bird tmp: getListActive()) {
				tmp.setEnabled(enabled);
			}
		}

		public static void setEnabledList(List<Bird> list) {
			// Each active bird is enabled exactly when it appears in the given list; each
			// setEnabled that changes a flag also refits the counts.
			for (Bird tmp: getListActive()) {
				if (!list.contains(tmp)) {
					tmp.setEnabled(false);
				} else {
					tmp.setEnabled(true);
				}
			}
			for (Bird tmp: getListEnabled()) {
				LOG.w("BIRD: " + tmp.getName());
			}
		}

		/**
		 * True when every active bird in the category is enabled, and also when no active bird has
		 * that category.
		 */
		static public boolean isEnabledAll(Category category) {
			for (Bird tmp: getListActive()) {
				if (!tmp.categoryList.contains(category))
					continue;
				if (!tmp.getEnabled())
					return false;
			}
			return true;
		}

		static public void setEnabledAll(Category category, boolean enabled) {
			for (Bird tmp: getListActive()) {
				if (!tmp.categoryList.contains(category))
					continue;
				tmp.setEnabled(enabled);
			}
		}

		// Public stuff: Settings

		public static int getRoundsCount() {
			return roundsCount;
		}

		public static void setRoundsCount(int rounds) {
			// Negative values become 0; no upper bound is applied here.
			roundsCount = (rounds <= 0) ? 0 : rounds;
		}

		public static int getRoundsCountMax() {
			return QuizSettings.ROUNDS_COUNT_MAX;
		}

		/**
		 * Clamps the correct count to below the enabled pool size and into 1..6, and raises the
		 * choice count if it is not larger.
		 */
		private static int fixBirdCorrectCount(int correct) {
			int size = QuizSettings.getListEnabled().size();

			// Example: with 4 enabled birds a request for 5 becomes 3; if choiceCount is then 3 it
			// is raised to 4.
			correct = (correct >= size) ? size - 1: correct;
			correct = (correct < CORRECT_MIN) ? CORRECT_MIN: correct;	
			correct = (correct > CORRECT_MAX) ? CORRECT_MAX: correct;	

			if (correct >= QuizSettings.getBirdChoiceCount()) {
				QuizSettings.setBirdChoiceCount(correct+1);
			}			
			return correct;
		}
		
		public static void setDoubleClickEnabled(boolean enable) {
			doubleClickEnabled = enable;
		}
		
		public static boolean getDoubleClickEnabled() {
			return doubleClickEnabled;
		}		
		
		public static void setShowBirdsEnabled(boolean enable) {
			showBirdsEnabled = enable;
		}
		
		public static boolean getShowBirdsEnabled() {
			return showBirdsEnabled;
		}

		
		
		public static void setBirdCorrectCount(int correctCount) {
			QuizSettings.correctCount = fixBirdCorrectCount(correctCount);
		}

		public static int getBirdCorrectCount() {
			return QuizSettings.correctCount;
		}

		public static int getBirdCorrectCountMax() {
			return QuizSettings.CORRECT_MAX; // limited to 6
		}

		/**
		 * Clamps the choice count to the number of enabled birds but never below 3, and lowers the
		 * correct count so it stays below the choice count.
		 */
		private static int fixBirdChoiceCount(int choiceCount) {
			if (choiceCount > QuizSettings.getListEnabled().size())
				choiceCount = QuizSettings.getListEnabled().size();
			if (choiceCount < CHOICE_MIN)
				choiceCount = CHOICE_MIN;

			// This calls back into setBirdCorrectCount, whose fix can in turn call
			// setBirdChoiceCount, so the two setters recurse until the pair is consistent.
			if (choiceCount <= QuizSettings.getBirdCorrectCount()) {
				QuizSettings.setBirdCorrectCount(choiceCount - 1);
			}
			return choiceCount;
		}

		public static int getDifficulty() {
			// Example: 20 enabled birds, 2 correct, 5 choices give 20*2*5/100 = 2.
			return (getListEnabled().size() * getBirdCorrectCount() * getBirdChoiceCount()) / 100;
		}

		public static int getDifficultyMax() {
			// Uses the active list size for both pool and choices with the maximum correct count:
			// 50 active birds give 50*6*50/100 = 150.
			return (getListActive().size() * getBirdCorrectCountMax() * getListActive().size()) / 100;
		}

		
		public static void setBirdChoiceCount(int choiceCount) {
			QuizSettings.choiceCount = fixBirdChoiceCount(choiceCount);
		}

		public static int getBirdChoiceCount() {
			return QuizSettings.choiceCount;
		}

		public static int getBirdChoiceCountMax() { // limited to 50
			// Example: 80 active birds give 50; 12 active birds give 12.
			return Math.min(getListActive().size(), CHOICE_MAX);
		}
		
		public static int getVolume() {
			return volume;
		}

		public static void setVolume(int volume) {
			// Negative values become 0; playSound maps the value through its log curve.
			QuizSettings.volume = (volume <= 0) ? 0: volume;
		}
			public static int getVolumeMax() {
			return QuizSettings.VOLUME_MAX;
		}
		
		/**
		 * Each bird's enabled flag is stored under a key built from its id, so ids must stay
		 * stable across releases for the selection to survive.
		 */
		public static void savePreferencesQuiz() {
			SharedPreferences.Editor editor = preferences.edit();
			for (Bird bird:listFull) {
				editor.putBoolean(pref_bird_list_enabled+bird.getId(), bird.getEnabled());
			}

			editor.putInt(pref_rounds_count, roundsCount);
			editor.putInt(pref_bird_choice_count, choiceCount);
			editor.putInt(pref_bird_correct_count, correctCount);
			editor.putBoolean(pref_double_click_enabled, doubleClickEnabled);
			editor.putBoolean(pref_show_birds_enabled, showBirdsEnabled);
			
			// Always stores true, so after a save only the stored volume decides whether sounds
			// are heard.
			editor.putBoolean(pref_play_sounds_enabled, true);
			editor.putInt(pref_volume, volume);
			
			editor.commit();
		}

		/**
		 * Must run after the birds are loaded and Collection.init has set the active flags, since
		 * each setEnabled refits counts against the active, enabled pool.
		 */
		private static void restorePreferencesQuiz() {
			for (Bird bird:listFull) {
				String pref_bird = pref_bird_list_enabled+bird.getId();
				// Without a stored flag, a bird starts enabled only if it has the distribution_me
				// category with id haeufig.
				boolean defValue = bird.hasCategory(Category.getFromId("distribution_me", "haeufig"));
				if (preferences.contains(pref_bird)) {
					defValue = preferences.getBoolean(pref_bird_list_enabled+bird.getId(), true);
				}				
				bird.setEnabled(defValue);
			}
			roundsCount = preferences.getInt(pref_rounds_count, ROUNDS_COUNT_DEFAULT);
			// Stored values above CHOICE_MAX are cut to 50 before fixCounts adjusts them to the
			// pool.
			choiceCount = preferences.getInt(pref_bird_choice_count, CHOICE_MIN);
			choiceCount = Math.min(choiceCount,CHOICE_MAX);

			correctCount = preferences.getInt(pref_bird_correct_count, CORRECT_MIN);
			doubleClickEnabled = preferences.getBoolean(pref_double_click_enabled, false);
			showBirdsEnabled = preferences.getBoolean(pref_show_birds_enabled, false);
			boolean enabledSounds = preferences.getBoolean(pref_play_sounds_enabled, true);
			
			// A stored false for the sounds flag silences the quiz by starting with volume 0.
			if (!enabledSounds) {
				volume = 0;
			} else {
				volume = preferences.getInt(pref_volume, VOLUME_DEFAULT);
			}
			// The stored counts may be from a larger pool (another collection): fit them as the
			// setters do, or a round could not draw its choices.
			fixCounts();
		}
		
		/**
		 * Re-fits both counts to the current pool; Bird.setEnabled and Bird.setActive call it
		 * after every change, so the counts follow the selection.
		 */
		public static void fixCounts() {
			setBirdCorrectCount(fixBirdCorrectCount(getBirdCorrectCount()));
			setBirdChoiceCount(fixBirdChoiceCount(getBirdChoiceCount()));	
		}
		
        static void init(Context context) {
    	    restorePreferencesQuiz(); 
        }		
		
	}

/* 
 * The CustomInflator class is needed to inflate the birds
 * from the birds resource file. The birds will be initialized
 * by an attributeset. See the Classes constructor. 
 */  
	static class CustomInflator {

		    /**
		     * Walks the parser events and creates a Bird from the attributes of each bird start
		     * tag; the XmlResourceParser serves as the AttributeSet, so the constructor reads the
		     * current tag.
		     */
		    public static ArrayList<Bird> inflate(Context context, int xmlRes) throws Exception {
		    	int event;

		    	XmlResourceParser parser = context.getResources().getXml(xmlRes);

		    	try {
					ArrayList<Bird> birds = new ArrayList<Bird>();
			    	while((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
		    		
			    		String name;
			    		switch(event) {
			    			case XmlPullParser.START_TAG:
			    				name = parser.getName();
			    				if ("bird".equals(name)) {
			    					Bird bird = new Bird(context, parser);
			    					birds.add(bird);
			    				}
			    				break;
			    			case XmlPullParser.TEXT:
			    			    break;
			    			case XmlPullParser.END_TAG:
			    				break;
			    		}
			    	}
			    	return birds;
		    	} finally {
			    	// Closing in finally releases the parser even when a Bird constructor or
			    	// parsing throws.
			    	parser.close();
		    	}
		    }


	}

	/**
	 * Key under which the preferences schema version is stored.
	 */
	private static final String pref_version = "perferences_version";
    /**
     * When the stored version differs from this, init wipes all preferences.
     */
    private static final int PREFERENCES_VERSION = 8;
    
    public static boolean veryFirstRun() {
    	return veryFirstRun;
    }
    
	public static void setContext(Context context) {
		Bird.context = context;
	}

	private static QuizStat quizStat;
	
	private static List<Bird> listFull;
	private static List<Bird> listActive;	
	private static String lang;
	
	static Bird birdQuestion;
	static Bird birdNotSet;
	
	static SharedPreferences preferences;
	
	static QuizSettings quizSettings;
	static Collection collection;
	
	/**
	 * Runs once; later calls return at once. The order matters: preferences before Lang,
	 * categories before parsing birds, an empty listActive before Collection.init fills it, and
	 * birds before restoring quiz settings.
	 */
	public static void init() {
		if (initialized) {
			return;
		}
	    preferences = PreferenceManager.getDefaultSharedPreferences(Bird.context);

	    // Delete old settings on update. Fresh start with new settings ...
	    int pref_version_read = preferences.getInt(pref_version, -1);
	    // -1 means no version was ever written, i.e. a fresh install or cleared data.
	    veryFirstRun = (pref_version_read == -1);
	    SharedPreferences.Editor preferencesEdit = preferences.edit();
	    // Also true on the first run, where clearing empty preferences only writes the version.
	    if(pref_version_read != PREFERENCES_VERSION) {
		    preferencesEdit.clear();
		   preferencesEdit.putInt(pref_version, PREFERENCES_VERSION);
		    preferencesEdit.commit();
		}
 	    
	    Lang.init();
		// Categories must exist before parsing, since each Bird constructor looks its categories
		// up by type and id.
		Category.init(Bird.context);
		try {
			Bird.listFull = CustomInflator.inflate(Bird.context, R.xml.birds);
		} catch (Exception e) {
			LOG.e("Got exception: " + Arrays.toString(e.getStackTrace()));
		}	
		// Placeholder bird shown for an unknown answer, with question-mark artwork and a silent
		// sound; it belongs to no list.
		birdQuestion = new Bird(R.string.bird_unknown,
				R.string.bird_unknown,
				"unknown",
				R.drawable.b_icon_question_m,
				R.drawable.b_icon_question_i,
				R.raw.s_sound_silence);
		
		birdNotSet = birdQuestion;	
		Bird.listActive = new ArrayList<Bird>();
		Collection.init();
		
		QuizSettings.init(Bird.context);
		quizStat = new QuizStat(Bird.context);

   	    updateLang(); // initial sort!
		initialized = true;
	}

	/**
	 * Sorts both lists only when the resolved language differs from the one they were last sorted
	 * under; the first call sorts because lang is still null.
	 */
	private static void updateLang() {
		if ((lang != null) && ((Lang.getLangStrRealAll().equals(lang))) ) {
			return;
		}
    	Collections.sort(listActive, new SortOnName());
    	Collections.sort(listFull, new SortOnName());
		lang = Lang.getLangStrRealAll();
	}
	

	public static List<Bird> getListActive() {
	    	updateLang();
	    	return listActive;
	    } 
	     
	public static List<Bird> getListFull() {
	    	updateLang();
	    	return listFull;
	    } 

	public static QuizStat getQuizStat() {
	    	return quizStat;
	    } 

	public static List<Bird> getListByCategory(Category category) {
		return getListByCategory(getListActive(), category);
	}
	
	/**
	 * A null filter matches everything; otherwise the lowercase filter must prefix the whole name
	 * or any space-separated word.
	 */
	private static boolean filterMatch(Bird bird, String filter) {
		if (filter == null) {
			return true;
		}
		
		String birdName = bird.getName().toLowerCase();
		String filterLC = filter.toLowerCase();
		if (birdName.startsWith(filterLC))
			return true;
		
		// Example: name "Great Tit" with filter "ti" fails the whole-name prefix test, but the
		// word "tit" matches; a one-word name only gets the prefix test.
		String words[] = birdName.split(" ");
		if (words.length == 1)
			return false;
		
		for (String word: words) {
			if (word.startsWith(filterLC)) {
				return true;
			}
		}
		return false;	
	}
	
	/**
	 * Alpha categories group by first letter, so a bird matches when the first character of its
	 * localized name equals the category name; other types match by category membership.
	 */
	public static List<Bird> getListByCategory(List<Bird> listIn, Category category, String filter) {
    	ArrayList<Bird> listOut = new ArrayList<Bird>();
 
    	if (category.getType().equals("alpha")) {
    		for (Bird tmp: listIn) { 
    			if (!tmp.getName().substring(0,1).equals(category.getName())) {
    				continue;
    			}
    			if (!filterMatch(tmp, filter)) {
    				continue;
    			}
    			listOut.add(tmp);
    		}
    	} else {
    		for (Bird tmp: listIn) {
    			if (!tmp.categoryList.contains(category)) {
    				continue;
    			}
    			if (!filterMatch(tmp, filter)) {
    				continue;
    			}
    			listOut.add(tmp);
    		}
    	}
    	// Sorted again because listIn may come in any order.
    	Collections.sort(listOut, new SortOnName());
    	return listOut;
    }
	
	public static List<Bird> getListByCategory(List<Bird> listIn, Category category) {
		return getListByCategory(listIn, category, null);
	}

	public static ArrayList<String> birdListToStringList(List<Bird> list) {
		ArrayList<String> retVal = new ArrayList<String>();
		for (Bird bird: list) {
			retVal.add(bird.getId());
		}
		return retVal;
	}

	/**
	 * Ids not found among active birds become null entries in the result.
	 */
	public static ArrayList<Bird> stringListToBirdList(List<String> list) {
		ArrayList<Bird> birds = new ArrayList<Bird>();
		for (String id: list) {
			birds.add(getBirdById(id));
		}
		return birds;
	}
	
    public static String[] birdListToStringArray(List<Bird> list) {
		String[] birdsArray = new String[list.size()];
    	int i=0;
    	for (Bird bird: list) {
    		birdsArray[i++] = bird.getId();
    	}
		return birdsArray;
    }
	
    public static ArrayList<Bird> stringArrayToBirdList(String[] array) {
		ArrayList<Bird> birds = new ArrayList<Bird>();
		for (String id: array) {
			birds.add(getBirdById(id));
		}
		return birds;
    }

	/**
	 * Linear search over active birds only; returns null for an inactive or unknown id.
	 */
	public static Bird getBirdById(String idNeeded) {
    	for (Bird tmp: Bird.getListActive()) {
    		if (tmp.id.equals(idNeeded)) {
    			return tmp;
    		}
    	}
    	return null;
	}

	/**
	 * Resource ids resolved by name in the XML constructor; 0 means no resource of that name
	 * exists.
	 */
	int resName;
	int resWiki;
	int resIcon;
	int resPicture;
    int resSound;
    /**
     * Bit mask of the collections this bird belongs to, built from Collection.fromString values.
     */
    int birdsCollectionMask;

	String id;
	String nameLat;
	String text;

	/**
	 * User selection; only birds that are also active take part in the quiz.
	 */
	boolean enabled;
	/**
	 * Mirrors membership in listActive, kept in step by setActive.
	 */
	boolean active;

	List<Category> categoryList;
	
	private List<BirdListener> listeners = new ArrayList<BirdListener>();

	public Bird(int resName, int resWiki, String nameLat,  int resPicture, int resIcon, int resSound) {
		this.nameLat = nameLat;
		this.resName = resName;
		this.resWiki = resWiki;
		this.resPicture = resPicture;
		this.resIcon = resIcon;
		this.resSound = resSound;
		
		enabled = false;
		active = false;
	}
	
	
	// Used by CustomInflator
	public Bird(Context context, AttributeSet attributes) {
		categoryList = new ArrayList<Category>();
		
		for (int i=0; i< attributes.getAttributeCount(); i++) {
			String type = attributes.getAttributeName(i);
			try {
				if ("id".equals(type)) {
					id =  attributes.getAttributeValue(i);
					LOG.w("ID: " + id);
		    		// All resource ids are derived from the id by naming convention, e.g. b_<id>_m
		    		// for the picture and s_<id> for the sound.
		    		resPicture = context.getResources().getIdentifier("b_" + id + "_m", "drawable",  context.getPackageName());
		    		resIcon = context.getResources().getIdentifier("b_" + id + "_i", "drawable",  context.getPackageName());
		    		resSound = context.getResources().getIdentifier("s_" + id, "raw",  context.getPackageName());
		    		resName = context.getResources().getIdentifier("bird_" + id, "string",  context.getPackageName());
		    		resWiki = context.getResources().getIdentifier("bird_" + id+"_wiki", "string",  context.getPackageName());
		    		// Without a separate wiki string, the bird's display name is used.
		    		if (resWiki == 0) {
		    			resWiki = resName;
		    		}
				} else if ("nameLat".equals(type)) {
					nameLat =  attributes.getAttributeValue(i);
					LOG.w("  - add: type: " + nameLat);
				} else if ("category_call".equals(type)) {
					addCategory("call", attributes.getAttributeValue(i));
				} else if ("category_family".equals(type)) {
					addCategory("family", attributes.getAttributeValue(i));
					// Each family value is registered under both the family and family_lat
					// category types.
					addCategory("family_lat", attributes.getAttributeValue(i));
				} else if ("category_distribution_me".equals(type)) {
					addCategory("distribution_me", attributes.getAttributeValue(i));
				} else if ("category_habitat".equals(type)) {
					addCategory("habitat", attributes.getAttributeValue(i));
				} else if ("category_size".equals(type)) {
					addCategory("size", attributes.getAttributeValue(i));
				} else if ("collection".equals(type)) {
			        addCollectionList(attributes.getAttributeValue(i));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		enabled = false;
		LOG.w("Got Bird: " + id);
		
	}
	

	public void addListener( BirdListener birdListener ) {
	    listeners.add( birdListener );
	}

	public void removeListener( BirdListener birdListener ) {
	    listeners.remove( birdListener );
	}
	
	public List<Category> getCategoryList() {
		return categoryList;
	}

	public boolean hasCategory(Category category) {
		return categoryList.contains(category);
	}
	
	/**
	 * Listeners are called in the order they were added, on the caller's thread.
	 */
	private void notifyChanged(String property) {
		for (BirdListener birdListener: listeners ) {
		    birdListener.birdChanged(this, property);
		}
	}
	
	private void addCategory(String type, String commaCategories) {
		// Splits on commas with any surrounding whitespace: "a , b" gives "a" and "b", each looked
		// up as a category of the given type.
		String[] categories = commaCategories.split("\\s*,\\s*");
		for (String id: Arrays.asList(categories)) {  
			Category category = Category.getFromId(type, id);
			categoryList.add(category);
			LOG.w("  - add: type: " + category);
		}
	} 

	private void addCollectionList(String commaCollection) {
		String[] categories = commaCollection.split("\\s*,\\s*");
		for (String id: Arrays.asList(categories)) {  
			LOG.w("  - add: collection: " + id);
			// Each listed collection name ORs in its bit; "start, water" gives 1 | 4 = 5.
			birdsCollectionMask |= Collection.fromString(id);
		}
	} 

	public int getCollectionMask(){
		return birdsCollectionMask;
	}
	
	public int getPicture() {
		return resPicture;
	}

	public int getIcon() {		
		return resIcon;
	}

	
	/**
	 * Birds without their own sound resource fall back to a fixed default sound.
	 */
	public int getSound() {
		if (resSound != 0) {
			return resSound;
		}
		return R.raw.s_kohlmeise;
	}
	
	/**
	 * Localized in the interface language, cached per language by Lang.
	 */
	public String getName() {
		return Lang.resIdToStrRealAll(resName);
	}

	public String getNameWiki() {
		return Lang.resIdToStrRealSystem(resWiki);
	}
	
	public String getId() {
		return id;
	}
	
	public String getNameLat() {
		return nameLat;
	}

	/**
	 * Does nothing when the flag is unchanged, so neither count refitting nor listener
	 * notifications happen for no-op calls.
	 */
	public void setEnabled(boolean aEnabled) {
		if (enabled == aEnabled) {
			return;
		}
		enabled = aEnabled;
		QuizSettings.fixCounts();
		notifyChanged("enabled");
	}
	
	public boolean getEnabled() {
		return enabled;
	}	
	
	public boolean toggleEnabledState() {
		setEnabled(!enabled);
		return enabled;
	}

	/**
	 * A forced update skips the unchanged-state check, so callers must make sure listActive does
	 * not already hold the bird when forcing activation.
	 */
	public void setActive(boolean newActive, boolean forceUpdate) {
		if (!forceUpdate && active == newActive) {
			return;
		}
		// listActive.remove removes one occurrence and does nothing if the bird is absent.
		if (newActive) {
			listActive.add(this);
		} else {
			listActive.remove(this);
		}
		active = newActive;
		
		// a forced update never decrements the category reference counts
		for (Category category: categoryList) {
			if (newActive) {
				category.incRefCnt();	
			} else {
				if (!forceUpdate) {
					category.decRefCnt();
				}
			}
		}
		
		// Activation changes the enabled pool, so the quiz counts are refitted.
		QuizSettings.fixCounts();
	}
	
	public boolean getActive() {
		return active;
	}	

	
	/**
	 * Orders by localized name with the app's collator, so order depends on the current language.
	 */
	public static class SortOnName implements Comparator<Bird> {
	    public int compare(Bird one, Bird two) {
		        String str_one = one.getName();
		        String str_two = two.getName();

		        return App.getCollator().compare(str_one, str_two);
	    }
	}

	/**
	 * Ascending three-way comparison of two ints, used by the statistics comparators below.
	 */
	private static int integerCompare(int i1, int i2) {
		if (i1 == i2) {
			return 0;
		}
		if (i1 < i2) {
			return -1; 
		}
		return 1;
	}
	
	public static class SortOnStatPlayed implements Comparator<Bird> {
		private QuizStat.StatData statData;
	    public SortOnStatPlayed(QuizStat.StatData aData) {
			statData = aData;
		}
	    public int compare(Bird one, Bird two) {
		        return integerCompare(statData.getPlayed(one), statData.getPlayed(two));
	    }
	}

	public static class SortOnStatWrong implements Comparator<Bird> {
		private QuizStat.StatData statData;
	    public SortOnStatWrong(QuizStat.StatData aData) {
			statData = aData;
		}
	    public int compare(Bird one, Bird two) {
	    	return integerCompare(statData.getWrong(one), statData.getWrong(two));
	    }
	}

	public static class SortOnStatDetectionRate implements Comparator<Bird> {
		private QuizStat.StatData statData;

		public SortOnStatDetectionRate(QuizStat.StatData aData) {
			statData = aData;
		}
	    public int compare(Bird one, Bird two) {
        	return integerCompare(statData.getDetectionRate(one), statData.getDetectionRate(two));
	    }
	}
	
	public static class SortOnStatHitRate implements Comparator<Bird> {
		private QuizStat.StatData statData;
	    public SortOnStatHitRate(QuizStat.StatData aData) {
			statData = aData;
		}
	    public int compare(Bird one, Bird two) {
		    // Equal hit rates are ordered by the number of correct answers.
		    if (statData.getHitRate(one) == statData.getHitRate(two)) {
	        	return integerCompare(statData.getCorrect(one), statData.getCorrect(two));
		    }
	        return integerCompare(statData.getHitRate(one), statData.getHitRate(two));
	    }
	}

	public static class SortOnCorrect implements Comparator<Bird> {
		private QuizStat.StatData statData;
		
	    public SortOnCorrect(QuizStat.StatData aData) {
			statData = aData;
		}
	    public int compare(Bird one, Bird two) {
		    // Equal correct counts are ordered by hit rate, the reverse priority of
		    // SortOnStatHitRate.
		    if (statData.getCorrect(one) == statData.getCorrect(two)) {
	        	return integerCompare(statData.getHitRate(one), statData.getHitRate(two));
		    }
	        return integerCompare(statData.getCorrect(one), statData.getCorrect(two));
	    }
	}

}
