package de.bradedor.vogelquiz;

import android.content.Intent;

import de.bradedor.vogelquiz.FragmentUrl.UrlProvider;

/**
 * This class holds birdlist and the selected bird target
 * The target search are typically done by the user from this bird list
 *
 */
public class ActivityInfo extends ActivityUrl
		implements UrlProvider {


	@Override
	public String provideUrl(){
		LOG.e("---------------- ActivityDesc: provideBird: "+birdSelected); 
		// Asset path is desc_<bird id>_<lang>.html, so it needs a non-null bird.
		return "file:///android_asset/desc_"+birdSelected.getId()+"_"+Bird.Lang.getLangStrRealSystem()+".html";
	}

	@Override
	public Intent getIntent() {
		return new Intent(this, ActivityInfoSingle.class);
	}
}
