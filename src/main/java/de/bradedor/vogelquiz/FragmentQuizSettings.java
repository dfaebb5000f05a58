/*
 * Lets the user edit the quiz settings held in Bird.QuizSettings and shows how many active birds
 * are enabled. The controls are three seek bars for rounds count, correct-bird count and choice
 * count, a show-birds checkbox and a double-click option in the options menu. Each seek bar works
 * in thousandths (setting times MAX_SCALE) and updates its label while it is dragged. It writes
 * the whole value to the settings only when the touch ends; updateView then re-reads the settings
 * and resets the other controls. The host activity must implement BirdPoolSelectedListener, and
 * its answer decides whether the pool count is a button that calls onBirdPoolSelected or a plain
 * label.
 */
package de.bradedor.vogelquiz;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class FragmentQuizSettings extends Fragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Scale factor between a setting and its seek bar's progress, so a setting of 3 sits at
     * progress 3000 and a drag moves in fine steps between whole values.
     */
    static final int MAX_SCALE = 1000;
    private SeekBar seekBarRoundsCount;
    private TextView textViewRoundsCount;
    private SeekBar seekBarCorrect;
    private TextView textViewCorrect;
    private SeekBar seekBarBirdChoice;
    private TextView textViewBirdChoice;
    private ProgressBar seekBarBirdPool;
    private Button buttonBirdPool;
    private TextView textViewBirdPool;
    private CheckBox checkBoxShowBirds;

    /**
     * Set only when the host activity asks for the pool button; it stays null otherwise, which
     * onClick checks.
     */
    private BirdPoolSelectedListener listener;

    public interface BirdPoolSelectedListener {
        boolean wantBirdPool();
        void onBirdPoolSelected();
    }

    /**
     * Re-reads the settings after a commit and resets the correct and choice bars, which snaps a
     * dragged thumb back onto a whole value times MAX_SCALE. It also sets the pool progress to the
     * number of enabled birds and syncs the checkbox; with 12 of 40 active birds enabled, the pool
     * shows 12/40.
     */
    public void updateView() {
        updateSeekBarChoiceCount();
        updateSeekBarCorrectCount();
        seekBarBirdPool.setProgress(Bird.QuizSettings.getListEnabled().size());
        buttonBirdPool.setText(Bird.QuizSettings.getListEnabled().size() + "/" + Bird.getListActive().size());
        textViewBirdPool.setText(Bird.QuizSettings.getListEnabled().size() + "/" + Bird.getListActive().size());
        checkBoxShowBirds.setChecked(Bird.QuizSettings.getShowBirdsEnabled());
    }

    /**
     * Turns raw progress into a rounds count by integer division, then rounds down to a multiple
     * of 5: progress 23700 gives 23, then 20. Any progress below 5000 gives 0.
     */
    private int roundsCount(int val) {
        // scale down, then round down to a multiple of 5
        int valThousands = val / MAX_SCALE;
        return valThousands - valThousands % 5;
    }

    /**
     * A count of 0 is shown as infinity over infinity instead of a number over the maximum.
     */
    private void printRoundsCount(int val) {
        if (val == 0) {
            textViewRoundsCount.setText(Character.toString('\u221e') + "/" + Character.toString('\u221e'));
        } else {
            textViewRoundsCount.setText(val + "/" + Bird.QuizSettings.getRoundsCountMax());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_quiz_settings, container, false);

        seekBarRoundsCount = v.findViewById(R.id.seekBarRoundsCount);
        textViewRoundsCount = v.findViewById(R.id.textViewRoundsCount);

        seekBarCorrect = v.findViewById(R.id.seekBar1);
        textViewCorrect = v.findViewById(R.id.textView1);

        seekBarBirdChoice = v.findViewById(R.id.seekBar2);
        textViewBirdChoice = v.findViewById(R.id.textView2);

        seekBarBirdPool = v.findViewById(R.id.seekBar3);
        buttonBirdPool = v.findViewById(R.id.buttonPool);
        textViewBirdPool = v.findViewById(R.id.textViewPool);

        checkBoxShowBirds = v.findViewById(R.id.checkBoxShowBirds);
        checkBoxShowBirds.setOnCheckedChangeListener(this);

        // The pool bar's maximum is the active bird count, so its progress shows the share of
        // active birds that are enabled.
        seekBarBirdPool.setMax(Bird.getListActive().size());

        // The cast throws if the host activity does not implement BirdPoolSelectedListener; its
        // answer chooses between a clickable button and a read-only label for the pool count.
        if (((BirdPoolSelectedListener)getActivity()).wantBirdPool()) {
            buttonBirdPool.setOnClickListener(this);
            listener = (BirdPoolSelectedListener)this.getActivity();
            buttonBirdPool.setVisibility(View.VISIBLE);
            textViewBirdPool.setVisibility(View.GONE);
        } else {
            buttonBirdPool.setVisibility(View.GONE);
            textViewBirdPool.setVisibility(View.VISIBLE);
        }

        // Each bar is filled from the settings before its listener is attached, and the listeners
        // write to the settings only in onStopTrackingTouch. So setting progress from code only
        // refreshes a label.
        updateSeekBarRoundsCount();
        seekBarRoundsCount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // onStopTrackingTouch commits the bar's value at the touch's start, or the last one
            // seen by onProgressChanged, so a tap that leaves the thumb still keeps the value.
            int progress = 0;
            public void onStartTrackingTouch(SeekBar seekBar) { progress = seekBar.getProgress(); }
            public void onProgressChanged(SeekBar seekBar, int val, boolean fromUser) {
                progress = val;
                // Live label while dragging; nothing is saved until the touch ends.
                printRoundsCount(roundsCount(progress));
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saves the rounded count, then updateView refreshes the other controls from the
                // settings.
                Bird.QuizSettings.setRoundsCount(roundsCount(progress));
                FragmentQuizSettings.this.updateView();
            }
        });

        updateSeekBarCorrectCount();
        // Same pattern as the rounds bar but without rounding to 5: progress 3700 on a 6000 bar
        // shows 3/6 and saves 3, because integer division truncates.
        seekBarCorrect.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;
            public void onStartTrackingTouch(SeekBar seekBar) { progress = seekBar.getProgress(); }
            public void onProgressChanged(SeekBar seekBar, int val, boolean fromUser) {
                progress = val;
                textViewCorrect.setText(progress / MAX_SCALE + "/" + seekBarCorrect.getMax() / MAX_SCALE);
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
                Bird.QuizSettings.setBirdCorrectCount(progress / MAX_SCALE);
                FragmentQuizSettings.this.updateView();
            }
        });

        updateSeekBarChoiceCount();
        seekBarBirdChoice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;
            public void onStartTrackingTouch(SeekBar seekBar) { progress = seekBar.getProgress(); }
            public void onProgressChanged(SeekBar seekBar, int val, boolean fromUser) {
                progress = val;
                textViewBirdChoice.setText(progress / MAX_SCALE + "/" + seekBarBirdChoice.getMax() / MAX_SCALE);
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
                Bird.QuizSettings.setBirdChoiceCount(progress / MAX_SCALE);
                FragmentQuizSettings.this.updateView();
            }
        });

        // This last pass sets the pool controls and the checkbox, which the per-bar updates above
        // do not touch.
        updateView();
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_quiz_settings, menu);
        MenuItem item;
        item = menu.findItem(R.id.frag_quiz_settings_double_click);
        // The menu's check mark mirrors the stored double-click setting each time the menu is
        // built.
        item.setChecked(Bird.QuizSettings.getDoubleClickEnabled());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.frag_quiz_settings_double_click:
                // A checkable options-menu item does not toggle itself, so the new state is
                // computed from the current one, saved, and then set back on the item.
                boolean checked = !item.isChecked(); /// toggle action
                LOG.w("Enabled: " + checked);
                Bird.QuizSettings.setDoubleClickEnabled(checked);
                item.setChecked(checked);
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateSeekBarRoundsCount() {
        // Example: a maximum of 50 rounds gives a bar from 0 to 50000, and a stored 20 places the
        // thumb at 20000.
        seekBarRoundsCount.setMax((Bird.QuizSettings.getRoundsCountMax() * MAX_SCALE));
        seekBarRoundsCount.setProgress((Bird.QuizSettings.getRoundsCount() * MAX_SCALE));
        printRoundsCount(Bird.QuizSettings.getRoundsCount());
    }

    @SuppressLint("SetTextI18n")
    private void updateSeekBarCorrectCount() {
        seekBarCorrect.setMax((Bird.QuizSettings.getBirdCorrectCountMax() * MAX_SCALE));
        seekBarCorrect.setProgress((Bird.QuizSettings.getBirdCorrectCount() * MAX_SCALE));
        textViewCorrect.setText(Bird.QuizSettings.getBirdCorrectCount() + "/" + Bird.QuizSettings.getBirdCorrectCountMax());
    }

    @SuppressLint("SetTextI18n")
    private void updateSeekBarChoiceCount() {
        seekBarBirdChoice.setMax((Bird.QuizSettings.getBirdChoiceCountMax() * MAX_SCALE));
        seekBarBirdChoice.setProgress((Bird.QuizSettings.getBirdChoiceCount() * MAX_SCALE));
        textViewBirdChoice.setText(Bird.QuizSettings.getBirdChoiceCount() + "/" + Bird.QuizSettings.getBirdChoiceCountMax());
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onBirdPoolSelected();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checks the sender because the fragment acts as a shared CompoundButton listener; only
        // the show-birds box is registered here.
        if (buttonView == checkBoxShowBirds) {
            Bird.QuizSettings.setShowBirdsEnabled(isChecked);
        }
    }
}
