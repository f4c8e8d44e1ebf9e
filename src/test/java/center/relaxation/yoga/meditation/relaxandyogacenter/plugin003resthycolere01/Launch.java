/*
 * Builds and starts the app's launcher activity in Robolectric, so that tests can drive a real
 * screen. open() looks up the launch intent that the package manager derives from the manifest,
 * loads the named activity class and attaches the caller's extras. The start test opens it with no
 * extras and prints the title text.
 */
package center.relaxation.yoga.meditation.relaxandyogacenter.plugin003resthycolere01;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/** Starts the app in Robolectric from the launcher activity that the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	/**
	 * Needs a launcher entry in the manifest; setup() runs the activity through create, start,
	 * resume and visible, so callers get a shown screen.
	 */
	static ActivityController<? extends Activity> open(Bundle extras) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class is loaded by name so this helper keeps working whatever activity the manifest
		// lists as launcher.
		String activity = launch.getComponent().getClassName();
		return Robolectric.buildActivity(Class.forName(activity).asSubclass(Activity.class), launch.putExtras(extras))
				.setup();
	}

	@Test
	public void start() throws Exception {
		// An empty bundle adds no extras, so this is a plain launcher start.
		TextView title = open(new Bundle()).get().findViewById(R.id.textView1);
		System.out.println("Started the launcher activity: " + title.getText());
	}
}
