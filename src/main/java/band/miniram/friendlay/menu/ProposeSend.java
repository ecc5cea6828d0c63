/*
 * Shows the people the user has sent a like to, first from the local DBSendLike cache and then
 * from the GetLikeList server call. The user can filter the list by name, open a chat or a photo,
 * or cancel a like. onActivityCreated restores the session keys from DBProvider when Config lacks
 * them, finds the views and calls setInitDatas. setInitDatas shows cached rows after 350 ms and
 * then requests the server list. A successful load replaces mList, sorts it, rewrites the cache
 * and updates the empty message. SendAdapter shows mList or the filtered mListTemp and records
 * each row's layout in tempView, so apiSetDolike can slide a cancelled row away; both server
 * callbacks lock on object and return early once isAlived is false.
 */
package band.miniram.friendlay.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import band.miniram.friendlay.PhotoShow;
import band.miniram.friendlay.R;
import band.miniram.friendlay.api.GetLikeList;
import band.miniram.friendlay.api.SetDoLike;
import band.miniram.friendlay.api.data.LikeListData;
import band.miniram.friendlay.common.Common;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.common.Constants;
import band.miniram.friendlay.common.CustomVerDialog;
import band.miniram.friendlay.common.SimpleDialogs;
import band.miniram.friendlay.db.DBBandList;
import band.miniram.friendlay.db.DBData;
import band.miniram.friendlay.db.DBProvider;
import band.miniram.friendlay.db.DBSendLike;
import band.miniram.friendlay.listener.MainEventListener;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.friendlay.network.IResource;
import band.miniram.gaf.base.BaseFragment;
import band.miniram.gaf.base.LogUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.slidingmenu.lib.SlidingMenu;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Callers get it through newInstance and must call setSlideMenu before startAnimation, which uses
 * the menu without a null check.
 */
public class ProposeSend extends BaseFragment implements View.OnClickListener {

    /**
     * Set true on construction and false in onDestroy. newInstance uses it to replace a destroyed
     * instance, and both server callbacks drop their result when it is false, so no view is
     * touched after the fragment is gone.
     */
    public boolean isAlived = false;
    public ProposeSend() {
        isAlived = true;
    }

    /**
     * newInstance returns this one shared instance once it has been created, and a new one once
     * that instance has been destroyed.
     */
    public static ProposeSend fOne = null;
    public static ProposeSend newInstance() {
        if(fOne == null || !fOne.isAlived) {
            fOne = new ProposeSend();
        }
        return fOne;
    }

    //---------------------------------------------
    // instance variable
    //---------------------------------------------
    private SlidingMenu mSlideMenu;
    private Animation mOutAnim;
    private Animation mStartAnim;
    private ListView mListView;
    private SendAdapter mAdapter;
    private EditText mEdit;
    private ImageButton mCancelBtn;

    /**
     * mList holds the full like list from the cache or the server, and mListTemp holds the rows
     * whose name matches the search text. The adapter points at one of them at a time, so removing
     * a row must update both.
     */
    private ArrayList<LikeListData> mList;
    private ArrayList<LikeListData> mListTemp;
    private String mErrorCode;
    private String mErrorMsg;
    private MainEventListener mMainListener;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;
    /**
     * Row layouts indexed by adapter position and filled in getView. It is recreated at the list's
     * size each time the list is replaced, so views recorded for an older list are dropped.
     */
    private View[] tempView;
    private TextView emptyView;
    private RelativeLayout mMainLayout1;
    private LinearLayout mMainLayout2;
    private RelativeLayout inputLayout;
    /**
     * The server's no-result message from the last successful GetLikeList, reused when cancelling
     * the last shown row empties the list.
     */
    private String noEmptyStr;
    private int mRefillTime;
    private int mCandyCount;
    private int mCandyMax;
    private Animation mLeftInAnim;
    /**
     * Lock held by the bodies of both server callbacks, so a list load and a cancel result don't
     * update mList, tempView and the views at the same time.
     */
    private Object object = new Object();

    //---------------------------------------------
    // setter and getter
    //---------------------------------------------
    public void setObject(Object data) {}


    public void setRefillTile(int refillTime, int candyCount, int candyMax){
        mRefillTime = refillTime;
        mCandyCount = candyCount;
        mCandyMax = candyMax;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the views are later looked up through
        // getActivity().findViewById, so they must be in the activity's hierarchy by the time
        // onActivityCreated runs.
        View v = inflater.inflate(R.layout.frag_candy_send, null);
        return v;
    }

    boolean isStartAnim;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Common.isSendList = true;
        // If either key is missing from Config, both keys and the server URL are restored from the
        // row DBProvider stores; with no stored row Config is left as it was.
        if(TextUtils.isEmpty(Config.getString("session_key")) || TextUtils.isEmpty(Config.getString("user_key"))) {
            DBProvider mDBProvider = new DBProvider(getActivity());
            mDBProvider.open();
            DBData dbData = mDBProvider.getDBData();
            mDBProvider.close();

            if(dbData != null) {
                Config.put("session_key", dbData.session_key);
                Config.put("user_key", dbData.user_key);
                Config.put("API_SERVER_URL", dbData.api_server_url);
            }
        }
        // Starts with the stub image on, so rows drawn from the cache show the frame_x_failed
        // placeholder while their photos load.
        setOption(true);
        mMainLayout1 = (RelativeLayout) getActivity().findViewById(R.id.layout_send_friend);
        mMainLayout2 = (LinearLayout) getActivity().findViewById(R.id.layout_send_friend_2);

        // Must run before setInitDatas, whose delayed task uses mListView, mAdapter, inputLayout
        // and emptyView set up here.
        setInitResources();
        setInitDatas(0);
        mOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_out);
        mStartAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_in);
        // Through startOkComplete, the end of mStartAnim pops the fragment back stack.
        mStartAnim.setAnimationListener(startOkComplete);
        Constants.photo_mode = "send";
    }

    /**
     * isNull true builds options that show a stub image while a photo loads; false builds the same
     * options without the stub. The options object is replaced, not edited, so rows bound
     * afterwards use the new set.
     */
    private void setOption(boolean isNull) {
        if(isNull) {
            if(options != null) {
                options = null;
            }
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.frame_x_failed)
                    .showImageForEmptyUri(R.drawable.frame_x_failed)
                    .showImageOnFail(R.drawable.frame_x_failed)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        } else {
            if(options != null) {
                options = null;
            }
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.frame_x_failed)
                    .showImageOnFail(R.drawable.frame_x_failed)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
    }

    /**
     * type is passed through to apiGetLikeList, where 0 shows the loading dialog if no cached rows
     * were shown, and also makes the later refresh call notifyDataSetInvalidated.
     */
    public void setInitDatas(int type) {

        // A gender of "male" in any letter case selects bg_female; every other value selects
        // bg_male.
        if(Config.getString("gender").equalsIgnoreCase("male")){
            ((ImageView)getActivity().findViewById(R.id.friend_bg_image)).setImageResource(R.drawable.bg_female);
        }else{
            ((ImageView)getActivity().findViewById(R.id.friend_bg_image)).setImageResource(R.drawable.bg_male);
        }

        DBSendLike mDBSendLike = new DBSendLike(getActivity());

        mDBSendLike.open();
        // Reads the list cached by the last successful load before any network call, so the screen
        // can show rows at once.
        mList = mDBSendLike.getDBSendLikeList();
        mDBSendLike.close();
        LogUtils.vv("temp",  "db mList size: " + mList.size());
        final int finalType = type;
        // The 350 ms delay runs on mMainLayout1's message queue. Only when the cache has rows are
        // they shown and isfProgress cleared, which stops apiGetLikeList from showing the loading
        // dialog; with an empty cache the dialog appears.
        mMainLayout1.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mList != null && mList.size() > 0) {
                    mMainLayout2.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.VISIBLE);
                    inputLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    mAdapter.setList(mList);
                    // Sized to the cached list before the adapter draws it, because getView writes
                    // tempView[pos].
                    tempView = new View[mList.size()];
                    isfProgress = false;
                }
                apiGetLikeList(true, finalType);
            }
        } , 350);



    }

    private void updateViews() {

    }

    public void setSlideMenu(SlidingMenu slideMenu) {
        mSlideMenu = slideMenu;
    }

    public void setMainEventListener(FriendLayMain.MyMainEventListener mainListener) {
        mMainListener = mainListener;
    }

    /**
     * Sets up the shared title bar for this screen: the title text, menu button and candy button
     * are shown; the filter, single, back and bug-report buttons are hidden.
     */
    public void setTitleViews() {
        TextView tv = (TextView)getActivity().findViewById(R.id.t_title);
        tv.setText(R.string.menu3_str);
        tv.setVisibility(View.VISIBLE);

        RelativeLayout mRl = (RelativeLayout)getActivity().findViewById(R.id.t_layout_titlebar);
        // Returning true consumes every touch on the title bar, so touches there never reach the
        // views beneath it.
        mRl.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) { return true;}
        });

        Button listSendBt = (Button)getActivity().findViewById(R.id.band_fiter_bt);
        listSendBt.setVisibility(View.GONE);
        Button listSingleBt = (Button)getActivity().findViewById(R.id.list_single_bt);
        listSingleBt.setVisibility(View.GONE);

        ImageButton menuBt = (ImageButton)getActivity().findViewById(R.id.t_menu_bt);
        menuBt.setVisibility(View.VISIBLE);

        ImageButton mImage = (ImageButton)getActivity().findViewById(R.id.t_menu_back);
        mImage.setVisibility(View.GONE);

        Button mBu = (Button)getActivity().findViewById(R.id.t_bug_report);
        mBu.setVisibility(View.GONE);

        //candy button
        RelativeLayout layoutCandy = (RelativeLayout)getActivity().findViewById(R.id.t_candy_bt);
        layoutCandy.setVisibility(View.VISIBLE);

    }

    public void setTitle(int resId) {
        TextView tv = (TextView)getActivity().findViewById(R.id.t_title);
        tv.setText(resId);
    }

    /**
     * Creates both lists empty and binds an empty adapter, so the ListView has an adapter before
     * any data arrives.
     */
    private void setInitResources () {
        setTitleViews();
        mList = new ArrayList<LikeListData>();
        mListTemp = new ArrayList<LikeListData>();
        mListView = (ListView) getActivity().findViewById(R.id.send_listview);
        mAdapter = new SendAdapter();
        mListView.setAdapter(mAdapter);

        emptyView = (TextView) getActivity().findViewById(R.id.send_empty_ms);
        inputLayout = (RelativeLayout) getActivity().findViewById(R.id.input_layout);
        mEdit = (EditText) getActivity().findViewById(R.id.send_edit);
        mCancelBtn = (ImageButton) getActivity().findViewById(R.id.send_cancel_bt);
        // Clearing the text fires textWatcher, which restores the full list and hides this button.
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdit.setText("");
            }
        });
        mEdit.addTextChangedListener(textWatcher);
        // Every IME action, search or not, hides the keyboard; returning false lets the default
        // action handling continue.
        mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        HideSoftKey();
                        break;
                    default:
                        HideSoftKey();
                        break;
                }
                return false;
            }
        });
    }

    private void HideSoftKey() {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
    }

    /**
     * @fn		onClick
     * @brief	onclick event process
     * @param	v - View
     */
    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Clearing isAlived makes pending server results return early and lets newInstance build a
     * fresh fragment; sliding is enabled again on the way out.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isAlived = false;
        Common.isSendList = false;
        if(mSlideMenu != null)
            mSlideMenu.setSlidingEnabled(true);
    }

    /**
     * Adds f over content_frame under the back-stack tag, and skips the call when there is no
     * fragment manager. commitAllowingStateLoss lets the commit go through after the activity has
     * saved its state, at the cost of the transaction being lost on a restore.
     */
    private void runMenuFragment(Fragment f, String tag) {
        if(getFragmentManager() != null) {
            FragmentTransaction trans = getFragmentManager().beginTransaction();
            trans.addToBackStack(tag);
            trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            trans.add(R.id.content_frame, f, tag).commitAllowingStateLoss();
        }
    }

    /**
     * The same transaction as runMenuFragment but without the manager null check, so the fragment
     * must be attached when it is called.
     */
    private void runFragment(Fragment f, String tag) {
        FragmentTransaction trans = getFragmentManager().beginTransaction();
        trans.addToBackStack(tag);
        getFragmentManager().findFragmentByTag(tag);
        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        trans.add(R.id.content_frame, f, tag).commitAllowingStateLoss();
    }


    /**
     * Returns true when no row of the list shown is visible, and also when that list is empty. A
     * row whose view has not been drawn yet counts as visible.
     */
    public boolean isItemEmptyViews() {
        boolean ret = true;
        // Stops at the first row that is not hidden; for example, three views that are GONE, GONE
        // and VISIBLE return false at i = 2. tempView must be at least as long as the adapter's
        // count.
        for(int i=0; i<mAdapter.getCount(); i++){
            if(tempView[i] == null || tempView[i].getVisibility() == View.VISIBLE){
                ret = false;
                break;
            }
        }
        return ret;
    }


    /**
     * The position is the row's in the list shown, the search result while one is typed, and
     * indexes tempView. On success the row slides out to the left, is then hidden and leaves
     * the list, and its user_key_other row is deleted from DBSendLike. The empty message appears once no rows are
     * visible.
     */
    private void apiSetDolike(String type, final int position, String goDirectType) {
        // The key is read before the request, so the DB delete below uses the key of the tapped
        // row even if the list changes meanwhile.
        final String userKey = ((LikeListData) mAdapter.getItem(position)).user_key_other;
        SetDoLike mSetDoLike = new SetDoLike(Config.getString("user_key"), Config.getString("session_key")
                , type, userKey, goDirectType, "", getActivity(), "normal_type");

        mSetDoLike.request(new AbstractResource.Callback() {
            @Override
            public void onResult(IResource res) {
                // The isAlived check drops a result that arrives after onDestroy, when getActivity
                // and the views may no longer be usable.
                synchronized (object) {
                    if (!isAlived) {
                        return;
                    }

                    if (res.isSuccessed()) {
                        LogUtils.vv("log1", "apiSetDolike success true");
                        Animation leftOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.disappear_to_left);
                        LogUtils.vv("log1", "postition: " + position);
                        LogUtils.vv("log1", "tempView[position]: " + tempView[position]);
                        // With no view recorded for the position the slide is not started, so the
                        // removal in onAnimationEnd does not run either.
                        if (tempView[position] != null) {
                            tempView[position].startAnimation(leftOutAnim);
                        }


                        leftOutAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Runs when the slide ends. The row view is hidden first, then the
                                // item is removed with remove(Object) from both mList and
                                // mListTemp, so it leaves the full list and the search result
                                // alike. tempView is rebuilt at the new size before
                                // notifyDataSetChanged redraws the rows.
                                tempView[position].setVisibility(View.GONE);
                                LikeListData removed = (LikeListData) mAdapter.getItem(position);
                                mList.remove(removed);
                                mListTemp.remove(removed);
                                tempView = new View[mList.size()];
                                mAdapter.notifyDataSetChanged();

                                // The array was just recreated, so each slot is null until the
                                // rows are redrawn. isItemEmptyViews therefore returns false while
                                // the adapter still has rows and true only once the adapter's list
                                // is empty; then the server's no-result text is shown.
                                if (isItemEmptyViews()) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    emptyView.setText(noEmptyStr);
                                    mListView.setVisibility(View.GONE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
                                }

                                // The cached copy loses the row too, so reopening the screen does
                                // not show the cancelled like from the cache.
                                DBSendLike mDBSendLike = new DBSendLike(getActivity());
                                mDBSendLike.open();
                                mDBSendLike.deleteRow(userKey);
                                mDBSendLike.close();
                            }
                        });
                    } else {
                        // On failure the error goes to the main listener and the loading dialog is
                        // dismissed; the row and the DB stay unchanged.
                        mErrorCode = res.getErrorCode();
                        mErrorMsg = res.getErrorMsg();
                        dismissUiHoldAnimDlg();
                        if (mMainListener != null) {
                            mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);
                        }

                    }
                }
            }
        });
    }

    /**
     * True until cached rows have been shown. While it is true, a type 0 load shows the loading
     * dialog and a successful load dismisses it; a failed load dismisses the dialog in either
     * case.
     */
    boolean isfProgress = true;
    /**
     * Requests the full like list with empty filter values. On success the result becomes the new
     * mList for both the adapter and the cache.
     */
    private void apiGetLikeList(final boolean isFilter, final int type) {
        if (type == 0) {
            if (isfProgress) {
              showUiHoldAnimDlg();
            }
        }
        GetLikeList mGetLikeList = new GetLikeList(Config.getString("user_key"), Config.getString("session_key")
                , "", "", "");

        mGetLikeList.request(new AbstractResource.Callback() {
            @Override
            public void onResult(IResource res) {
                synchronized (object) {
                    if (!isAlived) {
                        return;
                    }

                    if (res.isSuccessed()) {
                        if (isfProgress) {
                            dismissUiHoldAnimDlg();
                        }
                        // The adapter is pointed at the same list object that is sorted next, so
                        // the sort also reorders the rows it shows. An exception from the sort is
                        // swallowed and the load goes on.
                        mList = (ArrayList<LikeListData>) res.getList();
                        mAdapter.setList(mList);
                        tempView = new View[mList.size()];
                        try {
                            Collections.sort(mList, comparator);
                        } catch (Exception e) {
                        }

                        // The cache is rewritten from the server list before the empty checks, so
                        // an empty server list also empties the cache.
                        insertDB(mList);
                        // When the list has rows, the stub image and the fade-in are turned off
                        // while the rows are first bound; a null or empty list keeps both on.
                        if(mList == null) {
                            setOption(true);
                            isFade = true;
                        } else {
                            if (mList.size() > 0) {
                                setOption(false);
                                isFade = false;
                            } else {
                                setOption(true);
                                isFade = true;
                            }
                        }
                        LogUtils.vv("cook", "isFade:"+isFade+", ");
                        // The adapter already holds the new list, so the list is told at once.
                        mAdapter.notifyDataSetChanged();

                        // Waits 1 s, then refreshes the adapter again, and after another 1 s restores
                        // the stub image and the fade-in. A type 0 filtered load uses
                        // notifyDataSetInvalidated, which forces a full rebuild. Every other load
                        // uses notifyDataSetChanged.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isFilter) {
                                    if (type == 0) {
                                        mAdapter.notifyDataSetInvalidated();
                                    } else {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    mAdapter.notifyDataSetChanged();
                                }
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        isFade = true;
                                        setOption(true);
                                    }
                                },1000);
                            }
                        },1000);


                        GetLikeList obj = (GetLikeList) res;
                        // The server's no-result message becomes the empty text when the list is
                        // empty and is kept in noEmptyStr for apiSetDolike.
                        noEmptyStr = obj.no_result_msg;
                        // An empty list hides the search box as well as the list. When there are
                        // rows, both are shown and the empty text is hidden.
                        if (mList.size() == 0) {
                            inputLayout.setVisibility(View.GONE);
                            mMainLayout2.setVisibility(View.VISIBLE);
                            emptyView.setText(obj.no_result_msg);
                            emptyView.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else {
                            inputLayout.setVisibility(View.VISIBLE);
                            mMainLayout2.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        }

                        // Falls back to no_search_friend when the empty view still has no text, as
                        // when the server sent an empty message.
                        if (TextUtils.isEmpty(emptyView.getText().toString()))
                            emptyView.setText(R.string.no_search_friend);

                        LogUtils.vv("log1", "좋아한 친구수 : " + mList.size());

                    } else {
                        // Unlike the success path, the dialog is dismissed whether or not it was
                        // shown.
                        dismissUiHoldAnimDlg();
                        mErrorCode = res.getErrorCode();
                        mErrorMsg = res.getErrorMsg();
                        if (mMainListener != null) {
                            mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);
                        }
                    }
                }
            }
        });
    }

    /**
     * Orders rows by their sort strings in natural String order, and treats a pair as equal when
     * either value is null. The strings compare character by character, so "10" sorts before "9".
     */
    Comparator<LikeListData> comparator = new Comparator<LikeListData>() {
        @Override
        public int compare(LikeListData lhs, LikeListData rhs) {
            if (lhs.sort != null && rhs.sort != null)
                return lhs.sort.compareTo(rhs.sort);
            else
                return 0;
        }
    };

    /**
     * deleteAllDB runs first, outside the transaction; then every row is inserted in one
     * transaction that is committed at the end.
     */
    private void insertDB(ArrayList<LikeListData> alLikeListData) {
        DBSendLike mDBSendLike = new DBSendLike(getActivity());
        mDBSendLike.open();
        mDBSendLike.deleteAllDB();
        mDBSendLike.beginTransaction();
        for (int i=0; i<alLikeListData.size(); i++) {
            mDBSendLike.insertDB(alLikeListData.get(i).user_key_other, alLikeListData.get(i).mem_name, alLikeListData.get(i).main_img_url,
                    alLikeListData.get(i).create_date, alLikeListData.get(i).haschat, alLikeListData.get(i).anony_match_no,
                    alLikeListData.get(i).band_key, alLikeListData.get(i).sort, alLikeListData.get(i).message, alLikeListData.get(i).cancel_deny_msg,
                    alLikeListData.get(i).cancel_deny_sec);
        }
        mDBSendLike.setTransactionSuccessful();
        mDBSendLike.endTransaction();
        mDBSendLike.close();
    }

    /**
     * Shows whichever list setList was given last. setList keeps the reference, so changes to
     * mList or mListTemp appear after the next notify call. Item ids are the positions.
     */
    class SendAdapter extends BaseAdapter {
        /**
         * One listener is shared by every row, so its record of images already faded in covers the
         * whole list.
         */
        private final AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
        ArrayList<LikeListData> list;
        /**
         * Scratch fields that each getView call reuses for the row's creation time and the current
         * time, both in seconds.
         */
        long sTimeSecond=0;
        long CurrentTimeS=0;

        SendAdapter() {
            list = new ArrayList<LikeListData>();
        }

        public int getCount() {
            return list.size();
        }

        public void setList(ArrayList<LikeListData> list) {
            this.list = list;
        }

        public Object getItem(int pos) {
            return list.get(pos);
        }

        public long getItemId(int pos) {
            return pos;
        }

        /**
         * Every listener set here captures pos and reads list.get(pos) when it fires, so it acts
         * on whatever item is at that position in the adapter's current list.
         */
        public View getView(final int pos, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.list_item_send, null);
                holder = new ViewHolder();

                holder.layout = (RelativeLayout)convertView.findViewById(R.id.send_layout);
                holder.friendImg = (ImageView)convertView.findViewById(R.id.send_friend_image);
                holder.clickImg = (ImageView)convertView.findViewById(R.id.send_click_img);
                holder.friendName = (TextView)convertView.findViewById(R.id.send_friend_name);
                holder.friendName.setSelected(true);
                holder.date = (TextView)convertView.findViewById(R.id.send_friend_date);
                holder.cancelBtn = (ImageButton)convertView.findViewById(R.id.send_friend_x_bt);
                holder.iconImg = (ImageView)convertView.findViewById(R.id.send_friend_icon);
                holder.bandName = (TextView)convertView.findViewById(R.id.send_band_name);
                holder.message = (TextView)convertView.findViewById(R.id.send_message);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            // haschat picks the icon: "n" shows ic_m_n, "a" shows ic_m_u, and any other value
            // hides it; upper case matches too.
            String mChat = list.get(pos).haschat.toLowerCase();
            if (mChat.equalsIgnoreCase("n")) {
                holder.iconImg.setVisibility(View.VISIBLE);
                holder.iconImg.setImageResource(R.drawable.ic_m_n);
            } else if(mChat.equalsIgnoreCase("a")) {
                holder.iconImg.setVisibility(View.VISIBLE);
                holder.iconImg.setImageResource(R.drawable.ic_m_u);
            } else {
                holder.iconImg.setVisibility(View.GONE);
            }

            // Records this row's layout so apiSetDolike can animate it; an empty tempView is
            // skipped.
            if(tempView.length > 0) {
                tempView[pos] = holder.layout;
            }
            // Made visible again because a recycled view may still be GONE from a row that was
            // cancelled.
            holder.layout.setVisibility(View.VISIBLE);
            holder.friendName.setText(list.get(pos).mem_name);

            // create_date is parsed with a numeric zone offset and shown as a date with 12-hour
            // time and AM/PM. If parsing fails, the date text is cleared and the cancel icon and
            // isCancel are left as they were.
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.getDefault());
            try {
               Date date = format1.parse(list.get(pos).create_date);
                holder.date.setText(format2.format(date));
               LogUtils.vv("temp", "\uc2dc\uac04 str: "+date.getTime());

                // Example: a like created 1800 s ago with cancel_deny_sec "3600" gives 1800 > 3600
                // false, so the lock icon shows and isCancel is false; after 4000 s the cancel
                // icon shows and a tap can cancel. The check runs again only when the row is
                // redrawn.
                sTimeSecond = date.getTime()/1000;
                CurrentTimeS = System.currentTimeMillis()/1000;

                // cancelling is allowed only once the deny period has passed
                if(CurrentTimeS - sTimeSecond > Integer.parseInt(list.get(pos).cancel_deny_sec)){
                    holder.cancelBtn.setImageResource(R.drawable.bg_bt_cancel);
                    list.get(pos).isCancel = true;
                }else{
                    holder.cancelBtn.setImageResource(R.drawable.bg_bt_send_lock);
                    list.get(pos).isCancel = false;
                }
           } catch (ParseException e) {
               e.printStackTrace();
               holder.date.setText("");
           }

            // The band name is looked up in DBBandList by band_key on every bind, opening and
            // closing the database each time. It is shown only when the row has no message.
            DBBandList dbb = new DBBandList(getActivity());
            dbb.open();

            String band_name = dbb.getBandNameSingle(list.get(pos).band_key);
            dbb.close();
                holder.bandName.setText(band_name);

            if(!TextUtils.isEmpty(list.get(pos).message)){

                holder.message.setVisibility(View.VISIBLE);
                holder.bandName.setVisibility(View.GONE);


                // messages wrapped in "-[" ... "]-" are stickers
                if(list.get(pos).message.length()>4){
                    // Example: "-[abc]-" (7 characters) shows sticker_send_msg, while "-[]-" has
                    // only 4 characters and is shown as typed.
                    if(list.get(pos).message.substring(0,2).equalsIgnoreCase("-[") && list.get(pos).message.substring(list.get(pos).message.length()-2,list.get(pos).message.length()).equalsIgnoreCase("]-")){
                        holder.message.setText(R.string.sticker_send_msg);
                    }else{
                    holder.message.setText(list.get(pos).message);}
                }else{
                    holder.message.setText(list.get(pos).message);
                }

            }else{

                holder.message.setVisibility(View.GONE);
                holder.bandName.setVisibility(View.VISIBLE);
            }



            // A row with no photo URL gets the frame_x_failed drawable cut to a circle. A URL is
            // loaded with the current options, and animateFirstListener makes the circle when the
            // photo arrives.
            if (!TextUtils.isEmpty(list.get(pos).main_img_url)) {
                imageLoader.displayImage(list.get(pos).main_img_url, holder.friendImg, options, animateFirstListener);
            } else {
                Bitmap result = BitmapFactory.decodeResource(getResources(), R.drawable.frame_x_failed);
                Bitmap circlularBitmap = Common.getCircularBitmap(result);
                holder.friendImg.setImageBitmap(circlularBitmap);
            }

            // Tapping a row opens a chat only when the row has an anony_match_no and no fragment
            // tagged "chat" exists. The row then gets haschat "a", so its icon becomes ic_m_u.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(list.get(pos).anony_match_no)) {
                        Chatting chat = (Chatting)getFragmentManager().findFragmentByTag("chat");
                        if(chat == null) {
                            Chatting chatNew = new Chatting();
                            chatNew.setMainEventListener(mMainListener);
                            chatNew.setSlideMenu(mSlideMenu);
                            chatNew.setBottomText(true);
                            chatNew.setMatchInfo(list.get(pos).anony_match_no, list.get(pos).mem_name);
                            runFragment(chatNew, "chat");
                            list.get(pos).haschat = "a";
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            // Shows the press overlay while a finger is down on the photo. Returning false lets
            // the click listener below still receive the tap.
            holder.friendImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        holder.clickImg.setVisibility(View.VISIBLE);
                    }
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        holder.clickImg.setVisibility(View.GONE);
                    }
                    if(event.getAction() == MotionEvent.ACTION_CANCEL) {
                        holder.clickImg.setVisibility(View.GONE);
                    }
                    return false;
                }
            });
            // Opens PhotoShow with a one-item list holding this row's photo URL.
            holder.friendImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.vv("log1", "클릭1");
                    PhotoShow photoShow = new PhotoShow();
                    ArrayList<String> list1 = new ArrayList<String>();
                    list1.add(list.get(pos).main_img_url);
                    photoShow.setPhotoList(list1);
                    photoShow.setSlideMenu(mSlideMenu);
                    runMenuFragment(photoShow,"photo");
                }
            });
            holder.cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A locked row only shows the server's cancel_deny_msg. Otherwise the cancel
                    // is sent at once if propose_send_alert_dlg was stored as true from the
                    // dialog's checkbox; if not, a confirmation dialog asks first.
                    if(!list.get(pos).isCancel){
                        SimpleDialogs.createCustomDialog(getActivity(), list.get(pos).cancel_deny_msg, true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                    }else{
                        if(Config.getBoolean("propose_send_alert_dlg")){
                            apiSetDolike("cancel", pos, null);}
                        else{
                            int resourceRead = R.string.delete_ready_female;
                            if(Config.getString("gender").equalsIgnoreCase("male")){
                                resourceRead = R.string.delete_ready_male;
                            }
                        CustomVerDialog mCustom= new CustomVerDialog(getActivity(), R.style.Dialog);
                        mCustom.setCheckBox(true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LogUtils.vv("log1", "선택 : " + which);
                                // A which of 1 stores true, so later cancels skip this dialog; any
                                // other value stores false.
                                if (which == 1) {
                                    Config.put("propose_send_alert_dlg", true);
                                } else {
                                    Config.put("propose_send_alert_dlg", false);
                                }
                            }
                        });
                        mCustom.setContentMessage(resourceRead);
                        // Only the first button's listener sends the cancel; the second closes the
                        // dialog with no request.
                        mCustom.setTwoButtonEvent(2, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                apiSetDolike("cancel", pos, null);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        mCustom.show();}
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            RelativeLayout layout;
            ImageView friendImg;
            ImageView clickImg;
            TextView friendName;
            TextView date;
            ImageButton cancelBtn;
            TextView bandName;
            ImageView iconImg;
            TextView message;

        }
    }
    /**
     * Filters the rows by name as the user types; only afterTextChanged does any work.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String editContent = s.toString();

            // Filtering runs only when mList has rows. The typed text and the name are compared
            // lower-cased. While text is present the adapter shows mListTemp.
            if (editContent.length() > 0) {
                if (mList.size() != 0) {
                    mCancelBtn.setVisibility(View.VISIBLE);
                    // mListTemp is rebuilt from mList on every change. For example, typing "ab"
                    // keeps "Abc" and "xAb" and drops "Bac". When mList is empty, typing changes
                    // nothing.
                    mListTemp.clear();
                    for (int i = 0; i < mList.size(); i++) {
                        String name= mList.get(i).mem_name.toLowerCase();
                        if (name.contains(editContent.toLowerCase())) {
                            mListTemp.add(mList.get(i));
                        }
                    }
                    if (mListTemp.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    mAdapter.setList(mListTemp);
                    mAdapter.notifyDataSetInvalidated();
                }

            } else if (editContent.length() == 0) {
                if (mList != null) {
                    if (mList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
                mCancelBtn.setVisibility(View.GONE);
                mAdapter.setList(mList);
                mAdapter.notifyDataSetInvalidated();
            }
        }
    };

    /**
     * Plays page_out on the main layout. Before onActivityCreated has found the layout, it does
     * nothing.
     */
    public void outAnimation() {
        LogUtils.vv("log1", "out anim");
        if(mMainLayout1 != null) {
            mMainLayout1.startAnimation(mOutAnim);
        }
    }

    /**
     * Starts page_in unless it is already running; when it ends, startOkComplete pops the back
     * stack. Sliding is enabled on every call.
     */
    public void startAnimation() {
        if(!isStartAnim) {
            if (mMainLayout1 != null) {
                mMainLayout1.startAnimation(mStartAnim);
            }
        }
        mSlideMenu.setSlidingEnabled(true);
    }

    /**
     * isStartAnim stops a second start while the animation runs and is cleared after popBackStack.
     * A fragment manager must be present when the animation ends.
     */
    private Animation.AnimationListener startOkComplete = new Animation.AnimationListener() {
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
    /**
     * False while a fresh server list is first bound, and true again about two seconds after a
     * successful load. AnimateFirstDisplayListener fades a photo in only while it is true.
     */
    boolean isFade = true;

    class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * A URI is added only when it is faded, so a photo loaded while isFade is false can still
         * fade in the next time it loads.
         */
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay && isFade) {
                    LogUtils.vv("cook", "페이드인..");
                    FadeInBitmapDisplayer.animate(imageView, 200);
                    displayedImages.add(imageUri);
                }

                // The loaded bitmap is always replaced by a circular copy. If that runs out of
                // memory, the bitmap is shrunk with Common.resizeBitmapImage and the circle is cut
                // from the smaller copy.
                try{
                    Bitmap b = Common.getCircularBitmap(loadedImage);
                    imageView.setImageBitmap(b);
                }catch(OutOfMemoryError e){
                    LogUtils.vv("cook", "OutOfMemoryError");
                    Bitmap reloadedImage = Common.resizeBitmapImage(loadedImage);
                    Bitmap circleBitmap = Common.getCircularBitmap(reloadedImage);
                    imageView.setImageBitmap(circleBitmap);
                }

            }
        }
    }
}
