/*
 * Shows birds as a sectioned list, grouped by a chosen category type and narrowed by search text.
 * The host activity must implement BirdListDefProvider, which supplies the birds and the display
 * flags, and OnBirdSelectedListener, which receives row taps; both are obtained by casting
 * getActivity(). Every change of sort type, search text or definition installs a new BirdAdapter.
 * That adapter asks Category for the type's categories and Bird for each category's matching
 * birds, and keeps one section per nonempty category. The chosen type survives recreation through
 * the saved state, while the filter does not.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentBirdList extends Fragment implements SearchView.OnQueryTextListener {
    SectionListView list;
    /**
     * Set from the activity in onCreateView and cleared in onDetach.
     */
    OnBirdSelectedListener listener;

    static final String SAVE_CATEGORY_TYPE = "category_type";
    /**
     * One of Category's TYPE_ constants; alpha when there is no saved state.
     */
    String categoryType;
    /**
     * Null until the first query, and passed unchanged to Bird.getListByCategory.
     */
    String filter;

    private SearchView searchView;

    /**
     * The cast throws ClassCastException if the activity does not implement the provider.
     */
    private BirdListDef activityGetBirdListDef() {
	return ((BirdListDefProvider) getActivity()).provideBirdListDef();
    }

    /**
     * Uses the given def only for this adapter. Later sort or search rebuilds fetch the definition
     * from the provider again.
     */
    public void setBirdListDef(BirdListDef def) {
	list.setAdapter(new BirdAdapter(getActivity(), def, categoryType, filter));
    }

    /**
     * The two-argument constructor turns subtitles on.
     */
    public static class BirdListDef {
	public BirdListDef(List<Bird> birdList, boolean withSections) {
	    this.birdList = birdList;
	    this.withSections = withSections;
	    this.withSubtitles = true;
	}

	public BirdListDef(List<Bird> birdList, boolean withSections, boolean withSubtitles) {
	    this.birdList = birdList;
	    this.withSections = withSections;
	    this.withSubtitles = withSubtitles;
	}

	List<Bird> birdList;
	boolean withSections;
	boolean withSubtitles;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	// Only the category type is saved; the search filter starts empty again after recreation.
	outState.putString(SAVE_CATEGORY_TYPE, categoryType);
    }

    @Override
    public void onDetach() {
	super.onDetach();
	LOG.w("FragmentBirdList: onDetach");
	listener = null;
    }

    public interface BirdListDefProvider {
	public BirdListDef provideBirdListDef();
    }

    public interface OnBirdSelectedListener {
	public void onBirdSelected(Bird bird);	
    }
    
    private void activityRegisterOnBirdSelectedListener() {
	listener = (OnBirdSelectedListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	LOG.e("FragmentBirdList: onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_bird_list, container, false);
	list = (SectionListView) rootView.findViewById(R.id.headerListView1);

	if (savedInstanceState != null) {
	    // Restore last category type.
	    LOG.e("---------------- FragmentBirdList: onCreate: savedInstanceState: ");
	    categoryType = savedInstanceState.getString(SAVE_CATEGORY_TYPE);
	} else {
	    LOG.e("================ FragmentBirdList: onCreate: NOE savedInstanceState: ");
	    categoryType = Category.TYPE_ALPHA;
	}
	activityRegisterOnBirdSelectedListener();
	list.setAdapter(new BirdAdapter(getActivity(), activityGetBirdListDef(), categoryType, filter));

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.fragment_bird_list, menu);

	// Every menu item may appear in the action bar when there is room.
	for (int i=0; i<menu.size(); i++) {
	    MenuItem item = menu.getItem(i);
	    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}
        

	MenuItem item = menu.findItem(R.id.search);
        searchView = (SearchView) MenuItemCompat.getActionView(item);
	// With no action view on the search item, queries never reach this fragment.
	if (searchView != null) {
	    searchView.setOnQueryTextListener(this);
	}
    }

    /**
     * Always returns true, so the menu click counts as handled.
     */
    private boolean setSortCategory(String type) {
	categoryType = type;
        list.setAdapter(new BirdAdapter(getActivity(), activityGetBirdListDef(), categoryType, filter));
	return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	switch (item.getItemId()) {
	case R.id.frag_list_category_alpha:
	    return setSortCategory(Category.TYPE_ALPHA);
	case R.id.frag_list_category_family:
	    return setSortCategory(Category.TYPE_FAMILY);
	case R.id.frag_list_category_family_lat:
	    return setSortCategory(Category.TYPE_FAMILY_LAT);
	case R.id.frag_list_category_call:
	    return setSortCategory(Category.TYPE_CALL);
	case R.id.frag_list_category_distribution_me:
	    return setSortCategory(Category.TYPE_DISTRIBUTION_ME);
	case R.id.frag_list_category_habitat:
	    return setSortCategory(Category.TYPE_HABITAT);
	case R.id.frag_list_category_size:
	    return setSortCategory(Category.TYPE_SIZE);
	case R.id.search:
	    // Expands the search field so it is ready for input.
	    searchView.setIconified(false);
	    return true;
	default:
	    return super.onOptionsItemSelected(item);
	}
    }

    private void birdSelected(Bird bird) {
	LOG.w("FragmentBirdList: birdSelected: "+bird.getName());
	listener.onBirdSelected(bird);
	return;
    }

    /**
     * All sections are computed in the constructor. birdLists and sectionHdrString are parallel,
     * and section n uses entry n of both.
     */
    private class BirdAdapter extends SectionAdapter {

        private final Context context;

        ArrayList<List<Bird>> birdLists = new ArrayList<List<Bird>>();
        ArrayList<String> sectionHdrString = new ArrayList<String>();
        BirdListDef birdListDef;
	
        public BirdAdapter(Context context, BirdListDef def, String categoryType, String filter) {
	    birdListDef = def;

	    // For example, under type family, a category with 3 matching birds becomes a section with
	    // 3 rows, and a category with none is skipped.
	    List<Category> categories = Category.getCategoryListByType(categoryType);
	    for (Category cat: categories) {
		List<Bird> birds = Bird.getListByCategory(birdListDef.birdList, cat, filter);
		if (birds.size() == 0) {
		    continue;
		}
		birdLists.add(birds);
		sectionHdrString.add(cat.toString());
	    }
	    // If no category matched, a single empty section with the not-found text as its header
	    // makes the list show a message instead of nothing.
	    if (birdLists.size() == 0) {
		ArrayList<Bird> birds = new ArrayList<Bird>(); 
		birdLists.add(birds);
		String str = getActivity().getResources().getString(R.string.frag_bird_list_not_found);
		sectionHdrString.add(str);
	    }

            this.context = context;
        }

	// SectionAdapter API
	@Override
        public int numberOfSections() {
	    return sectionHdrString.size();
	}
	@Override
        public int numberOfRows(int section) {
	    return birdLists.get(section).size();
	}
	@Override
	public boolean hasSectionHeaderView(int section) {
	    // Every section uses the same flag from the definition.
	    return birdListDef.withSections;
	}
	@Override
	public Object getRowItem(int section, int row) {
	    // Tapped birds are read from birdLists in onRowItemClick instead.
	    return null;
	}
	
	/**
	 * isSection records which layout a view holds, because row views and header views are recycled
	 * through the same convertView.
	 */
	private class ViewHolder {
	    public ImageView imageView;
	    public TextView textView1;
	    public TextView textView2;
	    boolean isSection;
	}
	
	private ViewHolder newRowHolder(View rowView) {
	    ViewHolder vh = new ViewHolder();
	    vh.isSection = false;
	    vh.textView1 = (TextView) rowView.findViewById(R.id.textLine1);
	    vh.textView2 = (TextView) rowView.findViewById(R.id.textLine2);
	    vh.imageView = (ImageView) rowView.findViewById(R.id.icon);
	    rowView.setTag(vh);
	    return vh;
	}

	private ViewHolder newSectionHolder(View sectionView) {
	    ViewHolder vh = new ViewHolder();
	    vh.isSection = true;
	    vh.textView1 = (TextView) sectionView.findViewById(R.id.textView1);
	    sectionView.setTag(vh);
	    return vh;
	}
	
	@Override
	public View getRowView(int section, int row, View convertView, ViewGroup parent) {
	    ViewHolder holder;
	    View rowView;

	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // A recycled header view cannot show a row, so a fresh row view is inflated instead.
	    if (convertView != null) {
		holder = (ViewHolder)convertView.getTag();
		if (holder.isSection) {
		    rowView = inflater.inflate(R.layout.list_view_entry, parent, false);
		    holder = newRowHolder(rowView);
		} else {
		    rowView = convertView;
		}
	    } else {
		rowView = inflater.inflate(R.layout.list_view_entry, parent, false);
		holder = newRowHolder(rowView);
	    }

	    Bird bird = birdLists.get(section).get(row);

	    holder.textView1.setText(bird.getName());
	    if (birdListDef.withSubtitles) {
		holder.textView2.setText(bird.getNameLat());
	    } else {
		holder.textView2.setVisibility(View.GONE);
	    }
	    holder.imageView.setImageResource(bird.getIcon());
	    
	    return rowView;
	}

	@Override
        public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
	    ViewHolder holder;
	    View rowView;

	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    if (convertView != null) {
		holder = (ViewHolder)convertView.getTag();
		// Mirror of the row case: a recycled row view is replaced by a fresh section view.
		if (!holder.isSection) {
		    rowView = inflater.inflate(R.layout.list_view_section, parent, false);
		    holder = newSectionHolder(rowView);
		} else {
		    rowView = convertView;
		}
	    } else {
		rowView = inflater.inflate(R.layout.list_view_section, parent, false);
		holder = newSectionHolder(rowView);
	    }

            holder.textView1.setText(sectionHdrString.get(section));
            return rowView;
        }

	@Override
	public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
	    // The bird is found by the same section and row indices used to draw it.
	    super.onRowItemClick(parent, view, section, row, id);
	    Bird bird = birdLists.get(section).get(row);
	    birdSelected(bird);
	}
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
	filter = query;
        list.setAdapter(new BirdAdapter(getActivity(), activityGetBirdListDef(), categoryType, filter));
        // Clears focus from the search field once the query is submitted.
        searchView.clearFocus();
	return true;
    }
    @Override
    public boolean onQueryTextChange(String query) {
	// Each keystroke rebuilds the whole adapter, repeating the category lookup and the bird
	// filtering for the new text.
	filter = query;
        list.setAdapter(new BirdAdapter(getActivity(), activityGetBirdListDef(), categoryType, filter));
	return true;
    }
}
