/*
 * Shows a translucent dialog that lists bands read from the local band database, lets the user
 * tick one, and hands the chosen BandData back through BandDlgListListener. Each constructor opens
 * DBBandList, loads its list into mList and then builds the layout, where BandAdapter receives
 * that same list object. Row checkboxes record the selection in each BandData's post_check field,
 * and getSelectBand later scans that field when the send button is pressed. The close icon and the
 * send button both start one scale-out animation whose end callback hides the content and
 * dismisses. isStartAnim stops a second tap from restarting that animation, and dismiss closes the
 * database.
 */
package band.miniram.friendlay.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import band.miniram.friendlay.R;
import band.miniram.friendlay.api.data.BandData;
import band.miniram.friendlay.db.DBBandList;
import band.miniram.friendlay.listener.MainEventListener;
import band.miniram.gaf.base.BaseDialog;
import band.miniram.gaf.base.LogUtils;
import band.miniram.gaf.util.AnimUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BandPostDialog extends BaseDialog {

    public BandAdapter mAdapter;
    private Context mContext;
    public String mErrorCode;
    public String mErrorMsg;
    /**
     * Hidden when the out animation ends, just before dismiss, so the content does not flash back
     * while the window closes.
     */
    public LinearLayout mMainDlgLayout1;
    /**
     * The panel that scales in during setup and that both close paths animate out.
     */
    public RelativeLayout mMainDlgLayout2;
    private MainEventListener mMainListener;
    public Button mSendCandyBtn;
    public ListView mListView;
    private LayoutInflater mInflater;
    private DialogInterface.OnClickListener mPositiveClickListener;
    private DialogInterface.OnClickListener mNeutralClickListener;
    private DialogInterface.OnClickListener mNegativeClickListener;

    /**
     * Loaded once in initDialogLayout and shared by the close icon and the send button, so
     * startOkComplete handles the end of either path.
     */
    private Animation mOutAnim;
    // Closes the dialog once the scale-out animation has finished
    private Animation.AnimationListener startOkComplete = new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {
            // Raised as soon as the animation begins, so the click handlers' isStartAnim checks
            // ignore further taps until onAnimationEnd clears it.
            isStartAnim = true;
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            mMainDlgLayout1.setVisibility(View.GONE);
            // This is the overridden dismiss, so it closes the band database before the window
            // goes away.
            dismiss();
            isStartAnim = false;
        }
    };
    boolean isStartAnim;

    private boolean isCheckClick;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };

    public ArrayList<String> sendFbIds = new ArrayList<String>();

    /**
     * The database is opened and the list loaded before initDialogLayout, because layout setup
     * hands mList to the adapter. Every constructor opens dbBand; dismiss() closes it only
     * when it was set.
     */
    public BandPostDialog(Context context) {
        // The translucent no-title theme, together with the transparent window background set in
        // initDialogLayout, leaves only the inflated panels visible.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        dbBand = new DBBandList(context);
        dbBand.open();
        mList = dbBand.getDBBandList();
        initDialogLayout(context);
    }

    public BandPostDialog(Context context, int theme) {
        super(context, theme);
        dbBand = new DBBandList(context);
        dbBand.open();
        mList = dbBand.getDBBandList();
        initDialogLayout(context);
    }

    protected BandPostDialog(Context context, boolean cancelable,
                             OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        dbBand = new DBBandList(context);
        dbBand.open();
        mList = dbBand.getDBBandList();
        initDialogLayout(context);
    }

    @Override
    public void setTitle(int titleId) {
        // 사용 안함.
    }

    @Override
    public void setTitle(CharSequence title) {
        // 사용 안함.
    }

    public void setIcon(int iconId) {
        // 사용 안함.
    }

    @Override
    public void show() {
        // Any exception from super.show() is caught and dropped, so a show that fails leaves the
        // dialog unshown with no error reported.
        try {
            super.show();
        } catch (Exception e) {
        }
    }

    private DBBandList dbBand;
    public ArrayList<BandData> mList;

    /**
     * Replaces only this field; the adapter keeps the list object it was given in
     * initDialogLayout, so calling this after construction does not change the rows shown.
     */
    public void setList(ArrayList<BandData> list) {
        mList = list;
    }

    @Override
    public void dismiss() {
        if (dbBand != null) {
            dbBand.close();
        }
        super.dismiss();
    }

    public void setMainEventListener(MainEventListener myMainEventListener) {
        mMainListener = myMainEventListener;
    }

    protected DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private void initDialogLayout(Context context) {
        mContext = context;

        // Rows with an empty cover URL show frame_s_failed; loaded covers are cached in memory and
        // on disc and decoded as RGB_565, which takes two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.frame_s_failed)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        View layout = getLayoutInflater().inflate(R.layout.dialog_band_post, null);
        // ColorDrawable(0) is fully transparent, so the window adds no background of its own
        // around the layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(layout);
        mListView = (ListView) findViewById(R.id.dlg_band_post_listview);
        mAdapter = new BandAdapter();
        // The adapter holds the mList object itself, so post_check changes made by the rows can
        // also be seen through mList.
        mAdapter.setList(mList);
        mListView.setAdapter(mAdapter);
        mMainDlgLayout1 = (LinearLayout) findViewById(R.id.dlg_band_post_layout1);
        mMainDlgLayout2 = (RelativeLayout) findViewById(R.id.dlg_band_post_layout2);
        mSendCandyBtn = (Button) findViewById(R.id.dlg_band_post_bt2);

        mOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.scale_out3);
        mOutAnim.setAnimationListener(startOkComplete);

        // The entrance scale-in on the panel starts as soon as the layout is built, with 200
        // passed to AnimUtils.scaleIn.
        AnimUtils.scaleIn(mMainDlgLayout2, 200);

        ImageView closeBtn = (ImageView) findViewById(R.id.dlg_band_post_img_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while the out animation is running are ignored, so the animation is not
                // restarted and dismiss is not reached twice.
                if (!isStartAnim) {
                    mMainDlgLayout2.startAnimation(mOutAnim);
                }
            }
        });
        mSendCandyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BandData mData = mAdapter.getSelectBand();
                // getSelectBand returns null when no row has post_check "1", for example before
                // any tick or after the ticked row is unticked; the toast then asks for a choice
                // and the dialog stays open.
                if (mData == null) {
                    Toast.makeText(getContext(), R.string.not_band_select, Toast.LENGTH_SHORT).show();
                } else {
                    // The chosen band goes to the listener set through setBandDlgListener before
                    // the close animation starts, so the caller receives it while the dialog is
                    // still on screen.
                    mBandDlgListener.onCallbackSeletedBand(mAdapter.getSelectBand());
                    if (!isStartAnim) {
                        mMainDlgLayout2.startAnimation(mOutAnim);
                    }
                }
            }
        });
    }

    private BandDlgListListener mBandDlgListener;

    /**
     * Callback that receives the single band chosen when the send button is pressed.
     */
    public interface BandDlgListListener {
        public void onCallbackSeletedBand(BandData data);
    }

    public void setBandDlgListener(BandDlgListListener bandDlgListener) {
        mBandDlgListener = bandDlgListener;
    }

    /**
     * Binds each BandData to a row showing its cover image, name and checkbox, and treats
     * post_check "1" as the selected row.
     */
    class BandAdapter extends BaseAdapter {
        private final AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
        /**
         * Starts empty so getCount works before setList; initDialogLayout then replaces it with
         * the dialog's mList.
         */
        ArrayList<BandData> list = new ArrayList<>();

        public BandAdapter() {
        }

        public void setList(ArrayList<BandData> mListTemp) {
            list = mListTemp;
        }

        public ArrayList<BandData> getList() {
            return list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are inflated and looked up only for new rows; recycled rows reuse the
            // ViewHolder stored in their tag.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.list_band_dlg_item, null);
                holder = new ViewHolder();

                holder.layout = (LinearLayout) convertView.findViewById(R.id.dlg_band_layout);
                holder.bandImage = (ImageView) convertView.findViewById(R.id.dlg_band_image);
                holder.bandName = (TextView) convertView.findViewById(R.id.dlg_band_name);
                holder.checkView = (CheckBox) convertView.findViewById(R.id.dlg_band_x_bt);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Final copies let the click and check listeners below refer to this row's holder and
            // position.
            final ViewHolder clickHolder = holder;

            final int pos = position;
            holder.bandName.setText(list.get(position).name);

            // Non-empty cover URLs load with animateFirstListener attached; an empty or null URL
            // still goes to the loader, where options.showImageForEmptyUri supplies the
            // placeholder image.
            if (!TextUtils.isEmpty(list.get(position).cover_image_url)) {
                LogUtils.vv("temp", "로드 pos: " + position);
                imageLoader.displayImage(list.get(position).cover_image_url, holder.bandImage, options, animateFirstListener);
            } else {
                imageLoader.displayImage(list.get(position).cover_image_url, holder.bandImage, options);
            }

            // A tap anywhere on the row goes to the checkbox through performClick, which toggles
            // it and runs the change listener set below.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickHolder.checkView.performClick();
                }
            });

            // Set before the setChecked calls below, so that restoring a recycled row's state
            // reaches this position's listener and not the one left from the row's earlier
            // position.
            holder.checkView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton view, final boolean isChecked) {
                    // Ticking a row sets its post_check to "1" and every other row's to "0"; for
                    // example, ticking row 2 of four gives 0,0,1,0, and the refresh redraws the
                    // previously ticked row unchecked.
                    if (isChecked) {
                        for (int i=0; i<list.size(); i++) {
                            if (i == pos) {
                                list.get(i).post_check = "1";
                            } else {
                                list.get(i).post_check = "0";
                            }
                        }

                        // 모두 바꿨으니 refresh
                        notifyDataSetChanged();
                    } else {
                        // Unticking clears only this row, which leaves no selection, so
                        // getSelectBand then returns null.
                        list.get(pos).post_check = "0";
                    }
                }
            });

            LogUtils.vv("temp", "list.get(pos).post_check: " + list.get(pos).post_check);
            // post_check must be non-null for every row, because both this check and getSelectBand
            // call a method on it.
            if (list.get(pos).post_check.equalsIgnoreCase("1")) {
                holder.checkView.setChecked(true);
            } else {
                holder.checkView.setChecked(false);
            }

            return convertView;
        }

        /**
         * Scans the whole list and keeps the last row whose post_check is "1", or null if there is
         * none; after a tick in the list, only one row holds "1".
         */
        public BandData getSelectBand() {
            BandData data = null;
            for (int i=0; i<list.size(); i++) {
                if (list.get(i).post_check.equalsIgnoreCase("1")) {
                    data = list.get(i);
                }
            }
            return data;
        }

        class ViewHolder {
            LinearLayout layout;
            ImageView bandImage;
            TextView bandName;
            CheckBox checkView;
        }
    }

    /**
     * Image-loading callback attached only to rows with a non-empty cover URL; it acts only when a
     * load completes with a bitmap.
     */
    class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                }
            }
        }
    }
}
