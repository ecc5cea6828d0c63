package band.miniram.friendlay.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Shares a message with a link through the KakaoTalk app's kakaolink:// address.
 */
public class KakaoLink2 {

	private static final String KAKAO_PACKAGE = "com.kakao.talk";
	private final Context mContext;

	private KakaoLink2(Context context) {
		mContext = context;
	}

	public static KakaoLink2 getLink(Context context) {
		return new KakaoLink2(context);
	}

	/** True when an installed app opens kakaolink:// addresses. */
	public boolean isAvailableIntent() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kakaolink://sendurl"));
		// Any installed app that answers the address counts, not only the KakaoTalk package.
		return !mContext.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	public void openKakaoLink(Activity activity, String url, String message, String appId, String appVer,
			String appName, String encoding) throws PackageManager.NameNotFoundException {
		// Throws NameNotFoundException, before any link is built, when the KakaoTalk package is
		// not installed.
		activity.getPackageManager().getPackageInfo(KAKAO_PACKAGE, 0);
		try {
			// Each field is URL-encoded in the given charset; an unknown charset name surfaces as
			// an IllegalArgumentException carrying that name.
			String link = "kakaolink://sendurl?msg=" + URLEncoder.encode(message, encoding)
					+ "&url=" + URLEncoder.encode(url, encoding)
					+ "&appid=" + URLEncoder.encode(appId, encoding)
					+ "&appver=" + URLEncoder.encode(appVer, encoding)
					+ "&appname=" + URLEncoder.encode(appName, encoding);
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(encoding, e);
		}
	}
}
