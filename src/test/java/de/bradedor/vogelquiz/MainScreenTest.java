/*
 * Checks the app's start: the splash screen hands over to the main screen through an action
 * intent, which is resolved via the package manager, and the main screen shows its intro toast.
 * Each of its six buttons must start its own screen.
 */
package de.bradedor.vogelquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends RobolectricHost {

	@Test
	public void splashHandsOverToMainScreen() throws Exception {
		Activity splash = start(ActivitySplash.class);
		Intent next = null;
		// The splash hands over only after real time has passed, so the test polls up to 50 times
		// 100 ms, running queued work each time, and stops at the first recorded intent.
		for (int i = 0; i < 50 && next == null; i++) {
			Thread.sleep(100);
			idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertEquals("de.bradedor.vogelquiz.START", next.getAction());
		// The intent names an action and no class, so the package manager resolves it to find
		// which screen answers it.
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
		assertEquals(ActivityMain.class.getName(), target.activityInfo.name);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void sixButtonsOpenTheirScreens() {
		ActivityMain main = start(ActivityMain.class);
		assertEquals(main.getString(R.string.toast_see_about_for_intro), ShadowToast.getTextOfLatestToast());
		int[] buttons = { R.id.buttonHear, R.id.buttonWiki, R.id.buttonGallery, R.id.buttonQuiz, R.id.buttonInfo, R.id.buttonAbout };
		Class<?>[] screens = { ActivityHear.class, ActivityWiki.class, ActivityGallery.class, ActivityQuizMain.class, ActivityInfo.class, ActivityAbout.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			// nextStarted gives the class name of the screen the click started, in the order of
			// the buttons array.
			assertEquals(screens[i].getName(), nextStarted(main));
		}
	}
}
