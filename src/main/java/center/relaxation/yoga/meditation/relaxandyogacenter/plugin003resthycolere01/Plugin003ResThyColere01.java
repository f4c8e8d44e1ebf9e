/*
 * Activity whose button either opens a store page for the hub app or hands control to the hub. Hub
 * presence is judged by whether any activity answers a custom main category. Opened with extra
 * from_hub equal to 1, it sends the hub's MainActivity one mp3 track and one text, each with
 * duration 420, plus its own name, icon and class names. Otherwise it opens the hub's
 * LogoActivity. Each tap first shows a cancelable wait dialog, which a DismissDialogTask closes
 * after 10 seconds and onStop closes sooner.
 */
package center.relaxation.yoga.meditation.relaxandyogacenter.plugin003resthycolere01;

import java.util.List;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class Plugin003ResThyColere01 extends Activity {

	protected ProgressDialog progressDialog;
	protected boolean fromHub = false;
	String marketUrl = "market://details?id=center.relaxation.yoga.meditation.relaxandyogacenterhub";

	// Show the progress dialog
	protected void showWaitDialog() {
		// Stored in the field so onStop can close it; indeterminate and cancelable by the user.
		progressDialog = ProgressDialog.show(this, "",
				getString(R.string.progress_wait), true, true);
		// 10000 ms, so the dialog closes after 10 seconds even if no handoff happens.
		dismissDialogAfter(10000, progressDialog);
	}

	// Close progress dialog after timeout
	public void dismissDialogAfter(long timeout, ProgressDialog dialog) {
		// A Handler made with no looper argument binds to the calling thread's looper, so this
		// must run on the UI thread.
		new Handler().postDelayed(new DismissDialogTask(this, dialog),
				timeout);
	}

	public boolean isOpenedFromHub() {

		// hasExtra guards against getExtras returning null; default 0 means only an exact value of
		// 1 counts, so from_hub=2 gives false.
		return (getIntent().hasExtra("from_hub") && (getIntent().getExtras()
				.getInt("from_hub", 0) == 1));
	}

	public void launchHubActivity() {
		String background_music1 = "";
		String background_music2 = "";
		String application_name = getString(R.string.app_name);
		// Resources are passed as this package name, a slash, then the integer resource id, for
		// the hub to resolve.
		String application_icone = "center.relaxation.yoga.meditation.relaxandyogacenter.plugin003resthycolere01/" + R.drawable.ic_launcher;

		String application_classname = getClass().getName();
		String application_simpleclassname = getClass().getSimpleName();
		// The file and duration arrays are parallel: index 0 pairs the track with 420.
		String[] mp3_files = new String[1];
		int[] mp3_files_duration = new int[1];
		mp3_files[0] = "center.relaxation.yoga.meditation.relaxandyogacenter.plugin003resthycolere01/" + R.raw.relax_session;
		mp3_files_duration[0] = 420;

		// Empty arrays rather than null, so the hub receives zero-length lists for video and
		// images.
		String[] video_files = new String[0];
		int[] video_files_duration = new int[0];

		String[] img_files = new String[0];
		int[] img_files_duration = new int[0];

		String[] texts_plug = new String[1];
		int[] texts_plug_duration = new int[1];

		texts_plug[0] = getString(R.string.relax_text1);
		texts_plug_duration[0] = 420;

		String packagename = getApplicationContext().getPackageName();
		Intent i = new Intent();
		i.setComponent(new ComponentName(
				"center.relaxation.yoga.meditation.relaxandyogacenterhub",
				"center.relaxation.yoga.meditation.relaxandyogacenterhub.MainActivity"));
		// Required because the start goes through the application context, not an activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("is_video", false);
		i.putExtra("is_mp3", true);
		i.putExtra("has_images", false);
		i.putExtra("has_text", true);
		i.putExtra("has_background_music1", false);
		i.putExtra("background_music1", background_music1);
		i.putExtra("has_background_music2", false);
		i.putExtra("background_music2", background_music2);

		i.putExtra("application_name", application_name);
		i.putExtra("application_icone", application_icone);
		i.putExtra("application_packagename", packagename);
		i.putExtra("application_classname", application_classname);
		i.putExtra("application_simpleclassname", application_simpleclassname);

		i.putExtra("mp3_files", mp3_files);
		i.putExtra("mp3_files_duration", mp3_files_duration);
		i.putExtra("video_files", video_files);
		i.putExtra("video_files_duration", video_files_duration);
		i.putExtra("img_files", img_files);
		i.putExtra("img_files_duration", img_files_duration);
		i.putExtra("texts_plug", texts_plug);
		i.putExtra("texts_plug_duration", texts_plug_duration);
		getApplicationContext().startActivity(i);
		// Closes the plugin so it does not remain behind the hub.
		finish();
	}

	public boolean isHubInstalled() {
		Intent mainIntent = new Intent(Intent.ACTION_MAIN);
		mainIntent.addCategory("android.intent.category.relaxandyogacentermain");
		List<ResolveInfo> activities = getPackageManager()
				.queryIntentActivities(mainIntent, 0);

		// An empty match list means the hub is treated as absent.
		return (activities.size() > 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plugin003_res_thy_colere01);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		boolean isHubInstalled = isHubInstalled();
		// check what action shall I do
		fromHub = isOpenedFromHub();

		// Without the hub, the layout's default title stays in place.
		if (isHubInstalled) {
			TextView titre = findViewById(R.id.textView1);
			titre.setText(R.string.action_launch);

		}
	}

	@Override
	protected void onStop() {
		// The dialog exists only after a tap, so it may still be null here.
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
		}

		super.onStop();
	}

	public void startActivityRel(View view) {

		// Shown before branching, so the store and hub paths rely on the timeout or onStop to
		// close it.
		this.showWaitDialog();
		if (!isHubInstalled()) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(marketUrl)));
			} catch (ActivityNotFoundException e) {
				// No app opens the store link: close the wait dialog; the title asks for the hub.
				progressDialog.dismiss();
			}
		} else {
			// Reads the launch intent again instead of the fromHub field.
			if (isOpenedFromHub()) {
				launchHubActivity();
			} else {
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.setComponent(new ComponentName(
						"center.relaxation.yoga.meditation.relaxandyogacenterhub",
						"center.relaxation.yoga.meditation.relaxandyogacenterhub.LogoActivity"));

				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplicationContext().startActivity(i);
				finish();
			}
		}
	}

}
