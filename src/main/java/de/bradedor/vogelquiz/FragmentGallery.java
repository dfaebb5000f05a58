package de.bradedor.vogelquiz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.util.List;

////////////////////////////////////////////////////////////////////////////////////////////
/// Gallery Fragment
////////////////////////////////////////////////////////////////////////////////////////////


public class FragmentGallery extends Fragment {
    /**
     * The argument key for the page number this fragment represents.
     */
    public static final String ARG_PAGE = "page";

    /**
     * The fragment's page number, which is set to the argument value for {@link #ARG_PAGE}.
     */
    private int mPageNumber;

    /**
     * Factory method for this fragment class. Constructs a new fragment for the given page number.
     */
    public static FragmentGallery create(int pageNumber) {
        FragmentGallery fragment = new FragmentGallery();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needed so the framework can recreate the fragment; the page number then comes back from the
     * arguments.
     */
    public FragmentGallery() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are set only by create(); a fragment built another way has none and fails
        // here.
        mPageNumber = getArguments().getInt(ARG_PAGE);
    }

    private void setImageView(ImageView iv, Bird bird) {
        int height, width;
        height = BitmapScale.getDisplayHeight(getActivity());
        width = BitmapScale.getDisplayWidth(getActivity());
        
        try {
            // Scaled to the full display size; any decode failure is ignored and the view stays
            // empty.
            iv.setImageBitmap(BitmapScale.prepareBitmap(getActivity(), bird.getPicture(), width, height));
        } catch (Exception ex) {
        }
    }    

    void setImageViewSimple(ImageView iv, Bird bird) {
        iv.setImageResource(bird.getPicture());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_gallery, container, false);

        Bird b;
        // The page number indexes the provider's list and must be in 0..size-1.
        b = ((BirdListProvider)getActivity()).provideBirdList().get(mPageNumber);

        ImageView iv = (ImageView) rootView.findViewById(R.id.imageView1);
        setImageView(iv, b);

        // A tap anywhere on the page toggles fullscreen; the host must be an ActivityGallery.
        rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ActivityGallery)getActivity()).toggleFullscreen();
                }
            });

        LOG.w("On CreateView: " + mPageNumber );

        return rootView;
    }

    public int getPageNumber() {
        return mPageNumber;
    }

    /// The call back interface we need to implemented
    /// from the main activity.
    public interface BirdListProvider {
        public List<Bird> provideBirdList();
    }
}
