package band.miniram.friendlay;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import band.miniram.friendlay.api.CheckPin;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.common.Constants;
import band.miniram.friendlay.menu.FriendLayMain;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.friendlay.network.IResource;
import band.miniram.gaf.base.BaseActivity;

/**
 * The PIN screen, by the int extra lock_type: 1 sets a new PIN (the lock was just turned on), 2
 * changes it after the current one is checked, 3 unlocks the app. A new PIN is asked twice; it is
 * kept in Config pwd_str and handed back in the result (extras pin and lock_type) for the server.
 * Leaving a new PIN unset keeps pwd_str empty, which turns the lock off again; leaving the unlock
 * screen leaves the app.
 */
public class LockModActivity extends BaseActivity implements View.OnClickListener {

	public static final int TYPE_NEW = 1;
	public static final int TYPE_CHANGE = 2;
	public static final int TYPE_UNLOCK = 3;
	private static final int PIN_LENGTH = 4;

	private int mType;
	private boolean mChecked;
	private String mFirst;
	private TextView mMessage;
	private EditText mPin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock);
		mType = getIntent().getIntExtra("lock_type", TYPE_NEW);
		mMessage = (TextView) findViewById(R.id.lock_msg);
		mPin = (EditText) findViewById(R.id.lock_pin);
		findViewById(R.id.lock_ok).setOnClickListener(this);
		findViewById(R.id.lock_cancel).setOnClickListener(this);
		mMessage.setText(mType == TYPE_NEW ? R.string.lock_new : R.string.lock_current);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.lock_cancel) {
			onBackPressed();
			return;
		}
		String pin = mPin.getText().toString();
		mPin.setText("");
		if (pin.length() != PIN_LENGTH) {
			Toast.makeText(this, R.string.lock_short, Toast.LENGTH_SHORT).show();
		} else if (mType != TYPE_NEW && !mChecked) {
			checkPin(pin);
		} else if (mFirst == null) {
			mFirst = pin;
			mMessage.setText(R.string.lock_again);
		} else if (!mFirst.equals(pin)) {
			mFirst = null;
			mMessage.setText(R.string.lock_new);
			Toast.makeText(this, R.string.lock_mismatch, Toast.LENGTH_SHORT).show();
		} else {
			Config.put(Constants.KEY_PWD_STR, pin);
			Constants.isLock = false;
			setResult(RESULT_OK, new Intent().putExtra("pin", pin).putExtra("lock_type", String.valueOf(mType)));
			finish();
		}
	}

	/** The server checks the PIN; a wrong one is refused with its message. */
	private void checkPin(String pin) {
		showUiHoldAnimDlg();
		new CheckPin(Config.getString("user_key"), Config.getString("session_key"), pin)
				.request(new AbstractResource.Callback() {
					@Override
					public void onResult(IResource data) {
						dismissUiHoldAnimDlg();
						CheckPin result = (CheckPin) data;
						if ("token_error".equalsIgnoreCase(data.getErrorCode())) {
							return; // the session has ended: dialog 8 (onCreateDialog) leads to a new login
						}
						if (!data.isSuccessed() || !result.pin_match) {
							String msg = TextUtils.isEmpty(result.unmatch_str) ? getString(R.string.lock_wrong)
									: result.unmatch_str;
							Toast.makeText(LockModActivity.this, msg, Toast.LENGTH_SHORT).show();
						} else if (mType == TYPE_UNLOCK) {
							Constants.isLock = false;
							finish();
						} else {
							mChecked = true;
							mMessage.setText(R.string.lock_new);
						}
					}
				});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return id == Constants.DLG_LOGIN_TOKEN_FAIL ? FriendLayMain.tokenFailDialog(this) : super.onCreateDialog(id);
	}

	@Override
	public void onBackPressed() {
		if (mType == TYPE_UNLOCK) {
			killAllActivities();
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}
}
