package de.bradedor.vogelquiz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part for the tests: Robolectric's media player gets a media info provider, and the
 * app's statics start from scratch in each test as they do in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RobolectricHost {

	@Before
	public void resetApp() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		setStatic(Bird.class, "initialized", false);
		setStatic(Bird.class, "lang", null);
		setStatic(Bird.class, "mPlayer", null);
		Category.initialized = false;
		Category.lang = "not_set";
		ActivityMain.firstRun = true;
		ActivityGallery.firstRun = true;
		ActivityGallery.position = 0;
		ActivityQuiz.firstRun = true;
	}

	static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Bird.init as an activity does it, for tests of the rules alone. */
	static void initBirds() {
		Bird.setContext(RuntimeEnvironment.getApplication());
		Bird.init();
	}

	static <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity that the given one started last, as a class name; null if none. */
	static String nextStarted(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return (intent == null || intent.getComponent() == null) ? null : intent.getComponent().getClassName();
	}

	/** The title that a dialog's window shows; null if it shows none. */
	static CharSequence shownTitle(Dialog dialog) {
		TextView title = dialog.getWindow().getDecorView().findViewById(android.R.id.title);
		return (title == null || !title.isShown()) ? null : title.getText();
	}

	static Bird bird(String id) {
		return Bird.getBirdById(id);
	}

	static Menu toolbarMenu(Activity activity) {
		idle();
		return ((Toolbar) activity.findViewById(R.id.app_toolbar)).getMenu();
	}

	/** The shown bird list: a header as "[name]", a row as the bird's name. */
	static List<String> rows(Activity activity) {
		ListView list = activity.findViewById(R.id.headerListView1);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View view = list.getAdapter().getView(i, null, list);
			TextView header = view.findViewById(R.id.textView1);
			rows.add(header != null ? "[" + header.getText() + "]"
					: ((TextView) view.findViewById(R.id.textLine1)).getText().toString());
		}
		return rows;
	}

	/** Taps the row of the bird with that name, as a user does. */
	static void clickBird(Activity activity, String name) {
		ListView list = activity.findViewById(R.id.headerListView1);
		int position = rows(activity).indexOf(name);
		assertTrue(name, position >= 0);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}
}
