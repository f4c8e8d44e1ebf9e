/*
 * Tests the launcher screen's behaviour depending on whether the hub app appears installed and on
 * the "from_hub" extra. open() can register the hub in Robolectric's package manager before
 * starting the screen through Launch.open. Each test then clicks the button beside the title. It
 * checks the started intent, the wait dialog or the finishing state. The wait dialog's timeout is
 * pinned to exactly 10000 ms.
 */
package center.relaxation.yoga.meditation.relaxandyogacenter.plugin003resthycolere01;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class Plugin003ResThyColere01Test {

	/**
	 * Package name of the hub app, used both to fake its presence and to build the expected store
	 * link and component names.
	 */
	static final String HUB = "center.relaxation.yoga.meditation.relaxandyogacenterhub";

	// The hub is another app: an entry in Robolectric's package manager stands for it.
	private static ActivityController<? extends Activity> open(boolean hub, int fromHub) throws Exception {
		// The entry stays registered for the rest of the test method, so later opens in the same
		// test also see the hub.
		if (hub) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = HUB;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
					new Intent(Intent.ACTION_MAIN).addCategory("android.intent.category.relaxandyogacentermain"), info);
		}
		Bundle extras = new Bundle();
		// A negative value leaves the key out entirely; for example -1 sends no extra, while 2
		// sends from_hub=2.
		if (fromHub >= 0) {
			extras.putInt("from_hub", fromHub);
		}
		return Launch.open(extras);
	}

	/**
	 * Assumes the button is the child at index 1 of the title's parent layout; a layout reorder
	 * breaks every button test.
	 */
	private static Activity clickButton(Activity activity) {
		((ViewGroup) activity.findViewById(R.id.textView1).getParent()).getChildAt(1).performClick();
		return activity;
	}

	/**
	 * Each call consumes one recorded start, so a test must read it once per click.
	 */
	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Advances the main looper's clock by ms and runs the tasks that become due, which drives the
	 * dialog's timer.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void startScreenShowsLaunchTextOnlyWithHub() throws Exception {
		Activity activity = open(false, -1).get();
		TextView title = activity.findViewById(R.id.textView1);
		assertEquals(activity.getString(R.string.title_get_hub), title.getText().toString());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Must come after the no-hub check: once the hub is registered, every later screen in this
		// test shows the launch text.
		title = open(true, -1).get().findViewById(R.id.textView1);
		assertEquals(activity.getString(R.string.action_launch), title.getText().toString());
	}

	@Test
	public void buttonWithoutHubShowsWaitDialogAndOpensStorePage() throws Exception {
		Activity activity = clickButton(open(false, -1).get());
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.progress_wait), shadowOf(dialog).getMessage().toString());
		Intent store = started();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + HUB, store.getDataString());

		// No store app either: the screen stays and the wait dialog closes.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity = clickButton(open(false, -1).get());
		assertFalse(activity.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void buttonWithHubNotFromHubOpensHubStartScreen() throws Exception {
		// Both an absent extra and a value other than 1 take the hub start-screen path; only 1
		// hands over a session.
		for (int fromHub : new int[] { -1, 2 }) {
			Activity activity = clickButton(open(true, fromHub).get());
			Intent hub = started();
			assertEquals(Intent.ACTION_MAIN, hub.getAction());
			assertEquals(HUB + ".LogoActivity", hub.getComponent().getClassName());
			// Exact equality: NEW_TASK must be the only flag set.
			assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, hub.getFlags());
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void buttonFromHubHandsSessionToHub() throws Exception {
		Activity activity = clickButton(open(true, 1).get());
		Intent session = started();
		assertEquals(HUB + ".MainActivity", session.getComponent().getClassName());
		assertArrayEquals(new String[] { activity.getString(R.string.relax_text1) },
				session.getStringArrayExtra("texts_plug"));
		// One text, one audio file of length 420, and no videos make up the handed-over session.
		assertArrayEquals(new int[] { 420 }, session.getIntArrayExtra("mp3_files_duration"));
		assertEquals(0, session.getStringArrayExtra("video_files").length);
		assertTrue(activity.isFinishing());

		// "<package>/<id>" references resolve in this app's own resources.
		Resources res = activity.getResources();
		String prefix = activity.getPackageName() + "/";
		// Stripping the "<package>/" prefix leaves a decimal resource id that parses as an int.
		String icon = session.getStringExtra("application_icone").replace(prefix, "");
		assertEquals(activity.getPackageName() + ":drawable/ic_launcher", res.getResourceName(Integer.parseInt(icon)));
		String mp3 = session.getStringArrayExtra("mp3_files")[0].replace(prefix, "");
		// Reading a byte that is not -1 proves the raw audio resource exists and is not empty.
		assertTrue(res.openRawResource(Integer.parseInt(mp3)).read() >= 0);
	}

	@Test
	public void waitDialogClosesAfterTimeoutOrOnStop() throws Exception {
		clickButton(open(false, -1).get());
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		// At 9999 ms the dialog still shows; one more millisecond reaches 10000 and closes it,
		// pinning the timeout exactly.
		idle(9999);
		assertTrue(dialog.isShowing());
		idle(1);
		assertFalse(dialog.isShowing());

		ActivityController<? extends Activity> controller = open(false, -1);
		clickButton(controller.get());
		dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Stopping the screen closes the dialog before the timer fires.
		controller.pause().stop();
		assertFalse(dialog.isShowing());
		idle(10000); // the timer then finds the dialog closed and does nothing
		assertFalse(dialog.isShowing());
	}
}
