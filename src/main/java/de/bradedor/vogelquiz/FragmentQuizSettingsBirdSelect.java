/*
 * Shows every active bird as a checkbox row, grouped under section headers for the categories of
 * one sort type. The user can enable or disable birds one at a time, per category or all at once.
 * BirdListAdapter builds a flat list of SectionItem and EntryItem entries into the fragment's
 * items field, and a new adapter is created whenever the sort type changes. Every change to an
 * enabled state is reported to the host activity, which must implement
 * OnBirdListEnabledChangedListener. The chosen sort type is kept across recreation through the
 * saved-instance bundle and defaults to the distribution type.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentQuizSettingsBirdSelect extends Fragment {
	static final String SAVE_CATEGORY_TYPE = "category_type";
	ListView listViewBirds;
	String categoryType;
	Menu menu;
	/**
	 * Filled by each BirdListAdapter constructor, which replaces the previous list; getCount and
	 * getView read it through the outer fragment.
	 */
	private ArrayList<Item> items;

	OnBirdListEnabledChangedListener onBirdListEnabledChangedListener;
	
	public interface OnBirdListEnabledChangedListener {
		public void onBirdListEnabledChanged();
	}

	public interface Item {
		public boolean isSection();
	}
	
	public class EntryItem implements Item {
		public final Bird bird;

		public EntryItem(Bird bird) {
			this.bird = bird;
		}

		@Override
		public boolean isSection() {
			return false;
		}
	}

	public class SectionItem implements Item {
		private final Category category;

		public SectionItem(Category category) {
			this.category = category;
		}

		public String getTitle() {
			return category.getName();
		}

		@Override
		public boolean isSection() {
			return true;
		}

	}

	private class BirdListAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;

		public BirdListAdapter(String sortCategoryType) {
			// Each header is followed by its birds: for category A with 2 birds and category B
			// with 1, items holds A, bird, bird, B, bird.
			FragmentQuizSettingsBirdSelect.this.items = new ArrayList<>();
			inflater = (LayoutInflater)  FragmentQuizSettingsBirdSelect.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			List<Category> categoryList = Category.getCategoryListByType(sortCategoryType);

			for(Category category : categoryList) {
				FragmentQuizSettingsBirdSelect.this.items.add(new SectionItem(category));
				// Only birds from the active list appear, filtered to this category.
				List<Bird> birdList = Bird.getListByCategory(Bird.getListActive(), category);
				for (Bird bird : birdList) {
					FragmentQuizSettingsBirdSelect.this.items.add(new EntryItem(bird));
				}
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position as a boxed Integer, not the Item; getView reads items directly.
			return position;
		}

		private ViewHolder newSectionHolder(View v) {
			ViewHolder vh = new ViewHolder();
			vh.isSection = true;
			vh.button = v.findViewById(R.id.button);
			// The button's tag holds its Category, set in getView. A fully enabled category is
			// cleared and any other is fully enabled, so 2 of 3 enabled becomes 3 of 3.
			vh.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Category category = (Category) v.getTag();
					if(Bird.QuizSettings.isEnabledAll(category))
						Bird.QuizSettings.setEnabledAll(category,false);
					else
						Bird.QuizSettings.setEnabledAll(category,true);
					// Notifies the activity and redraws the rows so entry checkboxes show the new
					// states.
					updateView();
				}
			});
			// The holder rides on the row's tag so a recycled row can be reused without new view
			// lookups.
			v.setTag(vh);

			return vh;
		}

		private ViewHolder newEntryHolder(View v) {
			ViewHolder vh = new ViewHolder();
			vh.isSection = false;
			vh.checkBox = v.findViewById(R.id.checkBox1);
			vh.imageView = v.findViewById(R.id.icon);
			vh.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					((Bird) cb.getTag()).setEnabled(cb.isChecked());
					onBirdListEnabledChangedListener.onBirdListEnabledChanged();
				}
			});
			v.setTag(vh);

			return vh;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder vh;
			Item item = items.get(position);
			// The adapter reports a single view type, so convertView may be a row of the other
			// kind. The holder's isSection flag catches that, and a fresh row of the right layout
			// is inflated.
			if(item.isSection()) {
				if(view == null) {
					view = inflater.inflate(R.layout.list_view_section_cb, null);
					vh = newSectionHolder(view);
				} else {
					vh = (ViewHolder)view.getTag();
					if(!vh.isSection) {
						view = inflater.inflate(R.layout.list_view_section_cb, null);
						vh = newSectionHolder(view);
					}
				}
				SectionItem sectionItem = (SectionItem) item;
				vh.button.setText(sectionItem.getTitle());
				vh.button.setTag(sectionItem.category);
			} else {
				if(view == null) {
					view = inflater.inflate(R.layout.list_view_entry_cb, null);
					vh = newEntryHolder(view);
				} else {
					vh = (ViewHolder)view.getTag();
					if(vh.isSection) {
						view = inflater.inflate(R.layout.list_view_entry_cb, null);
						vh = newEntryHolder(view);
					}
				}
				EntryItem entryItem = (EntryItem) item;
				Bird bird = entryItem.bird;
				vh.imageView.setImageResource(bird.getIcon());
				vh.checkBox.setText(bird.getName());
				// Setting the checked state does not reach the click listener, so rebinding a
				// recycled row never changes a bird's setting.
				vh.checkBox.setTag(bird);
				vh.checkBox.setChecked(bird.getEnabled());
			}
			return view;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			public Button button;
			public CheckBox checkBox;
			public ImageView imageView;
			boolean isSection;
		}
	}

	/**
	 * A new adapter rebuilds items in the new grouping; returning true marks the menu item as
	 * handled.
	 */
	private boolean setSortCategoryType(String sortCategoryType) {
		categoryType = sortCategoryType;
		listViewBirds.setAdapter(new BirdListAdapter(categoryType));
		return true;
	}

	private void activityRegisterOnBirdListEnabledChangedListener() {
		onBirdListEnabledChangedListener = (OnBirdListEnabledChangedListener) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Restores the last sort type; a fresh start groups by the distribution type.
		if(savedInstanceState != null) {
			categoryType = savedInstanceState.getString(SAVE_CATEGORY_TYPE);
		} else {
			categoryType = Category.TYPE_DISTRIBUTION_ME;
		}
		
		View v = inflater.inflate(R.layout.fragment_quiz_settings_bird_select,
				container, false);

		listViewBirds = v.findViewById(R.id.listView1);

		// Throws if the host activity does not implement OnBirdListEnabledChangedListener; it must
		// run before any row can be clicked.
		activityRegisterOnBirdListEnabledChangedListener();

		listViewBirds.setAdapter(new BirdListAdapter(categoryType));

		return v;
	}

	private void updateView() {
		onBirdListEnabledChangedListener.onBirdListEnabledChanged();
		// Redraws the visible rows from the birds' current enabled flags without rebuilding items.
		listViewBirds.invalidateViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)	{
		super.onCreate(savedInstanceState);	
		setHasOptionsMenu(true);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString(SAVE_CATEGORY_TYPE, categoryType);
	}
	
	@Override
	public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_quiz_settings_bird_select, menu);
	}
	
	/**
	 * Changes every bird through the settings, then notifies the activity and redraws.
	 */
	private void setEnabledAll(boolean val) {
		Bird.QuizSettings.setEnabledAll(val);
		updateView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
            case R.id.frag_list_category_alpha:
					return setSortCategoryType(Category.TYPE_ALPHA);
            case R.id.frag_list_category_habitat:
					return setSortCategoryType(Category.TYPE_HABITAT);
            case R.id.frag_list_category_size:
					return setSortCategoryType(Category.TYPE_SIZE);
			case R.id.frag_list_category_family:
                    return setSortCategoryType(Category.TYPE_FAMILY);
			case R.id.frag_list_category_family_lat:
                    return setSortCategoryType(Category.TYPE_FAMILY_LAT);
            case R.id.frag_list_category_call:
                    return setSortCategoryType(Category.TYPE_CALL);
            case R.id.frag_list_category_distribution_me:
                    return setSortCategoryType(Category.TYPE_DISTRIBUTION_ME);
			case R.id.action_enable_add:
					setEnabledAll(true);
					return true;
            case R.id.action_enable_remove:
					setEnabledAll(false);
					return true;
            default:
                    return super.onOptionsItemSelected(item);
        }
	}
}
