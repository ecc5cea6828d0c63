package band.miniram.gaf.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Base of the app's pages: the hold dialog is the hosting activity's, and it can still be
 * closed after the page was destroyed, when a late reply arrives.
 */
public class BaseFragment extends Fragment {

	private Activity mHost;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mHost = activity;
	}

	public void showUiHoldAnimDlg() {
		if (mHost instanceof BaseActivity) {
			((BaseActivity) mHost).showUiHoldAnimDlg();
		}
	}

	public void dismissUiHoldAnimDlg() {
		if (mHost instanceof BaseActivity) {
			((BaseActivity) mHost).dismissUiHoldAnimDlg();
		}
	}
}
