/*
 * Shows a page named by the host activity, which must implement UrlProvider, in a WebView that
 * stays hidden until a load finishes. Links ending in .vogelsong are not followed but toggle a raw
 * sound resource; other links load in the same view. After a load started through setUrl the
 * history is cleared, so goBack, used by the activity, stops at that page. The player is paused
 * and resumed with the fragment and released on detach or when a page not reached by a link
 * finishes.
 */
package de.bradedor.vogelquiz;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

public class FragmentUrl extends Fragment
{
	private class MyBrowser extends WebViewClient
	{
		/**
		 * Set when a link is followed so the next onPageFinished skips history clearing, stopping
		 * the sound and the visibility change.
		 */
		boolean redirected = false;
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			if (url.endsWith(".vogelsong"))
			{
				// parse url to get the song name and toggle playback
				url = url.replace("file:///android_asset/", "");
				url = url.replace(".vogelsong", "");
				LOG.w("MyWebViewClient: " +url);
				try
				{
					// Only one player exists: a tap while it is set stops and releases it instead
					// of starting another sound.
					if (mPlayer == null)
					{
						url = "s_" +url;
						int resid = getActivity().getResources().getIdentifier(url, "raw", getActivity().getPackageName());
						// Without such a sound (id 0) or when it cannot be loaded, nothing plays.
						mPlayer = resid == 0 ? null : MediaPlayer.create(getActivity(), resid);
						if (mPlayer != null)
						{
							mPlayer.start();
						}
					}
					else
					{
						mPlayer.stop();
						mPlayer.release();
						mPlayer = null;
					}
				}
				catch (IllegalArgumentException e)
				{
					e.printStackTrace();
				}
				catch (IllegalStateException e)
				{
					e.printStackTrace();
				}
				// Returning true keeps the WebView from loading the song link itself.
				return true;
			}
			else
			{
				// other links are loaded in the web view
				redirected = true;
				view.loadUrl(url);
			}
			return true;
		}
		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			LOG.e("Page finished: " +url +" redirected = " + redirected);
			if (redirected)
			{
				// do not clear history if this is redirected page
				redirected = false;
				return;
			}
			if (firstLoad)
			{
				// clear history if first page is show
				// to avoid going back to first page
				LOG.e(" clear history");
				engine.clearHistory();
				firstLoad = false;
			}
			if (mPlayer != null)
			{
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
			}
			// finish of url load ok, make it visible
			engine.setVisibility(View.VISIBLE);
		}
	}
	
	public interface UrlProvider
	{
		String provideUrl();
	}
	
	private String activityGetUrl()
	{
		return ((UrlProvider) getActivity()).provideUrl();
	}
	
	String url;
	WebView engine;
	MediaPlayer mPlayer;
	boolean firstLoad;
	
	public void setUrl(String u)
	{
		LOG.e("setBirdImageEnabled: " + u);
		url = u;
		updateState();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		LOG.e("onCreateView: ");
		if (container == null)
		{
			// Do not create the view if no container defined
			return null;
		}
		View view = inflater.inflate(R.layout.fragment_url, container, false);
		url = activityGetUrl();
		engine = (WebView) view.findViewById(R.id.web_engine);
		engine.setWebViewClient(new MyBrowser());
		engine.setVisibility(View.GONE);
		engine.loadUrl(url);

		WebSettings webSettings = engine.getSettings();
		// supported from 4.0
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			// Text zoom follows the system font scale, e.g. 1.15 gives 115 percent.
			webSettings.setTextZoom((int)(getActivity().getResources().getConfiguration().fontScale *100.0f));
		}
		return view;
	}
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Checked here, failing at attach rather than at the cast in activityGetUrl.
		if (!(activity instanceof UrlProvider))
		{
			throw new ClassCastException(activity.toString() + " must implemenet UrlProvider");
		}
		LOG.e("onAttach: ");
	}
	@Override
	public void onDetach()
	{
		LOG.e("onDetach: FragmentURL: " + mPlayer);
		super.onDetach();
		if (mPlayer != null)
		{
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		url = null;
	}
	@Override
	public void onPause()
	{
		super.onPause();
		if (mPlayer != null)
		{
			mPlayer.pause();
		}
	}
	@Override
	public void onResume()
	{
		super.onResume();
		if (mPlayer != null)
		{
			mPlayer.start();
		}
	}
	/**
	 * Loads the current url
	 */
	private void updateState()
	{
		// The only place firstLoad is set, so history is cleared only after loads started here.
		firstLoad = true;
		LOG.w("updateState: " +url);
		engine.loadUrl(url);
	}
	public boolean goBack()
	{
		// Returns false when there is no history so the caller can handle back itself.
		if (engine.canGoBack())
		{
			engine.goBack();
			return true;
		}
		return false;
	}
	
}
