package com.priviza.client;

import android.app.Activity;
import android.view.KeyEvent;

import org.junit.Test;

/** The README's start: the splash runs its course and each screen that results is printed; the guide is left with back. */
public class Start extends AppTestBase {

	@Test
	public void start() {
		Activity screen = launch(SplashActivity.class, null);
		// Moves the clock 3.5 s, so the splash finishes and asks for its next screen.
		run(3500);
		// Ends when a screen starts no other; back on the guide makes it start the next screen.
		while ((screen = follow(screen)) != null) {
			System.out.println("Screen: " + screen.getClass().getName());
			for (String text : texts(screen)) {
				System.out.println("  " + text);
			}
			if (screen instanceof UserGuideActivity) {
				System.out.println("(back)");
				screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
		}
	}
}
