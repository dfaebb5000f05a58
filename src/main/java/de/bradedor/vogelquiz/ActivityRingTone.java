/*
 * Lists the active birds and turns a confirmed pick into the device sound. onBirdSelected stores
 * the bird in birdSelected and asks for confirmation; on yes, setRingtone copies the bird's raw
 * sound resource to a fixed file on external storage, registers it in the media store and sets it
 * as default ringtone, notification and alarm. The bird id is then kept in the default shared
 * preferences, so onCreate can reload it and show it in the title.
 */
package de.bradedor.vogelquiz;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ActivityRingTone extends ActivityFullscreen 
 		implements 
 			FragmentBirdList.OnBirdSelectedListener,
 			FragmentBirdList.BirdListDefProvider{

	/*** attributes ***/
	private SharedPreferences preferences;
    /**
     * Preference key for the id of the bird last set as ringtone; onCreate reads it with the
     * default "unknown", which means no bird yet.
     */
    private static final String pref_ring_tone_bird = "ring_tone_bird";
    static final String SAVE_BIRD_SELECTED = "birdSelected";
	Bird birdSelected;
 

	/**
	 * With a bird the title reads "<activity title>: <bird name>"; without one the title is left
	 * as it is.
	 */
	void setTitle() {
		if (birdSelected != null) {
			ActionBar ab = getSupportActionBar();
			ab.setTitle(getString(R.string.title_activity_ring_tone) + ": " + birdSelected.getName());
		}
		
	}
	
	/**
	 * Requires birdSelected to be set, which onBirdSelected does before the dialog can call this.
	 */
	void setRingtone() {
		Bird bird = birdSelected;
		LOG.w("ActivityBirdList: onBirdSelected: " + bird.getName());

        //Create a directory
        File memoCardPath = new File(Environment.getExternalStorageDirectory(), 
				"/Birdquiz/Audio/");
		
		// The folder must exist before the FileOutputStream below can create the target file in
		// it.
		if (!memoCardPath.exists()){
            memoCardPath.mkdirs();
        }
 
        String audioPath = Environment.getExternalStorageDirectory().getAbsolutePath() 
        		+ "/Birdquiz/Audio/";
		// The file name is fixed, so each new selection overwrites the previous copy.
		File target = new File(audioPath+"/bird_ringtone.mp3");
        
        /********** Copy the Sound file onto the new location *********/ 
        Uri uriSource  = Uri.parse("android.resource://" + getPackageName() + "/raw/s_" + bird.getId());
        ContentResolver cr = getContentResolver();
        AssetFileDescriptor soundFile = null;
        try {
			soundFile = cr.openAssetFileDescriptor(uriSource, "r");
		} catch (FileNotFoundException e) {
		}

        // The descriptor and both streams are closed however the copy ends.
        try (AssetFileDescriptor source = soundFile;
             FileInputStream fIn = soundFile.createInputStream();
             FileOutputStream fOut = new FileOutputStream(target)) {
            //Read the file
            byte[] buffer = new byte[1024];
            // Reads up to 1024 bytes at a time and writes exactly the count read until read
            // returns -1; a 2500-byte sound takes reads of 1024, 1024 and 452.
            int c = fIn.read(buffer);
            while (c != -1) {
	            fOut.write(buffer, 0, c);
	            c = fIn.read(buffer);
            }
 
        // A copy that cannot be written is neither registered nor set as ringtone.
        }catch (FileNotFoundException e1){
        	return;
        }catch (IOException e) {
        	return;
       }        
 
       //Insert it into the database
       ContentValues values = new ContentValues();
       // DATA points the media store row at the copied file; SIZE is read after the copy has
       // finished.
       values.put(MediaStore.MediaColumns.DATA, target.getAbsolutePath());
       values.put(MediaStore.MediaColumns.TITLE, bird.getName());
       values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
       values.put(MediaStore.MediaColumns.SIZE, target.length());
       values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
       values.put(MediaStore.Audio.Media.ALBUM, getString(R.string.app_name));
       values.put(MediaStore.Audio.Media.COMPOSER, getString(R.string.app_name));
       // These flags make the entry selectable as ringtone, notification sound, alarm and music.
       values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
       values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
       values.put(MediaStore.Audio.Media.IS_ALARM, true);
       values.put(MediaStore.Audio.Media.IS_MUSIC, true);
 
       //Insert it into the database
       Uri audioUri = MediaStore.Audio.Media.getContentUriForPath(target.getAbsolutePath());
       // Removes any earlier row for the same path before inserting, so repeated selections do not
       // leave several rows for the one file.
       cr.delete(audioUri, MediaStore.MediaColumns.DATA + "=\"" + target.getAbsolutePath() + "\"", null);
       // The content Uri of the new row is what the defaults below are set to.
       Uri newUri = cr.insert(audioUri, values);

       // Any Throwable from changing the system defaults is only logged, so the preference and
       // title are still updated.
       try {
		RingtoneManager.setActualDefaultRingtoneUri(this,
				   RingtoneManager.TYPE_ALL, newUri);
		RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, newUri);
		RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, newUri);
        Settings.System.putString(cr, Settings.System.RINGTONE, newUri.toString());
       }catch (Throwable t) {
    	   LOG.e("XXX could not setId: " + t.toString());
       }	
 		// Reached only when the copy succeeded; commit writes the bird id synchronously so a
 		// restart shows it.
 		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(pref_ring_tone_bird, bird.getId());
		editor.commit();		
		setTitle();
	}
	
	@Override
	public void onBirdSelected(Bird bird) {
		// The bird is stored before asking, so setRingtone sees it on yes; answering no leaves it
		// stored but writes nothing.
		birdSelected = bird;
 		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
 			@Override
 			public void onClick(DialogInterface dialog, int which) {
 				switch (which){
 				case DialogInterface.BUTTON_POSITIVE:
 					setRingtone();
 					break;

 				case DialogInterface.BUTTON_NEGATIVE:
 					break;
 				}
 			}
 		};

 		AlertDialog.Builder builder = new AlertDialog.Builder(this);
 		String ms = getString(R.string.std_are_you_sure);
 		String buttonTrue = getString(R.string.std_yes);
 		String buttonFalse = getString(R.string.std_no);
 		builder.setMessage(ms).setPositiveButton(buttonTrue, dialogClickListener)
 		    .setNegativeButton(buttonFalse, dialogClickListener).show();
	}
	
	@Override
	public FragmentBirdList.BirdListDef provideBirdListDef() {
		LOG.w("ActivityBirdList: provideBirdList");
		return new FragmentBirdList.BirdListDef(Bird.getListActive(), true);
	}

 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_tone);
        setToolBar();
        
    	// The bird list fragment is replaced on every onCreate, including after recreation.
    	FragmentManager 	fragmentManager = getSupportFragmentManager();
    	FragmentTransaction ft 				= fragmentManager.beginTransaction();
        FragmentBirdList 	fragmentBirds = new FragmentBirdList();

        ft.replace(R.id.bird_list, fragmentBirds, "fragmentBirdList");
        ft.setTransition(FragmentTransaction.TRANSIT_NONE);
        ft.commit();
        
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// A stored id is turned back into a bird only when it differs from the "unknown" default.
		String strBird = preferences.getString(pref_ring_tone_bird, "unknown");
		if (!strBird.equals("unknown"))
	        birdSelected = Bird.getBirdById(strBird);
        setTitle();

	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		LOG.w("ActivityBirdList: onSaveInstanceState" + this);
        if (birdSelected != null )
        	savedInstanceState.putString(SAVE_BIRD_SELECTED, birdSelected.getId());
    }
}
