package band.miniram.friendlay;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import band.miniram.friendlay.api.GetDomain;
import band.miniram.friendlay.api.InitInfo;
import band.miniram.friendlay.common.Common;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.common.Constants;
import band.miniram.friendlay.common.CustomDialog;
import band.miniram.friendlay.common.SimpleDialogs;
import band.miniram.friendlay.db.DBData;
import band.miniram.friendlay.db.DBProvider;
import band.miniram.friendlay.menu.FriendLayMain;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.friendlay.network.IResource;
import band.miniram.gaf.base.BaseActivity;

import com.google.android.gcm.GCMRegistrar;

/**
 * The launcher. It loads the settings, registers for pushes, asks the server addresses
 * (GetDomain) and the version and event values (InitInfo), offers an update when the server has
 * a newer version, then opens the main screen when a login is kept, else the login screen. A
 * push's t_type, t_mno, t_cno and t_eno are handed on.
 */
public class IntroActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		Common.init(this);
		GCMRegistrar.register(this, GCMIntentService.SENDER_ID);
		apiGetDomain();
	}

	private void apiGetDomain() {
		new GetDomain().request(new AbstractResource.Callback() {
			@Override
			public void onResult(IResource data) {
				if (data.isSuccessed()) {
					apiInitInfo();
				} else {
					showNetworkError();
				}
			}
		});
	}

	private void apiInitInfo() {
		new InitInfo().request(new AbstractResource.Callback() {
			@Override
			public void onResult(IResource data) {
				if (!data.isSuccessed()) {
					showNetworkError();
					return;
				}
				InitInfo result = (InitInfo) data;
				Config.put(Constants.KEY_EVENT_NO, result.event_no);
				Config.put(Constants.KEY_EVENT_URL, result.event_url);
				if (!TextUtils.isEmpty(result.cur_version_code)
						&& Common.VERSION_CODE < Integer.parseInt(result.cur_version_code)) {
					showUpdate(result);
				} else {
					start();
				}
			}
		});
	}

	/** A required update only opens the store; an optional one can be passed by. */
	private void showUpdate(final InitInfo info) {
		DialogInterface.OnClickListener update = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.update_url)));
				finish();
			}
		};
		CustomDialog dialog;
		if (info.update_must) {
			dialog = SimpleDialogs.createCustomDialog(this, info.update_str, false, update);
		} else {
			dialog = SimpleDialogs.createCustomDialog(this, info.update_str, false, update,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							start();
						}
					});
		}
		dialog.show();
	}

	private void showNetworkError() {
		SimpleDialogs.createCustomDialog(this, R.string.network_not_available, false,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}

	/** A login is kept once the member upload after it succeeded (is_login "1"). */
	private void start() {
		DBProvider db = new DBProvider(this);
		db.open();
		DBData data = db.getDBData();
		db.close();
		Intent intent;
		if (data != null && "1".equals(data.isLogin)) {
			intent = new Intent(this, FriendLayMain.class);
			for (String key : new String[] { "t_type", "t_mno", "t_cno", "t_eno" }) {
				intent.putExtra(key, getIntent().getStringExtra(key));
			}
		} else {
			intent = new Intent(this, LoginActivity.class);
		}
		startActivity(intent);
		finish();
	}
}
