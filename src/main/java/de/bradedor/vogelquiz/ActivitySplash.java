/*
 * Shows the splash layout for about one second, as ten 100 ms sleeps on a background thread, then
 * starts the activity registered for the START action; the finally block finishes the splash even
 * when interrupted.
 */
package de.bradedor.vogelquiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ActivitySplash extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
 
		Thread timer = new Thread() {
			@Override
			public void run() {
				try {
					int i = 0;
					int timeout = 1000;
					while (i < timeout) {
						sleep(100);
						i += 100;
					}
					startActivity(new Intent("de.bradedor.vogelquiz.START"));
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					finish();
				}
			};
		};
 
		timer.start();
	}
}
