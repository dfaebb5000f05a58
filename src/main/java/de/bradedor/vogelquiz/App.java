package de.bradedor.vogelquiz;

import java.text.Collator;
import java.util.Locale;

public class App {
	/**
	 * Language the cached collator was built for.
	 */
	static String lang  	= Bird.Lang.getLangStrRealSystem();		// actually language used
	static Collator collator = Collator.getInstance(getLocale());  // collator used

    public static Locale getLocale() {
    	return new Locale(Bird.Lang.getLangStrRealSystem());
    }

   // get collator, recreated lazily when the language has changed
	public static Collator getCollator() {
		// Checked on every call, so a runtime language switch yields a collator for the new
		// locale.
		if(lang.compareTo(Bird.Lang.getLangStrRealSystem()) != 0) {
			collator = Collator.getInstance(getLocale());
			lang 	   = Bird.Lang.getLangStrRealSystem();
		}
		return collator;
	}
	
	
	
}
