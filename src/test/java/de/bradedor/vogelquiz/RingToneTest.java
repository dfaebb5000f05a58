package de.bradedor.vogelquiz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class RingToneTest extends RobolectricHost {

	/** Clicks the list row that shows the bird, as a user taps it. */
	private static void chooseBird(ListView list, Bird bird) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItemViewType(i) == SectionAdapter.VIEW_TYPE_ROW) {
				TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.textLine1);
				if (name.getText().toString().equals(bird.getName())) {
					shadowOf(list).performItemClick(i);
					return;
				}
			}
		}
		throw new AssertionError("no row for " + bird.getId());
	}

	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	@Test
	public void chosenBirdBecomesTheRingtone() throws Exception {
		// Started from its own launcher entry.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<String> entries = new ArrayList<>();
		for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
			entries.add(info.activityInfo.name);
		}
		assertTrue(entries.contains(ActivityRingTone.class.getName()));
		ActivityRingTone activity = start(ActivityRingTone.class, launcher.setClass(RuntimeEnvironment.getApplication(), ActivityRingTone.class));
		ListView list = activity.findViewById(R.id.headerListView1);
		File target = new File(Environment.getExternalStorageDirectory(), "Birdquiz/Audio/bird_ringtone.mp3");

		chooseBird(list, bird("amsel"));
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(!target.exists());

		chooseBird(list, bird("amsel"));
		answer(AlertDialog.BUTTON_POSITIVE);
		chooseBird(list, bird("kohlmeise"));
		answer(AlertDialog.BUTTON_POSITIVE);

		byte[] sound;
		try (InputStream in = activity.getResources().openRawResource(R.raw.s_kohlmeise)) {
			sound = in.readAllBytes();
		}
		assertArrayEquals(sound, Files.readAllBytes(target.toPath()));

		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
		ShadowContentResolver.InsertStatement insert = inserts.get(inserts.size() - 1);
		ContentValues values = insert.getContentValues();
		assertEquals(MediaStore.Audio.Media.getContentUriForPath(target.getAbsolutePath()), insert.getUri());
		assertEquals(target.getAbsolutePath(), values.getAsString(MediaStore.MediaColumns.DATA));
		assertEquals(bird("kohlmeise").getName(), values.getAsString(MediaStore.MediaColumns.TITLE));
		assertEquals((long) sound.length, (long) values.getAsLong(MediaStore.MediaColumns.SIZE));
		assertTrue(values.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));

		String ringtone = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE).toString();
		assertTrue(ringtone.startsWith(insert.getUri().toString()));
		assertEquals("kohlmeise", PreferenceManager.getDefaultSharedPreferences(activity).getString("ring_tone_bird", null));
		String title = activity.getString(R.string.title_activity_ring_tone) + ": " + bird("kohlmeise").getName();
		assertEquals(title, activity.getSupportActionBar().getTitle());

		// The next start of the screen names the stored bird too.
		assertEquals(title, start(ActivityRingTone.class).getSupportActionBar().getTitle());
	}
}
