package de.bradedor.vogelquiz;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/*
 * Shows the release log differently depending on first run after
 * update versus general access from menu item.
 * Releases are tracked by version names.
 */
public class ChangeLogDialog {
    private static final String CHANGELOG_XML = "changelog";
    private static final String TITLE_CHANGELOG = "changelog_title";
    private static final String TITLE_CHANGELOG_NEW_RELEASE = "changelog_title_new_release";
    private static final String RELEASE_UNKNOWN = "unknown";
    private static final String pref_app_release = "pref_app_release";
    /**
     * Version name saved by the last filtered show, or RELEASE_UNKNOWN if none has been saved yet.
     */
    private String previousRelease;
    private Activity fActivity;
    private static final String TAG = "ChangeLogDialog";

    public ChangeLogDialog(Activity activity) {
        fActivity = activity;
        previousRelease = PreferenceManager.getDefaultSharedPreferences(fActivity).getString(pref_app_release, RELEASE_UNKNOWN);
    }

    /**
     * Compares dot-separated numeric versions and returns -1, 0 or 1. "1.10" vs "1.9" gives 1
     * because 10 > 9, and "1.2" vs "1.2.1" gives -1. Parts are compared as numbers only at the
     * first textual difference, so "1.02" vs "1.2" gives 0, and a non-numeric part there throws
     * NumberFormatException.
     */
    public static int versionCompare(String str1, String str2) {
        int result = 0;

        String[] vals1 = str1.split("\\.");
        String[] vals2 = str2.split("\\.");
        int i = 0;
        // set index to first non-equal ordinal or length of shortest version string
        while (i < vals1.length && i < vals2.length && vals1[i].equals(vals2[i])) {
            i++;
        }
        // compare first non-equal ordinal number
        if (i < vals1.length && i < vals2.length) {
            int diff = Integer.valueOf(vals1[i]).compareTo(Integer.valueOf(vals2[i]));
            result = Integer.signum(diff);
        } else { // the strings are equal or one string is a substring of the other
            // e.g. "1.2.3" = "1.2.3" or "1.2.3" < "1.2.3.4"
            result = Integer.signum(vals1.length - vals2.length);
        }

        return result;
    }

    // Private methods

    private String getAppVersion() {
        // Stays empty when the package info cannot be read.
        String appVersionName = "";
        try {
            appVersionName = fActivity.getPackageManager().getPackageInfo(fActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersionName;
    }

    // checks in pref_app_release if it's an update
    private boolean releaseIsNew() {
        String app_release_name = getAppVersion();
        // Plain string inequality, so any change of version name counts as new, a downgrade
        // included.
        return !previousRelease.equals(app_release_name);
    }

    // save actual version name to pref_app_release
    private void releaseSave() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(fActivity).edit();
        editor.putString(pref_app_release, getAppVersion());
        // commit() writes synchronously, so the version is stored before the dialog opens.
        editor.commit();
    }

    // parse a 'release' tag and return the results in HTML format
    private String parseReleaseTag(XmlResourceParser xml, boolean filterChanges) throws XmlPullParserException, IOException {
        // Expects the parser on a release start tag. The loop stops at the first end tag not named
        // change, which is the closing release tag, and leaves the parser there for the caller's
        // next(). Each change's text is read from the event right after its start tag.
        StringBuilder sb = new StringBuilder();
        sb.append("<h1>").append(xml.getAttributeValue(null, "version")).append(" (").append(xml.getAttributeValue(null, "date")).append(")</h1>");
        sb.append("<ul>");
        int eventType = xml.getEventType();
        while (eventType != XmlResourceParser.END_TAG || xml.getName().equals("change")) {
            if (eventType == XmlResourceParser.START_TAG && xml.getName().equals("change")) {
                eventType = xml.next();
                sb.append("<li>").append(xml.getText()).append("</li>");
            }
            eventType = xml.next();
        }
        sb.append("</ul>");
        return sb.toString();
    }

    // read the changelog and prepare as HTML
    private String getHTMLChangelog(int id, Resources resources, boolean filterChanges) {
        // Releases must be listed newest first. Once a release not newer than previousRelease is
        // seen, every later one counts as previous, and the separator and grey font are added only
        // once. The font tag opened there is closed after parsing. Parse errors are logged, and
        // the HTML built so far is returned.
        StringBuilder sb = new StringBuilder();
        sb.append("<html><head><meta charset=\"iso-8859-1\">").append(getStyle()).append("</head><body>");
        XmlResourceParser xml = resources.getXml(id);
        boolean showingPreviousReleases = false;
        boolean previousReleaseFound;
        try {
            int eventType = xml.getEventType();
            previousReleaseFound = false;
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                if (eventType == XmlResourceParser.START_TAG && xml.getName().equals("release")) {
                    // With no release recorded yet every release counts as new.
                    boolean newRelease = RELEASE_UNKNOWN.equals(previousRelease) || versionCompare(xml.getAttributeValue(null, "version"), previousRelease) > 0;
                    if (!newRelease) {
                        previousReleaseFound = true;
                    }
                    // insert a separating line between new and previous releases if filterChanges is requested
                    if (filterChanges && previousReleaseFound && !showingPreviousReleases) {
                        sb.append("<hr>");
                        sb.append("<font color=\"#A8A8A8\">");
                        sb.append("<center>").append(fActivity.getString(R.string.changelog_previous_versions)).append("</center>");
                        sb.append("<hr>");
                        showingPreviousReleases = true;
                    }
                    sb.append(parseReleaseTag(xml, filterChanges));
                }
                eventType = xml.next();
            }
        } catch (XmlPullParserException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            xml.close();
        }
        if (showingPreviousReleases) {
            sb.append("</font>");
        }
        sb.append("</body></html>");
        return sb.toString();
    }

    // Public methods 

    // show the ChangeLog dialog
    // filterChanges: show only if the app was just updated, previous releases are greyed out
    public void show(boolean filterChanges) {
        String packageName = fActivity.getPackageName();
        Resources resources;
        try {
            resources = fActivity.getPackageManager().getResourcesForApplication(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        int resId;
        // The new version is saved before the early returns below. A fresh install or very first
        // run therefore records it without a dialog, and each version shows its changelog at most
        // once.
        if (filterChanges) {
            if (!releaseIsNew()) {
                return;
            } else {
                releaseSave();
            }
            if (previousRelease.equals(RELEASE_UNKNOWN)) {
                // No previous release recorded: the actual version
                // has been saved, but no changelog is shown now.
                return;
            } else {
                if (Bird.veryFirstRun()) {
                    // If it is the first start (veryFirstRun) we do not need to show a changelog
                    return;
                }
            }
            resId = resources.getIdentifier(TITLE_CHANGELOG_NEW_RELEASE, "string", packageName);
        } else {
            resId = resources.getIdentifier(TITLE_CHANGELOG, "string", packageName);
        }
        String title = resources.getString(resId);
        if (filterChanges) {
            // Only the new-release title names the current version.
            title += " " + getAppVersion();
        }
        final Dialog dialog = new Dialog(fActivity, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_changelog);
        dialog.setTitle(title);
 
        // Check for changelog xml based on language, fall back to the default changelog
        String langStr = Bird.Lang.getLangStrRealSystem();
        // Looks for changelog_<lang> first. getIdentifier returns 0 when that resource is absent,
        // and then the default changelog is used.
        String changelogXMLLocale = CHANGELOG_XML;
        String langXML = changelogXMLLocale + "_" + langStr;
        int nameIdentifier =  resources.getIdentifier(langXML, "xml", packageName);
        if (nameIdentifier != 0) {
            changelogXMLLocale = langXML;
        }
        resId = resources.getIdentifier(changelogXMLLocale, "xml", packageName);
        WebView wv = (WebView) dialog.findViewById(R.id.dialog_webview);
        wv.loadData(getHTMLChangelog(resId, resources, filterChanges), "text/html; charset=utf-8", "utf-8");
        Button btn = (Button) dialog.findViewById(R.id.dialog_button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private String getStyle() {
        StringBuilder sb = new StringBuilder();
        sb.append("<style type=\"text/css\">");
        sb.append("h1 { margin-left: 0px; font-size: 14pt; }");
        sb.append("li { margin-left: 0px; margin-right: 20px; font-size: 12pt;}");
        sb.append("ul { padding-left: 30px;}");
        sb.append("</style>");
        return sb.toString();
    }
}
