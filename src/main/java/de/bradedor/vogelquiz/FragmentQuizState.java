/*
 * Shows the running quiz score on one button and changes its label, background and the root view's
 * background transition across five states. The activity reports each answer through setAnswer,
 * then calls roundFinished or gameFinished, which enable the button; a click hands control back
 * through OnNextBirdListener.nextBird, which the host activity must implement. Scores, state and
 * button text are saved to the bundle and restored in onCreateView, and the public calls need that
 * view to exist.
 */
package de.bradedor.vogelquiz;

import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

public class FragmentQuizState extends Fragment implements View.OnClickListener
{
	static final int STATE_ROUND_FINISHED = 0;
	static final int STATE_RIGHT = 1;
	static final int STATE_WRONG = 2;
	static final int STATE_START = 3;
	static final int STATE_GAME_FINISHED = 4;
	/**
	 * Correct answers and all answers; two right and one wrong show Score: 2/3.
	 */
	int score_good;
	int score_sum;
	int state;

	Button button;
	View rootView;
	OnNextBirdListener listener;

	private void activityRegisterOnNextBirdListener()
	{
		// Throws ClassCastException if the host activity does not implement OnNextBirdListener.
		listener = (OnNextBirdListener) getActivity();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		LOG.w("FragmentBirdList: onDetach");
		// Cleared so a click after detaching does not reach the old activity.
		listener = null;
	}

	public void setAnswer(boolean trueOrFalse)
	{
		LOG.e("setAnswer: " + trueOrFalse);
		if (trueOrFalse)
		{
			state = STATE_RIGHT;
			score_good++;
		}
		else
		{
			state = STATE_WRONG;
		}
		score_sum++;
		displayState();
	}
	public void roundFinished()
	{
		state = STATE_ROUND_FINISHED;
		button.setEnabled(true);
		displayState();
	}
	public void gameFinished()
	{
		state = STATE_GAME_FINISHED;
		button.setEnabled(true);
		displayState();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_quiz_state, container, false);
		activityRegisterOnNextBirdListener();

		button = (Button) rootView.findViewById(R.id.button1);
		button.setOnClickListener(this);

		// Restores what onSaveInstanceState stored; a fresh fragment starts with zero scores in
		// the start state.
		if (savedInstanceState != null)
		{
			score_good = savedInstanceState.getInt(SAVE_SCORE_GOOD);
			score_sum = savedInstanceState.getInt(SAVE_SCORE_SUM);
			state = savedInstanceState.getInt(SAVE_STATE);
			button.setText(savedInstanceState.getString(SAVE_BUTTON_TEXT));
			LOG.e("---------------- FragmentBirdQuizState: savedInstanceState: ");
		}
		else
		{
			LOG.e("================ FragmentBirdQuizState: No Steatwe ");
			state = STATE_START;
		}
		// Only the two finished states leave the button clickable.
		if ((state != STATE_ROUND_FINISHED) && (state != STATE_GAME_FINISHED))
		{
			button.setEnabled(false);
		}

		displayState();
		return rootView;
	}

	static final String SAVE_STATE = "state";
	static final String SAVE_BUTTON_TEXT = "button_text";
	static final String SAVE_SCORE_GOOD = "score_good";
	static final String SAVE_SCORE_SUM = "score_sum";

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		LOG.w("ActivityBirdList: onSaveInstanceState" + this);

		savedInstanceState.putInt(SAVE_SCORE_GOOD, score_good);
		savedInstanceState.putInt(SAVE_SCORE_SUM, score_sum);
		savedInstanceState.putInt(SAVE_STATE, state);
		savedInstanceState.putString(SAVE_BUTTON_TEXT, button.getText().toString());
	}

	private void displayCurrent()
	{
		button.setText("Score: " + score_good + "/" + score_sum);
	}

	private void displayState()
	{
		// The root background must be a TransitionDrawable: a wrong answer starts its 500 ms
		// transition, a right one resets it to the first layer.
		TransitionDrawable transition = (TransitionDrawable) rootView.getBackground();
		switch (state)
		{
		case STATE_ROUND_FINISHED:
			button.setBackgroundResource(R.drawable.dr_button_green);
			button.setText(getString(R.string.frag_bird_quiz_state_next));
			break;
		case STATE_GAME_FINISHED:
			button.setBackgroundResource(R.drawable.dr_button_green);
			button.setText(getString(R.string.frag_bird_quiz_state_statistic));
			break;
		case STATE_START:
			button.setBackgroundResource(R.drawable.dr_button_green);
			button.setBackgroundDrawable(null);
			displayCurrent();
			break;
		case STATE_RIGHT:
			button.setBackgroundDrawable(null);
			displayCurrent();
			transition.resetTransition();
			break;
		case STATE_WRONG:
			button.setBackgroundDrawable(null);
			transition.startTransition(500);
			displayCurrent();
			break;
		}


	}

	public void onClick(View v)
	{
		// Clicks count only in a finished state; after a game the state and enabled button stay,
		// while after a round the button is disabled and the score shown again until the next
		// finish.
		if ((state == STATE_ROUND_FINISHED) || (state == STATE_GAME_FINISHED))
		{
			if (listener != null)
			{

				listener.nextBird();
			}
			if (state == STATE_ROUND_FINISHED)
			{
				button.setEnabled(false);
				state = STATE_START;
				displayState();
			}
		}

	}

	/**
	 * Implemented by the activity to show the next bird
	 */
	public interface OnNextBirdListener
	{
		public void nextBird();
	}
}
