/*
 * Shows four global quiz statistics as plain integer text: rounds played, perfect rounds, perfect
 * rounds in a row and the correct-selection rate.
 */
package de.bradedor.vogelquiz;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class FragmentQuizStat extends Fragment {
	private TextView textViewRounds;
	private TextView textViewRoundsPerfect;
	private TextView textViewRoundsPerfectRow;
	private TextView textViewSelectedCorrect;

	/**
	 * The host activity must implement QuizStat.StatDataProvider, and the data is fetched from it
	 * anew on every call.
	 */
	public QuizStat.StatData getStatData() {
		return ((QuizStat.StatDataProvider)getActivity()).provideStatData();
	}

	@SuppressLint("SetTextI18n")
	public void updateView() {
		// Each label calls getStatData again, so every value reflects the provider at that moment;
		// calling updateView again refreshes them.
		textViewRounds.setText(Integer.toString(getStatData().getGlobRounds()));
		textViewRoundsPerfect.setText(Integer.toString(getStatData().getGlobRoundsPerfect()));
		textViewRoundsPerfectRow.setText(Integer.toString(getStatData().getGlobRoundsPerfectRow()));
		textViewSelectedCorrect.setText(Integer.toString(getStatData().getGlobSelectedCorrectRate()));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_quiz_stat,
				container, false);

		textViewRounds = v.findViewById(R.id.textViewGlobPlayCount);
		textViewRoundsPerfect = v.findViewById(R.id.textViewGlobPlayCount100);
		textViewRoundsPerfectRow = v.findViewById(R.id.textViewGlobPlayed100Row);
		textViewSelectedCorrect = v.findViewById(R.id.textViewGlobSelectedCorrect);
		// The labels are filled once when the view is built.
		updateView();
		return v;
	}


}
