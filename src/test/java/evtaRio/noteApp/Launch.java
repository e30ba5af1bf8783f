package evtaRio.noteApp;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric on a fresh database and prints the screen it opens:
 * mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() {
		Activity screen = App.launch().get();
		System.out.println("== " + screen.getClass().getSimpleName() + ": " + App.title(screen));
		for (String text : App.texts(screen)) {
			System.out.println(text);
		}
	}
}
