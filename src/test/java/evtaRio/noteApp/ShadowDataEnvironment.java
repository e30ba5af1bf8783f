package evtaRio.noteApp;

import android.os.Environment;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Points Environment.getDataDirectory() at a folder whose data/evtaRio.noteApp is the app's data
 * folder, as on a device, where SettingsActivity finds the database.
 */
@Implements(Environment.class)
public class ShadowDataEnvironment extends ShadowEnvironment {

	static File dataDirectory;

	@Implementation
	protected static File getDataDirectory() {
		return dataDirectory;
	}
}
