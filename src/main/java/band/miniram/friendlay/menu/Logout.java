/*
 * Shows the settings account screen with two actions, log out and reset usage data, each confirmed
 * by a dialog. On activity creation it slides its layout in from the right, asks the fragment
 * tagged "setting" to play its out animation, fills the title bar and account name, and prepares a
 * close animation that pops the back stack when it ends. Confirming log out clears Common.isLogin
 * and calls the listener's onAdShow. Confirming reset sends a SetReset request with the stored
 * keys and deletes the local chat database. One instance is shared through the static fOne.
 */
package band.miniram.friendlay.menu;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import band.miniram.friendlay.R;
import band.miniram.friendlay.api.SetReset;
import band.miniram.friendlay.common.Common;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.common.SimpleDialogs;
import band.miniram.friendlay.db.DBChat;
import band.miniram.friendlay.listener.MainEventListener;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.friendlay.network.IResource;
import band.miniram.gaf.base.BaseFragment;
import band.miniram.gaf.base.LogUtils;

import com.slidingmenu.lib.SlidingMenu;

public class Logout extends BaseFragment implements View.OnClickListener {
    /**
     * onDestroy clears this only while it still refers to the destroyed fragment.
     */
    public static Logout fOne;

    private MainEventListener mMainListener;
    private SlidingMenu mSlideMenu;

    private LinearLayout mMainLayout;

    /**
     * True from the start to the end of mCloseAnim; close() reads it so a second call does not
     * restart the close.
     */
    boolean isStartAnim;
    Animation slideAnim;
    private Animation mCloseAnim;

    private String mErrorCode;
    private String mErrorMsg;

    /**
     * Returns the shared instance in fOne and creates it when none is held.
     */
    public static Logout newInstance() {
        if (fOne == null)
            fOne = new Logout();

        return fOne;
    }

    public void setObject(Object result) {}

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fOne == this)
            fOne = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_setting_logout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must be assigned before pageAnimation, which starts the slide-in on this layout.
        mMainLayout = (LinearLayout) getActivity().findViewById(R.id.layout_setting_logout);
        pageAnimation();

        setInitResources();
        setInitDatas();

        mCloseAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left_1);
        // The listener pops the back stack when the close animation ends, which removes this page.
        mCloseAnim.setAnimationListener(closeOkComplete);

        ((LinearLayout) getActivity().findViewById(R.id.layout_setting_logout)).setOnClickListener(null);
    }

    private Animation.AnimationListener closeOkComplete = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            isStartAnim = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            getFragmentManager().popBackStack();
            isStartAnim = false;
        }
    };

    private void setInitDatas(){

    }

    private void setInitResources() {

        setTitleViews();
        // Both rows use this fragment as their click handler; onClick picks the action by id.
        RelativeLayout logout = (RelativeLayout) getActivity().findViewById(R.id.logout_link_release);
        RelativeLayout reset = (RelativeLayout) getActivity().findViewById(R.id.logout_info_reset);

        TextView accountName = (TextView) getActivity().findViewById(R.id.logout_account);
        // The account name comes from the stored MEM_NAME value.
        accountName.setText(Config.getString("MEM_NAME"));

        logout.setOnClickListener(this);
        reset.setOnClickListener(this);

    }

    private void updateViews() {}

    public void setSlideMenu(SlidingMenu menu) {
        mSlideMenu = menu;
    }

    /**
     * Until this is set, the log-out confirmation only clears the login flag, and reset errors are
     * recorded but not reported.
     */
    public void setMainEventListener(MainEventListener listener) {
        mMainListener = listener;
    }

    /**
     * Unlike the help page, this bar hides the menu button and shows back, which this fragment
     * handles.
     */
    public void setTitleViews() {

        TextView titleView = (TextView) getActivity().findViewById(R.id.t_title);
        titleView.setText(R.string.menu6_4_str);
        titleView.setVisibility(View.VISIBLE);

        RelativeLayout titleLayout = (RelativeLayout) getActivity().findViewById(R.id.t_layout_titlebar);
        titleLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        Button filterBtn = (Button) getActivity().findViewById(R.id.band_fiter_bt);
        filterBtn.setVisibility(View.GONE);

        Button listSingleBtn = (Button) getActivity().findViewById(R.id.list_single_bt);
        listSingleBtn.setVisibility(View.GONE);

        ImageButton t_menu = (ImageButton) getActivity().findViewById(R.id.t_menu_bt);
        t_menu.setVisibility(View.GONE);

        ImageButton t_back = (ImageButton) getActivity().findViewById(R.id.t_menu_back);
        t_back.setVisibility(View.VISIBLE);
        t_back.setOnClickListener(this);

        Button t_bug = (Button) getActivity().findViewById(R.id.t_bug_report);
        t_bug.setVisibility(View.GONE);

        RelativeLayout t_candy = (RelativeLayout) getActivity().findViewById(R.id.t_candy_bt);
        t_candy.setVisibility(View.GONE);

    }

    public void setTitle(int titleid) {

        TextView titleView = (TextView) getActivity().findViewById(R.id.t_title);
        titleView.setText(titleid);
    }

    /**
     * Starts the slide-in on this page and asks the fragment tagged "setting" to play its out
     * animation. If no fragment has that tag, only this page animates.
     */
    private void pageAnimation() {

        slideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.appear_from_right);
        mMainLayout.startAnimation(slideAnim);

        Setting setting = (Setting) getFragmentManager().findFragmentByTag("setting");
        if(setting != null) setting.outAnimation();

    }

    /**
     * Needs onActivityCreated to have run first, since mMainLayout and mCloseAnim are set there.
     */
    public void close(){
        if(!isStartAnim)
            mMainLayout.startAnimation(mCloseAnim);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.t_menu_back :
                LogUtils.vv("log1", "back");
                // Back goes through the activity's own back handling, not through close().
                getActivity().onBackPressed();
                break;
            case R.id.logout_link_release:

                // On the positive button the login flag is cleared and the listener is told. The
                // negative button does nothing, so the dialog just closes.
                SimpleDialogs.createCustomDialog(getActivity(), R.string.log_out_msg, true,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                        Common.isLogin = false;
                                        if(mMainListener != null) mMainListener.onAdShow();
                                    }
                        }
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }
                ).show();
                break;
            case R.id.logout_info_reset:

                LogUtils.vv("log1", "사용정보초기화 : " + getResources().getString(R.string.info_reset));

                SimpleDialogs.createCustomDialog(getActivity(), R.string.info_reset, true,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The local chat database is cleared right after
                                                // apiReset is called, without checking the result it
                                                // later reports. It is opened before the delete and
                                                // closed after.
                                                apiReset();
                                                DBChat db = new DBChat(getActivity());
                                                db.open();
                                                db.deleteAllDB();
                                                db.close();
                                            }
                                        }
                                        , new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        }
                                ).show();
                break;
        }
    }

    /**
     * Shows the hold dialog, then sends a SetReset request with the stored user and session keys.
     * The callback dismisses the dialog; on success it shows the returned success_msg with a
     * single button, and on failure it keeps the error code and message and passes them to the
     * listener.
     */
    private void apiReset() {
        showUiHoldAnimDlg();
        SetReset observ = new SetReset(Config.getString("user_key"),
                Config.getString("session_key"));
        observ.request(new AbstractResource.Callback() {

            @Override
            public void onResult(IResource data) {

                dismissUiHoldAnimDlg();
                if (data.isSuccessed()) {
                    // The result is cast to SetReset to read success_msg, so a successful result
                    // must be of that type.
                    SetReset result = (SetReset) data;

                    SimpleDialogs.createCustomDialog(getActivity(), result.success_msg, false,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                } else {
                    dismissUiHoldAnimDlg();

                    // The error code and message are kept in fields before they are passed to the
                    // listener, which gets them message first, then code.
                    mErrorCode = data.getErrorCode();
                    mErrorMsg = data.getErrorMsg();
                    if (mMainListener != null)
                        mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);
                }
            }
        });
    }
}
