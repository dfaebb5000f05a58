package de.bradedor.vogelquiz;

/**
 * Shows the description page of the selected bird.
 *
 */
public class ActivityInfoSingle extends ActivityUrlSingle
 {

	@Override
	public String provideUrl(){
		LOG.e("---------------- ActivityDesc: provideBird: "+birdSelected+"lang: "+Bird.Lang.getLangStrRealSystem()); 
		// Same path scheme as ActivityInfo; keep both in step.
		return "file:///android_asset/desc_"+birdSelected.getId()+"_"+Bird.Lang.getLangStrRealSystem()+".html";
	}

}
