/*
 * Checks the ringtone screen end to end. The screen has its own launcher entry, and a tap on a
 * bird opens a confirm dialog. Confirming copies the bird's raw sound to bird_ringtone.mp3 under
 * external storage, registers that file with the media store, makes it the default ringtone and
 * stores the bird's id in the default preferences. The screen's title names the stored bird, also
 * on a later start. When the copy fails because a directory sits at the file's path, nothing is
 * registered, and the ringtone and the stored bird stay as they were.
 */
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

	@Test
	public void chosenBirdBecomesTheRingtone() throws Exception {
		// Started from its own launcher entry.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<String> entries = new ArrayList<>();
		// Collects the class names of every launcher activity in this package.
		for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
			entries.add(info.activityInfo.name);
		}
		assertTrue(entries.contains(ActivityRingTone.class.getName()));
		ActivityRingTone activity = start(ActivityRingTone.class, launcher.setClass(RuntimeEnvironment.getApplication(), ActivityRingTone.class));
		File target = new File(Environment.getExternalStorageDirectory(), "Birdquiz/Audio/bird_ringtone.mp3");

		clickBird(activity, bird("amsel").getName());
		// Declining leaves the file unwritten.
		QuizTest.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(!target.exists());

		clickBird(activity, bird("amsel").getName());
		QuizTest.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		// A second confirmed bird replaces the first, so only kohlmeise's sound is expected in the
		// file.
		clickBird(activity, bird("kohlmeise").getName());
		QuizTest.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);

		byte[] sound;
		try (InputStream in = activity.getResources().openRawResource(R.raw.s_kohlmeise)) {
			sound = in.readAllBytes();
		}
		// The file must equal the raw resource byte for byte.
		assertArrayEquals(sound, Files.readAllBytes(target.toPath()));

		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
		// The last insert is the one made for kohlmeise.
		ShadowContentResolver.InsertStatement insert = inserts.get(inserts.size() - 1);
		ContentValues values = insert.getContentValues();
		assertEquals(MediaStore.Audio.Media.getContentUriForPath(target.getAbsolutePath()), insert.getUri());
		assertEquals(target.getAbsolutePath(), values.getAsString(MediaStore.MediaColumns.DATA));
		assertEquals(bird("kohlmeise").getName(), values.getAsString(MediaStore.MediaColumns.TITLE));
		// SIZE is the length of the copied sound in bytes.
		assertEquals((long) sound.length, (long) values.getAsLong(MediaStore.MediaColumns.SIZE));
		assertTrue(values.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));

		String ringtone = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE).toString();
		// The default ringtone URI begins with the media store URI the file was inserted under.
		assertTrue(ringtone.startsWith(insert.getUri().toString()));
		// The preference holds the bird's id, not its name.
		assertEquals("kohlmeise", PreferenceManager.getDefaultSharedPreferences(activity).getString("ring_tone_bird", null));
		String title = activity.getString(R.string.title_activity_ring_tone) + ": " + bird("kohlmeise").getName();
		assertEquals(title, activity.getSupportActionBar().getTitle());

		// The next start of the screen names the stored bird too.
		activity = start(ActivityRingTone.class);
		// A fresh start reads the stored bird and names it in the title.
		assertEquals(title, activity.getSupportActionBar().getTitle());

		// A copy that cannot be written registers nothing and leaves the ringtone as it was.
		assertTrue(target.delete() && target.mkdir());
		// With a directory now at the file's path, the next copy fails; the insert count taken
		// here shows whether anything new was registered.
		int inserted = inserts.size();
		clickBird(activity, bird("amsel").getName());
		QuizTest.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(inserted, shadowOf(activity.getContentResolver()).getInsertStatements().size());
		// The ringtone and the stored bird keep their earlier values.
		assertEquals(ringtone, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE).toString());
		assertEquals("kohlmeise", PreferenceManager.getDefaultSharedPreferences(activity).getString("ring_tone_bird", null));
	}
}
