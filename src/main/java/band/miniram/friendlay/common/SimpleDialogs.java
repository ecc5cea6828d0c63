/*
 * Every overload ends in the one taking a String message and a button-text resource, which makes
 * the CustomDialog and sets its cancelability, message and positive button; the others only
 * resolve resource text or add a second button.
 */
package band.miniram.friendlay.common;

import android.content.Context;
import android.content.DialogInterface.OnClickListener;

import band.miniram.friendlay.R;

/**
 * Builds the app's message dialogs (CustomDialog) and the share dialog (InviteDialog2). The
 * boolean is whether back or an outside touch may cancel the dialog.
 */
public class SimpleDialogs {

	public static CustomDialog createCustomDialog(Context context, String msg, boolean cancelable, OnClickListener ok) {
		// Uses the app's R.string.ok as the single button's label.
		return createCustomDialog(context, msg, R.string.ok, cancelable, ok);
	}

	public static CustomDialog createCustomDialog(Context context, int msgRes, boolean cancelable, OnClickListener ok) {
		// The message resource is read through the given Context before delegating.
		return createCustomDialog(context, context.getString(msgRes), cancelable, ok);
	}

	public static CustomDialog createCustomDialog(Context context, String msg, boolean cancelable, OnClickListener ok,
			OnClickListener cancel) {
		CustomDialog dialog = createCustomDialog(context, msg, cancelable, ok);
		// The second listener goes on the neutral button, labelled with the platform's cancel
		// text; the caller's listeners decide what each button does.
		dialog.setNeutralButton(android.R.string.cancel, cancel);
		return dialog;
	}

	public static CustomDialog createCustomDialog(Context context, int msgRes, boolean cancelable, OnClickListener ok,
			OnClickListener cancel) {
		return createCustomDialog(context, context.getString(msgRes), cancelable, ok, cancel);
	}

	public static CustomDialog createCustomDialog(Context context, int msgRes, boolean cancelable,
			OnClickListener positive, OnClickListener negative, int positiveText, int negativeText) {
		CustomDialog dialog = createCustomDialog(context, context.getString(msgRes), positiveText, cancelable, positive);
		// Here both labels come from the caller: positiveText on the positive button and
		// negativeText on the neutral one.
		dialog.setNeutralButton(negativeText, negative);
		return dialog;
	}

	public static CustomDialog createCustomDialog(Context context, String msg, int buttonText, boolean cancelable,
			OnClickListener ok) {
		CustomDialog dialog = new CustomDialog(context);
		dialog.setCancelable(cancelable);
		dialog.setContentMessage(msg);
		dialog.setPositiveButton(buttonText, ok);
		return dialog;
	}

	/** The share dialog: KakaoTalk, MyPeople and Line rows show when the app is installed. */
	public static InviteDialog2 createInviteDialog2(Context context, boolean cancelable, OnClickListener kakao,
			OnClickListener mypeople, OnClickListener line, OnClickListener sms) {
		// Each of the four listeners goes to its own row; this builder sets no message or title.
		InviteDialog2 dialog = new InviteDialog2(context);
		dialog.setCancelable(cancelable);
		dialog.setKakaoTalkButton(kakao);
		dialog.setMypeopleButton(mypeople);
		dialog.setLineButton(line);
		dialog.setSmsButton(sms);
		return dialog;
	}
}
