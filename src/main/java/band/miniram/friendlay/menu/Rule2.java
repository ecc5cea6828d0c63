package band.miniram.friendlay.menu;

import band.miniram.friendlay.R;

/**
 * The privacy policy, shown as the terms page is.
 */
public class Rule2 extends Rule1 {

	@Override
	protected String getPath() {
		return "/web/privacy";
	}

	@Override
	protected int getTitleRes() {
		return R.string.privacy;
	}
}
