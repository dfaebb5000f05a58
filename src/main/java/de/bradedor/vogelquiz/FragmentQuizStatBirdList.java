/*
 * Lists every active bird ranked by one chosen statistic, with a value text and progress bar per
 * row and a header showing the category name and, for most categories, a total or average. All
 * figures come from the host activity, which must implement QuizStat.StatDataProvider and is
 * queried anew on each getStatData call. The options menu sets category and calls updateView,
 * which installs a fresh adapter because each adapter sorts its own copy only once. The category
 * is kept across recreation through the instance state bundle.
 */
package de.bradedor.vogelquiz;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;

public class FragmentQuizStatBirdList extends Fragment
{
	/**
	 * Copies the active birds and orders them once for the category current at construction, so a
	 * later category change needs a new adapter.
	 */
	private class BirdListAdapter extends BaseAdapter
	{
		private ArrayList<Bird> list = new ArrayList<Bird>();
		private LayoutInflater inflater = null;

		public BirdListAdapter()
		{
			list.addAll(Bird.getListActive());
			// Sorting and then reversing puts rows in the reverse of the comparator's order; any
			// unknown category falls back to the detection-rate comparator.
			switch (category)
			{
				case CATEGORY_PLAYED:
					Collections.sort(list, new Bird.SortOnStatPlayed(getStatData()));
					break;
				case CATEGORY_WRONG:
					Collections.sort(list, new Bird.SortOnStatWrong(getStatData()));
					break;
				case CATEGORY_HIT_RATE:
					Collections.sort(list, new Bird.SortOnStatHitRate(getStatData()));
					break;
				case CATEGORY_HIT:
					Collections.sort(list, new Bird.SortOnCorrect(getStatData()));
					break;
				case CATEGORY_DETECTION_RATE:
				default:
					Collections.sort(list, new Bird.SortOnStatDetectionRate(getStatData()));
					break;
			}
			Collections.reverse(list);
			inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{
			// Counts the active list at call time while rows come from the sorted copy, so the two
			// agree only while the active list keeps its size from construction.
			return Bird.getListActive().size();
		}

		@Override
		public Object getItem(int i)
		{
			return i;
		}

		@Override
		public long getItemId(int i)
		{
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup group)
		{
			// A recycled row is reused as is; every view in it is set again below, so nothing from
			// its earlier bird remains.
			if (view == null)
			{
				view = inflater.inflate(R.layout.list_view_entry_stat, null);
			}
			ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
			ImageView icon = (ImageView)view.findViewById(R.id.icon);
			TextView text = (TextView)view.findViewById(R.id.textViewStat);
			TextView textViewName = (TextView)view.findViewById(R.id.textViewBirdName);
			Bird bird = list.get(i);
			textViewName.setText(bird.getName());

			int value = 0;
			int max = 0;
			int min = 0;
			switch (category)
			{
				case CATEGORY_PLAYED:
					value = getStatData().getPlayed(bird);
					max = getStatData().getBirdPlayedMax();
				break;
			case CATEGORY_WRONG:
				value = getStatData().getWrong(bird);
				max = getStatData().getBirdWrongMax();
				break;
			case CATEGORY_HIT_RATE:
				value = getStatData().getHitRate(bird);
				max = 100;
				break;
			case CATEGORY_HIT:
				value = getStatData().getCorrect(bird);
				max = getStatData().getBirdCorrectMax();
				break;
			case CATEGORY_DETECTION_RATE:
			default:
				value = getStatData().getDetectionRate(bird);
				max = getStatData().getBirdDetectionRateMax();
				min = getStatData().getBirdDetectionRateMin();
				break;
			}
			
			// Detection rate shows only the bar; hit shows correct over played, e.g. 7 of 10 gives
			// 7/10, and nothing for an unplayed bird so 0/0 never appears; other categories show
			// the number unless it is negative.
			if (category == CATEGORY_DETECTION_RATE)
			{
				text.setText("");
			}
			else if (category == CATEGORY_HIT)
			{
				if (getStatData().getPlayed(bird) != 0)
				{
					String r = getStatData().getCorrect(bird) +"/" +getStatData().getPlayed(bird);
					text.setText(r);
				}
				else
				{
					text.setText("");
				}
			}
			else
			{
				if (value >= 0)
				{
					text.setText(Integer.toString(value));
				}
				else
				{
					text.setText("");
				}
			}
			// The bar spans min to max, where min stays 0 except for detection rate: with minimum
			// -10, maximum 40 and value 15, max becomes 50 and progress 25, half full.
			progressBar.setMax(max - min);
			progressBar.setProgress(value - min);
			
			icon.setImageResource(bird.getIcon());
			return view;
		}

	}

	/**
	 * Casts the host activity on every call, so it throws ClassCastException if the host lacks
	 * StatDataProvider and needs the fragment attached.
	 */
	public QuizStat.StatData getStatData()
	{
		return ((QuizStat.StatDataProvider)getActivity()).provideStatData();
	}
	/**
	 * These values double as indexes into catVecResId, so their order must match that array.
	 */
	final int CATEGORY_PLAYED = 0;
	final int CATEGORY_WRONG = 1;
	final int CATEGORY_DETECTION_RATE = 2;
	final int CATEGORY_HIT_RATE = 3;
	final int CATEGORY_HIT = 4;
	ListView listViewBirds;
	TextView textViewCategory;
	static final String SAVE_CATEGORY = "fragment_quiz_stat_bird_list_save_category";
	int category = CATEGORY_HIT_RATE;
	/**
	 * Title strings indexed by category; index 2, detection rate, uses the points string.
	 */
	final int[] catVecResId = new int[] 
		{
			R.string.frag_quiz_stat_bird_list_category_played,
			R.string.frag_quiz_stat_bird_list_category_wrong,
			R.string.frag_quiz_stat_bird_list_category_points,
			R.string.frag_quiz_stat_bird_list_category_hit_rate,
			R.string.frag_quiz_stat_bird_list_category_hit,
		};
	/**
	 * Must run after onCreateView has set both views. The header adds the average hit rate in
	 * percent, or the sum for played, wrong and hit; detection rate shows its name alone.
	 */
	public void updateView()
	{
		String s = getActivity().getString(catVecResId[category]);
		listViewBirds.setAdapter(new BirdListAdapter());
		if (category == CATEGORY_HIT_RATE)
		{
			textViewCategory.setText(s + " (" +getStatData().getBirdHitRateAverage()  +"%)");
		}
		else if (category == CATEGORY_PLAYED)
		{
			textViewCategory.setText(s + " (" +getStatData().getBirdPlayedSum() +")");
		}
		else if (category == CATEGORY_WRONG)
		{
			textViewCategory.setText(s + " (" +getStatData().getBirdWrongSum() + ")");
		}
		else if (category == CATEGORY_HIT)
		{
			textViewCategory.setText(s + " (" +getStatData().getBirdCorrectSum() +")" );
		}
		else
		{
			textViewCategory.setText(s);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Restored before updateView below so the first adapter is built with the saved category.
		if (savedInstanceState != null)
		{
			category = savedInstanceState.getInt(SAVE_CATEGORY);
			LOG.e("XXX: save instance" +category);

		}
		else
		{
			LOG.e("XXX: NO save instance" );
		}

		View rootView = inflater.inflate(R.layout.fragment_quiz_stat_bird_list, container, false);
		listViewBirds = (ListView)rootView.findViewById(R.id.listView1);
		textViewCategory = (TextView)rootView.findViewById(R.id.textViewCategory);
		updateView();

		return rootView;
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.fragment_quiz_stat_bird_list, menu);
		MenuItem item = menu.findItem(R.id.menu_select_stat);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		setOptionsMenuChecked(menu);
	}
	/**
	 * Checks the menu item matching category; only one test can match since category holds one
	 * value.
	 */
	private void setOptionsMenuChecked(android.view.Menu menu)
	{
		LOG.e("onPrepareOptionsMenu: " + category);

		if (category == CATEGORY_PLAYED)
		{
			menu.findItem(R.id.frag_quiz_stat_bird_list_played).setChecked(true);
		}
		if (category == CATEGORY_WRONG)
		{
			menu.findItem(R.id.frag_quiz_stat_bird_list_wrong).setChecked(true);
		}
		if (category == CATEGORY_DETECTION_RATE)
		{
			menu.findItem(R.id.frag_quiz_stat_bird_list_points).setChecked(true);
		}
		if (category == CATEGORY_HIT_RATE)
		{
			menu.findItem(R.id.frag_quiz_stat_bird_list_hit_rate).setChecked(true);
		}
		if (category == CATEGORY_HIT)
		{
			menu.findItem(R.id.frag_quiz_stat_bird_list_hit).setChecked(true);
		}
	}
	@Override
	public void onPrepareOptionsMenu(android.view.Menu menu)
	{
		setOptionsMenuChecked(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.frag_quiz_stat_bird_list_wrong:
			category = CATEGORY_WRONG;
			// The toggle only affects the tapped item now; onPrepareOptionsMenu resets the mark
			// from category next time.
			item.setChecked(!item.isChecked());
			updateView();
			return true;
		case R.id.frag_quiz_stat_bird_list_played:
			category = CATEGORY_PLAYED;
			item.setChecked(!item.isChecked());
			updateView();
			return true;
		case R.id.frag_quiz_stat_bird_list_points:
			category = CATEGORY_DETECTION_RATE;
			item.setChecked(!item.isChecked());
			updateView();
			return true;
		case R.id.frag_quiz_stat_bird_list_hit_rate:
			category = CATEGORY_HIT_RATE;
			item.setChecked(!item.isChecked());
			updateView();
			return true;
		case R.id.frag_quiz_stat_bird_list_hit:
			LOG.e("frag_quiz_stat_bird_list_hit");
			category = CATEGORY_HIT;
			item.setChecked(!item.isChecked());
			updateView();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		LOG.e("XXX onSaveInstanceState " +category);
		savedInstanceState.putInt(SAVE_CATEGORY, category);
	}
}
