/*
 * Shows a bundled HTML info page in a WebView, chosen by the current language string, and offers a
 * toolbar menu for switching the app language and opening a changelog dialog. onCreate builds the
 * layout and loads the page. onCreateOptionsMenu inflates two menu resources, keeps the menu in a
 * field and marks the current language. onOptionsItemSelected then uses that field to swap the
 * flag icon when the user picks another language. The chosen language is written to Bird.Lang, so
 * the choice made here is the state the rest of the app reads.
 */
package de.bradedor.vogelquiz;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;

public class ActivityAbout  extends ActivityFullscreen {
	/**
	 * Set only in onCreateOptionsMenu, so it stays null until the options menu has been built;
	 * onOptionsItemSelected depends on it to find the language entry.
	 */
	private Menu menu;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout used here must contain both webView1 and the app_toolbar view that setToolBar
		// looks up.
		setContentView(R.layout.activity_donate);

		// Must run after setContentView, because setToolBar searches the inflated layout for the
		// toolbar.
		setToolBar();
		
		webView = (WebView) findViewById(R.id.webView1);
		// The file name is built from the language string, so a value of "de" loads
		// html_info_de.html. The page is loaded once per creation; choosing a language from the
		// menu here does not reload it.
		webView.loadUrl("file:///android_asset/html_info_" + Bird.Lang.getLangStrRealSystem() + ".html");

	}


	@Override
	public boolean onCreateOptionsMenu (Menu menu) {

		this.menu = menu;
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.activity_about_changelog, menu);
		// Both resources go into the same menu; the language resource must provide menu_lang and
		// every lang_* item that setOptionsMenuChecked and onOptionsItemSelected look up.
		inflater.inflate(R.menu.activity_about_lang, menu);

		//Init option menu
		for (int i = 0; i < menu.size(); i++)
			menu.getItem(i).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		
		// Runs after inflation so the language items it looks up already exist.
		setOptionsMenuChecked(menu);

		return true;
	}



	/**
	 * Sets the flag icon on the language entry and checks the sub-item matching
	 * Bird.Lang.getLangId(). For example, LANG_FR gives the flag_fr icon and a checked lang_fr.
	 * The tests are separate ifs, so an id that matches none leaves the icon and check marks as
	 * inflated.
	 */
	private void setOptionsMenuChecked(Menu menu) {
		MenuItem itemMain = menu.findItem(R.id.menu_lang);

		int id = Bird.Lang.getLangId();
		
		// 0 = system language
		if (id == Bird.Lang.LANG_SYS) {
			itemMain.setIcon(getResources().getDrawable(R.drawable.flag_sys));
			menu.findItem(R.id.lang_sys).setChecked(true);
		}

		if (id == Bird.Lang.LANG_DE) {
			itemMain.setIcon(getResources().getDrawable(R.drawable.flag_de));
			menu.findItem(R.id.lang_de).setChecked(true);
		}
		if (id == Bird.Lang.LANG_EN) {
			itemMain.setIcon(getResources().getDrawable(R.drawable.flag_en));
			menu.findItem(R.id.lang_en).setChecked(true);
		}
		if (id == Bird.Lang.LANG_FR) {
			itemMain.setIcon(getResources().getDrawable(R.drawable.flag_fr));
			menu.findItem(R.id.lang_fr).setChecked(true);
		}
		if (id == Bird.Lang.LANG_RO) {
			itemMain.setIcon(getResources().getDrawable(R.drawable.flag_ro));
			menu.findItem(R.id.lang_ro).setChecked(true);
		}
		if (id == Bird.Lang.LANG_ES) {
			itemMain.setIcon(getResources().getDrawable(R.drawable.flag_es));
			menu.findItem(R.id.lang_es).setChecked(true);
		}
		if (id == Bird.Lang.LANG_NL) {
			itemMain.setIcon(getResources().getDrawable(R.drawable.flag_nl));
			menu.findItem(R.id.lang_nl).setChecked(true);
		}
		if (id == Bird.Lang.LANG_PL) {
			itemMain.setIcon(getResources().getDrawable(R.drawable.flag_pl));
			menu.findItem(R.id.lang_pl).setChecked(true);
		}
		if (id == Bird.Lang.LANG_TR) {
			itemMain.setIcon(getResources().getDrawable(R.drawable.flag_tr));
			menu.findItem(R.id.lang_tr).setChecked(true);
		}
		if (id == Bird.Lang.LANG_IT) {
			itemMain.setIcon(getResources().getDrawable(R.drawable.flag_it));
			menu.findItem(R.id.lang_it).setChecked(true);
		}
		if (id == Bird.Lang.LANG_CS) {
			itemMain.setIcon(getResources().getDrawable(R.drawable.flag_cs));
			menu.findItem(R.id.lang_cs).setChecked(true);
		}
		if (id == Bird.Lang.LANG_DA) {
			itemMain.setIcon(getResources().getDrawable(R.drawable.flag_da));
			menu.findItem(R.id.lang_da).setChecked(true);
		}
		if (id == Bird.Lang.LANG_FI) {
			itemMain.setIcon(getResources().getDrawable(R.drawable.flag_fi));
			menu.findItem(R.id.lang_fi).setChecked(true);
		}
		if (id == Bird.Lang.LANG_NO) {
			itemMain.setIcon(getResources().getDrawable(R.drawable.flag_no));
			menu.findItem(R.id.lang_no).setChecked(true);
		}
		
		if (id == Bird.Lang.LANG_PT) {
			itemMain.setIcon(getResources().getDrawable(R.drawable.flag_pt));
			menu.findItem(R.id.lang_pt).setChecked(true);
		}
		if (id == Bird.Lang.LANG_SK) {
			itemMain.setIcon(getResources().getDrawable(R.drawable.flag_sk));
			menu.findItem(R.id.lang_sk).setChecked(true);
		}
		if (id == Bird.Lang.LANG_SV) {
			itemMain.setIcon(getResources().getDrawable(R.drawable.flag_sv));
			menu.findItem(R.id.lang_sv).setChecked(true);
		}
		if (id == Bird.Lang.LANG_RU) {
			itemMain.setIcon(getResources().getDrawable(R.drawable.flag_ru));
			menu.findItem(R.id.lang_ru).setChecked(true);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Reads the menu stored by onCreateOptionsMenu, so this handler assumes the menu has
		// already been created.
		MenuItem menuItemLang = menu.findItem(R.id.menu_lang);

		// Each language case stores the new id in Bird.Lang and updates the flag icon immediately.
		// The changelog case opens ChangeLogDialog with show(false) and changes no language.
		switch (item.getItemId()) {
		
		case R.id.lang_sys:
			Bird.Lang.setId(Bird.Lang.LANG_SYS);
			menuItemLang.setIcon(getResources().getDrawable(R.drawable.flag_sys));
			break;
		case R.id.lang_de:
			Bird.Lang.setId(Bird.Lang.LANG_DE);
			menuItemLang.setIcon(getResources().getDrawable(R.drawable.flag_de));
			break;
		case R.id.lang_en:
			Bird.Lang.setId(Bird.Lang.LANG_EN);
			menuItemLang.setIcon(getResources().getDrawable(R.drawable.flag_en));
			break;
		case R.id.lang_fr:
			Bird.Lang.setId(Bird.Lang.LANG_FR);
			menuItemLang.setIcon(getResources().getDrawable(R.drawable.flag_fr));
			break;
		case R.id.lang_ro:
			Bird.Lang.setId(Bird.Lang.LANG_RO);
			menuItemLang.setIcon(getResources().getDrawable(R.drawable.flag_ro));
			break;
		case R.id.lang_es:
			Bird.Lang.setId(Bird.Lang.LANG_ES);
			menuItemLang.setIcon(getResources().getDrawable(R.drawable.flag_es));
			break;
		case R.id.lang_nl:
			Bird.Lang.setId(Bird.Lang.LANG_NL);
			menuItemLang.setIcon(getResources().getDrawable(R.drawable.flag_nl));
			break;
		case R.id.lang_pl:
			Bird.Lang.setId(Bird.Lang.LANG_PL);
			menuItemLang.setIcon(getResources().getDrawable(R.drawable.flag_pl));
			break;
		case R.id.lang_tr:
			Bird.Lang.setId(Bird.Lang.LANG_TR);
			menuItemLang.setIcon(getResources().getDrawable(R.drawable.flag_tr));
			break;
		case R.id.lang_it:
			Bird.Lang.setId(Bird.Lang.LANG_IT);
			menuItemLang.setIcon(getResources().getDrawable(R.drawable.flag_it));
			break;
		case R.id.lang_cs:
			Bird.Lang.setId(Bird.Lang.LANG_CS);
			menuItemLang.setIcon(getResources().getDrawable(R.drawable.flag_cs));
			break;
		case R.id.lang_da:
			Bird.Lang.setId(Bird.Lang.LANG_DA);
			menuItemLang.setIcon(getResources().getDrawable(R.drawable.flag_da));
			break;
		case R.id.lang_fi:
			Bird.Lang.setId(Bird.Lang.LANG_FI);
			menuItemLang.setIcon(getResources().getDrawable(R.drawable.flag_fi));
			break;
		case R.id.lang_no:
			Bird.Lang.setId(Bird.Lang.LANG_NO);
			menuItemLang.setIcon(getResources().getDrawable(R.drawable.flag_no));
			break;
		case R.id.lang_pt:
			Bird.Lang.setId(Bird.Lang.LANG_PT);
			menuItemLang.setIcon(getResources().getDrawable(R.drawable.flag_pt));
			break;
		case R.id.lang_sk:
			Bird.Lang.setId(Bird.Lang.LANG_SK);
			menuItemLang.setIcon(getResources().getDrawable(R.drawable.flag_sk));
			break;
		case R.id.lang_sv:
			Bird.Lang.setId(Bird.Lang.LANG_SV);
			menuItemLang.setIcon(getResources().getDrawable(R.drawable.flag_sv));
			break;
		case R.id.lang_ru:
			Bird.Lang.setId(Bird.Lang.LANG_RU);
			menuItemLang.setIcon(getResources().getDrawable(R.drawable.flag_ru));
			break;
		case R.id.activity_about_changelog:
			ChangeLogDialog cld = new ChangeLogDialog(this);
			cld.show(false);
			break;
		default:
			break;

		}

		// Flips the checked state of whichever item was chosen, including the changelog entry and
		// unmatched items, then returns whatever the superclass returns.
		item.setChecked(! item.isChecked());
		return super.onOptionsItemSelected(item);

	}

}
