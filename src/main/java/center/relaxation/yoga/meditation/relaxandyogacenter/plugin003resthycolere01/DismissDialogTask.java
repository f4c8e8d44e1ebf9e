/*
 * Runnable that a delayed handler posts to close a progress dialog if it is still showing,
 * ignoring any exception thrown while dismissing.
 */
package center.relaxation.yoga.meditation.relaxandyogacenter.plugin003resthycolere01;

import android.app.ProgressDialog;

class DismissDialogTask implements Runnable {
	private final ProgressDialog dialog;
	final Plugin003ResThyColere01 activity;

	DismissDialogTask(Plugin003ResThyColere01 activity, ProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		if (dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception ignore) {
			}
		}
	}
}
