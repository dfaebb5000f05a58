/*
 * Feeds a list of birds to a list view, each row showing the bird's icon and a checkbox labelled
 * with its name. Clicking the checkbox writes its state straight into the bird's enabled flag, and
 * recycled rows are rebound to the bird at their position.
 */
package de.bradedor.vogelquiz;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.util.List;

public class BirdListAdapter extends BaseAdapter {

	/*** statics ***/
	private static LayoutInflater inflater;
	/*** attributes ***/
    private Activity activity;

    /**
     * Read directly for the count and every row, so changes to the caller's list show on the next
     * redraw.
     */
    private List<Bird> list;

    /*** methods ***/
    
    public BirdListAdapter(Activity a, List<Bird> l) {
        activity = a;
        list = l;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        return list.size();
    }

    /**
     * Returns the position itself, not the Bird; the bird is only reachable through list or the
     * checkbox tag.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // A new row is inflated only when no recycled view is offered.
        if (convertView == null)
           	vi = inflater.inflate(R.layout.list_view_entry_cb, null);
        // set bird name
        CheckBox checkBox = (CheckBox) vi.findViewById(R.id.checkBox1);
        ImageView icon = (ImageView) vi.findViewById(R.id.icon);
        Bird bird = list.get(position);
  		icon.setImageResource(bird.getIcon());
        checkBox.setText(bird.getName());
		// The bird is read from the tag at click time, so a recycled row toggles the bird it
		// currently shows.
		checkBox.setOnClickListener(new View.OnClickListener() {
			
			// Listen at click on bird name
			@Override
			public void onClick(View v) {
				CheckBox checkBox = (CheckBox) v;
				Bird bird = (Bird)checkBox.getTag();
				bird.setEnabled(checkBox.isChecked());
			}
		});
		// setChecked does not fire the OnClickListener, so binding a row never changes a bird's
		// enabled flag.
		checkBox.setTag(bird);
        checkBox.setChecked(bird.getEnabled());
        
        return vi;
    }
}
