/*
 * Single-pane Wikipedia page: mobile Wikipedia address in the system language plus the bird's wiki
 * name.
 */
package de.bradedor.vogelquiz;

public class ActivityWikiSingle extends ActivityUrlSingle {

	@Override
	public String provideUrl() {
		String url = "https://" + Bird.Lang.getLangStrRealSystem() + ".m.wikipedia.org/wiki/";
		LOG.e("---------------- ActivityBirdList: provideBird: " + birdSelected.getNameWiki());
		return url + birdSelected.getNameWiki();
	}
}
