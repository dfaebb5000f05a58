package de.bradedor.vogelquiz;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

////////////////////////////////////////////////////////////////////////////////////////////
/// Bird Mode Class
////////////////////////////////////////////////////////////////////////////////////////////
/// Shows up to MAX_IMAGES birds and plays their songs.
public class FragmentHear extends Fragment implements View.OnClickListener {
    /**
     * This is also the most birds birdListAll may hold: imgViewIdVec has this many slots, and
     * onCreateView indexes it once per bird.
     */
    static final int MAX_IMAGES = 6;

    /// Please have a look at the provideBirdDef.
    /// I take changes from birdDefOld and makes changes
    /// (if needed) - thats why I need it here.
    BirdDef birdDef;

    private MediaPlayer[] mPlayerVec;

    private int [] imgViewIdVec = new int[MAX_IMAGES];

    View rootView;
    
    /**
     * The host activity must implement BirdDefProvider.
     */
    private BirdDef activityGetBirdDef() {
        return ((BirdDefProvider)getActivity()).provideBirdDef();
    }

    /// After the VEL - mode tells us we have to change this,
    /// we always correct our inner state.
    public void setBirdDef(BirdDef birdDefNew) {
        LOG.e("setBirdImageEnabled: " + birdDefNew.toString());

        // The job compares old and new, so it must be built before birdDef is replaced. With no
        // old def (before onCreateView or after onDetach), every bird is redrawn and its player
        // recreated.
        BirdDefJob job = new BirdDefJob(birdDef, birdDefNew);
                
        birdDef = birdDefNew;
        updateState(job);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        LOG.w("onCreateView: " );

        if (container == null) {
            // With no container no view is built and no players are created.
            return null;
        }

        if (savedInstanceState != null) {
            LOG.e("---------------- FragmentBirdHear: onCreate: savedInstanceState: image_enabled=");
        } else {
            LOG.e("================ FragmentBirdHear: onCreate: NOE savedInstanceState: ");
        }

        /// We are extremly dependend on activity sanity
        birdDef = activityGetBirdDef();
        
        /// Last old, def is null
        BirdDefJob job = new BirdDefJob(null, birdDef);


        /// The layout is chosen by the number of birds.
        if (birdDef.birdListAll.size() <= 1) {
            // 0 or 1 bird uses layout 1, 2 uses 2, 3 or 4 use 4, and 5 or more use 6. For example,
            // 3 birds use fragment_hear_4 and leave its fourth view untouched. Each layout must
            // contain imageView1 up to its bird count.
            rootView = inflater.inflate( R.layout.fragment_hear_1, container, false);
        } else if (birdDef.birdListAll.size() <= 2) {
            rootView = inflater.inflate( R.layout.fragment_hear_2, container, false);
        } else if (birdDef.birdListAll.size() <= 4) {
            rootView = inflater.inflate( R.layout.fragment_hear_4, container, false);
        } else {
            rootView = inflater.inflate( R.layout.fragment_hear_6, container, false);
        }
        
        imgViewIdVec[0] = R.id.imageView1;
        imgViewIdVec[1] = R.id.imageView2;
        imgViewIdVec[2] = R.id.imageView3;
        imgViewIdVec[3] = R.id.imageView4;
        imgViewIdVec[4] = R.id.imageView5;
        imgViewIdVec[5] = R.id.imageView6;        
        
        // One player slot per bird, at the same index as its image view; slots stay null until
        // addBirdSong fills them. The players of an earlier view are released first.
        if (mPlayerVec != null) {
            for (MediaPlayer player : mPlayerVec) {
                if (player != null) {
                    player.release();
                }
            }
        }
        mPlayerVec = new MediaPlayer[birdDef.birdListAll.size()];
        
        for (int i=0; i<birdDef.birdListAll.size(); i++) {
            ImageView iv = (ImageView) rootView.findViewById(imgViewIdVec[i]);
            iv.setOnClickListener(this);
        }
        updateState(job);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LOG.w("FragmentBirdHear: onDetach");

        birdDef = null;

        if (mPlayerVec == null)
            return;
        // Each player is paused, stopped and released, and the array is cleared, so later calls
        // return early instead of touching released players.
        for (int i = 0; i < mPlayerVec.length; i++) {
            if (mPlayerVec[i] != null) {
                mPlayerVec[i].pause();
                mPlayerVec[i].stop();
                mPlayerVec[i].release();
                mPlayerVec[i] = null;
            }
        }
        mPlayerVec = null;
    }

    /// Whenever we come to load images this method is used for decodeing and scaling/cropping them.
    private void setImageView(ImageView iv, int imgResourceId) {
        int height, width;
        width = iv.getMeasuredWidth();
        height= iv.getMeasuredHeight();

        // Width 0 means the view is not measured yet, so the unscaled resource is used; a decode
        // failure keeps the previous image.
        if (width == 0) {
            iv.setImageResource(imgResourceId);
        } else {
            try {
                iv.setImageBitmap(BitmapScale.prepareBitmap(getActivity(), imgResourceId, width, height));
            } catch (Exception ex) {
            }
        }
    }
    
    private void imageViewSetImage(int position, int imgResourceId, int imgBg) {
        ImageView iv = (ImageView) rootView.findViewById(imgViewIdVec[position]);
        
        int padding = getResources().getDimensionPixelSize(R.dimen.dr_xxx_frame_padding);
        // Padding is set after the background, because setting a background can replace the
        // padding; the background then shows as a frame around the image.
        setImageView(iv, imgResourceId);
        iv.setBackgroundResource(imgBg);
        iv.setPadding(padding, padding, padding, padding);
    }

    /// This method is now activated through the update method and
    /// makes sure, that the view has the correct state.
    /// Main responsibility is now the play status of the bird songs
    private void updateState(BirdDefJob job) {

        // Before the view exists only birdDef is kept; onCreateView applies it later with a full
        // job. After onDetach there are no players, and nothing is done.
        if (rootView == null || mPlayerVec == null) {
            return;
        }


        LOG.w("updateState");
        for (int i=0; i<birdDef.birdListAll.size(); i++) {
            Bird b  = birdDef.birdListAll.get(i);
            
            LOG.w("XXX BIRD: " + i);
            // Only images whose show or play state changed are redrawn, since the frame colour
            // depends on both.
            if (job.birdShowVec[i]) {
                
                LOG.w("xxx bird: " + b.getName() + " show: " + birdDef.birdListShow);
                
                if (birdDef.birdListShow.contains(b)) {
                    LOG.w("updateState 1" );
                    if (birdDef.birdListPlay.contains(b)) {
                        imageViewSetImage(i, b.getPicture(), birdDef.resColorPlay);
                    } else {
                        imageViewSetImage(i, b.getPicture(), birdDef.resColorStop);
                    }
                } else {
                    LOG.w("updateState 2" );
                    imageViewSetImage(i, R.drawable.b_icon_question_m, birdDef.resColorHide);
                }
            }
            
            switch (job.birdPlayVec[i]) {
            case BirdDefJob.PLAY_NEW:
                /// Media Players - if not initiialized - new songs
                addBirdSong(i, b.getSound());
                // A new player is always created, but started only when the bird is in the play
                // list.
                if (birdDef.birdListPlay.contains(b)) {
                    resumeBirdSong(i);
                }
                break;
            case BirdDefJob.PLAY_RESUME:
                resumeBirdSong(i);
                break;
            case BirdDefJob.PLAY_PAUSE:
                pauseBirdSong(i);
                break;
            default:
            case BirdDefJob.PLAY_NO_UPDATE:
                // Do nothing! Play will be in the right state
                break;
            }
                
            if (mPlayerVec[i] != null && 
                mPlayerVec[i].isPlaying() &&
                !birdDef.birdListPlay.contains(b)) {

                /// If the media player was interupted (incomming Phone call,
                /// or other intent or ...), sometimes the mediaplayer
                /// forgets his stop command.
                LOG.e("------------- FIX pause: " + b.getName() + " ---------------");
                // After stop() the player must be prepared again before a later start() can
                // succeed.
                mPlayerVec[i].stop();
                try {
                    mPlayerVec[i].prepare();
                } catch (Exception ex) {
                    LOG.e("Media Player exception2: " + ex.getStackTrace().toString());
                }
            }
            
        }
    }
    
    private void addBirdSong(int position, int resourceId) {
        if (birdDef.birdListPlay == null || mPlayerVec == null || getActivity() == null) {
            return;
        }
        
        // The old player is released before its slot is reused, so its native resources are freed.
        if (mPlayerVec[position] != null) {
            mPlayerVec[position].release();
            mPlayerVec[position] = null;
        }
        
        mPlayerVec[position] = MediaPlayer.create(getActivity(), resourceId);
        // create() returns null when the sound cannot be loaded; the slot then stays null, and
        // pause and resume skip it.
        if (mPlayerVec[position] == null) {
            Toast.makeText(getActivity(), "Could not start mplayer: " + birdDef.birdListAll.get(position).getName(),
                           Toast.LENGTH_SHORT).show();
            return;
        }
        mPlayerVec[position].setLooping(true);
        // Loops from a random point unless fromBeginning; e.g. a 30000 ms song starts between 0
        // and 29999 ms. A zero duration is skipped because nextInt(0) throws.
        if (mPlayerVec[position].getDuration() != 0 &&
            !birdDef.fromBeginning) {
            Random rnd = new Random();
            int seekPos = rnd.nextInt(mPlayerVec[position].getDuration());
            mPlayerVec[position].seekTo(seekPos);
        }
        LOG.e("create song: " + position );
    }

    /// This method is only used after a Pause was called.
    /// And the pause method stops all songs, we only need to
    /// start the song, not recreate them.
    private void resumeBirdSongAll() {
        LOG.w("resumeBirdSongAll");
        if (mPlayerVec == null)
            return;
        for (int i=0; i<birdDef.birdListAll.size(); i++) {
            Bird b  = birdDef.birdListAll.get(i);

            if (birdDef.birdListPlay.contains(b) &&
                mPlayerVec[i] != null) {
                mPlayerVec[i].start();
            }
        }
    }    
    
    private void resumeBirdSong(int position) {
        LOG.w(" resumeBirdSong: " + position);
        if (mPlayerVec == null ||
            mPlayerVec[position] == null) {
            return;
        }
        // A player from create() or a paused one is already prepared; prepare() then throws
        // IllegalStateException, which is logged, and start() still runs.
        try {
            mPlayerVec[position].prepare();
        } catch (Exception ex) {
            LOG.e("Media Player exception: " + ex.getStackTrace().toString());
        }
        mPlayerVec[position].start();
    }

    private void pauseBirdSong(int position) {
        if (mPlayerVec == null ||
            mPlayerVec[position] == null) {
            return;
        }

        mPlayerVec[position].pause();
    }


    private void pauseBirdSongAll() {
        if (mPlayerVec == null)
            return;

        for (int i=0; i<birdDef.birdListAll.size(); i++) {
            if (mPlayerVec[i] != null) {
                // pause() keeps the position, so onResume continues each song where it stopped.
                mPlayerVec[i].pause();
            }
        }
    }    

    @Override
    public void onPause() {
        super.onPause();
        LOG.w("onPause");
        pauseBirdSongAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        LOG.w("onResume");
        resumeBirdSongAll();
    }    

    @Override
    public void onClick(View view) {
        // Taps are ignored unless the def is stopable; a tap toggles only the tapped bird's song
        // and frame colour.
        if (!birdDef.stopable) {
            return;
        }

        int i;
        // Listeners exist only for the first size views, so this loop always finds the tapped one.
        for (i=0; i<birdDef.birdListAll.size(); i++) {
            if (view == rootView.findViewById(imgViewIdVec[i])) {
                break;
            }
        }

        ImageView iv = (ImageView) rootView.findViewById(imgViewIdVec[i]);
        
        // A bird whose sound could not be loaded has no player to toggle.
        if (mPlayerVec[i] == null) {
            return;
        }
        if (mPlayerVec[i].isPlaying()) {
            mPlayerVec[i].pause();
            iv.setBackgroundResource(birdDef.resColorStop);
        } else {
            mPlayerVec[i].start();
            iv.setBackgroundResource(birdDef.resColorPlay);
        }
    }

    
    ////////////////////////////////////////////////////////////////////////////////////////////
    /// Helper classes
    ////////////////////////////////////////////////////////////////////////////////////////////
    /// This class contains all necessary information to display the birds - and if they are
    /// playing or not - and stuff like that.
    ///    
    /// This static class is used by the VEL and bird view to manage the bird mode.
    /// Its a small helper class, giving a collection of information or changes of the
    ///  bird panel.
    public static class BirdDef {
        private boolean stopable = false;
        private boolean fromBeginning = false;
        private int resColorPlay;
        private int resColorStop;
        private int resColorHide;
        private ArrayList<Bird> birdListAll;
        private ArrayList<Bird> birdListShow;
        private ArrayList<Bird> birdListPlay;

        /// One: Simple case
        public BirdDef(Bird b, boolean show, boolean play, boolean fromBeginning,
                       int resColorPlay, int resColorStop) {
            this.resColorPlay = resColorPlay;
            this.resColorStop = resColorStop;
            this.resColorHide = 0;

            birdListAll = new ArrayList<Bird>();
            birdListShow = new ArrayList<Bird>();
            birdListPlay = new ArrayList<Bird>();
            stopable = true;
            this.fromBeginning = fromBeginning;

            // A null bird becomes Bird.birdNotSet. The bird is in the play list when play is true.
            if (b == null) {
                b = Bird.birdNotSet;
            }

            birdListAll.add(b);
            if (show) {
                birdListShow.add(b);
            }
            if (play) {
                birdListPlay.add(b);
            }
        }


        /// Now the real deal!
        public BirdDef(List<Bird> birdListAll,
                       List<Bird> birdListShow,
                       List<Bird> birdListPlay,
                       int resColorPlay,
                       int resColorStop,
                       int resColorHide,
                       boolean stopable) {
            // The lists are copied, so later changes by the caller do not reach this def, and a
            // null list becomes empty. fromBeginning stays false, so songs start at a random
            // point.
            this.birdListAll = new ArrayList<Bird>();
            if (birdListAll != null) {
                this.birdListAll.addAll(birdListAll);
            }

            this.birdListShow = new ArrayList<Bird>();
            if (birdListShow != null) {
                this.birdListShow.addAll(birdListShow);
            }

            this.birdListPlay = new ArrayList<Bird>();
            if (birdListPlay != null) {
                this.birdListPlay.addAll(birdListPlay);
            }
            this.resColorPlay = resColorPlay;
            this.resColorStop = resColorStop;
            this.resColorHide = resColorHide;
            this.stopable = stopable;
            LOG.w("XXX show: " + this.birdListShow);
        }
        
        public String toString() {
            return "BirdDef";
        }
        
    }



    
    /// OK: the start and stop of songs depent on several thing.
    /// 1.) An image view wants to change its bird (maybe initial: load of list fragment)
    ///        Only a problem if the old image was already in the list (if it was a new one, nothing to stop)
    /// 2.) A new view would like to appear but it only has one single bird.
    ///        Same rule as above plus if stop was selected, the image will not load any song, a PlayList-NULL command
    /// 3.) If I delete a bird from the media it was connected to
    /// 4.) If I deactivate the bird from the playing list
    ///
    /// This Job keeps track of the changes between two BirdDefs, so they
    /// do not have to be applied if not needed.
    private static class BirdDefJob {
        static final int PLAY_NEW       = 0;
        static final int PLAY_RESUME    = 1;
        static final int PLAY_PAUSE     = 2;
        static final int PLAY_NO_UPDATE = 3;
        
        int size;
        boolean [] birdShowVec;
        int [] birdPlayVec;

        public BirdDefJob(BirdDef old, BirdDef birdDefNew) {
            size = birdDefNew.birdListAll.size();

            birdShowVec = new boolean[size];
            birdPlayVec = new int[size];

            
            // ArrayList.equals compares the birds in order, so any change in the list or its order
            // redraws everything and recreates all players.
            if (old == null || !old.birdListAll.equals(birdDefNew.birdListAll)) {
                for (int i=0; i<birdDefNew.birdListAll.size(); i++) {
                    birdShowVec[i] = true;
                    birdPlayVec[i] = PLAY_NEW;
                    LOG.w("111 showvec: " + birdShowVec[i]);
                }
                return;
            }
            
            for (int i=0; i<birdDefNew.birdListAll.size(); i++) {
                Bird b = birdDefNew.birdListAll.get(i);
                // With the same birds, a change in play membership gives RESUME or PAUSE; e.g. a
                // bird dropped from the play list gets PLAY_PAUSE and a redraw.
                if (old.birdListPlay.contains(b) !=
                    birdDefNew.birdListPlay.contains(b)) {
                    if (birdDefNew.birdListPlay.contains(b)) {
                        birdPlayVec[i] = PLAY_RESUME;
                    } else {
                        birdPlayVec[i] = PLAY_PAUSE;
                    }
                } else {
                    birdPlayVec[i] = PLAY_NO_UPDATE;
                }

                if (old.birdListShow.contains(b) !=
                    birdDefNew.birdListShow.contains(b)) {
                    birdShowVec[i] = true;
                } else if (old.birdListPlay.contains(b) !=
                           birdDefNew.birdListPlay.contains(b)) {
                    birdShowVec[i] = true;
                } else {
                    birdShowVec[i] = false;
                }
                    
                LOG.w("222 showvec: " + birdShowVec[i]);
            }
        }
    }
    
    
        
    ////////////////////////////////////////////////////////////////////////////////////////////
    /// Interfaces
    ////////////////////////////////////////////////////////////////////////////////////////////
    /// The call back interface we need to implemented
    /// from the main activity.
    public interface BirdDefProvider {
        public BirdDef  provideBirdDef();
    }
    
}
