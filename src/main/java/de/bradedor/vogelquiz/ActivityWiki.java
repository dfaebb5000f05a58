/*
 * Wikipedia version of ActivityUrl, building the mobile Wikipedia address for the selected bird in
 * the system language.
 */
package de.bradedor.vogelquiz;

import android.content.Intent;

public class ActivityWiki extends ActivityUrl implements FragmentUrl.UrlProvider {

	@Override
	public String provideUrl() {
		String url = "https://" + Bird.Lang.getLangStrRealSystem() + ".m.wikipedia.org/wiki/";
		LOG.e("---------------- ActivityBirdList: provideBird: " + birdSelected);
		return url + birdSelected.getNameWiki();
	}

	/**
	 * onBirdSelected uses this intent in single-pane mode, so a pick opens ActivityWikiSingle.
	 */
	@Override
	public Intent getIntent() {
		return new Intent(this, ActivityWikiSingle.class);
	}
}
