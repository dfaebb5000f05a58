package de.bradedor.vogelquiz;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * Shows sections one after the other, each as an optional header view followed by its rows.
 * Subclasses describe the sections; list positions are mapped to section and row here.
 */
public abstract class SectionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	static final int VIEW_TYPE_HEADER = 0;
	static final int VIEW_TYPE_ROW = 1;

	public abstract int numberOfSections();

	public abstract int numberOfRows(int section);

	public abstract boolean hasSectionHeaderView(int section);

	public abstract Object getRowItem(int section, int row);

	public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	/**
	 * Called for a click on a row; header clicks are not passed on.
	 */
	public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
	}

	/**
	 * Returns {section, row} for a list position; row -1 stands for the section's header.
	 */
	private int[] sectionAndRow(int position) {
		for (int section = 0; section < numberOfSections(); section++) {
			if (hasSectionHeaderView(section)) {
				if (position == 0) {
					return new int[] { section, -1 };
				}
				position--;
			}
			if (position < numberOfRows(section)) {
				return new int[] { section, position };
			}
			position -= numberOfRows(section);
		}
		throw new IndexOutOfBoundsException("No list item at " + position);
	}

	@Override
	public int getCount() {
		int count = 0;
		for (int section = 0; section < numberOfSections(); section++) {
			count += numberOfRows(section) + (hasSectionHeaderView(section) ? 1 : 0);
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int[] sr = sectionAndRow(position);
		return (sr[1] < 0) ? null : getRowItem(sr[0], sr[1]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return (sectionAndRow(position)[1] < 0) ? VIEW_TYPE_HEADER : VIEW_TYPE_ROW;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) == VIEW_TYPE_ROW;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] sr = sectionAndRow(position);
		if (sr[1] < 0) {
			return getSectionHeaderView(sr[0], convertView, parent);
		}
		return getRowView(sr[0], sr[1], convertView, parent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int[] sr = sectionAndRow(position);
		if (sr[1] >= 0) {
			onRowItemClick(parent, view, sr[0], sr[1], id);
		}
	}
}
