package band.miniram.gaf.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ProgressBar;

import java.util.ArrayList;

/**
 * Base of the app's activities: keeps the list of live activities, so that all of them can be
 * finished at once, and the modal hold dialog shown while a request runs.
 */
public class BaseActivity extends FragmentActivity {

	private static final ArrayList<Activity> sActivities = new ArrayList<Activity>();

	private Dialog mHoldDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sActivities.add(this);
	}

	@Override
	protected void onDestroy() {
		dismissUiHoldAnimDlg();
		sActivities.remove(this);
		super.onDestroy();
	}

	/** Finishes every live activity: the app exits. */
	public void killAllActivities() {
		killAllActivities(null);
	}

	/** Finishes every live activity except those of the given class. */
	public void killAllActivities(Class<?> keep) {
		for (Activity activity : new ArrayList<Activity>(sActivities)) {
			if (activity.getClass() != keep) {
				activity.finish();
			}
		}
	}

	/** The live activity of the given class, or null. */
	public static Activity findActivity(Class<?> cls) {
		for (Activity activity : sActivities) {
			if (activity.getClass() == cls && !activity.isFinishing()) {
				return activity;
			}
		}
		return null;
	}

	public void showUiHoldAnimDlg() {
		if (isFinishing()) {
			return;
		}
		if (mHoldDialog == null) {
			mHoldDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			mHoldDialog.setContentView(new ProgressBar(this));
			mHoldDialog.setCancelable(false);
		}
		if (!mHoldDialog.isShowing()) {
			mHoldDialog.show();
		}
	}

	public void dismissUiHoldAnimDlg() {
		if (mHoldDialog != null && mHoldDialog.isShowing()) {
			mHoldDialog.dismiss();
		}
	}
}
