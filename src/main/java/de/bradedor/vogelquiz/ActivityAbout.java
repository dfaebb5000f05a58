package de.bradedor.vogelquiz;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;

public class ActivityAbout  extends ActivityFullscreen {
	private Menu menu;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_donate);

		setToolBar();
		
		webView = (WebView) findViewById(R.id.webView1);
		webView.loadUrl("file:///android_asset/html_info_" + Bird.Lang.getLangStrRealSystem() + ".html");

	}


	@Override
	public boolean onCreateOptionsMenu (Menu menu) {

		// Kept so that onOptionsItemSelected can change the language icon. That method reads this
		// field, so it relies on the menu having been created first.
		this.menu = menu;
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.activity_about_changelog, menu);
		// Both menus go into one Menu. setOptionsMenuChecked looks up menu_lang and the lang_*
		// items, so they must come from these two resources.
		inflater.inflate(R.menu.activity_about_lang, menu);

		//Init option menu
		for (int i = 0; i < menu.size(); i++)
			menu.getItem(i).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		
		// Runs after the items are inflated, so the current language's flag and check mark show up
		// on the first display.
		setOptionsMenuChecked(menu);

		return true;
	}



	/**
	 * Maps language ids 0 to 17 to a flag icon and a checked item. Any other id leaves both
	 * unchanged. The numbering must match the setId values in onOptionsItemSelected.
	 */
	private void setOptionsMenuChecked(Menu menu) {
		MenuItem itemMain = menu.findItem(R.id.menu_lang);

		int id = Bird.Lang.getLangId();
		
		// 0 = system language
		if (id == 0) {
			itemMain.setIcon(getResources().getDrawable(R.drawable.flag_sys));
			menu.findItem(R.id.lang_sys).setChecked(true);
		}

		if (id == 1) {
			itemMain.setIcon(getResources().getDrawable(R.drawable.flag_de));
			menu.findItem(R.id.lang_de).setChecked(true);
		}
		if (id == 2) {
			itemMain.setIcon(getResources().getDrawable(R.drawable.flag_en));
			menu.findItem(R.id.lang_en).setChecked(true);
		}
		if (id == 3) {
			itemMain.setIcon(getResources().getDrawable(R.drawable.flag_fr));
			menu.findItem(R.id.lang_fr).setChecked(true);
		}
		if (id == 4) {
			itemMain.setIcon(getResources().getDrawable(R.drawable.flag_ro));
			menu.findItem(R.id.lang_ro).setChecked(true);
		}
		if (id == 5) {
			itemMain.setIcon(getResources().getDrawable(R.drawable.flag_es));
			menu.findItem(R.id.lang_es).setChecked(true);
		}
		if (id == 6) {
			itemMain.setIcon(getResources().getDrawable(R.drawable.flag_nl));
			menu.findItem(R.id.lang_nl).setChecked(true);
		}
		if (id == 7) {
			itemMain.setIcon(getResources().getDrawable(R.drawable.flag_pl));
			menu.findItem(R.id.lang_pl).setChecked(true);
		}
		if (id == 8) {
			itemMain.setIcon(getResources().getDrawable(R.drawable.flag_tr));
			menu.findItem(R.id.lang_tr).setChecked(true);
		}
		if (id == 9) {
			itemMain.setIcon(getResources().getDrawable(R.drawable.flag_it));
			menu.findItem(R.id.lang_it).setChecked(true);
		}
		if (id == 10) {
			itemMain.setIcon(getResources().getDrawable(R.drawable.flag_cs));
			menu.findItem(R.id.lang_cs).setChecked(true);
		}
		if (id == 11) {
			itemMain.setIcon(getResources().getDrawable(R.drawable.flag_da));
			menu.findItem(R.id.lang_da).setChecked(true);
		}
		if (id == 12) {
			itemMain.setIcon(getResources().getDrawable(R.drawable.flag_fi));
			menu.findItem(R.id.lang_fi).setChecked(true);
		}
		if (id == 13) {
			itemMain.setIcon(getResources().getDrawable(R.drawable.flag_no));
			menu.findItem(R.id.lang_no).setChecked(true);
		}
		
		if (id == 14) {
			itemMain.setIcon(getResources().getDrawable(R.drawable.flag_pt));
			menu.findItem(R.id.lang_pt).setChecked(true);
		}
		if (id == 15) {
			itemMain.setIcon(getResources().getDrawable(R.drawable.flag_sk));
			menu.findItem(R.id.lang_sk).setChecked(true);
		}
		if (id == 16) {
			itemMain.setIcon(getResources().getDrawable(R.drawable.flag_sv));
			menu.findItem(R.id.lang_sv).setChecked(true);
		}
		if (id == 17) {
			itemMain.setIcon(getResources().getDrawable(R.drawable.flag_ru));
			menu.findItem(R.id.lang_ru).setChecked(true);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		MenuItem menuItemLang = menu.findItem(R.id.menu_lang);

		switch (item.getItemId()) {
		
		// Each case stores the id first and then swaps the toolbar flag. The ids must stay in step
		// with setOptionsMenuChecked.
		case R.id.lang_sys:
			Bird.Lang.setId(0);
			menuItemLang.setIcon(getResources().getDrawable(R.drawable.flag_sys));
			break;
		case R.id.lang_de:
			Bird.Lang.setId(1);
			menuItemLang.setIcon(getResources().getDrawable(R.drawable.flag_de));
			break;
		case R.id.lang_en:
			Bird.Lang.setId(2);
			menuItemLang.setIcon(getResources().getDrawable(R.drawable.flag_en));
			break;
		case R.id.lang_fr:
			Bird.Lang.setId(3);
			menuItemLang.setIcon(getResources().getDrawable(R.drawable.flag_fr));
			break;
		case R.id.lang_ro:
			Bird.Lang.setId(4);
			menuItemLang.setIcon(getResources().getDrawable(R.drawable.flag_ro));
			break;
		case R.id.lang_es:
			Bird.Lang.setId(5);
			menuItemLang.setIcon(getResources().getDrawable(R.drawable.flag_es));
			break;
		case R.id.lang_nl:
			Bird.Lang.setId(6);
			menuItemLang.setIcon(getResources().getDrawable(R.drawable.flag_nl));
			break;
		case R.id.lang_pl:
			Bird.Lang.setId(7);
			menuItemLang.setIcon(getResources().getDrawable(R.drawable.flag_pl));
			break;
		case R.id.lang_tr:
			Bird.Lang.setId(8);
			menuItemLang.setIcon(getResources().getDrawable(R.drawable.flag_tr));
			break;
		case R.id.lang_it:
			Bird.Lang.setId(9);
			menuItemLang.setIcon(getResources().getDrawable(R.drawable.flag_it));
			break;
		case R.id.lang_cs:
			Bird.Lang.setId(10);
			menuItemLang.setIcon(getResources().getDrawable(R.drawable.flag_cs));
			break;
		case R.id.lang_da:
			Bird.Lang.setId(11);
			menuItemLang.setIcon(getResources().getDrawable(R.drawable.flag_da));
			break;
		case R.id.lang_fi:
			Bird.Lang.setId(12);
			menuItemLang.setIcon(getResources().getDrawable(R.drawable.flag_fi));
			break;
		case R.id.lang_no:
			Bird.Lang.setId(13);
			menuItemLang.setIcon(getResources().getDrawable(R.drawable.flag_no));
			break;
		case R.id.lang_pt:
			Bird.Lang.setId(14);
			menuItemLang.setIcon(getResources().getDrawable(R.drawable.flag_pt));
			break;
		case R.id.lang_sk:
			Bird.Lang.setId(15);
			menuItemLang.setIcon(getResources().getDrawable(R.drawable.flag_sk));
			break;
		case R.id.lang_sv:
			Bird.Lang.setId(16);
			menuItemLang.setIcon(getResources().getDrawable(R.drawable.flag_sv));
			break;
		case R.id.lang_ru:
			Bird.Lang.setId(17);
			menuItemLang.setIcon(getResources().getDrawable(R.drawable.flag_ru));
			break;
		case R.id.activity_about_changelog:
			// The changelog dialog is shown without changing the language.
			ChangeLogDialog cld = new ChangeLogDialog(this);
			cld.show(false);
			break;
		default:
			break;

		}

		// This runs for every selected item, including the changelog entry, not only the language
		// choices.
		item.setChecked(! item.isChecked());
		return super.onOptionsItemSelected(item);

	}

}
