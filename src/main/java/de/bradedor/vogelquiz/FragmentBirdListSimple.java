/*
 * Shows the host activity's bird list in a ListView, one row per bird with its name, a text line,
 * a smiley and an icon, all supplied by the activity through BirdStatProvider. The host activity
 * must also implement FragmentBirdList.BirdListDefProvider and
 * FragmentBirdList.OnBirdSelectedListener, since every lookup casts getActivity() to these types.
 * A row click hands the bird to the listener and redraws that row's images. When double click is
 * enabled, this happens only on a second consecutive click on the same bird.
 */
package de.bradedor.vogelquiz;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

public class FragmentBirdListSimple extends Fragment {
    ListView listView;

    FragmentBirdList.OnBirdSelectedListener listener;

    int resOkButton;

    /**
     * Bird of the last unconfirmed click in double-click mode; set back to null once a bird is
     * selected.
     */
    Bird birdLast;

    private int activityBirdSmiley(Bird b) {
        return ((BirdStatProvider)getActivity()).provideBirdSmiley(b);
    }
    
    private int activityBirdIcon(Bird b) {
        return ((BirdStatProvider)getActivity()).provideBirdIcon(b);
    }

    private String activityBirdText(Bird b) {
        return ((BirdStatProvider)getActivity()).provideBirdText(b);
    }

    private void activityRegisterOnBirdSelectedListener() {
        listener = (FragmentBirdList.OnBirdSelectedListener)getActivity();
    }
    
    private FragmentBirdList.BirdListDef activityGetBirdListDef() {
        return ((FragmentBirdList.BirdListDefProvider)getActivity()).provideBirdListDef();
    }
    

    public void setBirdListDef(FragmentBirdList.BirdListDef birdListDef) {
        // Needs onCreateView to have run first, because listView is only assigned there.
        listView.setAdapter(new BirdListAdapter(getActivity(), birdListDef.birdList));
    }

    public void onDetach() {
        super.onDetach();
        LOG.w("FragmentBirdList: onDetach");
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        LOG.e("FragmentBirdList: onCreateView");
        View rootView = inflater.inflate( R.layout.fragment_bird_list_simple,
                container, false);

        listView =  (ListView) rootView.findViewById(R.id.listView1);

        if (savedInstanceState != null) {
            LOG.e("---------------- FragmentBirdList: onCreate: savedInstanceState: ");
        } else {
            LOG.e("================ FragmentBirdList: onCreate: NOE savedInstanceState: ");
        }

        // Must run before any click, because the click handler calls listener without a null
        // check.
        activityRegisterOnBirdSelectedListener();
                            
        LOG.w("XXX: size " + activityGetBirdListDef().birdList.size());
        
        BirdListAdapter adapter =  new BirdListAdapter(getActivity(), activityGetBirdListDef().birdList);
        listView.setAdapter(adapter);

        // With double click enabled, a bird is only selected on the second click
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The bird is looked up in the list the activity provides at click time, not
                    // in the adapter's list.
                    Bird b = activityGetBirdListDef().birdList.get(position);
                    LOG.e("BIRD: " + b.getName());

                    // Example with double click on: click A sets birdLast to A, and a second click
                    // on A selects it and resets birdLast. Click A then B only sets birdLast to B,
                    // so nothing is selected. With double click off, every click selects.
                    if (Bird.QuizSettings.getDoubleClickEnabled() &&
                        b != birdLast) {
                        birdLast = b;
                    } else {
                        listener.onBirdSelected(b);
                        // Only this row's smiley and icon are redrawn in place; its text line
                        // keeps the old value until the adapter redraws the row.
                        ImageView iv = (ImageView)view.findViewById(R.id.smiley);
                        iv.setImageResource(activityBirdSmiley(b));

                        ImageView iv2 = (ImageView) view.findViewById(R.id.icon);
                        iv2.setImageResource(activityBirdIcon(b));
                        birdLast = null;
                    }
                    
                }
            });

        return rootView;
    }

    private class BirdListAdapter extends BaseAdapter {
        private Activity activity;
        private List<Bird> list;
        private LayoutInflater inflater=null;


        public BirdListAdapter(FragmentActivity activity, List<Bird> itemList) {
            this.activity = activity;
            this.list = itemList;
            inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);            
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the Bird, so callers must index list themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (convertView == null) {
                // A null parent is passed, so the entry's own layout params are not resolved
                // against the ListView.
                view = inflater.inflate(R.layout.list_view_entry_simple, null);
            }
            
            TextView  text1 = (TextView) view.findViewById(R.id.textLine1);
            TextView text2 = (TextView) view.findViewById(R.id.textViewPoints);
            ImageView iv = (ImageView) view.findViewById(R.id.smiley);

            
            // Every field is set on each call, so a recycled row never shows the previous bird's
            // name, text or images.
            Bird b = list.get(position);

            text1.setText(b.getName());
            text2.setText(activityBirdText(b));

            iv.setImageResource(activityBirdSmiley(b));

            ImageView iv2 = (ImageView) view.findViewById(R.id.icon);
            iv2.setImageResource(activityBirdIcon(b));

            return view;
        }
    }

    /**
     * Implemented by the host activity: the two int methods return drawable resource ids, and the
     * text fills the row's points line.
     */
    public interface BirdStatProvider {
        public int provideBirdSmiley(Bird b);
        public int provideBirdIcon(Bird b);
        public String provideBirdText(Bird b);
    }    
}
