/*
 * Checks the screens that show web pages and the language choice behind them: About with its flag
 * menu and changelog dialog, the changelog shown once after an update, the Wiki and Info lists
 * with their single pages or large-screen pane, the help screens, and the version and language
 * helpers. No page is rendered, so checks read the URL or HTML data that Robolectric's WebView
 * shadow recorded. The WebView is taken from the fragment tagged "fragmentUrl". The @Config locale
 * qualifiers set the system language a test starts with.
 */
package de.bradedor.vogelquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

/** About with its language menu, the changelog, Wiki, Info and the help pages. */
public class LanguageAndPagesTest extends RobolectricHost {

	static WebView page(FragmentActivity activity) {
		// engine is the WebView held by FragmentUrl, both in a single page screen and in the
		// large-screen pane.
		return ((FragmentUrl) activity.getSupportFragmentManager().findFragmentByTag("fragmentUrl")).engine;
	}

	/** Picks the bird in the list, starts the single page the list asks for and returns its page. */
	static WebView openSingle(ActivityUrl list, String name, Class<? extends ActivityUrlSingle> single) {
		// The list screen records an intent for the single page, and the test starts that screen
		// itself after checking its class; the title must be the bird's name.
		clickBird(list, name);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(single.getName(), intent.getComponent().getClassName());
		ActivityUrlSingle activity = start(single, intent);
		assertEquals(name, activity.getSupportActionBar().getTitle());
		return page(activity);
	}

	static int iconRes(Menu menu, int id) {
		// The menu icon's source resource shows which flag is displayed.
		return shadowOf(menu.findItem(id).getIcon()).getCreatedFromResId();
	}

	static String changelogHtml(Dialog dialog) {
		// The changelog reaches its WebView as HTML data and not as a URL, so it is read from the
		// last loaded data.
		return shadowOf((WebView) dialog.findViewById(R.id.dialog_webview)).getLastLoadData().data;
	}

	@Test
	@Config(qualifiers = "fr")
	public void aboutLanguageMenuSwitchesBirdAndCategoryNames() {
		start(ActivityMain.class);
		ActivityAbout about = start(ActivityAbout.class);
		// Under the fr qualifier, About loads the French info page.
		assertEquals("file:///android_asset/html_info_fr.html", shadowOf(about.webView).getLastLoadedUrl());
		Menu menu = toolbarMenu(about);
		assertEquals(R.drawable.flag_sys, iconRes(menu, R.id.menu_lang));
		assertTrue(menu.findItem(R.id.lang_sys).isChecked());

		// Choosing German changes the flag and the check mark, and then the bird names, category
		// names and gallery title in every screen started after it.
		menu.performIdentifierAction(R.id.lang_de, 0);
		assertEquals(R.drawable.flag_de, iconRes(menu, R.id.menu_lang));
		assertTrue(menu.findItem(R.id.lang_de).isChecked());
		List<String> hear = rows(start(ActivityHear.class));
		assertEquals("[A]", hear.get(0));
		assertEquals("Amsel", hear.get(1));
		assertEquals("Drosseln", Category.getFromId("family", "drosseln").getName());
		assertEquals("Amsel", start(ActivityGallery.class).getSupportActionBar().getTitle());

		// The choice is stored: a new About screen shows it, and the names stay German.
		menu = toolbarMenu(start(ActivityAbout.class));
		assertEquals(R.drawable.flag_de, iconRes(menu, R.id.menu_lang));
		assertTrue(menu.findItem(R.id.lang_de).isChecked());
		// The choice is stored under "lang" as 1, the id German also has in the language test
		// below.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(about).getInt("lang", -1));

		menu.performIdentifierAction(R.id.lang_en, 0);
		assertTrue(rows(start(ActivityHear.class)).contains("Blackbird"));
		// Going back to the system setting gives French names again, because the qualifier makes
		// the system language fr.
		menu.performIdentifierAction(R.id.lang_sys, 0);
		assertEquals(R.drawable.flag_sys, iconRes(menu, R.id.menu_lang));
		assertTrue(rows(start(ActivityHear.class)).contains("Merle noir"));
		assertEquals("Turdidés", Category.getFromId("family", "drosseln").getName());

		menu.performIdentifierAction(R.id.activity_about_changelog, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(about.getString(R.string.changelog_title), shadowOf(dialog).getTitle());
		String html = changelogHtml(dialog);
		// Opened from About, the changelog lists every release and has no separator line.
		for (String release : new String[] { "<h1>1.3 ", "<h1>1.2 ", "<h1>1.1 ", "<h1>1.0 " }) {
			assertTrue(release, html.contains(release));
		}
		assertFalse(html.contains("<hr>"));
	}

	@Test
	public void changelogNamesTheNewVersionOnceAfterAnUpdate() throws Exception {
		ActivityMain main = start(ActivityMain.class);
		assertNull("no changelog on the very first run", ShadowDialog.getLatestDialog());

		// The next start of an update from release 1.1.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		// commit writes synchronously, so the stored older release is in place before the app is
		// restarted.
		prefs.edit().putString("pref_app_release", "1.1").commit();
		resetApp();
		start(ActivityMain.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// After an update the title names the new release, 1.3.
		assertEquals(main.getString(R.string.changelog_title_new_release) + " 1.3", shadowOf(dialog).getTitle());
		String html = changelogHtml(dialog);
		// Releases newer than the stored 1.1 come first, newest on top; the separator text then
		// comes before the older releases.
		int separator = html.indexOf(main.getString(R.string.changelog_previous_versions));
		assertTrue(html.indexOf("<h1>1.3 ") < html.indexOf("<h1>1.2 "));
		assertTrue(html.indexOf("<h1>1.2 ") < separator);
		assertTrue(separator < html.indexOf("<h1>1.1 "));
		dialog.findViewById(R.id.dialog_button).performClick();
		assertFalse(dialog.isShowing());

		// A further start finds the stored release up to date, so the count of shown dialogs stays
		// at the one from the update.
		resetApp();
		start(ActivityMain.class);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	@Config(qualifiers = "de")
	public void wikiLoadsTheBirdsPageAndBackWalksTheHistory() {
		ActivityWiki wiki = start(ActivityWiki.class);
		// Page titles can differ from bird names, as with the "(Art)" suffix for Kleiber; German
		// pages are taken from the mobile German Wikipedia.
		assertEquals("https://de.m.wikipedia.org/wiki/Kleiber_(Art)",
				shadowOf(openSingle(wiki, "Kleiber", ActivityWikiSingle.class)).getLastLoadedUrl());

		WebView web = openSingle(wiki, "Amsel", ActivityWikiSingle.class);
		ShadowWebView shadow = shadowOf(web);
		String url = "https://de.m.wikipedia.org/wiki/Amsel";
		assertEquals(url, shadow.getLastLoadedUrl());
		// The stand-in keeps no history of its own: record each page as a WebView does.
		shadow.pushEntryToHistory(url);
		shadow.getWebViewClient().onPageFinished(web, url);
		String link = "https://de.m.wikipedia.org/wiki/Drosseln";
		// A link inside the page is loaded in the same WebView, so it becomes part of that view's
		// history.
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, link);
		assertEquals(link, shadow.getLastLoadedUrl());
		shadow.pushEntryToHistory(link);
		shadow.getWebViewClient().onPageFinished(web, link);

		ActivityWikiSingle single = (ActivityWikiSingle) web.getContext();
		// Back first walks the WebView history back to the bird's page and leaves the screen open;
		// only a back with no history left finishes it.
		single.onBackPressed();
		assertEquals(url, web.getOriginalUrl());
		assertFalse(single.isFinishing());
		single.onBackPressed();
		assertTrue(single.isFinishing());
	}

	@Test
	@Config(qualifiers = "fr")
	public void infoLoadsTheBirdsPageWhoseLinkStartsAndStopsTheSong() throws Exception {
		ActivityInfo info = start(ActivityInfo.class);
		// Under fr, the bird "Merle noir" maps to the asset desc_amsel_fr.html.
		assertEquals("file:///android_asset/desc_amsel_fr.html",
				shadowOf(openSingle(info, "Merle noir", ActivityInfoSingle.class)).getLastLoadedUrl());

		WebView web = openSingle(info, "Pie bavarde", ActivityInfoSingle.class);
		assertEquals("file:///android_asset/desc_elster_fr.html", shadowOf(web).getLastLoadedUrl());
		try (InputStream in = info.getAssets().open("desc_elster_fr.html")) {
			// The page itself carries the song link, so the test confirms the asset before
			// simulating the tap on it.
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("href=\"elster.vogelsong\""));
		}
		FragmentUrl fragment = (FragmentUrl) ((FragmentActivity) web.getContext()).getSupportFragmentManager().findFragmentByTag("fragmentUrl");
		// The link as the WebView resolves it against the page.
		String link = "file:///android_asset/elster.vogelsong";
		// The link is handled in the app instead of being loaded, so shouldOverrideUrlLoading
		// returns true and a player for s_elster starts.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertTrue(fragment.mPlayer.isPlaying());
		assertEquals(R.raw.s_elster, shadowOf(fragment.mPlayer).getSourceResId());
		// A second tap on the same link stops the song and drops the player.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		assertNull(fragment.mPlayer);
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreenShowsThePageBesideTheList() {
		ActivityInfo info = start(ActivityInfo.class);
		clickBird(info, "Great tit");
		// On a large screen a bird click starts no screen; the page opens in the pane beside the
		// list and the title follows.
		assertNull(nextStarted(info));
		assertEquals("file:///android_asset/desc_kohlmeise_en.html", shadowOf(page(info)).getLastLoadedUrl());
		assertEquals("Great tit", info.getSupportActionBar().getTitle());

		ActivityWiki wiki = start(ActivityWiki.class);
		clickBird(wiki, "Robin");
		assertNull(nextStarted(wiki));
		// Without a locale qualifier, pages come in English, and Wikipedia pages use the English
		// page title.
		assertEquals("https://en.m.wikipedia.org/wiki/European_robin", shadowOf(page(wiki)).getLastLoadedUrl());
	}

	@Test
	public void helpScreensOfSettingsAndStatisticsLoadTheirPages() {
		ActivityQuizSettings settings = start(ActivityQuizSettings.class);
		// The help item is passed to onOptionsItemSelected directly, and the help screen is
		// started from the intent it records.
		settings.onOptionsItemSelected(new RoboMenuItem(R.id.activity_quiz_settings_help));
		ActivityHelp help = start(ActivityQuizSettingsHelp.class, shadowOf(settings).getNextStartedActivity());
		assertEquals("file:///android_asset/html_help_settings_en.html", shadowOf(help.webView).getLastLoadedUrl());

		ActivityQuizStat stat = start(ActivityQuizStat.class);
		stat.onOptionsItemSelected(new RoboMenuItem(R.id.activity_quiz_stat_help));
		help = start(ActivityQuizStatHelp.class, shadowOf(stat).getNextStartedActivity());
		assertEquals("file:///android_asset/html_help_stat_en.html", shadowOf(help.webView).getLastLoadedUrl());
	}

	@Test
	public void versionCompareComparesNumbersPartByPart() {
		// Parts are compared as numbers, so 1.10 is above 1.9. When all shared parts are equal,
		// the version with more parts is the larger one, as 1.2 against 1.2.1 shows.
		assertEquals(1, ChangeLogDialog.versionCompare("1.10", "1.9"));
		assertEquals(-1, ChangeLogDialog.versionCompare("1.2", "1.10"));
		assertEquals(0, ChangeLogDialog.versionCompare("1.3", "1.3"));
		assertEquals(-1, ChangeLogDialog.versionCompare("1.2", "1.2.1"));
		assertEquals(1, ChangeLogDialog.versionCompare("2.0", "1.9.9"));
	}

	@Test
	public void languageIdsMapCodesAndFallBackToEnglish() {
		initBirds();
		// The default locale is global to the JVM, so it is restored in finally for the tests that
		// follow.
		Locale saved = Locale.getDefault();
		try {
			// Ids in the order of the About menu. With the system setting every one of these
			// languages is used for names, but only de and fr for pages and Wikipedia.
			String[] codes = { "de", "en", "fr", "ro", "es", "nl", "pl", "tr", "it", "cs", "da", "fi", "no", "pt", "sk", "sv", "ru" };
			// Ids start at 1 and follow the About menu order, so codes[id - 1] is the code of each
			// id.
			for (int id = 1; id <= codes.length; id++) {
				String code = codes[id - 1];
				Bird.Lang.setId(Bird.Lang.LANG_SYS);
				Locale.setDefault(new Locale(code));
				assertEquals(code, Bird.Lang.getLangStrRealAll());
				assertEquals(code.equals("de") || code.equals("fr") ? code : "en", Bird.Lang.getLangStrRealSystem());
				Bird.Lang.setId(id);
				// A Japanese default locale shows that a chosen id overrides the system locale.
				Locale.setDefault(Locale.JAPANESE);
				assertEquals(code, Bird.Lang.getLangStrRealAll());
			}
			Bird.Lang.setId(Bird.Lang.LANG_SYS);
			// Japanese is not in the list, so the system setting falls back to English for both
			// names and pages.
			assertEquals("en", Bird.Lang.getLangStrRealAll());
			assertEquals("en", Bird.Lang.getLangStrRealSystem());

			// A chosen language without its own strings shows the English names.
			Bird.Lang.setId(Bird.Lang.LANG_SV);
			// Swedish is chosen but has no bird strings of its own, so the English name is shown;
			// French has its own strings and shows them.
			assertEquals("Blackbird", Bird.Lang.resIdToStrRealAll(R.string.bird_amsel));
			Bird.Lang.setId(Bird.Lang.LANG_FR);
			assertEquals("Merle noir", Bird.Lang.resIdToStrRealAll(R.string.bird_amsel));
		} finally {
			Locale.setDefault(saved);
		}
	}
}
