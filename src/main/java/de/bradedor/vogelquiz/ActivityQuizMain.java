/*
 * Start screen of the quiz. It routes its settings, statistics and quiz buttons to their
 * activities, and starts the quiz only after the settings pass a validity check that can show a
 * dialog. It also picks the collection's background for portrait or landscape.
 */
package de.bradedor.vogelquiz;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

public class ActivityQuizMain extends ActivityFullscreen implements View.OnClickListener
{

	private View buttonQuizSettings;
	private View buttonQuiz;
	private View buttonQuizStat;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz_main);
		setToolBar();

		buttonQuizSettings = findViewById(R.id.buttonQuizSettings);
		buttonQuizSettings.setOnClickListener(this);

		buttonQuizStat = findViewById(R.id.buttonQuizStat);
		buttonQuizStat.setOnClickListener(this);

		buttonQuiz = findViewById(R.id.buttonQuiz);
		buttonQuiz.setOnClickListener(this);

		updateView();

	}

	// ----------------------------------------------------------------------------
	private void updateView()
	{

		View v = findViewById(R.id.tableLayout);
		Configuration config = getResources().getConfiguration();
		// Only portrait uses the portrait image; every other orientation uses the landscape one.
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			v.setBackgroundResource(Bird.Collection.getBackgroundDrawablePortrait());
		} else {
			v.setBackgroundResource(Bird.Collection.getBackgroundDrawableLand());
		}
		v.invalidate();

	}

	// ----------------------------------------------------------------------------
	@Override
	public void onClick(View view)
	{

		Intent intent;

		if (view == buttonQuizSettings)
		{
			LOG.w("ActivityMain: Quiz Settings");
			intent = new Intent(this, ActivityQuizSettings.class);
		} else if (view == buttonQuizStat)
		{
			LOG.w("ActivityMain: Quiz Statistic");
			intent = new Intent(this, ActivityQuizStat.class);
		} else
		{
			LOG.w("ActivityMain: Quiz");
			// The check returns false when the quiz cannot start with the current settings, and
			// the quiz activity is then not opened.
			if (Bird.QuizSettings.checkValidDialog(this) == false) {
				return;
			}
			intent = new Intent(this, ActivityQuiz.class);

		}
		startActivity(intent);
	}

}
