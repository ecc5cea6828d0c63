/*
 * Builds a translucent dialog holding one EditText inside an outer layout, and raises the soft
 * keyboard for that field half a second after show() is called. The caller reads the entered text
 * through the View.OnClickListener set with setListener, which receives the EditText itself when
 * the outer layout is tapped, just before the dialog dismisses. The keyboard helpers use the
 * Context kept by initDialogLayout, so that method must run before any of them; every constructor
 * calls it.
 */
package band.miniram.friendlay.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import band.miniram.friendlay.R;
import band.miniram.gaf.base.BaseDialog;

/**
 * Dialog with one text field. It raises the soft keyboard after appearing and closes when its
 * outer layout is tapped, first handing the text field to the listener set with setListener.
 */
public class InputDialog extends BaseDialog {

    private LayoutInflater mInflater;
    private Context mContext;
    private DialogInterface.OnClickListener mPositiveClickListener;
    private DialogInterface.OnClickListener mNegativeClickListener;
    private DialogInterface.OnClickListener mNeutralClickListener;
    private EditText mEdit;
    /**
     * Public and also set by setListener; when null, a tap on the outer layout only dismisses the
     * dialog.
     */
    public View.OnClickListener mOnClickListener;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
            }
        }
    };

    public InputDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        initDialogLayout(context);
    }

    public InputDialog(Context context, int theme) {
        super(context, theme);
        initDialogLayout(context);
    }

    protected InputDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initDialogLayout(context);
    }

    @Override
    public void setTitle(int titleId) {
    }

    @Override
    public void setTitle(CharSequence title) {
    }

    @Override
    public void show() {
        try {
            // The keyboard request is posted before super.show(), so it fires 500 ms later, after
            // the window exists. It is still posted even if show() throws into the empty catch.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ShowSoftKey();
                }
            }, 500);
            super.show();
        } catch (Exception e) {
        }
    }

    private void HideSoftKey() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
    }

    private void ShowSoftKey() {
        InputMethodManager imn = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not explicitly asked for by the user, so the system
        // may decline it or hide the keyboard more readily.
        imn.showSoftInput(mEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    private void initDialogLayout(Context context) {
        mContext = context;
        View view = getLayoutInflater().inflate(R.layout.dialog_input, null);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(view);
        mEdit = (EditText) findViewById(R.id.dlg_input_edit);
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.input_edit_layout);
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListener != null) {
                    // The EditText, not the tapped layout, is passed as the view, so the listener
                    // can cast it to read the text.
                    mOnClickListener.onClick(mEdit);
                }
                dismiss();
            }
        });
    }

    public void setListener(View.OnClickListener clickListener) {
        mOnClickListener = clickListener;
    }

}
